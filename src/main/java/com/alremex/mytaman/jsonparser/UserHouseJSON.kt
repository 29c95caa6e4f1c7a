/*
 * Converts a JSON array of houses into UserHouse models in element order through the private
 * parseUserHouse, which only parseUserHouses can reach. Absent or null keys map to 0 for the
 * numeric ids, an empty string for address and the string "0" for pegasusVPUnitId.
 */
package com.alremex.mytaman.jsonparser

import com.alremex.mytaman.model.UserHouse

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UserHouseJSON {
    companion object {
        fun parseUserHouses(jsonArray: JSONArray): ArrayList<UserHouse> {
            val houseList = ArrayList<UserHouse>()
            try {
                val jsonLength = jsonArray.length()
                for (i in 0 until jsonLength) {
                    val houseObj = jsonArray.getJSONObject(i)
                    // A non-object element ends the loop, and the houses parsed before it are
                    // still returned.
                    houseList.add(parseUserHouse(houseObj))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return houseList
        }

        private fun parseUserHouse(jsonUserHouse: JSONObject): UserHouse {
            val userHouse = UserHouse()
            try {
                // A failing get call stops the remaining assignments, and the house is returned
                // with whatever was set up to that point.
                userHouse.houseId = if(jsonUserHouse.isNull("id")) 0 else jsonUserHouse.getLong("id")
                userHouse.address = if(jsonUserHouse.isNull("address")) "" else jsonUserHouse.getString("address")
                userHouse.tamanId = if(jsonUserHouse.isNull("taman_id")) 0 else jsonUserHouse.getLong("taman_id")
                userHouse.ownerId = if(jsonUserHouse.isNull("owner_id")) 0 else jsonUserHouse.getLong("owner_id")
                userHouse.pegasusVPUnitId = if(jsonUserHouse.isNull("pegasus_vp_unit_id")) "0" else jsonUserHouse.getString("pegasus_vp_unit_id")
            } catch(e: JSONException) {
                e.printStackTrace()
            }
            return userHouse
        }
    }
}
