/*
 * On tap, marks the fragment's complaint as closed with a fixed remark and sends it through
 * CreateOrUpdateComplaintTaskFactory. Network errors are shown in a dialog box. On success, a
 * short toast confirms the close and the fragment reloads its data.
 */
package com.alremex.mytaman.fragment

import android.view.View
import android.widget.Toast
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.Complaint.CreateOrUpdateComplaintTaskFactory
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory

internal class CloseComplaintClickListener(
    private val fragment: ComplaintHistoryFragment
) : View.OnClickListener {
        override fun onClick(v: View) {
            // These fields are changed on the fragment's own complaint object before the request,
            // so they stay changed locally even if the request does not succeed.
            fragment.complaint.case_status = "Close"
            fragment.complaint.remarks = "Confirmed by user."

            CreateOrUpdateComplaintTaskFactory.execute(
                fragment,
                fragment.baseActivity,
                object :
                    GenericAsyncTaskFactory.TaskSuccessCallable() {
                    override fun call(vararg results: Any?): Any {
                        Toast.makeText(
                            fragment.baseActivity,
                            "Issue Closed.",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Reloading after success lets the list show the complaint's new status.
                        fragment.loadData()
                        return super.call()
                    }
                },
                null,
                null,
                null,
                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX,
                fragment.complaint,
                null
            )

        }
    }
