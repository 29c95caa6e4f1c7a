/*
 * Builds TamanGroup models from a JSON array, one per element and in order, with absent or null
 * keys mapped to 0 for the id and an empty string for the name.
 */
package com.alremex.mytaman.jsonparser

import com.alremex.mytaman.model.TamanGroup

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TamanGroupJSON {
    companion object {
        fun parseTamanGroups(jsonArray: JSONArray): ArrayList<TamanGroup> {
            val groupList = ArrayList<TamanGroup>()
            try {
                val jsonLength = jsonArray.length()
                for (i in 0 until jsonLength) {
                    val groupObj = jsonArray.getJSONObject(i)
                    // parseTamanGroup catches its own JSONException, so only a non-object element
                    // reaches the outer catch, which ends the loop and keeps the groups already
                    // added.
                    groupList.add(parseTamanGroup(groupObj))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return groupList
        }

        fun parseTamanGroup(jsonObject: JSONObject): TamanGroup {
            val tamanGroup = TamanGroup()
            try {
                tamanGroup.id = if(jsonObject.isNull("id")) 0 else jsonObject.getLong("id")
                tamanGroup.name = if(jsonObject.isNull("name")) "" else jsonObject.getString("name")
            } catch(e: JSONException) {
                e.printStackTrace()
            }
            return tamanGroup
        }
    }
}
