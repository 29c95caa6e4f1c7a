/*
 * Builds a menu screen for the current taman. It shows the taman's name and thumbnail and wires
 * each menu row to a screen opened through raTabActivity or baseTabActivity. The thumbnail is
 * queued on DownloadImageTaskManager with this fragment as the DownloadImageDelegate, whose
 * updateImage draws the result or a default picture. The resident-feedback row is shown only when
 * the taman's chat is not disabled. loadData does nothing, since all content is read from the
 * current taman when the view is created.
 */
package com.alremex.mytaman.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alremex.mytaman.R
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.util.CommonImages
import com.alremex.mytaman.util.Log
import com.alremex.mytaman.util.RoundedAvatarDrawable
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTaskManager
import com.alremex.mytaman.util.asyncTask.Taman.CreateOrUpdateTamanListTask
import com.alremex.mytaman.util.customViews.TextViewOpenSans

class MenuRAFragment: BaseFragment(), DownloadImageTask.DownloadImageDelegate {

    /**
     * The title is set at construction, so it is in place before the fragment is attached or
     * shown.
     */
    init{
        setTitle("Menu")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_menu_ra, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextViewOpenSans>(R.id.tvTamanProfileName).text = Taman.getCurrentTaman()?.name
        // This fragment is passed as the delegate, so updateImage below draws the downloaded
        // thumbnail into ivTamanProfileImage.
        DownloadImageTaskManager.commonManager.enqueue(
            requireView().findViewById(R.id.ivTamanProfileImage),
            Taman.getCurrentTaman().imageThumbUrl,
            false,
            this
        )
        // Opens the profile screen in UPDATE mode for the current taman's id.
        requireView().findViewById<RelativeLayout>(R.id.rlViewTamanProfile)
            .setOnClickListener { baseTabActivity.pushNextFragment(TamanProfileFragment.newInstance(CreateOrUpdateTamanListTask.ActionType.UPDATE, Taman.getCurrentTaman().id) as BaseFragment) }
        requireView().findViewById<LinearLayout>(R.id.llMenuSettings)
            .setOnClickListener { raTabActivity.proceedToAlarmSettings() }
        requireView().findViewById<LinearLayout>(R.id.llMenuCommitteeInbox).setOnClickListener { raTabActivity.proceedToApproveUsers() }
        // Visibility is set both ways, so the feedback row follows the disableChat flag whatever
        // the layout declares. The click handler is attached only when the row is shown.
        if (Taman.getCurrentTaman().disableChat) {
            requireView().findViewById<LinearLayout>(R.id.llMenuResidentsFeecback).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llMenuResidentsFeecback).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llMenuResidentsFeecback)
                .setOnClickListener { raTabActivity.proceedToFeedbacks("", "") }
        }
        // Switching to the resident view is done by backing out through raTabActivity.
        requireView().findViewById<LinearLayout>(R.id.llMenuSwitchToResident)
            .setOnClickListener { raTabActivity.onBackPressed() }
    }

    override fun updateImage(
        bmImage: ImageView,
        bitmap: Bitmap?,
        imageInternetLocation: String,
        useRoundedImage: Boolean
    ) {
        Log.d(javaClass.simpleName, "updateImage $imageInternetLocation")
        // A null bitmap is replaced by the default list-view user image before drawing.
        val imageToUse: Bitmap =
            if (bitmap != null) {
                bitmap
            } else {
                CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID)
            }
        if (useRoundedImage) {
            try {
                bmImage.setImageDrawable(RoundedAvatarDrawable(imageToUse))
            } catch (ex: RoundedAvatarDrawable.EmptyBitmapException) {
                ex.printStackTrace()
            }
        } else {
            bmImage.setImageBitmap(imageToUse)
        }
    }

    /**
     * Nothing to fetch here, because onViewCreated fills every view from the current taman.
     */
    override fun loadData() {}
}
