/*
 * Fills each row of a complaint's history list with an image, remarks, author, time and a
 * colour-coded case status. The init block hands the layout, the backing list and a title string
 * to BaseListAdapter, which builds row holders through buildVH and buildVHNI and calls
 * setDataInViewHolder for each entry. ComplaintHistoryViewHolder looks up its views once and
 * stores itself as the row's tag, and each bind then writes every field of that holder again.
 */
package com.alremex.mytaman.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alremex.mytaman.R
import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.model.Complaint
import com.alremex.mytaman.model.ComplaintHistory
import com.alremex.mytaman.util.CommonImages
import com.alremex.mytaman.util.customViews.ImageViewWithShowImage
import com.alremex.mytaman.util.customViews.ImageViewWrapper

import java.text.SimpleDateFormat
import java.util.Locale

class ComplaintHistoryAdapter(private val baseActivity: BaseActivity, complaintHistories: ArrayList<ComplaintHistory>) : BaseListAdapter<ComplaintHistory, ComplaintHistoryAdapter.ComplaintHistoryViewHolder, ViewHolderForNewItem>() {
    /**
     * These base-adapter fields are set once, here, before any row is bound.
     */
    init {
        listResource = R.layout.list_item_complaint_history
        list = complaintHistories
        typeString = baseActivity.getString(R.string.title_complaint_history)
    }

    class ComplaintHistoryViewHolder : ViewHolder() {
        lateinit var imvImageRef: ImageViewWrapper<ImageViewWithShowImage>
        lateinit var txvRemarks: TextView
        lateinit var txvUpdatedBy: TextView
        lateinit var txvUpdatedAt: TextView
        lateinit var txvStatus: TextView

        /**
         * The lateinit views must be assigned here before setDataInViewHolder reads them, or
         * reading them throws.
         */
        override fun setupViewHolder(convertView: View): ViewHolder {
            super.setupViewHolder(convertView)

            imvImageRef = ImageViewWrapper<ImageViewWithShowImage>(
                    convertView.findViewById<ImageView>(my.tm.tmone.R.id.imvImage) as ImageViewWithShowImage
            )
            txvRemarks = convertView.findViewById<TextView>(my.tm.tmone.R.id.txvRemarks)
            txvUpdatedBy = convertView.findViewById<TextView>(my.tm.tmone.R.id.txvUpdatedBy)
            txvUpdatedAt = convertView.findViewById<TextView>(my.tm.tmone.R.id.txvUpdatedAt)
            txvStatus = convertView.findViewById<TextView>(my.tm.tmone.R.id.txvStatus)

            // The row view carries its holder in its tag, so the holder travels with the view when
            // the row is reused.
            convertView.tag = this

            return this
        }
    }

    override fun setDataInViewHolder(item: ComplaintHistory, holder: ComplaintHistoryViewHolder) {
        super.setDataInViewHolder(item, holder)
        // A new formatter is built on every bind, using the device locale: abbreviated month, day,
        // year, then 12-hour time with an AM/PM marker.
        val dt = SimpleDateFormat("MMM dd, yyyy - hh:mm a", Locale.getDefault())

        // An empty imageLarge means the entry has no image. The else branch resets the bitmap, URL
        // and description, so a reused row does not keep the previous entry's picture or tap
        // target.
        if (item.imageLarge != "") {
            setImageTask(
                    holder.imvImageRef.get() as ImageView,
                    item.imageLarge,
                    holder,
                    CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER),
                    this,
                    false
            )

            (holder.imvImageRef.get() as? ImageViewWithShowImage)?.setUrl(item.imageLarge)
            (holder.imvImageRef.get() as? ImageViewWithShowImage)?.setDescription("Issue Image")
        } else {
            (holder.imvImageRef.get() as? ImageViewWithShowImage)?.setImageBitmap(CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER))
            (holder.imvImageRef.get() as? ImageViewWithShowImage)?.setUrl(null)
            (holder.imvImageRef.get() as? ImageViewWithShowImage)?.setDescription(null)
        }
        // An empty remarks value shows a fixed placeholder text instead of a blank line.
        holder.txvRemarks.text = if (item.remarks == "") "- no description -" else "${item.remarks} "
        // A null updated_by gives null text, which a TextView shows as empty.
        holder.txvUpdatedBy.text = item.updated_by?.name
        holder.txvUpdatedAt.text = dt.format((item.created_at))

        holder.txvStatus.text = "${item.case_status} "
        // The status is trimmed before lookup so that surrounding spaces do not stop a match. The
        // displayed text above keeps the untrimmed value.
        val status = Complaint.getCaseStatusFromString(item.case_status.trim())
        when(status) {
            Complaint.CaseStatus.IN_PROGRESS -> {
                holder.txvStatus.setTextColor(ContextCompat.getColor(baseActivity, R.color.materialBlue))
            }
            Complaint.CaseStatus.COMPLETE -> {
                holder.txvStatus.setTextColor(ContextCompat.getColor(baseActivity, R.color.materialOrange))
            }
            Complaint.CaseStatus.CLOSED -> {
                holder.txvStatus.setTextColor(ContextCompat.getColor(baseActivity, R.color.materialGreen))
            }
            Complaint.CaseStatus.OPEN -> {
                holder.txvStatus.setTextColor(ContextCompat.getColor(baseActivity, R.color.materialRed))
            }
            else -> {
            }
        }
    }

    /**
     * Both factories are called by BaseListAdapter. The new-item holder uses the base default for
     * the given type string.
     */
    override fun buildVH(): ComplaintHistoryViewHolder = ComplaintHistoryViewHolder()
    override fun buildVHNI(typeString: String): ViewHolderForNewItem = defaultBuildVHNI(typeString)
}
