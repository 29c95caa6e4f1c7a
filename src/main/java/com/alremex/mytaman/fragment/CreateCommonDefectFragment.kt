/*
 * Runs the screen for creating a common-area defect work order: the user types a title and
 * description, picks a location in a picker activity and attaches images. Each image comes from
 * the camera or the gallery, goes through an image editor activity, is saved as a PNG and is
 * appended to a list the adapter shares. Results come back through onActivityResult by request
 * code: 9000 for the location, 1001 for the camera, 1000 for the gallery and 1099 for the editor.
 * Code 52 marks permission prompts, and selectTitle tells the permission callback which action to
 * resume. Submit builds a WorkOrder from the fields and hands it, with a copy of the image list,
 * to the work order view model.
 */
package com.alremex.mytaman.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alremex.mytaman.R
import com.alremex.mytaman.activity.EditImageActivity
import com.alremex.mytaman.activity.ItemPickerActivity
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.pegasuswork.adapter.ImageListAdapter
import com.alremex.mytaman.pegasuswork.data.model.Location
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage
import com.alremex.mytaman.pegasuswork.viewmodel.LocationViewModel
import com.alremex.mytaman.pegasuswork.viewmodel.ViewModelFactory
import com.alremex.mytaman.pegasuswork.viewmodel.WorkOrderViewModel
import com.alremex.mytaman.util.Util
import com.alremex.mytaman.util.cache.ImageCache

import java.io.File
import java.io.FileOutputStream
import java.util.Date

class CreateCommonDefectFragment : BaseFragment() {

    /**
     * Created in onViewCreated; onActivityResult relies on it being initialised before it calls
     * notifyDataSetChanged.
     */
    lateinit var mImageListAdapter: ImageListAdapter
    /**
     * Set just before the camera intent is sent, and read back when request 1001 returns, to hand
     * the same file to the editor.
     */
    var outputFileUri: Uri? = null
    /**
     * The adapter receives this same list instance, so adding to it and then notifying the adapter
     * is enough to show a new image.
     */
    var totalListImage = mutableListOf<WorkOrderImage>()
    /**
     * Label of the last option tapped in the image dialog. onRequestPermissionsResult reads it to
     * repeat that action once access is granted.
     */
    var selectTitle: String = ""

    /**
     * Stays null until the picker returns, and submit accepts null, which leaves location_id and
     * location unset.
     */
    var selectedLocation: Location? = null

    private lateinit var locationViewModel: LocationViewModel
    private lateinit var workOrderViewModel: WorkOrderViewModel

    /**
     * Null until the observer first delivers data; the location field's click handler treats null
     * and empty the same.
     */
    var locationList: ArrayList<Location>? = null

    /**
     * Each getter looks the view up again through requireView, so these only work while the
     * fragment's view exists.
     */
    private val editLocation get() = requireView().findViewById<EditText>(R.id.editLocation)
    private val myRecyclerView get() = requireView().findViewById<RecyclerView>(R.id.myRecyclerView)
    private val btnSubmit get() = requireView().findViewById<View>(R.id.btnSubmit)
    private val editTitle get() = requireView().findViewById<EditText>(R.id.editTitle)
    private val editDescription get() = requireView().findViewById<EditText>(R.id.editDescription)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("New Common Area Defect")

        // Both view models are scoped to the host activity, so other fragments of that activity
        // that use the same factory get the same instances.
        locationViewModel = ViewModelProviders.of(
            baseActivity as FragmentActivity,
            ViewModelFactory.getInstance()
        ).get(
            LocationViewModel::class.java
        )

