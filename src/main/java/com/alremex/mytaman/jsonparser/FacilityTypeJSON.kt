/*
 * Turns a JSON array of facility type objects into model objects, one per element. Fields that are
 * missing or null get an empty string, false or zero.
 */
package com.alremex.mytaman.jsonparser

import com.alremex.mytaman.model.FacilityType

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object FacilityTypeJSON {

    fun parseFacilityTypes(jsonArray: JSONArray): ArrayList<FacilityType?> {
        val facilities = ArrayList<FacilityType?>(jsonArray.length())

        try {
            (0 until jsonArray.length()).forEach {
                val jsonObj: JSONObject = jsonArray.getJSONObject(it)
                // An element that fails to parse is stored as null at its index. A non-object
                // element throws instead, which ends the loop and returns only the entries parsed
                // before it.
                facilities.add(it, parseFacilityType(jsonObj))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return facilities
    }

    fun parseFacilityType(jsonObj: JSONObject): FacilityType? {
        val facilityType = FacilityType()

        try {
            // isNull is true for a missing key and for JSON null, so both give the default. A
            // value of the wrong type (for example "fee":"abc") throws, and the whole object
            // becomes null.
            facilityType.id = if (!jsonObj.isNull("id")) jsonObj.getString("id") else ""
            facilityType.name = if (!jsonObj.isNull("name")) jsonObj.getString("name") else ""
            facilityType.payable = if (!jsonObj.isNull("payable")) jsonObj.getBoolean("payable") else false
            facilityType.fee = if (!jsonObj.isNull("fee")) jsonObj.getDouble("fee") else 0.0
            facilityType.isArchived = if (!jsonObj.isNull("archived")) jsonObj.getBoolean("archived") else false

        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        }

        return facilityType
    }
}
