/*
 * Edits one personal-unit defect case (a WorkOrder) against a floor plan, four cascading
 * categories and a list of photos. The arguments bundle supplies the work order, owner and floor
 * plan, and onActivityCreated wires every control and observer. A loading dialog stays up until
 * six category LiveData emissions have counted loadCounter down to zero and the stored images have
 * arrived. Category picks go out to ItemPickerActivity under request codes 9009 to 9012; each
 * result stores that level and opens the picker for the next level. Photos go through the camera
 * or gallery, then EditImageActivity, and are saved as PNG files appended to totalListImage.
 * Submit validates the form, fills the work order, passes it with a copy of the images to the view
 * model and pops the fragment.
 */
package com.alremex.mytaman.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.textfield.TextInputEditText
import com.alremex.mytaman.R
import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.activity.EditImageActivity
import com.alremex.mytaman.activity.ItemPickerActivity
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.pegasuswork.adapter.ImageListAdapter
import com.alremex.mytaman.pegasuswork.customview.FloorPlanView
import com.alremex.mytaman.pegasuswork.data.model.FloorPlan
import com.alremex.mytaman.pegasuswork.data.model.UnitOwner
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryFour
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOne
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryThree
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwo
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.DefectCaseCategory
import com.alremex.mytaman.pegasuswork.data.network.Resource
import com.alremex.mytaman.pegasuswork.viewmodel.ViewModelFactory
import com.alremex.mytaman.util.Util
import com.alremex.mytaman.util.cache.ImageCache
import com.alremex.mytaman.util.customViews.ButtonOpenSans

import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * Receives floor-plan taps through FloorPlanView.DefectCoordinatesListener, which calls
 * onDefectPressed with the tapped coordinates.
 */
