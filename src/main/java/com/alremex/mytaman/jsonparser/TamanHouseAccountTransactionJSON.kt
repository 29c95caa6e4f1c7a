/*
 * Builds TamanHouseAccountTransaction models from a JSON array, passing each nested user and
 * invoice object to UserJSON.parseTamanUser and InvoiceJSON.parseInvoice. Optional scalar keys
 * fall back to 0, 0.0 or an empty string, but created_at has no such fallback. A JSONException
 * inside one transaction leaves that object partly filled, yet it is still returned, so the list
 * keeps one entry per object element.
 */
package com.alremex.mytaman.jsonparser

import com.alremex.mytaman.model.TamanHouseAccountTransaction
import com.alremex.mytaman.util.TimeZoneUtil

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TamanHouseAccountTransactionJSON {
    companion object {
        fun parseTamanHouseAccountTransactionList(jsonArray: JSONArray): ArrayList<TamanHouseAccountTransaction> {
            val transactionList = ArrayList<TamanHouseAccountTransaction>()
            try {
                val jsonLength = jsonArray.length()
                for (i in 0 until jsonLength) {
                    val transactionObj = jsonArray.getJSONObject(i)
                    // Only getJSONObject(i) can raise into this catch. It ends the loop and
                    // returns the transactions parsed so far.
                    transactionList.add(parseTamanHouseAccountTransaction(transactionObj))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return transactionList
        }

        fun parseTamanHouseAccountTransaction(jsonObject: JSONObject): TamanHouseAccountTransaction {
            val tamanHouseAccountTransaction = TamanHouseAccountTransaction()
            try {
                tamanHouseAccountTransaction.id = if(jsonObject.isNull("id")) 0 else jsonObject.getLong("id")
                tamanHouseAccountTransaction.taman_house_account_id = if(jsonObject.isNull("taman_house_account_id")) 0 else jsonObject.getLong("taman_house_account_id")
                // The nested objects are parsed only when present and non-null; otherwise user and
                // invoice keep the model's defaults.
                if (!jsonObject.isNull("user")) {
                    val user = UserJSON.parseTamanUser(jsonObject.getJSONObject("user"))
                    tamanHouseAccountTransaction.user = user
                }
                if (!jsonObject.isNull("invoice")) {
                    val invoice = InvoiceJSON.parseInvoice(jsonObject.getJSONObject("invoice"))
                    tamanHouseAccountTransaction.invoice = invoice
                }
                tamanHouseAccountTransaction.item = if(jsonObject.isNull("item")) "" else jsonObject.getString("item")

                tamanHouseAccountTransaction.billplz_id = if(jsonObject.isNull("billplz_id")) "" else jsonObject.getString("billplz_id")

                tamanHouseAccountTransaction.amount = if(jsonObject.isNull("amount")) 0.0 else jsonObject.getDouble("amount")

                // created_at is read without an isNull check, so a missing key throws into the
                // catch below. Because this is the last step, every field above is already set
                // when that happens.
                tamanHouseAccountTransaction.created_at = TimeZoneUtil.parseLocalTimeFromUTCString(jsonObject.getString("created_at"))
            } catch(e: JSONException) {
                e.printStackTrace()
            }
            return tamanHouseAccountTransaction
        }
    }
}
