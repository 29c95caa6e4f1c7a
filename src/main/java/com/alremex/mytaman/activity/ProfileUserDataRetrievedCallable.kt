/*
 * Runs after the user profile is retrieved and picks a taman: the stored registration taman, or
 * else Taman.currentTaman. It first runs the base callable. When tamanID is non-empty, it starts
 * an asynchronous taman fetch whose success applies that taman's lock addresses and user info. It
 * then queues the profile image download into the activity's image view, and finally loads user
 * info with the picked taman.
 */
package com.alremex.mytaman.activity

import android.widget.ImageView
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.model.VerificationAndRegistration
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTaskManager
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.asyncTask.Taman.GetMyTamanTaskFactory
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask
import com.alremex.mytaman.util.asyncTask.User.GetUserProfileTaskFactory

class ProfileUserDataRetrievedCallable(val activity: ProfileActivity) : GetUserProfileTaskFactory.UserDataRetrievedCallable() {
    override fun call(): Any? {
        var taman: Taman
        // Both action branches use the same source, so the action does not change which taman is
        // picked.
        if (activity.action == CreateOrUpdateUserTask.ActionType.CREATE
                || activity.action == CreateOrUpdateUserTask.ActionType.UPDATE_FROM_NEW) {
            taman = VerificationAndRegistration.Taman.get() ?: Taman.currentTaman
        } else {
            taman = VerificationAndRegistration.Taman.get() ?: Taman.currentTaman
        }
        try {
            super.call()

            if (tamanID != "") {
                GetMyTamanTaskFactory.executeGetMyTamanTask(activity, null,
                        object : GenericAsyncTaskFactory.TaskSuccessCallable() {
                            override fun call(vararg results: Any?): Any {
                                // Reassigns the captured taman so the fetched one, not the
                                // fallback, is used for the lock addresses and user info below.
                                taman = results[0] as Taman

                                activity.lockAddresses(taman.lockAddresses)
                                activity.loadUserInfo(taman)
                                return super.call()
                            }
                        }, null, null, null,
                        BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX)
            }
            DownloadImageTaskManager.commonManager.enqueue(activity.imvProfileRef.get() as ImageView, user.imageUrl, false, activity.selectGalleryImageHelper)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs on every path, using the taman picked above or one already replaced by the fetch
        // callback.
        activity.loadUserInfo(taman)
        return null
    }

}
