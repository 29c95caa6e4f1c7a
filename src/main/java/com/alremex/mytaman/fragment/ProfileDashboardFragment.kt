/*
 * Shows the signed-in user's name, address, email and avatar thumbnail, and routes taps to profile
 * editing, the house screen, settings or quitting the taman. onViewCreated wraps the avatar view
 * and wires every click listener, so it must run before loadData, which reads that wrapped view.
 * loadData fills the text fields from LoginUser and queues an image download whose result comes
 * back through updateImage. Both quit gestures first show a Yes/No dialog, then run QuitTamanTask
 * with this fragment as delegate, and the task's callback quitTamanCleanup hands control to
 * LaunchFlow.
 */
package com.alremex.mytaman.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.alremex.mytaman.R
import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.activity.ProfileActivity
import com.alremex.mytaman.activity.SettingsActivity
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.util.CommonImages
import com.alremex.mytaman.util.LaunchFlow
import com.alremex.mytaman.util.Log
import com.alremex.mytaman.util.RoundedAvatarDrawable
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTaskManager
import com.alremex.mytaman.util.asyncTask.Taman.QuitTamanTask
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask
import com.alremex.mytaman.util.customViews.ButtonOpenSans
import com.alremex.mytaman.util.customViews.ImageViewWrapper
import com.alremex.mytaman.util.customViews.TextViewOpenSans

class ProfileDashboardFragment : BaseFragment(), DownloadImageTask.DownloadImageDelegate, QuitTamanTask.QuitTamanTaskDelegate {

    /**
     * lateinit, so reading it in loadData before onViewCreated has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var profileImgViewRef: ImageViewWrapper<ImageView>

    /**
     * Handed to setTitle in onCreate, before any view exists.
     */
    val title: String = "User Profile Dashboard"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setTitle(title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile_dashboard, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view wrapped here is the one loadData later passes to the download manager through
        // get().
        profileImgViewRef = ImageViewWrapper<ImageView>(view.findViewById<View>(R.id.ivProfileImage) as ImageView)
        getView()!!.findViewById<RelativeLayout>(R.id.layoutEditProfile).setOnClickListener { view ->
            val intent = Intent(baseTabActivity as Context, ProfileActivity::class.java)
            // The extra carries the enum constant's name as a string, "UPDATE", so ProfileActivity
            // receives the update action rather than the create one.
            intent.putExtra("profileAction", CreateOrUpdateUserTask.ActionType.UPDATE.name)
            startActivity(intent)
        }
        getView()!!.findViewById<RelativeLayout>(R.id.layoutMyHouse)
                .setOnClickListener { mainTabActivity.proceedToMyHouse() }
        getView()!!.findViewById<RelativeLayout>(R.id.layoutSettings)
                .setOnClickListener {
                    val intent = Intent(baseTabActivity as Context, SettingsActivity::class.java)
                    startActivity(intent)
                }
        val btnQuitTaman = getView()!!.findViewById<ButtonOpenSans>(R.id.btnQuitTaman)
        btnQuitTaman.setOnClickListener {
            // Only "Yes" gets a listener; "No" is given null, so declining starts no task.
            PositiveNegativeDialogFragment.buildAndShow(
                    baseTabActivity as BaseActivity,
                    "Quit Taman", "Are you sure?",
                    "Yes", object : AbstractCustomDialogFragment.MyDialogOnClickListener() {
                        override fun onClick(v: View) {
                            // Passing this fragment as delegate lets the task call back
                            // quitTamanCleanup once it finishes; the flag here is false.
                            QuitTamanTask(baseTabActivity as BaseActivity, this@ProfileDashboardFragment, false).execute()
                        }
                    },
                    "No", null
            )
        }
        // A long press quits the same way but also clears local data
        btnQuitTaman.setOnLongClickListener {
            PositiveNegativeDialogFragment.buildAndShow(
                    baseTabActivity as BaseActivity,
                    "Quit Taman", "Are you sure?",
                    "Yes", object : AbstractCustomDialogFragment.MyDialogOnClickListener() {
                override fun onClick(v: View) {
                    QuitTamanTask(baseTabActivity as BaseActivity, this@ProfileDashboardFragment, true).execute()
                }
            },
                    "No", null
            )
            // Returning true marks the long press as consumed, so the plain click listener does
            // not also fire after it.
            true
        }
    }

    override fun loadData() {
        val currentUser = LoginUser.getCurrentUser()
        val downloadImageTaskManager = DownloadImageTaskManager.commonManager
        // The fragment itself is passed as the delegate, so the finished download arrives in
        // updateImage.
        downloadImageTaskManager.enqueue(profileImgViewRef.get(), LoginUser.getCurrentUser().imageThumbUrl, false, this)
        val tvName = getView()!!.findViewById<TextViewOpenSans>(R.id.tvProfileName)
        tvName.text = currentUser.name
        val tvAddress = getView()!!.findViewById<TextViewOpenSans>(R.id.tvProfileAddress)
        tvAddress.text = currentUser.address
        val tvEmail = getView()!!.findViewById<TextViewOpenSans>(R.id.tvProfileEmail)
        tvEmail.text = currentUser.email
    }

    override fun updateImage(bmImage: ImageView, bitmap: Bitmap?, url: String?, useRounded: Boolean) {
        Log.d(javaClass.simpleName, "updateImage $url")
        var bitmap = bitmap
        // A null bitmap is swapped for the default user image, so the view is never left without a
        // picture.
        bitmap = bitmap ?: CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID)
        // On the rounded path, an EmptyBitmapException only prints its stack trace, and the view
        // keeps whatever it showed before.
        if (useRounded) {
            try {
                bmImage.setImageDrawable(RoundedAvatarDrawable(bitmap))
            } catch (ex: RoundedAvatarDrawable.EmptyBitmapException) {
                ex.printStackTrace()
            }
        } else {
            bmImage.setImageBitmap(bitmap)
        }
    }

    override fun quitTamanCleanup(clearLocalData: Boolean) {
        // Once the quit task reports back, a LaunchFlow is built on the host activity and its
        // check runs with false.
        LaunchFlow(baseTabActivity as BaseActivity).check(false)
    }
}
