/*
 * Wraps two endpoints for the transactions of one taman house account: listing them with a GET and
 * recording a payment with a POST. Both methods build a parameter map whose first entry is a
 * digest_hash from the installation id and the current user's contact number. Each passes that map
 * to a Base connection factory and returns whatever BaseWS.callAPI yields, and ConnectException
 * and UnknownHostException reach the caller unchanged.
 */
package com.alremex.mytaman.util.webservice.Api

import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.util.Util.StringUtils
import com.alremex.mytaman.util.webservice.Base
import com.alremex.mytaman.util.webservice.Util
import java.net.ConnectException
import java.net.UnknownHostException

class TamanHouseAccountTransactionWS {
    companion object {

        /**
         * Load the transactions of a taman house account
         */
        @Throws(ConnectException::class, UnknownHostException::class)
        fun taman_house_account_transaction_list(tamanHouseAccountId: String): Util.Response {
            var paramsHashMap: HashMap<String, Any> = HashMap(2)
            paramsHashMap.put("digest_hash", StringUtils.getDigestHash(MyApplication.getApplication().installationId,
                    LoginUser.getCurrentUser().contactNumber, "UTF-8"))
            paramsHashMap.put("taman_house_account_id", tamanHouseAccountId)

            val responseObj: Util.Response = BaseWS.callAPI(Base.createGETConnection("/taman_house_account_transactions_list", paramsHashMap))

            return responseObj
        }

        /**
         * Create Account Transaction
         */
        @Throws(ConnectException::class, UnknownHostException::class)
        fun create_taman_house_account_transaction(tamanHouseAccountId: String, description: String, amount: Double, billPlzId: String): Util.Response {
            // The initial capacity of 6 matches the six entries put below.
            var paramsHashMap: HashMap<String, Any> = HashMap(6)
            paramsHashMap.put("digest_hash", StringUtils.getDigestHash(MyApplication.getApplication().installationId,
                    LoginUser.getCurrentUser().contactNumber, "UTF-8"))
            paramsHashMap.put("taman_house_account_id", tamanHouseAccountId)
            paramsHashMap.put("item", description)
            paramsHashMap.put("amount", amount)
            // transaction_type is fixed to Payment, so this method cannot record any other kind of
            // transaction, and amount is sent as the Double given, for example 25.5.
            paramsHashMap.put("transaction_type", "Payment")
            paramsHashMap.put("billplz_id", billPlzId)

            val responseObj: Util.Response = BaseWS.callAPI(Base.createPOSTConnection("/create_taman_house_account_transaction", paramsHashMap))

            return responseObj
        }
    }
}