        workOrderViewModel = ViewModelProviders.of(
            baseActivity as FragmentActivity,
            ViewModelFactory.getInstance()
        ).get(
            WorkOrderViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_common_defect, container, false)
    }

    override fun loadData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The refresh is started before observing; the observer is bound to the activity's
        // lifecycle rather than to this view's.
        locationViewModel.refreshList()
        locationViewModel.location.observe(
            baseActivity, Observer {
                // A null payload keeps the previous list; a non-null one is copied into a new
                // ArrayList.
                it?.data?.let {
                    locationList = ArrayList(it)
                }
            }
        )

        editLocation.setOnClickListener {

            if (locationList.isNullOrEmpty()) {
                Toast.makeText(
                    requireActivity(),
                    "You need to add location first",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The picked Location comes back as request 9000. The !! holds because the list
                // was just checked to be non-empty.
                startActivityForResult(
                    ItemPickerActivity.newInstance(
                        baseActivity,
                        locationList!!,
                        ""
                    ), 9000
                )
            }
        }

        mImageListAdapter = ImageListAdapter(baseActivity, totalListImage)

        mImageListAdapter.setMAddImageClickListener(object : ImageListAdapter.AddImageClickListener {
            override fun addImageClicked() {
                val options = arrayOf<CharSequence>("Take Photo", "Choose From Gallery", "Cancel")
                val builder = AlertDialog.Builder(baseTabActivity)
                builder.setTitle("Select Option")
                builder.setItems(options, DialogInterface.OnClickListener { dialog, item ->
                    selectTitle = options[item].toString()
                    if (options[item] == "Take Photo") {
                        dialog.dismiss()
                        if (ContextCompat.checkSelfPermission(
                                mainTabActivity,
                                Manifest.permission.CAMERA
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            // Replaces the process-wide VM policy with one built from an empty
                            // Builder, so no VM checks are set when the file Uri below goes into
                            // the camera intent.
                            val builder = StrictMode.VmPolicy.Builder()
                            StrictMode.setVmPolicy(builder.build())
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // The file name is the current milliseconds followed by
                            // "WorkRequest.jpg", in the external storage root.
                            val file = File(
                                Environment.getExternalStorageDirectory(),
                                System.currentTimeMillis().toString() + "WorkRequest.jpg"
                            )
                            outputFileUri = Uri.fromFile(file)
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
                            startActivityForResult(intent, 1001)
                        } else
                            requestPermissions(
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                                ), 52
                            )
                    } else if (options[item] == "Choose From Gallery") {
                        dialog.dismiss()
                        // The gallery path is gated on WRITE_EXTERNAL_STORAGE, not on a read
                        // permission.
                        if (ContextCompat.checkSelfPermission(
                                mainTabActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            val pickIntent = Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            )
                            startActivityForResult(pickIntent, 1000)
                        } else {
                            requestPermissions(
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ), 52
                            )
                        }
                    } else if (options[item] == "Cancel") {
                        dialog.dismiss()
                    }
                })
                builder.show()
            }

        })

        myRecyclerView.setHasFixedSize(true)
        myRecyclerView.adapter = mImageListAdapter

        btnSubmit.setOnClickListener {

            // Only the title is required; the description may be empty and the location may be
            // unset.
            if (TextUtils.isEmpty(editTitle.text.toString())) {
                Toast.makeText(requireActivity(), "Title cannot be blank", Toast.LENGTH_SHORT).show()
            } else {

                val workOrder = WorkOrder()

                // A single Date feeds created_at, updated_at and unique_timestamp_identifier, so
                // all three carry the same instant.
                val dateTime = Date()
                workOrder.title = editTitle.text.toString()
                workOrder.description = editDescription.text.toString()

                workOrder.location_id = selectedLocation?.id
                workOrder.location = selectedLocation

                // The workflow value and the status text come from the same enum entry, so they
                // always match.
                workOrder.workflow = WorkOrder.WorkFlow.RequestCreated.value
                workOrder.status = WorkOrder.WorkFlow.RequestCreated.description

                workOrder.external_reference_id = LoginUser.getCurrentUser().id
                workOrder.external_reference_name = LoginUser.getCurrentUser().name
                workOrder.created_at = dateTime
                workOrder.updated_at = dateTime
                workOrder.unique_timestamp_identifier = dateTime.time
                workOrder.sync_status = WorkOrder.SyncStatus.Pending.code

                // ArrayList(totalListImage) passes a copy, so later changes to the fragment's list
                // do not reach the submitted order.
                workOrderViewModel.createWorkOrder(workOrder, ArrayList(totalListImage))

                Toast.makeText(requireActivity(), "Common Area Defect: " + workOrder.title + " created.", Toast.LENGTH_SHORT).show()
                Util.KeyboardUtils.hideKeyboard()
                // The screen closes straight after the view model call, without waiting for any
                // result from it.
                baseTabActivity.popFragments()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            52 -> {


                // Only the first grant result decides; an empty array, as when the prompt is
                // interrupted, does nothing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (selectTitle == "Take Photo") {
                        val builder = StrictMode.VmPolicy.Builder()
                        StrictMode.setVmPolicy(builder.build())
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        val file = File(
                            Environment.getExternalStorageDirectory(),
                            System.currentTimeMillis().toString() + "WorkRequest.jpg"
                        )
                        outputFileUri = Uri.fromFile(file)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
                        startActivityForResult(intent, 1001)
                    } else if (selectTitle == "Choose From Gallery") {

                        val pickIntent = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        )
                        startActivityForResult(pickIntent, 1000)
                    }
                }
            }
        }
    }


    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // The camera result must be RESULT_OK, and the editor is then given the Uri stored before
        // capture.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            startActivityForResult(
                EditImageActivity.newInstance(
                    baseActivity,
                    "",
                    outputFileUri.toString()
                ), 1099
            )
        } else if (requestCode == 1000) {
            // Get the url from data
            data?.data?.let { selectedImageUri ->

                startActivityForResult(
                    EditImageActivity.newInstance(
                        baseActivity,
                        "",
                        selectedImageUri.toString()
                    ), 1099
                )
            }

        } else if (requestCode == 1099 && resultCode == Activity.RESULT_OK) {

            // Any failure while saving is printed and swallowed, and then no image is added to the
            // list.
            try {

                var imagePath: File? = null
                // The target directory is the external storage root; mkdirs runs only if it is
                // missing.
                val mPath = Environment.getExternalStorageDirectory().absolutePath
                val filename = mPath
                imagePath = File(filename)
                if (!imagePath!!.exists()) {
                    imagePath!!.mkdirs()
                }
                // The name is the current milliseconds plus ".png", so each save gets a new file
                // name in that folder.
                val file = File(imagePath, "${System.currentTimeMillis()}.png")
                val stream = FileOutputStream(file)
                // Reads the bitmap stored under this fixed key and removes it. PNG is lossless, so
                // the quality value 85 is ignored.
                ImageCache.getAndDelete("SelectGalleryImage-SelectGalleryImageHelper")
                    .compress(
                        Bitmap.CompressFormat.PNG,
                        85,
                        stream
                    )
                // The stream is flushed and closed before the path is recorded, so the file is
                // fully written when the image entry points at it.
                stream.flush()
                stream.close()

                val image = WorkOrderImage()
                image.image_url = file.absolutePath
                // Every image added here gets the same id "0"; the list tells them apart only by
                // path and time.
                image.id = "0"
                image.updated_at = Date()
                totalListImage.add(image)
                // Works because the adapter holds this same list; a full data-set refresh is used
                // rather than an item insert.
                mImageListAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == 9000 && resultCode == Activity.RESULT_OK) {

            // The picker returns its choice as a Parcelable under the key "selected_item".
            val selectedItem = data?.getParcelableExtra<Location>("selected_item")

            // A missing extra leaves both the field text and the earlier selection unchanged.
            selectedItem?.let {
                editLocation.setText(selectedItem.name)
                selectedLocation = selectedItem
            }
        }
    }
}
