/*
 * Shows a form for filing or editing a complaint, with a type spinner, location, title, remarks
 * and an optional gallery image, and submits it through CreateOrUpdateComplaintTaskFactory. A
 * Complaint passed to newInstance is stored serialized in the arguments and read back in onCreate.
 * loadData then fills in location and title and locks them along with the spinner. On submit,
 * validate copies the form into that complaint, creating one if there is none, and only then is
 * the task run with the helper's saved bitmap. Activity and permission results go to the shared
 * SelectGalleryImageHelper.
 */
package com.alremex.mytaman.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast
import com.alremex.mytaman.R
import com.alremex.mytaman.model.Complaint
import com.alremex.mytaman.model.Complaint.ComplaintType
import com.alremex.mytaman.util.SelectGalleryImageHelper
import com.alremex.mytaman.util.Util.KeyboardUtils
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode
import com.alremex.mytaman.util.asyncTask.Complaint.CreateOrUpdateComplaintTaskFactory
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory.TaskSuccessCallable
import com.alremex.mytaman.util.customViews.ButtonOpenSans

class EditComplaintFragment : BaseFragment() {
    /**
     * Null until an existing complaint arrives in the arguments or validate creates one; submit
     * needs it non-null once validate returns true.
     */
    private var complaint: Complaint? = null
    private lateinit var selectGalleryImageHelper: SelectGalleryImageHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setTitle(getString(R.string.title_complaint_details))
        arguments?.let {
            complaint = it.getSerializable(ARG_COMPLAINT) as Complaint?
        }
        // Built in onCreate so it exists before onViewCreated configures it and before any
        // activity or permission result reaches it.
        selectGalleryImageHelper = SelectGalleryImageHelper(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_complaint, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val spnPickType: Spinner =
            requireView().findViewById(R.id.spnComplaintType)
        // Lists every ComplaintType value in declaration order, using each value's toString as its
        // label.
        spnPickType.adapter = ArrayAdapter(
            baseActivity,
            R.layout.spinner_item_generic,
            ComplaintType.values()
        )

        val imvImageInvoker =
            requireView().findViewById<ImageView>(R.id.imvImageInvoker)
        val imvComplaintImage = requireView().findViewById<ImageView>(R.id.imvImage)
        // Hands the helper the tap target and the preview view, then turns off square cropping and
        // sets its edit flag before any image is picked.
        selectGalleryImageHelper.setProfileImgView(imvImageInvoker, imvComplaintImage)
        selectGalleryImageHelper.setCropToSquare(false)
        selectGalleryImageHelper.setEditImageFlag(true)

        val btnCreatePost =
            requireView().findViewById<ButtonOpenSans>(R.id.btnSubmit)
        btnCreatePost.setOnClickListener {
            // The task runs only when validate returns true, which also makes sure complaint is
            // non-null for the complaint!! below.
            if (validate()) {
                val onCompleteCallable: TaskSuccessCallable =
                    object : TaskSuccessCallable() {
                        override fun call(vararg results: Any?): Any {
                            Toast.makeText(
                                baseActivity,
                                "Issue submitted.",
                                Toast.LENGTH_SHORT
                            ).show()

                            KeyboardUtils.hideKeyboard()
                            // Throws if the fragment is not hosted by a tab activity when the task
                            // succeeds.
                            baseTabActivity!!.popFragments(true)
                            return super.call()
                        }
                    }
                // Network errors are shown in a dialog box, and the image sent is whatever
                // saveBitmap returns at click time.
                CreateOrUpdateComplaintTaskFactory.execute(
                    this, baseActivity, onCompleteCallable, null, null, null,
                    NetworkConnectionErrorMessageMode.DIALOG_BOX, complaint!!,
                    selectGalleryImageHelper.saveBitmap()
                )
            }
        }
    }

    override fun loadData() {
        // Only an existing complaint is filled in; location, title and type become read-only, so
        // only remarks and the image can change.
        if (complaint != null) {
            val edtLocation =
                requireView().findViewById<EditText>(R.id.edtLocation)
            edtLocation.setText(complaint!!.location)
            val spnPickType: Spinner =
                requireView().findViewById(R.id.spnComplaintType)
            spnPickType.isEnabled = false
            edtLocation.isEnabled = false
            val edtTitle =
                requireView().findViewById<EditText>(R.id.edtTitle)
            edtTitle.setText(complaint!!.report_type)
            edtTitle.isEnabled = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        selectGalleryImageHelper.activityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 2 is handled here; results for other codes are ignored.
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // Skipped when grantResults is empty, as for a cancelled request, or when the
                // first permission is denied.
                selectGalleryImageHelper.onPermissionGranted()
            }
        }
    }

    fun validate(): Boolean {
        val edtLocation =
            requireView().findViewById<EditText>(R.id.edtLocation)
        // Location and title are both required, and an empty value in either falls through to the
        // toast and false; whitespace-only text counts as filled.
        if (edtLocation.text.toString() != "") {
            val edtTitle =
                requireView().findViewById<EditText>(R.id.edtTitle)
            if (edtTitle.text.toString() != "") {
                if (complaint == null) {
                    complaint = Complaint()
                }
                val edtTitle =
                    requireView().findViewById<EditText>(R.id.edtTitle)
                complaint!!.report_type = edtTitle.text.toString()
                // Every successful validation sets the status to Open, replacing any status an
                // edited complaint already had.
                complaint!!.case_status = "Open"

                val edtLocation =
                    requireView().findViewById<EditText>(R.id.edtLocation)
                complaint!!.location = edtLocation.text.toString()
                val edtRemarks =
                    requireView().findViewById<EditText>(R.id.edtRemarks)
                complaint!!.remarks = edtRemarks.text.toString()
                return true
            }
        }
        Toast.makeText(baseActivity, "Title & Location cannot be empty.", Toast.LENGTH_SHORT)
            .show()
        return false
    }

    companion object {
        @JvmStatic
        fun newInstance(complaint: Complaint?): EditComplaintFragment {
            // A null complaint is stored as a null entry, so onCreate leaves complaint null and
            // the form starts empty.
            return EditComplaintFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_COMPLAINT, complaint)
                }
            }
        }
    }
}
