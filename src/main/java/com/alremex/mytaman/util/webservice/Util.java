package com.alremex.mytaman.util.webservice;

import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulate the HTTP response from the server
 */
public class Util {

    /**
     * The base HTTP server response
     * Process data for easy post to onPostExecute
     */
    public static abstract class BaseResponse {
        /**
         * HTTP response code e.g. 200, 400, 404
         */
        int httpStatusCode;
        /**
         * HTTP response message e.g. OK, Bad Request, Not Found
         */
        String httpReasonPhrase;

        /**
         *
         * @param httpStatusCode HTTP response code e.g. 200, 400, 404
         * @param httpReasonPhrase HTTP response message e.g. OK, Bad Request, Not Found
         */
        public BaseResponse(int httpStatusCode, String httpReasonPhrase) {
            this.httpStatusCode = httpStatusCode;
            this.httpReasonPhrase = httpReasonPhrase;
        }

        /**
         * Check the class of the HTTP status code.
         *
         * @return true if the status code is 400 or above, false otherwise
         */
        public boolean isHttpSuccess() {
            // Integer division keeps only the hundreds digit. For example, 404 / 100 = 4 and 503 /
            // 100 = 5 give true, while 200 / 100 = 2 and 302 / 100 = 3 give false.
            return (httpStatusCode / 100) >= 4;
        }

        /**
         * There are no common decisions for process data from server.
         * Therefore it is an abstract method that must be implemented by sub classes
         *
         * @param base base WebServices instance. Can be used to parse response.
         * @param objs Data that is going to be passed to onPostExecute method
         *             Element 1 - is this response success
         *             Element 2 - If not success, list of error message
         *             Element 3 - ...
         * @return If added or modified data, return it
         * @throws Exception Optional
         */
        public abstract Object[] PostExecuteProcess(BaseAsyncTaskWithoutActivity base, Object[] objs) throws Exception;
    }

    /**
     * The generic response class if data return in byte array
     */
    public static class ByteResponse extends BaseResponse {
        byte[] byteArray;

        ByteResponse(int httpStatusCode, String httpReasonPhrase, InputStream frInjectionStream) {
            super(httpStatusCode, httpReasonPhrase);
            try {
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                // Each read takes at most 1024 * 16 = 16384 bytes.
                int buffersize = 1024*16;
                byte[] buffer = new byte[buffersize];

                // read bytes from stream, and store them in buffer
                int len;
                // read returns -1 only at the end of the stream. It may return fewer bytes than
                // the buffer holds, so only len bytes are copied.
                while ((len = frInjectionStream.read(buffer, 0, buffer.length)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                byteBuffer.flush();

                byteArray = byteBuffer.toByteArray();
                Log.d("ByteResponse length",Integer.toString(byteArray.length));
            } catch (IOException e) {
                // On an IOException, byteArray stays null and any bytes already read are dropped.
                e.printStackTrace();
            }
        }

        @Override
        public Object[] PostExecuteProcess(BaseAsyncTaskWithoutActivity base, Object[] objs) throws Exception {
            // objs[0] must be a Boolean and objs[1] an ArrayList<String>, otherwise the casts
            // throw. Both are returned unchanged.
            boolean isSuccess = (Boolean) objs[0];

            ArrayList<String> errorStringArr = (ArrayList<String>) objs[1];

            return new Object[]{isSuccess, errorStringArr};
        }
    }

    /**
     * The generic JSON POST response class. Most of the API is in JSON format
     */
    public static class Response extends BaseResponse {
        public JSONObject json = null;

        public Response(int httpStatusCode, String httpReasonPhrase, String jsonStr) {
            super(httpStatusCode, httpReasonPhrase);
            try {

                // jsonStr must not be null. An empty string leaves json null without an error.
                if (jsonStr.length() > 0) {
                    json = new JSONObject(jsonStr);
                    Log.d("JSON response", jsonStr);
                } else {
                    Log.d("Response", "Empty JSON response");
                }
            } catch (JSONException ex){
                // Malformed JSON is logged and json stays null, so PostExecuteProcess keeps the
                // values passed in.
                Log.d("Invalid JSON response", jsonStr);
                json = null;
                ex.printStackTrace();
            }
        }

        @Override
        public Object[] PostExecuteProcess(BaseAsyncTaskWithoutActivity base, Object[] objs) throws Exception {
            boolean isSuccess = (Boolean) objs[0];

            ArrayList<String> errorStringArr = (ArrayList<String>) objs[1];

            if (json != null) {
                // When a body was parsed, its status replaces the incoming flag. getBoolean throws
                // JSONException if status is missing.
                isSuccess = json.getBoolean("status");
                // A null or absent error_message appends "Unknown error" to the incoming list.
                // Otherwise the list is replaced by the one flattened from the response.
                if (json.isNull("error_message")) errorStringArr.add("Unknown error");
                else {
                    errorStringArr = base.flattenErrorArray(json);
                }
            }

            return new Object[]{isSuccess, errorStringArr};
        }
    }

    /**
     * Billplz API related response
     */
    public static class BillplzResponse extends Response {

        public BillplzResponse(int httpStatusCode, String httpReasonPhrase, String jsonStr) {
            super(httpStatusCode, httpReasonPhrase, jsonStr);
        }

        @Override
        public Object[] PostExecuteProcess(BaseAsyncTaskWithoutActivity base, Object[] objs) throws Exception {
            // success when no reason phrase was returned
            boolean isSuccess = (httpReasonPhrase == null || httpReasonPhrase.equals(""));
            ArrayList<String> errorStringArr = (ArrayList<String>) objs[1];
            JSONObject json = null;

            if (!isSuccess) {
                // A non-empty reason phrase is parsed as JSON and must contain error.message. Any
                // other text throws JSONException out of this method.
                json = new JSONObject(httpReasonPhrase);
                errorStringArr.add(json.getJSONObject("error").getString("message"));
            }
            return new Object[]{isSuccess, errorStringArr};
        }
    }

    /**
     * Firebase API related response. Inherits the JSON parsing of Response.
     */
    public static class FirebaseResponse extends Response {

        public FirebaseResponse(int httpStatusCode, String httpReasonPhrase, String jsonStr) {
            super(httpStatusCode, httpReasonPhrase, jsonStr);
        }

        @Override
        public Object[] PostExecuteProcess(BaseAsyncTaskWithoutActivity base, Object[] objs) throws Exception {
            // Without a parsed body, success depends only on the reason phrase being null or
            // empty.
            boolean isSuccess = (httpReasonPhrase == null || httpReasonPhrase.equals(""));
            ArrayList<String> errorStringArr = (ArrayList<String>) objs[1];

            // if have message pass back by the server
            if (json != null) {
                // Any nonzero failure count means failure, and only the error of the first entry
                // in results is reported.
                isSuccess = (json.getInt("failure") == 0);
                if (!isSuccess)
                    errorStringArr.add(json.getJSONArray("results").getJSONObject(0).getString("error"));
            }
            return new Object[]{isSuccess, errorStringArr};
        }
    }

}
