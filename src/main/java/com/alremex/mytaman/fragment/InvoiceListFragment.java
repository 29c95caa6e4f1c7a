/*
 * Lists the user's invoices with pull-to-refresh and a total of the amounts still outstanding.
 * getListFromServer hands four callbacks to GetInvoiceListTaskFactory. The success callback passes
 * the fetched list to updateList, which replaces the data, refreshes the adapter and recomputes
 * the total. The other callbacks only stop the refresh indicator. A reload is triggered by
 * loadData, by a swipe on the list or on the empty view, and by a local "new invoice" broadcast.
 * That broadcast is received only between onShow and onHide. Tapping a row opens the billing
 * details for that invoice.
 */
package com.alremex.mytaman.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.InvoiceAdapter;
import com.alremex.mytaman.model.Invoice;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.GetInvoiceListTaskFactory;

import java.util.ArrayList;

public class InvoiceListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ListUtil.UpdateList<Invoice> {

    private InvoiceAdapter mAdapter = null;
    private TextView tvTotalOutstandingAmount;
    private SwipeRefreshLayout swipeContainer;
    private View viewTotal;

    /**
     * Lets the anonymous task callbacks reach this fragment's fields and updateList.
     */
    InvoiceListFragment invoiceListFragment = this;

    /**
     * Starts empty and is handed to the adapter in onCreate; updateList swaps in a new list and
     * gives it to the adapter again.
     */
    private ArrayList<Invoice> invoices = new ArrayList<Invoice>();
    private ListView lvInvoices = null;

    /**
     * Shared by the list's swipe container and the empty view's swipe container, so both start the
     * same reload.
     */
    private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getListFromServer();
        }
    };

    public static InvoiceListFragment newInstance() {
        return new InvoiceListFragment();
    }

    public InvoiceListFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so the same adapter and its data survive view
        // recreation and are reattached to each new ListView.
        mAdapter = new InvoiceAdapter(invoices);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invoice_list, container, false);

        tvTotalOutstandingAmount = (TextView) view.findViewById(my.tm.tmone.R.id.tvTotalOutstandingAmount);
        ImageView imgClearTotal = view.findViewById(R.id.imgClearTotal);
        viewTotal = view.findViewById(R.id.viewTotal);

        swipeContainer = (SwipeRefreshLayout)view.findViewById(my.tm.tmone.R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(listRefreshListener);

        // The empty view is itself a SwipeRefreshLayout with its own indicator; it is stopped at
        // once and the reload is delegated to the shared listener, whose callbacks only stop
        // swipeContainer.
        final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout) view.findViewById(android.R.id.empty);
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh();
            }
        });

        lvInvoices = ((ListView)view.findViewById(R.id.listInvoices));
        // The empty view is shown in place of the list while the adapter has no rows.
        lvInvoices.setEmptyView(view.findViewById(android.R.id.empty));
        lvInvoices.setOnItemClickListener(this);
        lvInvoices.setOnItemLongClickListener(this);
        lvInvoices.setAdapter(mAdapter);

        lvInvoices.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // This reduces to: enable refresh when there are no invoices, or when the first
                // visible item is 0 and its view exists with top exactly 0. A list scrolled so the
                // first row's top is -12 keeps refresh disabled, so a downward drag scrolls the
                // list instead.
                if(invoices.size()==0 || (firstVisibleItem == 0 &&
                        (lvInvoices.getChildAt(0) == null || lvInvoices.getChildAt(0).getTop() != 0) == false) )
                    swipeContainer.setEnabled(true);
                else
                    swipeContainer.setEnabled(false);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        // The close icon only hides the total panel.
        imgClearTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewTotal.setVisibility(View.GONE);
            }
        });

        setTitle(getBaseActivity().getString(R.string.title_ebilling));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void loadData() {
        getListFromServer();
    }

    /**
     * The receiver is registered only while this fragment is shown, so broadcasts sent while it is
     * hidden cause no reload.
     */
    @Override
    public void onHide() {
        super.onHide();
        localBroadcastUnregistration();
    }

    @Override
    public void onShow() {
        super.onShow();
        localBroadcastRegistration();
    }

    private void getListFromServer( ) {
        // An activity is passed only while no invoices are held; once a list exists, null is
        // passed instead.
        GetInvoiceListTaskFactory.executeGetInvoiceListTask(this, ListUtil.listIsEmpty(invoices) ? getBaseTabActivity() : null,
                new GenericAsyncTaskFactory.TaskSuccessCallable() {
                    @Override
                    public Object call(Object... objs) throws Exception {
                        invoiceListFragment.updateList((ArrayList<Invoice>)objs[0]);
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
                    @Override
                    public Object call() {

                        // Each callback checks for null because swipeContainer is bound only in
                        // onCreateView and may not exist yet when the task ends.
                        if( invoiceListFragment.swipeContainer != null ) {
                            invoiceListFragment.swipeContainer.setRefreshing(false);
                        }

                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskFailureCallable() {
                    @Override
                    public Object call() throws Exception {

                        if( invoiceListFragment.swipeContainer != null ) {
                            invoiceListFragment.swipeContainer.setRefreshing(false);
                        }

                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
                    @Override
                    public Object call() throws Exception {

                        if( invoiceListFragment.swipeContainer != null ) {
                            invoiceListFragment.swipeContainer.setRefreshing(false);
                        }

                        return super.call();
                    }
                },
                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);

        // The indicator is stopped as soon as the task is started, and again by whichever callback
        // runs when it ends.
        if( swipeContainer != null ) {
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Called by the success callback with the fetched list as objs[0].
     */
    @Override
    public void updateList(ArrayList<Invoice> _invoices) {
        invoices = _invoices;
        mAdapter.setAdapterList(invoices);
        mAdapter.notifyDataSetChanged();

        double totalOutstandingAmount = 0;

        // Sums every invoice whose status is not exactly "Paid", case-sensitive. For invoices of
        // 10.00 "Paid", 25.50 "Unpaid" and 4.50 "Overdue", the total is 30.00, shown as "RM
        // 30.00".
        for( Invoice invoice: invoices )
        {
            if( !invoice.status.equals("Paid") )
            {
                totalOutstandingAmount += invoice.grandTotal;
            }
        }

        // This format uses the default locale for grouping and the decimal mark.
        tvTotalOutstandingAmount.setText( String.format("RM %1$,.2f", totalOutstandingAmount) );
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
        // arg2 is the clicked row's position in the adapter.
        Invoice invoice = mAdapter.getItem(arg2);
        BillingDetailsFragment billingDetailsFragment = BillingDetailsFragment.newInstance(invoice);
        getBaseTabActivity().pushNextFragment(billingDetailsFragment);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {

        // Returning false leaves long presses unconsumed, so they have no effect here.
        return false;
    }

    /**
     * The action name comes from a string resource. LocalBroadcastManager delivers only broadcasts
     * sent within this app.
     */
    private void localBroadcastRegistration() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.evt_new_invoice));
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mMessageReceiver,
                intentFilter);
    }

    private void localBroadcastUnregistration() {
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mMessageReceiver);
    }

    // Reloads the invoice list whenever a new-invoice event is broadcast.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getListFromServer();
        }
    };

}
