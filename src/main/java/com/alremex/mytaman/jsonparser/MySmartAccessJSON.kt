/*
 * Turns JSON from the server into SmartDevice and SmartCode models. Each list parser walks the
 * array in order, hands every element to the matching single-object parser and collects the
 * results. The single-object parsers copy only keys that are present and non-null, and other
 * fields keep the model's defaults. A JSONException inside a single-object parser makes it return
 * null, so the lists may hold null entries; an element that is not an object ends the list loop,
 * which returns what it has gathered so far.
 */
package com.alremex.mytaman.jsonparser

import com.alremex.mytaman.model.SmartCode
import com.alremex.mytaman.model.SmartDevice
import com.alremex.mytaman.util.TimeZoneUtil

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MySmartAccessJSON {
    companion object {
        fun parseMySmartDeviceList(jsonArray: JSONArray): ArrayList<SmartDevice?> {
            // The argument is only the initial capacity, so the list starts empty. add(i, …) in
            // the loop works as an append because items arrive at index 0, 1, 2 … with none
            // skipped, and a failure ends the loop rather than leaving a gap.
            val mySmartDeviceList = ArrayList<SmartDevice?>(jsonArray.length())
            for(i in 0 until jsonArray.length()) {
                try {
                    val jobj = jsonArray.getJSONObject(i)
                    mySmartDeviceList.add(i, parseMySmartDevice(jobj))
                }catch (e: JSONException) {
                    e.printStackTrace()
                    // The loop stops at the first element that is not a JSON object; for an array
                    // of 5 whose third element is a string, the result holds only the first 2
                    // entries.
                    break
                }
            }
            return mySmartDeviceList
        }

        fun parseMySmartCodeList(jsonArray: JSONArray): ArrayList<SmartCode?> {
            val mySmartCodeList = ArrayList<SmartCode?>(jsonArray.length())
            for(i in 0 until jsonArray.length()) {
                try {
                    val jobj = jsonArray.getJSONObject(i)
                    mySmartCodeList.add(i, parseMySmartCode(jobj))
                }catch (e: JSONException) {
                    e.printStackTrace()
                    break
                }
            }
            return mySmartCodeList
        }

        fun parseMySmartDevice(jsonObject: JSONObject): SmartDevice? {
            val mySmartDevice = SmartDevice()
            try {
                // isNull is true both for an absent key and for an explicit JSON null, so either
                // case leaves the field untouched.
                if (!jsonObject.isNull("id"))
                    mySmartDevice.id = jsonObject.getString("id")
                if (!jsonObject.isNull("name"))
                    mySmartDevice.name = jsonObject.getString("name")
                if (!jsonObject.isNull("taman_id"))
                    mySmartDevice.taman_id = jsonObject.getString("taman_id")
                if (!jsonObject.isNull("mac_address"))
                    mySmartDevice.mac_address = jsonObject.getString("mac_address")
                if (!jsonObject.isNull("bluetooth_mac_address"))
                    mySmartDevice.bluetooth_mac_address = jsonObject.getString("bluetooth_mac_address")
                if (!jsonObject.isNull("bluetooth_name"))
                    mySmartDevice.bluetooth_name = jsonObject.getString("bluetooth_name")
                if (!jsonObject.isNull("guid"))
                    mySmartDevice.guid = jsonObject.getString("guid")
                if (!jsonObject.isNull("value1"))
                    mySmartDevice.value1 = jsonObject.getString("value1")
                return mySmartDevice
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Reached only when a getString call throws; the half-filled device is discarded along
            // with every field already set.
            return null
        }

        fun parseMySmartCode(jsonObject: JSONObject): SmartCode? {
            val mySmartCode = SmartCode()
            try {
                if (!jsonObject.isNull("id"))
                    mySmartCode.id = jsonObject.getString("id")
                if (!jsonObject.isNull("taman_id"))
                    mySmartCode.taman_id = jsonObject.getString("taman_id")
                if (!jsonObject.isNull("user_id"))
                    mySmartCode.user_id = jsonObject.getString("user_id")
                if (!jsonObject.isNull("qr_direct_link"))
                    mySmartCode.qr_direct_link = jsonObject.getString("qr_direct_link")

                if (!jsonObject.isNull("effective_start_datetime"))
                    // The raw text is handed to TimeZoneUtil.getDateFromString; both datetime keys
                    // are optional and are skipped when absent or null.
                    mySmartCode.effective_start_datetime = TimeZoneUtil.getDateFromString(jsonObject.getString("effective_start_datetime"))
                if (!jsonObject.isNull("effective_end_datetime"))
                    mySmartCode.effective_end_datetime = TimeZoneUtil.getDateFromString(jsonObject.getString("effective_end_datetime"))
                return mySmartCode
            } catch(e: JSONException) {
                e.printStackTrace()
            }

            return null
        }
    }
}
