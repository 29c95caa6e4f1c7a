/*
 * Turns guard report JSON into Complaint objects and report history JSON into ComplaintHistory
 * objects. Each list parser walks the array by index and passes every element to a single-object
 * parser. That parser copies each field that is present and not null, fills nested users through
 * UserJSON and converts timestamps through TimeZoneUtil. It reads image URLs through the shared
 * image helpers. A JSONException inside a single-object parser turns only that element into null,
 * but one raised while fetching an element ends the list early.
 */
package com.alremex.mytaman.jsonparser

import com.alremex.mytaman.model.Complaint
import com.alremex.mytaman.model.ComplaintHistory
import com.alremex.mytaman.model.TamanUser
import com.alremex.mytaman.util.TimeZoneUtil

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GPSGuardReportJSON {
    companion object {

        /**
         * The result has one slot per element read. If an element is not a JSON object, the loop
         * stops and the list keeps only the earlier entries.
         */
        fun parseGPSGuardReportList(jsonArray: JSONArray): ArrayList<Complaint?> {
            val length = jsonArray.length()
            val IssueReports = ArrayList<Complaint?>(length)

            try {
                for (i in 0 until length) {
                    val jsonObj = jsonArray.getJSONObject(i)
                    val issueReport = parseGPSGuardReport(jsonObj)
                    // add(i, …) appends in order here, because i always equals the list's current
                    // size.
                    IssueReports.add(i, issueReport)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return IssueReports
        }

        /**
         * Keys that are missing or null keep whatever values Complaint() starts with.
         */
        fun parseGPSGuardReport(jsonObj: JSONObject): Complaint? {
            val cIssueReport = Complaint()

            try {
                if (!jsonObj.isNull("id")) {
                    val id = jsonObj.getString("id")
                    cIssueReport.id = id
                }

                if (!jsonObj.isNull("user")) {
                    cIssueReport.user = TamanUser()
                    // The fresh TamanUser and the nested "user" object go to
                    // UserJSON.getValuesFromJSON, and its result is cast back to TamanUser.
                    cIssueReport.user = UserJSON.getValuesFromJSON(cIssueReport.user, jsonObj.getJSONObject("user")) as TamanUser
                }

                if (!jsonObj.isNull("report_type")) {
                    val report_type = jsonObj.getString("report_type")
                    cIssueReport.report_type = report_type
                }

                if (!jsonObj.isNull("remarks")) {
                    val remarks = jsonObj.getString("remarks")
                    cIssueReport.remarks = remarks
                }

                if (!jsonObj.isNull("location")) {
                    val location = jsonObj.getString("location")
                    cIssueReport.location = location
                }

                if (!jsonObj.isNull("created_at")) {
                    cIssueReport.created_at = TimeZoneUtil.parseLocalTimeFromUTCString(jsonObj.getString("created_at"))
                }

                // These helpers return an empty string when the image, its size entry or its url
                // is missing. This means both image fields are always assigned.
                cIssueReport.imageSmall = getImage_smallUrl(jsonObj)
                cIssueReport.imageLarge = getImage_largeUrl(jsonObj)
                if (!jsonObj.isNull("case_status")) {
                    cIssueReport.case_status = jsonObj.getString("case_status")
                }
                if (!jsonObj.isNull("case_running_number")) {
                    // getLong accepts a number or a numeric string. Anything else throws, and the
                    // whole report becomes null.
                    cIssueReport.case_running_number = jsonObj.getLong("case_running_number")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

            return cIssueReport
        }


        /**
         * Works like parseGPSGuardReportList but for history entries. A non-object element stops
         * the loop early in the same way, and entries that fail to parse become null slots.
         */
        fun parseIssueReportHistoryList(jsonArray: JSONArray): ArrayList<ComplaintHistory?> {
            val length = jsonArray.length()
            val issueReport = ArrayList<ComplaintHistory?>(length)

            try {
                for (i in 0 until length) {
                    val jsonObj = jsonArray.getJSONObject(i)
                    val issueReportHistory = parseIssueReportHistory(jsonObj)
                    issueReport.add(i, issueReportHistory)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return issueReport
        }

        /**
         * Copies only the history fields. Keys that are missing or null keep the
         * ComplaintHistory() defaults.
         */
        fun parseIssueReportHistory(jsonObj: JSONObject): ComplaintHistory? {
            val issueReportHistory = ComplaintHistory()

            try {
                if (!jsonObj.isNull("id")) {
                    val id = jsonObj.getString("id")
                    issueReportHistory.id = id
                }

                if (!jsonObj.isNull("remarks")) {
                    val remarks = jsonObj.getString("remarks")
                    issueReportHistory.remarks = remarks
                }

                if (!jsonObj.isNull("case_status")) {
                    val case_status = jsonObj.getString("case_status")
                    issueReportHistory.case_status = case_status
                }

                issueReportHistory.imageSmall = getImage_smallUrl(jsonObj)
                issueReportHistory.imageLarge = getImage_largeUrl(jsonObj)

                if (!jsonObj.isNull("updated_by")) {
                    issueReportHistory.updated_by = TamanUser()
                    // updated_by is filled in the same way as the report's user.
                    issueReportHistory.updated_by = UserJSON.getValuesFromJSON(issueReportHistory.updated_by, jsonObj.getJSONObject("updated_by")) as TamanUser
                }

                if (!jsonObj.isNull("created_at")) {
                    issueReportHistory.created_at = TimeZoneUtil.parseLocalTimeFromUTCString(jsonObj.getString("created_at"))
                }

            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

            return issueReportHistory
        }

        /**
         * Each image helper walks image, then the size entry, then url, and returns an empty
         * string as soon as a level is missing or null. A level that is present but not an object,
         * such as "image":"x", throws JSONException to the caller.
         */
        @Throws(JSONException::class)
        fun getImageThumbUrl(jsonObj: JSONObject): String {
            if (!jsonObj.isNull("image"))
                if (!jsonObj.getJSONObject("image").isNull("thumb"))
                    if (!jsonObj.getJSONObject("image").getJSONObject("thumb").isNull("url"))
                        // Example: {"image":{"thumb":{"url":"a.png"}}} gives "a.png", while
                        // {"image":{"thumb":null}} gives an empty string.
                        return jsonObj.getJSONObject("image").getJSONObject("thumb").getString("url")
            return ""
        }

        /**
         * Both single-object parsers call this outside any null check. Its exceptions therefore
         * reach their catch blocks and make the parsed object null.
         */
        @Throws(JSONException::class)
        fun getImage_smallUrl(jsonObj: JSONObject): String {
            if (!jsonObj.isNull("image"))
                if (!jsonObj.getJSONObject("image").isNull("small"))
                    if (!jsonObj.getJSONObject("image").getJSONObject("small").isNull("url"))
                        return jsonObj.getJSONObject("image").getJSONObject("small").getString("url")
            return ""
        }

        /**
         * Large-size version of the same walk, used for the imageLarge fields of reports and
         * history entries.
         */
        @Throws(JSONException::class)
        fun getImage_largeUrl(jsonObj: JSONObject): String {
            if (!jsonObj.isNull("image"))
                if (!jsonObj.getJSONObject("image").isNull("large"))
                    if (!jsonObj.getJSONObject("image").getJSONObject("large").isNull("url"))
                        return jsonObj.getJSONObject("image").getJSONObject("large").getString("url")
            return ""
        }

    }
}
