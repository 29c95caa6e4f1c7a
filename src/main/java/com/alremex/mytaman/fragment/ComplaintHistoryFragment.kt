/*
 * Shows one complaint's details above its history list and reloads both from the server. The
 * complaint comes in serialized through newInstance and is read in onCreate. loadData and both
 * swipe-refresh listeners call getListFromServer. Its success callback swaps in the server's copy
 * of the complaint and calls updateList. updateList fills the header views, starts the image
 * download (the bitmap comes back through updateImage), wires the list and refresh listeners,
 * shows the confirm-complete panel when it applies, and hands the sorted history to the shared
 * adapter. Every outcome callback of the fetch stops the refreshing spinner.
 */
package com.alremex.mytaman.fragment

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alremex.mytaman.R
import com.alremex.mytaman.adapter.ComplaintHistoryAdapter
import com.alremex.mytaman.model.Complaint
import com.alremex.mytaman.model.Complaint.CaseStatus
import com.alremex.mytaman.model.ComplaintHistory
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.util.CommonImages
import com.alremex.mytaman.util.ListUtil
import com.alremex.mytaman.util.Util
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.Complaint.GetComplaintHistoryTaskFactory
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.customViews.ButtonOpenSans
import com.alremex.mytaman.util.customViews.ImageViewWithShowImage
import com.alremex.mytaman.util.customViews.ImageViewWrapper
import com.alremex.mytaman.util.customViews.TextViewOpenSans

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import kotlin.jvm.JvmStatic

