/*
 * Fetches visits between two dates, either for the current user's house or for the taman, and
 * turns the JSON reply into visit objects for a success callback. execute passes the start date,
 * end date and VisitListFor choice as positional varargs to the generic task runner. wsCallable
 * and postExecutionSuccessBlock each read the choice back at index 2, so the service that is
 * called and the JSON key that is parsed always follow the same value. The reply travels from the
 * background call to the success block through task.response.
 */
package com.alremex.mytaman.util.asyncTask

import android.os.AsyncTask

import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.jsonparser.VisitJSON
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.util.Log
import com.alremex.mytaman.util.webservice.Api.VisitWS
import com.alremex.mytaman.util.webservice.Util

import java.net.ConnectException
import java.net.UnknownHostException
import java.util.Date

import org.json.JSONArray
import org.json.JSONException

class GetVisitsTaskFactory : GenericAsyncTaskFactory() {
    override fun wsCallable(task: BaseAsyncTaskWithoutActivity, vararg arguments: Any?): BaseAsyncTaskWithoutActivity.WSCallable {
        // The arguments are unpacked when the callable is built, not when it runs, so a wrong type
        // fails before any background work starts.
        val startDate = arguments[0] as Date?
        val endDate = arguments[1] as Date?
        val vlf = arguments[2] as VisitListFor
        return object : BaseAsyncTaskWithoutActivity.WSCallable() {
            @Throws(ConnectException::class, UnknownHostException::class)
            override fun call(): Util.Response {
                // Null dates are logged explicitly because the casts above allow both dates to be
                // null.
                if (startDate == null) Log.d("GetVisitsTask", "startDate is null") else Log.d("GetVisitsTask", startDate.toString())
                if (endDate == null) Log.d("GetVisitsTask", "endDate is null") else Log.d("GetVisitsTask", endDate.toString())
                when (vlf) {
                    // Both branches use the current login user and the inherited installationId.
                    // The when covers both enum values, so task.response is always assigned before
                    // the return.
                    VisitListFor.User -> task.response = VisitWS.my_house_visits(LoginUser.getCurrentUser(), startDate, endDate, installationId) as Util.BaseResponse
                    VisitListFor.Taman -> task.response = VisitWS.my_taman_visits(0, LoginUser.getCurrentUser(), startDate, endDate, installationId) as Util.BaseResponse
                }
                return task.response as Util.Response
            }
        }
    }

    override fun postExecutionSuccessBlock(task: BaseAsyncTaskWithoutActivity?, taskSuccessCallable: TaskSuccessCallable?, taskSuccessCleanupCallable: TaskSuccessCleanupCallable?, vararg arguments: Any?): BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable {
        val vlf = arguments[2] as VisitListFor
        return object : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Throws(Exception::class)
            override fun call(): Any {
                try {
                    try {
                        // The two services return their lists under different keys: User replies
                        // use visits and Taman replies use visits_list. A reply without the
                        // expected key throws JSONException.
                        val jsonVisits: JSONArray = when (vlf) {
                            VisitListFor.User -> {
                                (task?.response as Util.Response).json.getJSONArray("visits")
                            }
                            VisitListFor.Taman -> {
                                (task?.response as Util.Response).json.getJSONArray("visits_list")
                            }
                        }

                        val visits = VisitJSON.parseVisitList(jsonVisits)
                        taskSuccessCallable?.call(visits)
                    } catch (je: JSONException) {
                        // Swallowing the exception skips the success callback, but the cleanup
                        // below and super.call() still run.
                        je.printStackTrace()
                    }

                } finally {
                    taskSuccessCleanupCallable?.call()
                }
                return super.call()
            }
        }
    }

    /**
     * Unlike the complaint factory, this is called directly on an instance and does not go through
     * a per-caller pool. The non-null dates required here still satisfy the nullable casts in
     * wsCallable.
     */
    fun execute(baseActivity: BaseActivity,
                taskSuccessCallable: TaskSuccessCallable,
                taskSuccessCleanupCallable: TaskSuccessCleanupCallable,
                taskFailureCallable: TaskFailureCallable,
                taskPreTaskFailureCallable: TaskPreTaskFailureCallable,
                networkConnectionErrorMessageMode: BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode,
                startDate: Date,
                endDate: Date,
                visitListFor: VisitListFor): AsyncTask<Void, Void, Util.BaseResponse> {
        return super.executeGenericAsyncTask(baseActivity, this::class.simpleName, taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, networkConnectionErrorMessageMode, startDate, endDate, visitListFor)
    }

    /**
     * Chooses both the visit service that wsCallable calls and the JSON array key that the success
     * block reads.
     */
    enum class VisitListFor {
        User,
        Taman;
    }
}
