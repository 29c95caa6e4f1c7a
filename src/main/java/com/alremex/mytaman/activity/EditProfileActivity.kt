/*
 * Shows the profile editing layout and decides, from the launching Intent, which
 * CreateOrUpdateUserTask action this screen performs. It implements the delegate callbacks of the
 * user task and the taman list task, plus the callbacks inherited from BaseActivity.
 */
package com.alremex.mytaman.activity

import android.os.Bundle
import com.alremex.mytaman.R
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.util.asyncTask.Taman.CreateOrUpdateTamanListTask
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask

class EditProfileActivity : BaseActivity(), CreateOrUpdateUserTask.CreateOrUpdateUserTaskDelegate,
        CreateOrUpdateTamanListTask.CreateOrUpdateTamanListTaskDelegate {

    /**
     * Set once in onCreate; reading it before then throws because it is lateinit.
     */
    lateinit var actionType: CreateOrUpdateUserTask.ActionType

    companion object {
        const val PROFILE_ACTION: String = "profileAction"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        // CREATE is used only when the Intent has no extras at all.
        actionType = if (intent.extras != null) {
            val extras = intent.extras
            // When extras exist, the PROFILE_ACTION string must be present and must exactly match
            // an ActionType constant name. A missing key or an unknown name throws instead of
            // falling back to CREATE.
            val profileAction = extras?.getString(PROFILE_ACTION)!!
            CreateOrUpdateUserTask.ActionType.valueOf(profileAction)
        } else {
            CreateOrUpdateUserTask.ActionType.CREATE
        }
    }

    override fun getCurrentVersionUpdateContent(androidReqVersion: String) {
        TODO("not implemented")
    }

    override fun getCurrentVersionPreTaskFailure() {
        TODO("not implemented")
    }

    override fun sendTamanRequest(taman: Taman?) {
        TODO("not implemented")
    }

    override fun proceedToPending(lastApprovalTamanName: String) {
        TODO("not implemented")
    }

    override fun updateDone(user: LoginUser?) {
        TODO("not implemented")
    }

    override fun createOrUpdateTamanListTaskDelegateProcess(taman: Taman?) {
        TODO("not implemented")
    }

}
