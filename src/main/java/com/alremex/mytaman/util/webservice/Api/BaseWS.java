/*
 * Runs connections prepared by the endpoint classes in this package and returns their parsed
 * responses. Both call helpers connect, read the reply through Base, let unknown-host and
 * refused-connection errors propagate, and print any other exception and return null.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.webservice.Base;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

/**
 * Non-UI thread API call helper
 */
class BaseWS {

    /**
     * Connect to API using the connection
     * @param conn prepared connection
     * @return response data
     */
    static com.alremex.mytaman.util.webservice.Util.Response callAPI(HttpURLConnection conn)
            throws UnknownHostException, ConnectException {
        // Stays null if any other step fails, so callers must expect a null result.
        com.alremex.mytaman.util.webservice.Util.Response response = null;
        try {
            conn.connect();
            response = Base.getResponse(conn);
        } catch (UnknownHostException | ConnectException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Connect to API using the connection
     * @param conn prepared connection
     * @return response data in byte array
     */
    protected static com.alremex.mytaman.util.webservice.Util.ByteResponse callAPI_getBytes(HttpURLConnection conn)
            throws UnknownHostException, ConnectException {

        com.alremex.mytaman.util.webservice.Util.ByteResponse response = null;
        try {
            conn.connect();
            // Reads the body as raw bytes instead of JSON text.
            response = Base.getByteResponse(conn);
        } catch (UnknownHostException | ConnectException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    static String getDigestHash()
    {
        // Uses the app's installation ID and the current user's contact number, whereas the
        // endpoint methods take a device ID and a user as arguments.
        return Util.StringUtils.getDigestHash(
                MyApplication.getApplication().getInstallationId(),
                LoginUser.getCurrentUser().contactNumber,
                "UTF-8");
    }
}