class ComplaintHistoryFragment : BaseFragment(), ListUtil.UpdateList<ComplaintHistory>, DownloadImageTask.DownloadImageDelegate {
    /**
     * Must be set before loadData or updateList runs, so the fragment has to be built through
     * newInstance; each successful fetch replaces it with the server's copy.
     */
    internal lateinit var  complaint: Complaint
    private lateinit var ivItemImageRef: ImageViewWrapper<ImageViewWithShowImage>
    /**
     * Created once with an empty list; updateList replaces its contents instead of building a new
     * adapter, so the ListView keeps the same instance across refreshes.
     */
    lateinit var mAdapter: ComplaintHistoryAdapter
    /**
     * Shared by the list's swipeContainer and, through a wrapper, by the empty view's refresh
     * layout, so both gestures trigger the same fetch.
     */
    var listRefreshListener: SwipeRefreshLayout.OnRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            getListFromServer()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.title_complaint_history))

        arguments?.let {
            // The cast requires a Complaint stored under ARG_COMPLAINT, which newInstance
            // guarantees.
            complaint = it.getSerializable(ARG_COMPLAINT) as Complaint
        }
        mAdapter = ComplaintHistoryAdapter(baseActivity, ArrayList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_complaint_history, container, false)
        return view
    }

    override fun loadData() {
        getListFromServer()
    }

    override fun updateList(arrayList: ArrayList<ComplaintHistory>) {
        // Uses a 12-hour clock with an AM/PM marker, and the month name follows the device's
        // default locale.
        val defaultTime = SimpleDateFormat("MMM dd, yyyy - hh:mm a", Locale.getDefault())
        // Initialize views
        val image = view?.findViewById<ImageViewWithShowImage>(my.tm.tmone.R.id.imvImage) as ImageViewWithShowImage
        ivItemImageRef = ImageViewWrapper(image)
        if (complaint.imageLarge != "") {
            // Runs on the thread pool rather than the default serial executor, so it does not wait
            // behind other AsyncTasks; because this fragment is the delegate, the bitmap arrives
            // in updateImage.
            DownloadImageTask(ivItemImageRef.get(), complaint.imageLarge, false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            // The URL and description are kept on the view so it can open the full image later;
            // the else branch clears both so a placeholder has nothing to open.
            ivItemImageRef.get()?.setUrl(complaint.imageLarge)
            ivItemImageRef.get()?.setDescription("Issue Image")

        } else {
            ivItemImageRef.get()?.setImageBitmap(CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER))
            ivItemImageRef.get()?.setUrl(null)
            ivItemImageRef.get()?.setDescription(null)
        }

        view!!.findViewById<TextView>(R.id.txvReportId).apply {
            text = "Case #${complaint.case_running_number}"
        }

        view!!.findViewById<TextViewOpenSans>(R.id.txvReportType).apply {
            text = complaint.report_type
        }

        view!!.findViewById<TextViewOpenSans>(R.id.txvLocation).apply {
            text = complaint.location
        }

        view!!.findViewById<TextViewOpenSans>(R.id.txvRemarks).apply {
            // An empty remarks string shows a fixed placeholder text instead of a blank line.
            text =
                if (complaint.remarks == "") {
                    "- no description -"
                } else {
                    "${complaint.remarks} "
                }
        }

        view!!.findViewById<TextViewOpenSans>(R.id.txvStatus).apply {
            text = "${complaint.case_status} "
        }

        view!!.findViewById<TextViewOpenSans>(R.id.txvCreatedAt).apply {
            text = defaultTime.format(complaint.created_at)
        }

        view!!.findViewById<TextViewOpenSans>(R.id.txvCreatedBy).apply {
            text = complaint.user?.name
        }

        // The status is trimmed before mapping, and each recognised status gets its own color:
        // open is red, in progress is blue, complete is orange and closed is green.
        when (Complaint.getCaseStatusFromString(complaint.case_status.trim())) {
            CaseStatus.OPEN -> view!!.findViewById<TextViewOpenSans>(R.id.txvStatus).apply {
                setTextColor(ContextCompat.getColor(baseActivity, R.color.materialRed))
            }
            CaseStatus.IN_PROGRESS -> view!!.findViewById<TextViewOpenSans>(R.id.txvStatus).apply {
                setTextColor(ContextCompat.getColor(baseActivity, R.color.materialBlue))
            }
            CaseStatus.COMPLETE -> view!!.findViewById<TextViewOpenSans>(R.id.txvStatus).apply {
                setTextColor(ContextCompat.getColor(baseActivity, R.color.materialOrange))
            }
            CaseStatus.CLOSED -> view!!.findViewById<TextViewOpenSans>(R.id.txvStatus).apply {
                setTextColor(ContextCompat.getColor(baseActivity, R.color.materialGreen))
            }
        }

        view!!.findViewById<ListView>(R.id.lsvComplaintHistory).apply {
            // The ListView shows this view in place of the list whenever the adapter holds no
            // items.
            emptyView = view?.findViewById(android.R.id.empty)
            adapter=mAdapter
        }

        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(listRefreshListener)
        // The empty view is itself a SwipeRefreshLayout, so a pull still works when there is no
        // history. It stops its own spinner at once and delegates to listRefreshListener, whose
        // callbacks later stop swipeContainer's spinner instead.
        view!!.findViewById<SwipeRefreshLayout>(android.R.id.empty).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                // Set refresh to false
                view!!.findViewById<SwipeRefreshLayout>(android.R.id.empty).setRefreshing(false)

                listRefreshListener.onRefresh()
            }
        })

        // The panel appears only when the status maps to COMPLETE and the logged-in user created
        // the complaint; otherwise it is hidden so a stale panel from an earlier refresh does not
        // remain.
        if (Complaint.getCaseStatusFromString(complaint.case_status) === CaseStatus.COMPLETE && complaint.user?.id == LoginUser.getCurrentUser().id) {
            view!!.findViewById<LinearLayout>(R.id.layoutConfirmComplete).visibility = View.VISIBLE
            // For example, an auto-close setting of 7 yields "Issue will be closed automatically
            // after 7 days."
            view!!.findViewById<TextViewOpenSans>(R.id.txvCompletionHint).text = "Issue will be closed automatically after " + Taman.getCurrentTaman().issueReportAutoClose + " days."
            // "Yes" goes through CloseComplaintClickListener, while "No" opens the edit screen for
            // this complaint.
            view!!.findViewById<ButtonOpenSans>(R.id.btnYes).setOnClickListener(CloseComplaintClickListener(this))
            view!!.findViewById<ButtonOpenSans>(R.id.btnNo).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    baseTabActivity!!.pushNextFragment(EditComplaintFragment.newInstance(complaint))
                }
            })
        } else {
            view!!.findViewById<LinearLayout>(R.id.layoutConfirmComplete).visibility = View.GONE
        }

        // sortWith reorders the received list in place, and that same list then becomes the
        // adapter's data.
        arrayList.sortWith(ComplaintHistoryNewestFirstComparator)
        mAdapter.setAdapterList(arrayList)
        mAdapter.notifyDataSetChanged()

    }


    /**
     * The url and useRounded arguments are ignored and rounding is always off; any failure while
     * setting the bitmap is only printed, so the image view keeps whatever it showed before.
     */
    override fun updateImage(bmImage: ImageView, bitmap: Bitmap, url: String, useRounded: Boolean) {

        try {
            Util.setImageView(bmImage, bitmap, CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER), false)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests the history for complaint.id. On success, params[0] holds the history list and
     * params[1] holds the refreshed Complaint.
     */
    private fun getListFromServer() {
        GetComplaintHistoryTaskFactory.execute(this, baseActivity,
                object : GenericAsyncTaskFactory.TaskSuccessCallable() {
                    override fun call(vararg params: Any?): Any {
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(false)
                        // The complaint is replaced before updateList runs, so the header shows
                        // the fresh status and the confirm panel check uses it.
                        complaint =  params[1] as Complaint
                        updateList(params[0] as ArrayList<ComplaintHistory>)
                        return super.call()
                    }
                },
                object : GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
                    // The cleanup, failure and pre-task failure paths only stop the spinner; the
                    // views keep their previous content.
                    override fun call(): Any {
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(false)
                        return super.call()
                    }
                },
                object : GenericAsyncTaskFactory.TaskFailureCallable() {
                    override fun call(): Any {
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(false)
                        return super.call()
                    }
                },
                object : GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
                    override fun call(): Any {
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(false)
                        return super.call()
                    }
                },
                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST, complaint.id)
    }

    companion object {
        /**
         * The Bundle key shared by newInstance and onCreate.
         */
        const val ARG_COMPLAINT = "complaint"

        @JvmStatic
        fun newInstance(complaint: Complaint): ComplaintHistoryFragment {
            val args = Bundle()
            args.putSerializable(ARG_COMPLAINT, complaint)
            val fragment = ComplaintHistoryFragment()
            fragment.arguments = args
            return fragment

        }



    }
}
