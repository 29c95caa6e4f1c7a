/*
 * Requests the taman house accounts that belong to one house, sending the digest_hash of the
 * installation id and the current user's contact number plus the house_id, and returns the
 * Util.Response from BaseWS.callAPI.
 */
package com.alremex.mytaman.util.webservice.Api

import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.util.Util.StringUtils
import com.alremex.mytaman.util.webservice.Base
import com.alremex.mytaman.util.webservice.Util
import java.net.ConnectException
import java.net.UnknownHostException

object TamanHouseAccountWS {

    /**
     * Load the taman house accounts of a house
     */
    @Throws(ConnectException::class, UnknownHostException::class)
    fun taman_house_accounts_list_from_house(houseId: String): Util.Response {
        var paramsHashMap: HashMap<String, Any> = HashMap(2)
        paramsHashMap.put("digest_hash", StringUtils.getDigestHash(MyApplication.getApplication().installationId,
                LoginUser.getCurrentUser().contactNumber, "UTF-8"))
        paramsHashMap.put("house_id", houseId)

        // Unlike the transaction list call in TamanHouseAccountTransactionWS, this listing is sent
        // as a POST rather than a GET.
        val responseObj: Util.Response = BaseWS.callAPI(Base.createPOSTConnection("/taman_house_accounts_list_from_house", paramsHashMap))

        return responseObj
    }
}
