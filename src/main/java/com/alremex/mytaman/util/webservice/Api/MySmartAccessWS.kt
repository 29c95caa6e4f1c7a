/*
 * Requests the /my_smart_accesses endpoint with a GET whose only parameter is a digest hash. The
 * hash is built from the installation id and the current user's contact number, and the response
 * from BaseWS.callAPI is returned directly.
 */
package com.alremex.mytaman.util.webservice.Api

import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.util.webservice.Base
import com.alremex.mytaman.util.webservice.Util
import java.net.ConnectException
import java.net.UnknownHostException

class MySmartAccessWS {

    companion object {

        @Throws(ConnectException::class, UnknownHostException::class)
        fun my_smart_accesses() : Util.Response {
            val postParam = HashMap<String, Any>(1)
            val faceId = MyApplication.getApplication().installationId
            val contact = LoginUser.getCurrentUser().contactNumber
            postParam["digest_hash"] = com.alremex.mytaman.util.Util.StringUtils.getDigestHash(faceId, contact, "UTF-8")

            val get = Base.createGETConnection("/my_smart_accesses", postParam)
            return BaseWS.callAPI(get)
        }
    }
}
