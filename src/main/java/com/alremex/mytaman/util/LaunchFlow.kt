package com.alremex.mytaman.util

import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.database.MyTamanDBHelper
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.model.TamanRequest
import com.alremex.mytaman.model.Verification
import com.alremex.mytaman.model.VerificationAndRegistration
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.asyncTask.User.GetUserProfileTaskFactory

import android.os.Handler
import android.os.Looper
import java.util.ArrayList

class LaunchFlow
/**
 *
 * @param activity : use to provide execution context
 */
(//execution context
        val activity: BaseActivity) {
    var displayLoadingBox: Boolean = false

    private val approvalProcessFlow = object : GetUserProfileTaskFactory.UserDataRetrievedCallable() {
        override fun call(): Any? {
            //get the workflow status from userJSON
            VerificationAndRegistration.currentRegistrationState = VerificationAndRegistration.getRegistrationStatusFromUserSON(userJSON,
                    null)
            proceed(forcedReload)
            return null
        }
    }

    private val currentVersionPreTaskFailureCallable = object : GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
        @Throws(Exception::class)
        override fun call(): Any? {
            //use whatever information from DBHelper
            VerificationAndRegistration.currentRegistrationState = VerificationAndRegistration.get()
            proceed(true)
            return super.call()
        }
    }


    //region Step 1: Load User Flow

    /**
     *
     * @param reload : indicate the flow is forced to be executed
     */
    fun check(reload: Boolean) {
        // run after the task that asked for it (it may be the user-profile task, which would drop a second one)
        Handler(Looper.getMainLooper()).post { checkNow(reload) }
    }

    private fun checkNow(reload: Boolean) {
        approvalProcessFlow.forcedReload = reload
        //migration code
        VerificationAndRegistration.migration()
        val tasks = ArrayList<GetUserProfileTaskFactory.UserDataRetrievedCallable>()
        tasks.add(approvalProcessFlow)
        if (VerificationAndRegistration.getRegistrationStatus(activity, tasks, currentVersionPreTaskFailureCallable, reload) != VerificationAndRegistration.RegistrationState.START) {
            proceed(reload)
        }
    }

    //endregion

    //region Step 2: Command Users To Proceed based on Workflow

    fun proceed(reload: Boolean) {
        VerificationAndRegistration.proceed(activity, VerificationAndRegistration.currentRegistrationState, reload)
    }

    //endregion

    companion object {
    /**
     * trigger when a user quits a taman
     * @param clearLocalData : whether to also reset the current login user
     */
    @JvmStatic
    fun quitTamanCleanup(clearLocalData: Boolean) {
        //Reset global variables
        TamanRequest.setPendingTamanRequestID("")
        Taman.resetCurrentTaman()
        Verification.resetCompletedVerification()
        VerificationAndRegistration.TamanApproval.resetAll()
        VerificationAndRegistration.Taman.resetAll()
        VerificationAndRegistration.User.resetAll()
        val myTamanDBHelper = MyTamanDBHelper<Any>(MyApplication.getContext())
        //Clean all local data related to taman
        myTamanDBHelper.clearAndReset(myTamanDBHelper.writableDatabase)
        if (clearLocalData) {
            LoginUser.resetCurrentUser(true)
        }
    }


    /** drops the pending taman request, so the next check reads the server's state afresh */
    @JvmStatic
    fun cancelPendingRequest() {
        TamanRequest.setPendingTamanRequestID("")
        VerificationAndRegistration.TamanApproval.resetAll()
    }
    }

}