class PersonalUnitDefectCaseEditorFragment :
    BaseFragment(),
    FloorPlanView.DefectCoordinatesListener {
    private lateinit var unitOwner: UnitOwner
    internal lateinit var viewModel: PersonalUnitDefectCaseViewModel
    /**
     * Read from the arguments in onCreate and then mutated in place by the form, the floor-plan
     * listener and the vacant-possession observer before submit hands it to the view model.
     */
    internal lateinit var workOrder: WorkOrder
    internal lateinit var mImageListAdapter: ImageListAdapter
    /**
     * Stays null until the category observer in onActivityCreated receives non-null data; the
     * click handlers and the pickers read its lists.
     */
    private var defectCaseCategory: DefectCaseCategory? = null
    private var floorPlan: FloorPlan? = null
    /**
     * The four selections form a chain in which each lower level is filtered by the id of the
     * level above it. Picking a different upper item clears every level below it, and submit
     * refuses to save unless all four are set.
     */
    var selectedCategoryOne: CategoryOne? = null
    var selectedCategoryTwo: CategoryTwo? = null
    var selectedCategoryThree: CategoryThree? = null
    var selectedCategoryFour: CategoryFour? = null
    /**
     * Starts true for a case with no local id because there are no stored images to wait for;
     * otherwise the image observer sets it once a non-loading result arrives.
     */
    var imagesLoaded = false
    /**
     * Six is the number of category LiveData observers registered in observeCategoriesLiveData;
     * each emission decrements the counter, and zero means the categories are ready. It is reset
     * to 6 before every forced refresh.
     */
    var loadCounter = 6
    /**
     * The adapter receives this same list instance, so every add or clear here must be followed by
     * notifyDataSetChanged.
     */
    var totalListImage: MutableList<WorkOrderImage> = mutableListOf()
    /**
     * Compared in onRequestPermissionsResult against "Take Photo" and "Choose From Gallery" to
     * decide which intent to launch after permission is granted.
     */
    var selectTitle: String = ""
    /**
     * Holds the camera output file between launching capture (request 1001) and its result, when
     * it is forwarded to the image editor.
     */
    var outputFileUri: Uri? = null

    companion object {
        private const val ARG_WORK_ORDER = "work_order"
        private const val ARG_UNIT_OWNER = "unit_owner"
        private const val ARG_FLOOR_PLAN = "floor_plan"

        /**
         * Serializes all three objects into the arguments; floorPlan may be null, in which case
         * onCreate reads back null.
         */
        @JvmStatic
        fun newInstance(
            workOrder: WorkOrder,
            unitOwner: UnitOwner,
            floorPlan: FloorPlan?,
        ) = PersonalUnitDefectCaseEditorFragment().apply {
            arguments =
                Bundle().apply {
                    putSerializable(ARG_WORK_ORDER, workOrder)
                    putSerializable(ARG_UNIT_OWNER, unitOwner)
                    putSerializable(ARG_FLOOR_PLAN, floorPlan)
                }
        }

        enum class ActionType {
            Create,
            Edit,
        }
    }

    override fun loadData() {
    }

    /**
     * workOrder must be present in the arguments because it is read right after; a positive
     * localId marks a stored case. For example, localId 5 with running number 12 gives the title
     * "Edit #DFC-12".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            workOrder = it.getSerializable(ARG_WORK_ORDER) as WorkOrder
            unitOwner = it.getSerializable(ARG_UNIT_OWNER) as UnitOwner
            floorPlan = it.getSerializable(ARG_FLOOR_PLAN) as FloorPlan?
        }

        if (workOrder.localId > 0) {
            setTitle("Edit #DFC-${workOrder.case_running_number}")
        } else {
            setTitle("New Personal Unit Defect Case")
        }
        // The view model is scoped to the hosting activity, not this fragment, so every fragment
        // of that activity asking for PersonalUnitDefectCaseViewModel gets the same instance.
        viewModel =
            ViewModelProviders
                .of(
                    (baseActivity as FragmentActivity),
                    ViewModelFactory.getInstance(),
                ).get(PersonalUnitDefectCaseViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_personal_unit_defect_case_editor, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The dialog is dismissed only in doneLoading, or by the category observer when it
        // receives no data.
        baseActivity?.showLoading("Loading . . .", "Please wait...")
        // An id of "0" marks a case the server has not assigned an id to. Lower category levels
        // start disabled and are enabled one at a time as the level above is picked or restored.
        if (workOrder.id == "0") {
            requireView().findViewById<TextInputEditText>(R.id.editCategoryTwo).isEnabled = false
            requireView().findViewById<TextInputEditText>(R.id.editCategoryThree).isEnabled = false
            requireView().findViewById<TextInputEditText>(R.id.editCategoryFour).isEnabled = false
        }

        imagesLoaded = workOrder.localId <= 0
        // Each of the four fields opens its picker only after checking that level-one categories
        // are loaded; the lower lists themselves are not checked here.
        requireView().findViewById<TextInputEditText>(R.id.editCategoryOne).setOnClickListener {
            val categoryOnes = defectCaseCategory?.category_ones
            if (categoryOnes.isNullOrEmpty()) {
                Toast.makeText(
                    requireActivity(),
                    "No valid categories available, check network and tap download to get the latest list.",
                    Toast.LENGTH_SHORT,
                ).apply { show() }
            } else {
                launchCategoryListPicker(1)
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.editCategoryTwo).setOnClickListener {
            val categoryOnes = defectCaseCategory?.category_ones
            if (categoryOnes.isNullOrEmpty()) {
                Toast.makeText(
                    requireActivity(),
                    "No valid categories available, check network and tap download to get the latest list.",
                    Toast.LENGTH_SHORT,
                ).apply { show() }
            } else {
                launchCategoryListPicker(2)
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.editCategoryThree).setOnClickListener {
            val categoryOnes = defectCaseCategory?.category_ones
            if (categoryOnes.isNullOrEmpty()) {
                Toast.makeText(
                    requireActivity(),
                    "No valid categories available, check network and tap download to get the latest list.",
                    Toast.LENGTH_SHORT,
                ).apply { show() }
            } else {
                launchCategoryListPicker(3)
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.editCategoryFour).setOnClickListener {
            val categoryOnes = defectCaseCategory?.category_ones
            if (categoryOnes.isNullOrEmpty()) {
                Toast.makeText(
                    requireActivity(),
                    "No valid categories available, check network and tap download to get the latest list.",
                    Toast.LENGTH_SHORT,
                ).apply { show() }
            } else {
                launchCategoryListPicker(4)
            }
        }

        // The adapter shares totalListImage, so images added in onActivityResult or loaded by the
        // observer show up after notifyDataSetChanged.
        mImageListAdapter = ImageListAdapter(baseActivity, totalListImage)

        // The add-image listener receives this fragment so the image flow can come back through
        // onRequestPermissionsResult and onActivityResult.
        mImageListAdapter.mAddImageClickListener = AddDefectImageClickListener(this)
        mImageListAdapter.mDeleteImgeCllickListener = NoOpDeleteImageClickListener()

        requireView().findViewById<RecyclerView>(R.id.myRecyclerView).adapter = mImageListAdapter
        // Both checks run, so the messages can combine: with no categories and no floor-plan pin,
        // the toast shows two lines joined by a newline.
        requireView().findViewById<ButtonOpenSans>(R.id.btnSubmit).setOnClickListener {
            var errorMessage: String? = null
            if (selectedCategoryOne == null || selectedCategoryTwo == null || selectedCategoryThree == null || selectedCategoryFour == null) {
                errorMessage = "Please choose all of the categories"
            }
            if (workOrder.coordinate_x.isNullOrEmpty() || workOrder.coordinate_y.isNullOrEmpty()) {
                errorMessage = if (errorMessage == null) "Please set location on floor plan" else errorMessage + "\n" + "Please set location on floor plan"
            }

            if (!errorMessage.isNullOrEmpty()) {
                Toast.makeText(
                    requireActivity(),
                    errorMessage,
                    Toast.LENGTH_SHORT,
                ).apply { show() }
            } else {
                val dateNow = Date()

                // The title is the category path, e.g. names A, B, C and D give "A > B > C > D".
                workOrder.title = "${selectedCategoryOne?.name} > ${selectedCategoryTwo?.name} > ${selectedCategoryThree?.name} > ${selectedCategoryFour?.name}"

                workOrder.category_one_id = selectedCategoryOne?.id
                workOrder.category_two_id = selectedCategoryTwo?.id
                workOrder.category_three_id = selectedCategoryThree?.id
                workOrder.category_four_id = selectedCategoryFour?.id
                workOrder.description = requireView().findViewById<TextInputEditText>(R.id.editDescription).text.toString()

                workOrder.external_reference_id = LoginUser.getCurrentUser().id
                workOrder.external_reference_name = LoginUser.getCurrentUser().name
                // created_at is stamped only for a new case; updated_at, the timestamp identifier
                // and the Pending sync status are refreshed on every save, so edits are queued for
                // sync again.
                if (workOrder.localId <= 0) workOrder.created_at = dateNow
                workOrder.updated_at = dateNow
                workOrder.unique_timestamp_identifier = dateNow.time
                workOrder.sync_status = WorkOrder.SyncStatus.Pending.code

                // ArrayList(totalListImage) hands the view model a snapshot copy, so later changes
                // to the adapter's list do not reach the saved set.
                if (workOrder.localId <= 0) { // Create
                    viewModel.createWorkOrder(workOrder, ArrayList(totalListImage))
                } else { // Update
                    viewModel.updateWorkOrder(workOrder, ArrayList(totalListImage))
                }

                Util.KeyboardUtils.hideKeyboard()
                // The fragment pops right after the call without observing any result of the
                // create or update.
                baseTabActivity.popFragments()
            }
        }

        // With a null floor plan the load URL is null. Once the bitmap arrives, the existing pin
        // is drawn on it, because coordinates are applied after the image is set.
        Glide.with(this)
            .asBitmap()
            .load(floorPlan?.image?.url)
            .into(
                object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        requireView().findViewById<FloorPlanView>(R.id.fpvFloorPlan).setFloorPlanImage(resource)
                        requireView().findViewById<FloorPlanView>(R.id.fpvFloorPlan).updateCoordinates(arrayListOf(workOrder))
                    }
                },
            )

        // Enabling add mode lets a tap on the plan place the defect pin, which is reported to
        // onDefectPressed.
        requireView().findViewById<FloorPlanView>(R.id.fpvFloorPlan).defectCoordinatesListener = this
        requireView().findViewById<FloorPlanView>(R.id.fpvFloorPlan).enableAddDefect = true

        // LOADING states are ignored. A final result with data triggers the per-list observers
        // that drive loadCounter, while a result without data just closes the loading dialog.
        viewModel.getDefectCaseCategories().observe(
            viewLifecycleOwner,
            Observer {
                if (it.status != Resource.Status.LOADING) {
                    if (it.data != null) {
                        defectCaseCategory = it.data
                        observeCategoriesLiveData()
                    } else {
                        baseActivity?.cancelLoading()
                    }
                }
            },
        )

        // The first refresh is not forced; the download icon forces one with true, only when
        // online, and resets the counter first so the six fresh emissions complete loading again.
        viewModel.refreshDefectCaseCategories()
        requireView().findViewById<ImageView>(R.id.imvCategoryDownload).setOnClickListener {
            if (com.alremex.mytaman.pegasuswork.data.network.Util.isOnline(baseActivity)) {
                baseActivity.showLoading("Please wait...", "Retrieving Categories.")
                loadCounter = 6
                viewModel.refreshDefectCaseCategories(true)
            } else {
                Toast.makeText(
                    requireActivity(),
                    "No network detected, check your network.",
                    Toast.LENGTH_SHORT,
                ).apply { show() }
            }
        }

        // A missing vacant-possession id and local id default to "0" and 0 for the lookup.
        var vacant_possession_id = "0"
        if (workOrder.vacant_possession_id != null) {
            vacant_possession_id = workOrder.vacant_possession_id!!
        }

        var vacant_possession_local_id = 0.toLong()
        if (workOrder.vacant_possession_local_id != null) {
            vacant_possession_local_id = workOrder.vacant_possession_local_id!!
        }

        // The call may return null, in which case nothing is observed. Otherwise the emitted
        // record's ids are copied back into workOrder so the saved case is linked to it.
        viewModel.getVacantPossession(vacant_possession_id, vacant_possession_local_id)?.observe(
            viewLifecycleOwner,
            Observer {
                workOrder.vacant_possession_id = it.id
                workOrder.vacant_possession_local_id = it.localId
            },
        )

        // For a new case this only marks images as loaded. For a stored case a non-empty result
        // replaces the list, and doneLoading(false, false) then checks completion without
        // decrementing the category counter.
        viewModel.getWorkOrderImages(workOrder).observe(
            viewLifecycleOwner,
            Observer {
                if (workOrder.localId <= 0) {
                    imagesLoaded = true
                } else {
                    if (it.status != Resource.Status.LOADING) {
                        if (!it.data.isNullOrEmpty()) {
                            totalListImage.clear()
                            for (image in it.data) {
                                totalListImage.add(image)
                            }
                            mImageListAdapter.notifyDataSetChanged()
                        }

                        imagesLoaded = true
                        doneLoading(false, false)
                    }
                }
            },
        )
    }

    /**
     * Each of the six lists is written back into defectCaseCategory and reported to doneLoading
     * with its emptiness, so exactly six emissions bring the counter from 6 to 0.
     */
    private fun observeCategoriesLiveData() {
        defectCaseCategory?.categoryOnesLiveData?.observe(
            viewLifecycleOwner,
            Observer {
                defectCaseCategory?.category_ones = it
                doneLoading(it.isEmpty())
            },
        )
        defectCaseCategory?.categoryTwosLiveData?.observe(
            viewLifecycleOwner,
            Observer {
                defectCaseCategory?.category_twos = it
                doneLoading(it.isEmpty())
            },
        )
        defectCaseCategory?.categoryThreesLiveData?.observe(
            viewLifecycleOwner,
            Observer {
                defectCaseCategory?.category_threes = it
                doneLoading(it.isEmpty())
            },
        )
        defectCaseCategory?.categoryFoursLiveData?.observe(
            viewLifecycleOwner,
            Observer {
                defectCaseCategory?.category_fours = it
                doneLoading(it.isEmpty())
            },
        )
        defectCaseCategory?.categoryOneTwosLiveData?.observe(
            viewLifecycleOwner,
            Observer {
                defectCaseCategory?.category_one_twos = it
                doneLoading(it.isEmpty())
            },
        )
        defectCaseCategory?.categoryTwoThreesLiveData?.observe(
            viewLifecycleOwner,
            Observer {
                defectCaseCategory?.category_two_threes = it
                doneLoading(it.isEmpty())
            },
        )
    }

    /**
     * typeCategory separates category emissions, which count down, from the image-completion
     * check, which does not. Only the emission that brings the counter to zero is tested for
     * emptiness. If that list is empty and the device is online, the counter returns to 6 and a
     * forced refresh starts, so neither the form restore nor the dialog dismissal below runs on
     * this call.
     */
    private fun doneLoading(
        isEmpty: Boolean,
        typeCategory: Boolean = true,
    ) {
        if (typeCategory) loadCounter--
        if (loadCounter == 0 && isEmpty) {
            // Automatically reload if nothing is found
            if (com.alremex.mytaman.pegasuswork.data.network.Util.isOnline(baseActivity)) {
                loadCounter = 6
                viewModel.refreshDefectCaseCategories(true)
            } else {
                Toast.makeText(
                    requireActivity(),
                    "No network detected, check your network.",
                    Toast.LENGTH_SHORT,
                ).apply { show() }
            }
        }
        // At zero, a stored case is restored into the form. Each saved category id is looked up in
        // its loaded list, and every level that is found fills its field and enables the next one;
        // a level that is not found stays empty.
        if (loadCounter == 0) {
            if (workOrder.localId > 0) {
                requireView().findViewById<TextInputEditText>(R.id.editDescription).setText(workOrder.description)
                requireView().findViewById<FloorPlanView>(R.id.fpvFloorPlan).updateCoordinates(arrayListOf(workOrder))

                selectedCategoryOne = defectCaseCategory?.category_ones?.find { it.id == workOrder.category_one_id }
                selectedCategoryTwo = defectCaseCategory?.category_twos?.find { it.id == workOrder.category_two_id }
                selectedCategoryThree = defectCaseCategory?.category_threes?.find { it.id == workOrder.category_three_id }
                selectedCategoryFour = defectCaseCategory?.category_fours?.find { it.id == workOrder.category_four_id }

                selectedCategoryOne?.let {
                    requireView().findViewById<TextInputEditText>(R.id.editCategoryTwo).isEnabled = true
                    requireView().findViewById<TextInputEditText>(R.id.editCategoryOne).setText(it.name)
                }

                selectedCategoryTwo?.let {
                    requireView().findViewById<TextInputEditText>(R.id.editCategoryThree).isEnabled = true
                    requireView().findViewById<TextInputEditText>(R.id.editCategoryTwo).setText(it.name)
                }

                selectedCategoryThree?.let {
                    requireView().findViewById<TextInputEditText>(R.id.editCategoryFour).isEnabled = true
                    requireView().findViewById<TextInputEditText>(R.id.editCategoryThree).setText(it.name)
                }

                selectedCategoryFour?.let {
                    requireView().findViewById<TextInputEditText>(R.id.editCategoryFour).setText(it.name)
                }
            }
        }

        // Whichever finishes last, the categories or the images, closes the loading dialog,
        // because both conditions must hold.
        if (loadCounter == 0 && imagesLoaded) {
            baseActivity?.cancelLoading()
        }
    }

    /**
     * Levels 1 to 4 use request codes 9009 to 9012, which onActivityResult matches to store the
     * picked item. The third picker argument carries the path chosen so far, e.g. "A > B > " when
     * opening level three.
     */
    private fun launchCategoryListPicker(category: Int) {
        when (category) {
            1 -> {
                // List all of the categories-one
                val itemList = defectCaseCategory?.category_ones

                // The !! holds on the click path because each click handler checks level one
                // first.
                startActivityForResult(
                    ItemPickerActivity.newInstance(
                        baseActivity,
                        itemList!!.toCollection(arrayListOf()),
                        "",
                    ),
                    9009,
                )
            }
            2 -> {
                // Only list the categories that are paired with CategoryOne
                val itemList =
                    defectCaseCategory?.category_twos!!.filter {
                        it.category_one_id == (selectedCategoryOne?.id)
                    }

                startActivityForResult(
                    ItemPickerActivity.newInstance(
                        baseActivity,
                        itemList.toCollection(arrayListOf()),
                        "${selectedCategoryOne?.name} > ",
                    ),
                    9010,
                )
            }
            3 -> {
                // Only list the categories that are paired with CategoryTwo
                val itemList =
                    defectCaseCategory?.category_threes!!.filter {
                        it.category_two_id == (selectedCategoryTwo?.id)
                    }

                startActivityForResult(
                    ItemPickerActivity.newInstance(
                        baseActivity,
                        itemList.toCollection(arrayListOf()),
                        "${selectedCategoryOne?.name} > ${selectedCategoryTwo?.name} > ",
                    ),
                    9011,
                )
            }
            4 -> {
                // Only list the categories that are paired with CategoryThree
                val itemList =
                    defectCaseCategory?.category_fours!!.filter {
                        it.category_three_id == (selectedCategoryThree?.id)
                    }

                startActivityForResult(
                    ItemPickerActivity.newInstance(
                        baseActivity,
                        itemList.toCollection(arrayListOf()),
                        "${selectedCategoryOne?.name} > ${selectedCategoryTwo?.name} > ${selectedCategoryThree?.name} > ",
                    ),
                    9012,
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request 52 continues the image flow only when the first permission is granted; if it is
        // denied, nothing happens.
        if (requestCode == 52) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (selectTitle == "Take Photo") {
                    val builder = StrictMode.VmPolicy.Builder()
                    StrictMode.setVmPolicy(builder.build())
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // The photo file is named by the current time in milliseconds, e.g.
                    // 1700000000000.png, in the external storage root, and its Uri is kept for the
                    // 1001 result.
                    outputFileUri =
                        Uri.fromFile(
                            File(
                                Environment.getExternalStorageDirectory(),
                                System.currentTimeMillis().toString() + ".png",
                            ),
                        )
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
                    startActivityForResult(intent, 1001)
                } else if (selectTitle == "Choose From Gallery") {
                    val intent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent, 1000)
                }
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A gallery pick is handled whenever data is present, before the result code is checked,
        // and is forwarded to the editor under 1099. A result with no Uri returns early.
        if (requestCode == 1000) {
            if (data != null) {
                val selectedImage = data.data ?: return
                val imageUri = selectedImage.toString()
                startActivityForResult(
                    EditImageActivity.newInstance(
                        baseActivity,
                        "",
                        imageUri,
                    ),
                    1099,
                )
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The camera returns no data, so the remembered outputFileUri is what goes to the
                // editor.
                1001 -> {
                    startActivityForResult(
                        EditImageActivity.newInstance(
                            baseActivity,
                            "",
                            outputFileUri.toString(),
                        ),
                        1099,
                    )
                }
                // The editor's bitmap is read from ImageCache under a fixed key. getAndDelete also
                // removes it, so each edited image is consumed once.
                1099 -> {
                    try {
                        val extStore = Environment.getExternalStorageDirectory()
                        val dir = File(extStore.absolutePath)
                        if (!dir.exists()) {
                            dir.mkdirs()
                        }
                        // A new millisecond-named PNG is written, and the image record keeps that
                        // absolute path with id "0". It is linked to the current work order's
                        // local id and id and appended for display.
                        val file = File(dir, System.currentTimeMillis().toString() + ".png")
                        val fOut = FileOutputStream(file)
                        ImageCache
                            .getAndDelete("SelectGalleryImage-SelectGalleryImageHelper")
                            .compress(Bitmap.CompressFormat.PNG, 85, fOut)
                        fOut.flush()
                        fOut.close()
                        val imgObj = WorkOrderImage()
                        imgObj.image_url = file.absolutePath
                        imgObj.id = "0"
                        imgObj.work_order_local_id = workOrder.localId
                        imgObj.work_order_id = workOrder.id
                        imgObj.updated_at = Date()
                        totalListImage.add(imgObj)
                        mImageListAdapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The new level-one pick is compared with != (the type's equals). A different item
                // clears levels two to four in both fields and selections, and the level-two
                // picker then opens automatically.
                9009 -> {
                    // CategoryOne
                    data?.getParcelableExtra<CategoryOne>("selected_item")?.let {
                        requireView().findViewById<TextInputEditText>(R.id.editCategoryOne).setText(it.name)
                        if (selectedCategoryOne != it) {
                            requireView().findViewById<TextInputEditText>(R.id.editCategoryTwo).setText("")
                            selectedCategoryTwo = null
                            requireView().findViewById<TextInputEditText>(R.id.editCategoryThree).setText("")
                            selectedCategoryThree = null
                            requireView().findViewById<TextInputEditText>(R.id.editCategoryFour).setText("")
                            selectedCategoryFour = null
                        }
                        selectedCategoryOne = it

                        requireView().findViewById<TextInputEditText>(R.id.editCategoryTwo).isEnabled = true
                        launchCategoryListPicker(2)
                    }
                }
                // Same pattern one level down: a changed level two clears levels three and four,
                // then opens the level-three picker.
                9010 -> {
                    // CategoryTwo
                    data?.getParcelableExtra<CategoryTwo>("selected_item")?.let {
                        requireView().findViewById<TextInputEditText>(R.id.editCategoryTwo).setText(it.name)

                        if (selectedCategoryTwo != it) {
                            requireView().findViewById<TextInputEditText>(R.id.editCategoryThree).setText("")
                            selectedCategoryThree = null
                            requireView().findViewById<TextInputEditText>(R.id.editCategoryFour).setText("")
                            selectedCategoryFour = null
                        }
                        selectedCategoryTwo = it

                        requireView().findViewById<TextInputEditText>(R.id.editCategoryThree).isEnabled = true
                        launchCategoryListPicker(3)
                    }
                }
                // A changed level three clears level four, then the level-four picker opens.
                9011 -> {
                    // CategoryThree
                    data?.getParcelableExtra<CategoryThree>("selected_item")?.let {
                        requireView().findViewById<TextInputEditText>(R.id.editCategoryThree).setText(it.name)

                        if (selectedCategoryThree != it) {
                            requireView().findViewById<TextInputEditText>(R.id.editCategoryFour).setText("")
                            selectedCategoryFour = null
                        }
                        selectedCategoryThree = it

                        requireView().findViewById<TextInputEditText>(R.id.editCategoryFour).isEnabled = true
                        launchCategoryListPicker(4)
                    }
                }
                // The last level only records the pick; no further picker opens.
                9012 -> {
                    // CategoryFour
                    data?.getParcelableExtra<CategoryFour>("selected_item")?.let {
                        requireView().findViewById<TextInputEditText>(R.id.editCategoryFour).setText(it.name)
                        selectedCategoryFour = it
                    }
                }
            }
        }
    }

    /**
     * Stores the tap as strings, e.g. 0.25f becomes "0.25", which satisfies submit's non-empty
     * check. It redraws the single marker and keeps add mode on so the pin can be moved again.
     */
    override fun onDefectPressed(
        x: Float,
        y: Float,
    ) {
        workOrder.coordinate_x = x.toString()
        workOrder.coordinate_y = y.toString()

        requireView().findViewById<FloorPlanView>(R.id.fpvFloorPlan).updateCoordinates(arrayListOf(workOrder))
        requireView().findViewById<FloorPlanView>(R.id.fpvFloorPlan).enableAddDefect = true
    }
}
