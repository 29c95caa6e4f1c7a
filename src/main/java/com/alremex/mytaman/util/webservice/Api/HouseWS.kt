/*
 * Builds GET requests for house data: the houses of a taman and the users of a house. Each request
 * carries a digest hash built from the installation id and the current user's contact number. The
 * result of BaseWS.callAPI is returned directly to the caller.
 */
package com.alremex.mytaman.util.webservice.Api

import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.Verification
import com.alremex.mytaman.util.webservice.Base
import com.alremex.mytaman.util.webservice.Util
import java.net.ConnectException
import java.net.UnknownHostException

class HouseWS {

    companion object {

        @Throws(ConnectException::class, UnknownHostException::class)
        fun taman_houses_list( tamanId: String): Util.Response {
            val postParam = HashMap<String, Any>(2)
            val faceId = MyApplication.getApplication().getInstallationId()
            val contact = LoginUser.getCurrentUser().contactNumber
            postParam.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(faceId, contact, "UTF-8"))

            // Unlike house_users_list, this request also sends the saved verification details,
            // reading Verification.retrieve() once per field.
            val countryCode = Verification.retrieve().countryCode
            // Whitespace and leading plus signs are stripped, so " +60 " is sent as "60".
            postParam.put("country_code", countryCode.trim().trimStart('+').trim())
            val contactNumber = Verification.retrieve().contactNumber
            postParam.put("phone_number", contactNumber.trim())
            val passcode = Verification.retrieve().passcode
            postParam.put("verification_number", passcode.trim())

            postParam.put("taman_id", tamanId)

            val post = Base.createGETConnection("/taman_houses_list", postParam)
            return BaseWS.callAPI(post)
        }

        /**
         * GetUserHouseTaskFactory calls this, and its success block reads the "users" array from
         * the returned response.
         */
        @Throws(ConnectException::class, UnknownHostException::class)
        fun house_users_list( houseId: String): Util.Response {
            val postParam = HashMap<String, Any>(2)
            val faceId = MyApplication.getApplication().getInstallationId()
            val contact = LoginUser.getCurrentUser().contactNumber
            postParam.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(faceId, contact, "UTF-8"))

            postParam.put("house_id", houseId)

            val post = Base.createGETConnection("/house_users_list", postParam)
            return BaseWS.callAPI(post)
        }

    }
}
