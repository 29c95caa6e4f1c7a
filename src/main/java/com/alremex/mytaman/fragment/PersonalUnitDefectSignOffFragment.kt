/*
 * Shows a unit owner's details and a vacant possession's defect count, collects a handwritten
 * signature, and on submit stores it as a JPEG in app-private storage and marks the vacant
 * possession as signed off. newInstance packs both objects into the arguments, onCreate reads them
 * back into the lateinit fields, and onActivityCreated then fills the text views from them. While
 * a stroke is being drawn, the gesture callbacks switch off scrolling of the enclosing
 * CustomScrollView. signOff reads the overlay's drawing cache into the shared bitmap field, writes
 * the file, saves the updated record through the view model and pops two fragments.
 */
package com.alremex.mytaman.fragment

import android.content.Context
import android.content.ContextWrapper
import android.gesture.GestureOverlayView
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.alremex.mytaman.R
import com.alremex.mytaman.fragment.personalUnitDefectSignOff.PersonalUnitDefectSignOffViewModel
import com.alremex.mytaman.pegasuswork.DateUtil
import com.alremex.mytaman.pegasuswork.customview.CustomScrollView
import com.alremex.mytaman.pegasuswork.data.model.UnitOwner
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.viewmodel.ViewModelFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.UUID

class PersonalUnitDefectSignOffFragment : BaseFragment(),
    GestureOverlayView.OnGestureListener {

    /**
     * Scoped to the hosting activity, so other fragments of the same activity get the same
     * instance.
     */
    lateinit var viewModel: PersonalUnitDefectSignOffViewModel

    /**
     * Set only from the arguments in onCreate, so they must be present before onActivityCreated
     * reads them.
     */
    lateinit var vacantPossession: VacantPossession
    lateinit var unitOwner: UnitOwner
    /**
     * Holds the captured signature; null means no signature, and signOff refuses to submit in that
     * case.
     */
    var bitmap : Bitmap? = null

    override fun loadData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this.baseActivity!!, ViewModelFactory.getInstance()).get(PersonalUnitDefectSignOffViewModel::class.java)
        this.arguments?.let {
            vacantPossession = it.getSerializable(ARG_VP) as VacantPossession
            unitOwner = it.getSerializable(ARG_UNIT_OWNER) as UnitOwner
            setTitle("${vacantPossession.calculate_vp_id} Sign Off")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_personal_unit_defect_sign_off,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<TextView>(R.id.txvUnitNumber).text = unitOwner.unit_number
        requireView().findViewById<TextView>(R.id.txvOwnerName).text = unitOwner.owner_name
        requireView().findViewById<TextView>(R.id.txvOwnerContact).text = unitOwner.owner_contact
        requireView().findViewById<TextView>(R.id.txvOwnerEmail).text = unitOwner.owner_email
        requireView().findViewById<TextView>(R.id.txvOwnerAddress).text = unitOwner.owner_address
        // Shows the defects liability period as two dates in the "MMM dd, yyyy" pattern, joined by
        // " - ".
        requireView().findViewById<TextView>(R.id.txvDLPPeriod).text = "${DateUtil.localTimeStringFromDate(unitOwner.defects_liability_start_date,"MMM dd, yyyy")} - ${DateUtil.localTimeStringFromDate(unitOwner.defects_liability_end_date,"MMM dd, yyyy")}"
        requireView().findViewById<TextView>(R.id.txvTotalDefects).text = vacantPossession.work_orders_count.toString()

        // Tapping the defect count goes back to the previous fragment.
        requireView().findViewById<TextView>(R.id.txvTotalDefects).setOnClickListener {
            mainTabActivity.popFragments()
        }

        // Registers this fragment so the gesture callbacks below can turn scrolling off and on.
        requireView().findViewById<GestureOverlayView?>(R.id.signGesture)?.addOnGestureListener(this)

        requireView().findViewById<TextView>(R.id.clearTxt).setOnClickListener {
            // Clears without the fade animation.
            requireView().findViewById<GestureOverlayView?>(R.id.signGesture)?.clear(false)
            // Must be reset here: signOff leaves bitmap unchanged when the overlay has no strokes,
            // so a stale signature would otherwise still be submitted.
            bitmap = null
        }

        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            signOff()
        }
    }

    private fun signOff(){
        // Capture the signature drawn on the overlay as a bitmap
        try {
            // Dropping the old cache before enabling it makes the cache reflect the current
            // strokes.
            requireView().findViewById<GestureOverlayView?>(R.id.signGesture)?.destroyDrawingCache()
            requireView().findViewById<GestureOverlayView?>(R.id.signGesture)?.isDrawingCacheEnabled = true
            // The cache is used only when at least one stroke exists; otherwise bitmap keeps its
            // previous value.
            requireView().findViewById<GestureOverlayView?>(R.id.signGesture)?.takeIf { (it.gesture?.strokesCount ?: 0) > 0 }?.drawingCache?.let { bitmap = Bitmap.createBitmap(it) }
        }catch (e: Exception){
            e.printStackTrace()
        }

        bitmap?.let {
            val cw = ContextWrapper(baseActivity!!.applicationContext)
            // Private app directory, created if it does not exist.
            val directory = cw.getDir("images", Context.MODE_PRIVATE)
            // A random UUID name gives each sign-off its own file.
            val fileName =UUID.randomUUID().toString() + ".jpg"
            val mypath = File(directory, fileName)

            try {
                val fos = FileOutputStream(mypath)
                it.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                // The record is changed only after the file is written, so an IOException leaves
                // it untouched and keeps the user on this screen.
                vacantPossession.local_sign_off_image = mypath.absolutePath
                vacantPossession.status = VacantPossession.Status.SignedOff.description
                // Marked Pending so the record is picked up for syncing.
                vacantPossession.sync_status = VacantPossession.SyncStatus.Pending.code
                vacantPossession.unique_timestamp_identifier = Date().time
                viewModel.editVacantPossession(vacantPossession)
                Toast.makeText(requireActivity(),"${vacantPossession.calculate_vp_id} signed off.",Toast.LENGTH_SHORT).show()
                // Popping twice leaves both this screen and the one below it.
                mainTabActivity.popFragments()
                mainTabActivity.popFragments()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        } ?: run {
            Toast.makeText(requireActivity(),"Signature required to complete the Submission",Toast.LENGTH_SHORT).show()
        }
    }

    override fun onGesture(overlay: GestureOverlayView, event: MotionEvent) {}
    override fun onGestureStarted(overlay: GestureOverlayView, event: MotionEvent) {
        // Stops the scroll view from taking the stroke as a scroll while the user signs.
        requireView().findViewById<CustomScrollView>(R.id.scrollView).isEnableScrolling = false
    }
    override fun onGestureEnded(overlay: GestureOverlayView, event: MotionEvent) {
        requireView().findViewById<CustomScrollView>(R.id.scrollView).isEnableScrolling = true
    }
    override fun onGestureCancelled(overlay: GestureOverlayView, event: MotionEvent) {}

    companion object {

        enum class ActionType {
            Create,
            Edit
        }

        private const val ARG_VP = "vacant_possession"
        private const val ARG_UNIT_OWNER = "unit_owner"

        @JvmStatic
        fun newInstance(vacantPossession: VacantPossession, unitOwner: UnitOwner) =
            PersonalUnitDefectSignOffFragment().apply {
                // Both objects must be Serializable, because onCreate casts them back from the
                // bundle.
                arguments = Bundle().apply {
                    putSerializable(ARG_VP, vacantPossession)
                    putSerializable(ARG_UNIT_OWNER, unitOwner)
                }
            }
    }
}
