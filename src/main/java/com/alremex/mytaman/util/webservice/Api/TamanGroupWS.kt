/*
 * Requests /mytaman_group with a GET and returns the Util.Response produced by BaseWS.callAPI; a
 * ConnectException or UnknownHostException propagates to the caller.
 */
package com.alremex.mytaman.util.webservice.Api

import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.util.Util.StringUtils
import com.alremex.mytaman.util.webservice.Base
import com.alremex.mytaman.util.webservice.Util
import java.net.ConnectException
import java.net.UnknownHostException

class TamanGroupWS {
    companion object {

        @Throws(ConnectException::class, UnknownHostException::class)
        fun mytaman_group(): Util.Response {
            var paramsHashMap: HashMap<String, Any> = HashMap(1)
            // The only parameter is a digest_hash built from the app's installation id and the
            // logged-in user's contact number, so the current user is read at call time.
            paramsHashMap.put("digest_hash", StringUtils.getDigestHash(MyApplication.getApplication().installationId,
                    LoginUser.getCurrentUser().contactNumber, "UTF-8"))

            val responseObj: Util.Response = BaseWS.callAPI(Base.createGETConnection("/mytaman_group", paramsHashMap))

            return responseObj
        }
    }
}
