/*
 * Builds TamanHouseAccount models from a JSON array in element order. Every field is kept as text,
 * and an absent or null key becomes the string "0" rather than an empty string or a number.
 */
package com.alremex.mytaman.jsonparser

import com.alremex.mytaman.model.TamanHouseAccount

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TamanHouseAccountJSON {
    companion object {
        fun parseTamanHouseAccountList(jsonArray: JSONArray): ArrayList<TamanHouseAccount> {
            val accountList = ArrayList<TamanHouseAccount>()
            try {
                val jsonLength = jsonArray.length()
                for (i in 0 until jsonLength) {
                    val accountObj = jsonArray.getJSONObject(i)
                    // A JSONException here comes only from a non-object element. It stops the
                    // loop, so an array whose second element is a number yields a list of one
                    // account.
                    accountList.add(parseTamanHouseAccount(accountObj))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return accountList
        }

        fun parseTamanHouseAccount(jsonObject: JSONObject): TamanHouseAccount {
            val tamanHouseAccount = TamanHouseAccount()
            try {
                // Should a getString call throw, the catch keeps the fields already assigned, and
                // the remaining fields stay at the model's defaults.
                tamanHouseAccount.id = if(jsonObject.isNull("id")) "0" else jsonObject.getString("id")
                tamanHouseAccount.account_code = if(jsonObject.isNull("account_code")) "0" else jsonObject.getString("account_code")
                tamanHouseAccount.house_id = if(jsonObject.isNull("house_id")) "0" else jsonObject.getString("house_id")
                tamanHouseAccount.taman_id = if(jsonObject.isNull("taman_id")) "0" else jsonObject.getString("taman_id")
            } catch(e: JSONException) {
                e.printStackTrace()
            }
            return tamanHouseAccount
        }
    }
}
