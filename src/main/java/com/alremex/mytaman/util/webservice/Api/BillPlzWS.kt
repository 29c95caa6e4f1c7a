/*
 * Sends a POST that asks the server to create a bill for a house account. It carries a digest hash
 * made from the app's installation id and the current user's contact number, plus the bill fields,
 * and returns BaseWS.callAPI's response.
 */
package com.alremex.mytaman.util.webservice.Api

import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.util.webservice.Base
import com.alremex.mytaman.util.webservice.Util
import org.joda.time.DateTime
import java.net.ConnectException
import java.net.UnknownHostException

class BillPlzWS {
    companion object {

        @Throws(ConnectException::class, UnknownHostException::class)
        fun billplz_create_bill(taman_house_account_id: String,
                                collection_id: String,
                                description: String,
                                cost: Double) : Util.Response {
            val postParam = HashMap<String, Any>(2)
            val faceId = MyApplication.getApplication().installationId
            val contact = LoginUser.getCurrentUser().contactNumber
            postParam["digest_hash"] = com.alremex.mytaman.util.Util.StringUtils.getDigestHash(faceId, contact, "UTF-8")

            postParam["taman_house_account_id"] = taman_house_account_id
            postParam["collection_id"] = collection_id
            postParam["cost"] = cost
            postParam["description"] = description

            // The due date is the call time plus one day. For example, a call at noon sends noon
            // of the next day.
            val time = DateTime.now().plusDays(1)
            postParam["due_at"] = time

            val post = Base.createPOSTConnection("/billplz_create_bill", postParam)
            return BaseWS.callAPI(post)
        }
    }
}
