/*
 * Lists a taman's road names in a filterable, swipe-to-refresh list. GetTamanAddressListTask
 * fetches addresses for Taman.currentTaman, on load and on either refresh gesture, and hands the
 * list to GetTamanAddressListSuccess. That method keeps a null entry at the head and pushes a
 * filtered copy to the adapter. Typing in the filter box re-runs the same method on the stored
 * list, so filtering is local and needs no new fetch. Tapping an item pushes an edit screen; the
 * adapter's callbacks can push edit or create screens.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.TamanAddressAdapter;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.TamanAddress;
import com.alremex.mytaman.util.asyncTask.Taman.GetTamanAddressListTask;

import java.util.ArrayList;
import java.util.List;

public class TamanAddressesFragment extends BaseFragment implements GetTamanAddressListTask.GetTamanAddressListTaskDelegate, TamanAddressAdapter.TamanAddressUIHandlers, AdapterView.OnItemClickListener {
    private TamanAddressAdapter mAdapter;
    /**
     * Holds the last fetched list with its null head entry; starts empty so the adapter has a list
     * before the first fetch returns.
     */
    private ArrayList<TamanAddress> tamanAddresses = new ArrayList<TamanAddress>();
    private EditText editFilter;
    private ListView lvTamanAddresses = null;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Shared by the list's swipe container and the empty-view refresh below, so both gestures
     * trigger the same fetch.
     */
    private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }
    };

    public TamanAddressesFragment() {
        super();
        setTitle("Road Names");
    }

    public static TamanAddressesFragment newInstance()
    {
        return new TamanAddressesFragment();
    }

    @Override
    public void loadData() {
        // Requires Taman.currentTaman to be set before loading; results arrive in
        // GetTamanAddressListSuccess or GetTamanAddressListPreFailure.
        new GetTamanAddressListTask(getBaseActivity(), this, Taman.currentTaman.id).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_taman_addresses, container, false);

        // should set up adapter and listview
        lvTamanAddresses = (ListView)contentView.findViewById(R.id.listTamanAddresses);
        // The empty view is itself a SwipeRefreshLayout, which is also looked up and wired further
        // down.
        lvTamanAddresses.setEmptyView(contentView.findViewById(android.R.id.empty));
        mAdapter = new TamanAddressAdapter(tamanAddresses, this);
        lvTamanAddresses.setAdapter(mAdapter);
        lvTamanAddresses.setOnItemClickListener(this);

        editFilter = (EditText)contentView.findViewById(my.tm.tmone.R.id.editFilter);

        editFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Re-applies the filter to the already stored list; its head is already null, so
                // no second null is inserted.
                GetTamanAddressListSuccess(tamanAddresses);
            }
        });

        swipeContainer = (SwipeRefreshLayout)contentView.findViewById(my.tm.tmone.R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(listRefreshListener);

        final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(android.R.id.empty);
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops this layout's own spinner at once; the fetch result then only stops
                // swipeContainer's spinner.
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh();
            }
        });

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //region GetTamanAddressesList and Helpers

    @Override
    public void GetTamanAddressListSuccess(ArrayList<TamanAddress> tamanAddresses) {
        // Ensures exactly one null at index 0. For example, [A, B] becomes [null, A, B], an empty
        // list becomes [null], and a list already starting with null is left as is. The passed
        // list itself is modified.
        if(tamanAddresses.size() == 0 || tamanAddresses.get(0) != null) {
            tamanAddresses.add(0, null);
        }
        // The parameter shadows the field, hence the qualified assignment.
        TamanAddressesFragment.this.tamanAddresses = tamanAddresses;
        mAdapter.setAdapterList(filterTaman(TamanAddressesFragment.this.tamanAddresses));
        mAdapter.notifyDataSetChanged();

        // Guarded because a fetch can complete before onCreateView has set the container.
        if(swipeContainer!=null){
            swipeContainer.setRefreshing(false);
        }
    }

    //Possible that other errors were encountered. Stop the refreshing icon.
    @Override
    public void GetTamanAddressListPreFailure() {
        if(swipeContainer!=null){
            swipeContainer.setRefreshing(false);
        }
    }

    private ArrayList<TamanAddress> filterTaman(List<TamanAddress> tamanAddresses) {
        ArrayList<TamanAddress> results = new ArrayList<>();
        // Case-insensitive substring match. An empty filter matches every address, since
        // contains("") is true, and "jal" keeps "Jalan Mawar". Null entries always pass, so the
        // head placeholder survives any filter.
        String filter = editFilter.getText().toString();
        for(TamanAddress tamanUser : tamanAddresses) {
            if(tamanUser == null || tamanUser.address.toLowerCase().contains(filter.toLowerCase()))
                results.add(tamanUser);
        }
        return results;
    }
    //endregion

    //region Click Functionality
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the adapter's filtered list, so the position maps to the visible item rather than
        // the stored list.
        TamanAddress tamanAddress = (TamanAddress)mAdapter.getItem(position);
        editTamanAddress(tamanAddress);
    }

    @Override
    public void editTamanAddress(TamanAddress tamanAddress){
        EditTamanAddressFragment tamanAddressFragment = EditTamanAddressFragment.newInstance(tamanAddress);
        getBaseTabActivity().pushNextFragment(tamanAddressFragment);
    }

    @Override
    public void newTamanAddress(){
        // Passes null to newInstance for a new address.
        CreateTamanAddressFragment tamanAddressFragment = CreateTamanAddressFragment.newInstance(null);
        getBaseTabActivity().pushNextFragment(tamanAddressFragment);
    }
    //endregion
}
