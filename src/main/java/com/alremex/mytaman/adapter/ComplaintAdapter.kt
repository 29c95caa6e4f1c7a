/*
 * ComplaintAdapter turns a list of Complaint records into list rows by building on
 * BaseListAdapter, plus one extra row for creating a new report. The base adapter creates a
 * ComplaintViewHolder through buildVH, and setupViewHolder fills its view references.
 * setDataInViewHolder then writes one complaint's image, case number, type, location, remarks,
 * creation time, author and colour-coded status into those views. Clicks on the new-item row go to
 * the ComplaintUIHandlers given to the constructor. setupViewHolder must run before
 * setDataInViewHolder, because the holder's lateinit view fields are only assigned there.
 */
package com.alremex.mytaman.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alremex.mytaman.R
import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.model.Complaint
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.util.CommonImages
import com.alremex.mytaman.util.customViews.ImageViewWithShowImage
import com.alremex.mytaman.util.customViews.ImageViewWrapper
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class ComplaintAdapter(
    private var baseActivity: BaseActivity, complaints: ArrayList<Complaint>,
    private var complaintUIHandlers: ComplaintUIHandlers
) :
    BaseListAdapter<Complaint, ComplaintAdapter.ComplaintViewHolder, ViewHolderForNewItem>() {

    init {
        this.listResource = R.layout.list_item_complaint
        this.list = complaints
        this.typeString = this.baseActivity.getString(R.string.title_complaints)
        this.customString = "Report an Issue"
    }

    override fun buildVH(): ComplaintViewHolder {
        return ComplaintViewHolder()
    }

    override fun setForNewItem(holder: ViewHolderForNewItem?) {
        // The listener is only attached when both the holder and its trigger view exist; otherwise
        // that row does nothing when tapped.
        holder?.trigger?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                complaintUIHandlers.newComplaint()
            }
        })
    }

    override fun buildVHNI(typeString: String?): ViewHolderForNewItem {
        return defaultBuildVHNI(typeString)
    }

    override fun setDataInViewHolder(item: Complaint, holder: ComplaintViewHolder) {
        super.setDataInViewHolder(item, holder)
        // The pattern gives the month name in the device locale, then a 12-hour time with an AM/PM
        // marker. A new formatter is built on each bind.
        val sdf = SimpleDateFormat("MMM dd, yyyy - hh:mm a", Locale.getDefault())

        // Only an empty string counts as no image. The else branch also clears the URL and
        // description, so a reused row does not keep the previous complaint's image data.
        if (item.imageLarge != "") {
            BaseListAdapter.setImageTask(
                holder.imvImageRef.get() as ImageView?,
                item.imageLarge,
                holder,
                CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER),
                this,
                false
            )
            (holder.imvImageRef.get() as ImageViewWithShowImage?)?.setUrl(item.imageLarge)
            (holder.imvImageRef.get() as ImageViewWithShowImage?)?.setDescription("Issue Image")
        } else {
            (holder.imvImageRef.get() as ImageViewWithShowImage?)?.setImageBitmap(
                CommonImages.getDefaultImage(
                    CommonImages.ImageID.IMAGE_PLACEHOLDER
                )
            )
            (holder.imvImageRef.get() as ImageViewWithShowImage?)?.setUrl(null)
            (holder.imvImageRef.get() as ImageViewWithShowImage?)?.setDescription(null)
        }

        holder.txvReportId.text = "Case #${item.case_running_number}"
        holder.txtTitle.text = item.report_type
        holder.txvLocation.text = item.location
        holder.txtDescription.text =
            if (item.remarks == "") "- no description -" else "${item.remarks} "
        holder.txvCreatedAt.text = sdf.format(item.created_at)
        holder.txvCreatedBy.text = item.user?.name
        holder.txvStatus.text = item.case_status + " "

        // Reset on every bind because rows are reused. Only the COMPLETE branch below can make
        // this icon visible again.
        holder.imvMyReport.visibility = View.GONE

        // Surrounding whitespace is trimmed before the status is mapped. Colours: OPEN is red,
        // IN_PROGRESS is blue, COMPLETE is orange and CLOSED is green.
        when (Complaint.getCaseStatusFromString(item.case_status.trim())) {
            Complaint.CaseStatus.OPEN -> holder.txvStatus.setTextColor(
                ContextCompat.getColor(
                    baseActivity, R.color.materialRed
                )
            )
            Complaint.CaseStatus.IN_PROGRESS -> holder.txvStatus.setTextColor(
                ContextCompat.getColor(
                    baseActivity, R.color.materialBlue
                )
            )
            Complaint.CaseStatus.COMPLETE -> {
                holder.txvStatus.setTextColor(
                    ContextCompat.getColor(
                        baseActivity, R.color.materialOrange
                    )
                )
                // The marker appears only when the complaint's author id equals the logged-in
                // user's id.
                if (item.user?.id == LoginUser.getCurrentUser().id) {
                    holder.imvMyReport.visibility = View.VISIBLE
                }
            }
            Complaint.CaseStatus.CLOSED -> holder.txvStatus.setTextColor(
                ContextCompat.getColor(
                    baseActivity, R.color.materialGreen
                )
            )
        }
    }

    // Complaint ViewHolder
    class ComplaintViewHolder : ViewHolder() {
        /**
         * Finds each view once and stores the holder in the row's tag, so a reused row view can
         * hand back the same holder.
         */
        override fun setupViewHolder(convertView: View): ViewHolder? {
            super.setupViewHolder(convertView)

            txvReportId = convertView.findViewById(my.tm.tmone.R.id.txvReportId)
            // The cast throws if the imvImage view in the layout is not an ImageViewWithShowImage.
            imvImageRef =
                ImageViewWrapper(convertView.findViewById<View>(my.tm.tmone.R.id.imvImage) as ImageViewWithShowImage)
            txtTitle = convertView.findViewById(my.tm.tmone.R.id.txvReportType)
            txtDescription = convertView.findViewById(my.tm.tmone.R.id.txvRemarks)
            txvLocation = convertView.findViewById(my.tm.tmone.R.id.txvLocation)
            txvCreatedAt = convertView.findViewById(my.tm.tmone.R.id.txvCreatedAt)
            txvCreatedBy = convertView.findViewById(my.tm.tmone.R.id.txvCreatedBy)
            txvStatus = convertView.findViewById(my.tm.tmone.R.id.txvStatus)
            imvMyReport = convertView.findViewById(R.id.imvMyReport)
            convertView.tag = this

            return this
        }

        lateinit var imvImageRef: ImageViewWrapper<ImageViewWithShowImage>
        lateinit var txvReportId: TextView
        lateinit var txvLocation: TextView
        lateinit var txvStatus: TextView
        lateinit var txvCreatedAt: TextView
        lateinit var txvCreatedBy: TextView
        lateinit var imvMyReport: ImageView
    }

    /**
     * Implemented by the host screen; newComplaint is called when the new-item row's trigger is
     * tapped.
     */
    interface ComplaintUIHandlers {
        fun newComplaint()
    }
}
