/*
 * Shows a swipe-to-refresh list of complaints fetched from the server, newest first. loadData and
 * both refresh gestures call getListFromServer. On success, that method passes the task's result
 * to updateList, which sorts it, adds a null head entry and hands it to the adapter. Every outcome
 * callback stops the spinner on the list's swipeContainer. Tapping a row opens that complaint's
 * history, and newComplaint opens an editor given null.
 */
package com.alremex.mytaman.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alremex.mytaman.R
import com.alremex.mytaman.adapter.ComplaintAdapter
import com.alremex.mytaman.model.Complaint
import com.alremex.mytaman.util.ListUtil
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.Complaint.GetComplaintsTaskFactory
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory

public class ComplaintsFragment : BaseFragment(),
    AdapterView.OnItemClickListener,
    ListUtil.UpdateList<Complaint>,
    ComplaintAdapter.ComplaintUIHandlers {
    lateinit var mAdapter: ComplaintAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.title_complaints))
        // Starts with an empty list; onViewCreated attaches it to the ListView and updateList
        // later replaces its contents.
        mAdapter = ComplaintAdapter(baseActivity, ArrayList<Complaint>(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_complaints, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lsvComplaints: ListView = requireView().findViewById(R.id.lsvComplaints)
        // The empty view is itself a SwipeRefreshLayout, so the user can still pull to refresh
        // when there are no rows.
        lsvComplaints.setEmptyView(view.findViewById(android.R.id.empty))
        requireView().findViewById<ListView>(R.id.lsvComplaints).adapter = mAdapter
        requireView().findViewById<ListView>(R.id.lsvComplaints).onItemClickListener = this
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(listRefreshListener)
        // The empty view's spinner is stopped at once, because the fetch callbacks only stop the
        // swipeContainer's spinner.
        requireView().findViewById<SwipeRefreshLayout>(android.R.id.empty).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(android.R.id.empty).isRefreshing = false
            listRefreshListener.onRefresh()
        }
    }

    var listRefreshListener: SwipeRefreshLayout.OnRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            getListFromServer()
        }
    }

    override fun loadData() {
        getListFromServer()
    }

    /**
     * The success, success-cleanup, failure and pre-task-failure callbacks all reset the same
     * spinner, so no outcome leaves it spinning. Network errors are reported as a toast.
     */
    fun getListFromServer() {
        GetComplaintsTaskFactory.execute(
            this,
            baseActivity,
            object : GenericAsyncTaskFactory.TaskSuccessCallable() {
                override fun call(vararg results: Any?): Any? {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
                    // The first result is cast unchecked to the complaint list; a different type
                    // would fail here.
                    updateList(results[0] as ArrayList<Complaint?>)
                    return super.call()
                }
            },
            object : GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
                override fun call(): Any? {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
                    return super.call()
                }
            },
            object : GenericAsyncTaskFactory.TaskFailureCallable() {
                override fun call(): Any? {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
                    return super.call()
                }
            },
            object :
                GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
                override fun call(): Any? {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
                    return super.call()
                }
            },
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST
        )
    }

    override fun newComplaint() {
        val fragment: BaseFragment = EditComplaintFragment.newInstance(null)
        // The !! throws if the fragment has no tab activity host.
        baseTabActivity!!.pushNextFragment(fragment)
    }

    override fun updateList(newList: ArrayList<Complaint?>) {
        // Sorting happens before the null head is added, because the comparator dereferences both
        // items with !!. Any complaint whose created_at is null also throws here.
        newList.sortWith(ComplaintsCreatedAtComparator)
        
        // Insert a null placeholder entry at the head of the list for the adapter
        newList.add(0, null)
        // Editing is turned on again at each refresh.
        mAdapter.allowEdit = true

        mAdapter.setAdapterList(newList)
        mAdapter.notifyDataSetChanged()
    }

    private object ComplaintsCreatedAtComparator : Comparator<Complaint?> {
        /**
         * Comparing b to a reverses natural order, so created_at values 1, 3, 2 sort to 3, 2, 1.
         */
        override fun compare(a: Complaint?, b: Complaint?): Int = b!!.created_at!!.compareTo(a!!.created_at!!)
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
        // The item at the tapped position is cast to a non-null Complaint and handed to the
        // history screen.
        val complaint: Complaint = adapterView.getItemAtPosition(i) as Complaint
        val fragment: BaseFragment = ComplaintHistoryFragment.newInstance(complaint)
        baseTabActivity!!.pushNextFragment(fragment)
    }

}
