/*
 * Shows a searchable, pull-to-refresh list of one taman's houses and passes the tapped house to
 * the host activity. The taman id must be set through setTamanId before any load, because
 * getListFromServer hands it to GetTamanHousesTaskFactory. The task's success callback sends the
 * result to updateList, which filters it by the search box text and sorts it by address before
 * giving it to HouseAdapter. Both swipe layouts and loadData lead to the same getListFromServer
 * call, and the cleanup, failure and pre-task failure callbacks each stop the swipeContainer
 * spinner.
 */
package com.alremex.mytaman.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alremex.mytaman.R
import com.alremex.mytaman.activity.HousesActivity
import com.alremex.mytaman.adapter.HouseAdapter
import com.alremex.mytaman.model.House
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.asyncTask.Taman.GetTamanHousesTaskFactory
import com.alremex.mytaman.util.customViews.EditTextOpenSans

private const val ARG_TAMAN_ID = "taman_id"

class HousesFragment : BaseFragmentWithTextWatcher<House>(), AdapterView.OnItemClickListener{
    private var listener: OnFragmentInteractionListener? = null


    private val TITLE_TEXT = "Select Unit"
    private val SEARCH_TEXT = "Search Unit..."
    /**
     * Holds the full, unfiltered result of the last load. updateList replaces it and builds the
     * filter text watcher from it, while the adapter is given a filtered copy.
     */
    private var houses = ArrayList<House>()
    /**
     * Has no value until setTamanId runs, so reading it earlier, as getListFromServer does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tamanId: String
    private lateinit var mAdapter: HouseAdapter



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(TITLE_TEXT)
        // The adapter is built once here, before the view exists, so onViewCreated can attach it.
        // Later loads swap its rows through setAdapterList rather than creating a new adapter.
        mAdapter = HouseAdapter(houses)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_houses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ListView shows the android.R.id.empty view whenever the adapter has no rows.
        requireView().findViewById<ListView>(R.id.listHouses).emptyView = view.findViewById(android.R.id.empty)
        requireView().findViewById<ListView>(R.id.listHouses).setAdapter(mAdapter)
        requireView().findViewById<ListView>(R.id.listHouses).setOnItemClickListener(this)
        requireView().findViewById<EditTextOpenSans>(R.id.editFilter).hint = SEARCH_TEXT
        // filterText is inherited rather than declared here. The same EditText also supplies the
        // filter string that updateList reads.
        filterText = requireView().findViewById<EditTextOpenSans>(R.id.editFilter)

        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeContainer)?.setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    listRefreshListener.onRefresh()
                }
            },
        )
        // The empty view is itself a SwipeRefreshLayout. Its spinner is cleared at once because
        // the load callbacks only stop the swipeContainer spinner.
        view.findViewById<SwipeRefreshLayout?>(android.R.id.empty)?.setOnRefreshListener {
            view.findViewById<SwipeRefreshLayout>(android.R.id.empty).isRefreshing = false
            listRefreshListener.onRefresh()
        }

        // Replaces the listener set in onAttach with the host activity cast to HousesActivity.
        listener = activity as HousesActivity
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // The fragment cannot report clicks without this interface, so attaching it to any
            // other context fails at once.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onHouseClicked(house: House)
    }

    fun setTamanId(tamanId: String){
        this.tamanId = tamanId
    }

    @Override
    override fun loadData() {
        getListFromServer()
    }

    /**
     * For example, filter "a1" keeps "Block A1-3" and "a12" but drops an address that trims to
     * "-". An empty filter keeps every house except those. Kept houses are sorted as plain
     * strings, so "10" comes before "9".
     */
    override fun updateList(`object`: ArrayList<House>){
        val filterString :String =  requireView().findViewById<EditTextOpenSans>(R.id.editFilter).text.toString()
        houses = `object` as ArrayList<House>
        // Registers a watcher built over the newly loaded list, so later typing filters the fresh
        // data.
        requireView().findViewById<EditTextOpenSans>(R.id.editFilter).addTextChangedListener(setFilterTextWatcher(houses))
        val filteredHouse = arrayListOf<House>()
        for(house: House in houses){
            if(house.address.contains(filterString, true) && house.address.trim() != "-"){
                filteredHouse.add(house)
            }
        }
        filteredHouse.sortBy { it.address }
        mAdapter.setAdapterList(filteredHouse)
        mAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The item comes from the adapter, so position indexes the filtered, sorted rows and not
        // houses. Nothing happens while no listener is attached.
        listener?.onHouseClicked(parent?.getItemAtPosition(position) as House)
    }

    private fun getListFromServer(){
        GetTamanHousesTaskFactory.execute(
            this,
            baseActivity,
            object: GenericAsyncTaskFactory.TaskSuccessCallable(){
                override fun call(vararg results: Any?): Any? {
                    // The first task result is taken to be the house list. This cast does not
                    // check the element type.
                    val arrayList: ArrayList<House> = results.get(0) as ArrayList<House>
                    updateList(arrayList)
                    return super.call(*results)
                }
            },
            object: GenericAsyncTaskFactory.TaskSuccessCleanupCallable(){
                override fun call(): Any? {
                    // Cleanup, failure and pre-task failure all stop this spinner, so it stops
                    // whatever the outcome.
                    requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeContainer)?.isRefreshing = false
                    return super.call()
                }
            },
            object: GenericAsyncTaskFactory.TaskFailureCallable(){
                override fun call(): Any? {
                    requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeContainer)?.isRefreshing = false
                    return super.call()
                }
            },
            object: GenericAsyncTaskFactory.TaskPreTaskFailureCallable(){
                override fun call(): Any? {
                    requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeContainer)?.isRefreshing = false
                    return super.call()
                }
            },
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST,
            tamanId
        )
    }

    /**
     * Initialized with the fragment, so both swipe layouts can use it in onViewCreated. Each
     * refresh simply reloads from the server.
     */
    val listRefreshListener = object: SwipeRefreshLayout.OnRefreshListener{
        override fun onRefresh() {
            getListFromServer()
        }
    }
}
