/*
 * Shows the members of the logged-in user's house in a ListView and fills it from the server
 * through GetUserHouseTaskFactory. loadData and both pull-to-refresh containers lead to
 * getListFromServer. On success, the results are sorted by name and handed to mAdapter. The
 * success, cleanup, failure and pre-task failure callbacks each switch off the swipeContainer
 * spinner. mAdapter is created empty in onCreate, before onViewCreated binds it to the list.
 */
package com.alremex.mytaman.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alremex.mytaman.R
import com.alremex.mytaman.adapter.MyHouseAdapter
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.TamanUser
import com.alremex.mytaman.util.ListUtil
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.asyncTask.User.GetUserHouseTaskFactory

/**
 * Lists the users of the current user's house.
 */
class MyHouseFragment : BaseFragment(), ListUtil.UpdateList<TamanUser> {

    /**
     * Starts empty in onCreate; updateList swaps in fresh content through setAdapterList.
     */
    lateinit var mAdapter: MyHouseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.title_my_house))
        mAdapter = MyHouseAdapter(ArrayList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment.
        return inflater.inflate(R.layout.fragment_my_house, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val listView = requireView().findViewById<View>(R.id.lsvMyHouseUsers) as ListView
        // The empty view is itself a SwipeRefreshLayout, so the user can still pull to refresh
        // when no users are listed.
        listView.emptyView = view.findViewById(android.R.id.empty)

        val lsvUserListDisplay = requireView().findViewById<View>(R.id.lsvMyHouseUsers) as ListView
        lsvUserListDisplay.adapter = mAdapter

        val swipeContainer = requireView().findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout
        swipeContainer.setOnRefreshListener(listRefreshListener)

        val swipeContainer2 = requireView().findViewById<View>(android.R.id.empty) as SwipeRefreshLayout
        // The task callbacks only reset swipeContainer, so this empty-state container must stop
        // its own spinner here or it would keep spinning.
        swipeContainer2.setOnRefreshListener {
            val swipeContainer = requireView().findViewById<View>(android.R.id.empty) as SwipeRefreshLayout
            swipeContainer.isRefreshing = false

            listRefreshListener.onRefresh()
        }
    }

    override fun loadData() {
        // Load the list
        getListFromServer()
    }

    /**
     * Sorts the passed list in place, then gives that same list to the adapter. Names ["Zoe",
     * "Ali"] become ["Ali", "Zoe"], and any null name sorts first.
     */
    override fun updateList(arrayList: ArrayList<TamanUser>) {
        arrayList.sortBy { s -> s?.name }

        mAdapter.setAdapterList(arrayList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Shared by swipeContainer and reused by the empty-state container.
     */
    var listRefreshListener: SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // Trigger server fetch
        getListFromServer()
    }

    fun getListFromServer() {
        // results[0] is cast unchecked to ArrayList<TamanUser>. requireView() throws if the
        // fragment's view no longer exists when a callback runs.
        val taskSuccessCallable = object : GenericAsyncTaskFactory.TaskSuccessCallable() {
            @Throws(Exception::class)
            override fun call(vararg results: Any?): Any? {
                val swipeContainer = requireView().findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout
                swipeContainer.isRefreshing = false

                updateList(results[0] as ArrayList<TamanUser>)

                return super.call()
            }
        }

        // Stops the spinner on this outcome too, so it never stays visible after a fetch ends.
        val taskSuccessCleanupCallable = object : GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
            override fun call(): Any? {
                val swipeContainer = requireView().findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout
                swipeContainer.isRefreshing = false

                return super.call()
            }
        }

        val taskFailureCallable = object : GenericAsyncTaskFactory.TaskFailureCallable() {
            @Throws(Exception::class)
            override fun call(): Any? {
                val swipeContainer = requireView().findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout
                swipeContainer.isRefreshing = false

                return super.call()
            }
        }

        val taskPreTaskFailureCallable = object : GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
            @Throws(Exception::class)
            override fun call(): Any? {
                val swipeContainer = requireView().findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout
                swipeContainer.isRefreshing = false

                return super.call()
            }
        }

        // Network connection errors are reported to the user as a toast.
        val networkConnectionErrorMessageMode = BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST

        // Fetches the house of the current login user, identified by houseId. The fragment and its
        // activity are both passed to the task.
        GetUserHouseTaskFactory.execute(
            this@MyHouseFragment,
            baseActivity,
            taskSuccessCallable, taskSuccessCleanupCallable,
            taskFailureCallable, taskPreTaskFailureCallable,
            networkConnectionErrorMessageMode,
            LoginUser.getCurrentUser().houseId)
    }
}
