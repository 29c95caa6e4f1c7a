/*
 * Wraps the v2 issue report endpoints: listing, showing one, creating and editing. Every call
 * starts from a digest hash computed from the installation id and the current user's contact
 * number. The two reads use GET with plain parameters. Create and edit send a multipart POST so
 * that an optional image file can travel with the report fields.
 */
package com.alremex.mytaman.util.webservice.Api

import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.model.Complaint
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.util.webservice.Base
import com.alremex.mytaman.util.webservice.Util
import java.io.File
import java.net.ConnectException
import java.net.UnknownHostException

class IssueReportsWS {

    companion object {

        @Throws(ConnectException::class, UnknownHostException::class)
        fun issue_report_lists(): Util.Response {
            val postParam = HashMap<String, Any>(1)
            val faceId = MyApplication.getApplication().getInstallationId()
            val contact = LoginUser.getCurrentUser().contactNumber
            postParam["digest_hash"] = com.alremex.mytaman.util.Util.StringUtils.getDigestHash(faceId, contact, "UTF-8")

            // No filter parameter is sent, so the only thing that varies the request is the digest
            // hash.
            val post = Base.createGETConnection("/v2_api/issue_report_lists", postParam)
            return BaseWS.callAPI(post)
        }

        @Throws(ConnectException::class, UnknownHostException::class)
        fun show_issue_report(complaintId: String): Util.Response {
            val postParam = HashMap<String, Any>(2)
            val faceId = MyApplication.getApplication().getInstallationId()
            val contact = LoginUser.getCurrentUser().contactNumber
            postParam["digest_hash"] = com.alremex.mytaman.util.Util.StringUtils.getDigestHash(faceId, contact, "UTF-8")
            // The caller's complaintId travels under the key report_id, the same key edit uses for
            // complaint.id.
            postParam["report_id"] = complaintId

            val post = Base.createGETConnection("/v2_api/show_issue_report", postParam)
            return BaseWS.callAPI(post)
        }

        @Throws(ConnectException::class, UnknownHostException::class)
        fun create_issue_report(complaint: Complaint, image: File?): Util.Response {
            // The map admits null values, so complaint fields can be put in without null checks.
            val postParam = HashMap<String, Any?>(4)
            val faceId = MyApplication.getApplication().getInstallationId()
            val contact = LoginUser.getCurrentUser().contactNumber
            postParam["digest_hash"] = com.alremex.mytaman.util.Util.StringUtils.getDigestHash(faceId, contact, "UTF-8")
            postParam["report_type"] = complaint.report_type
            postParam["case_status"] = complaint.case_status
            postParam["location"] = complaint.location
            postParam["remarks"] = complaint.remarks

            // The image is handed to the multipart builder as is, including null when no file is
            // attached.
            val post = Base.createMultipartPOSTConnection("/v2_api/create_issue_report", postParam, image)
            return BaseWS.callAPI(post)
        }

        @Throws(ConnectException::class, UnknownHostException::class)
        fun edit_issue_report(complaint: Complaint, image: File?): Util.Response {
            val postParam = HashMap<String, Any?>(5)
            val faceId = MyApplication.getApplication().getInstallationId()
            val contact = LoginUser.getCurrentUser().contactNumber
            postParam["digest_hash"] = com.alremex.mytaman.util.Util.StringUtils.getDigestHash(faceId, contact, "UTF-8")
            // Edit sends the same fields as create plus report_id, which is taken from
            // complaint.id.
            postParam["report_id"] = complaint.id
            postParam["report_type"] = complaint.report_type
            postParam["case_status"] = complaint.case_status
            postParam["location"] = complaint.location
            postParam["remarks"] = complaint.remarks

            val post = Base.createMultipartPOSTConnection("/v2_api/edit_issue_report", postParam, image)
            return BaseWS.callAPI(post)
        }

    }
}
