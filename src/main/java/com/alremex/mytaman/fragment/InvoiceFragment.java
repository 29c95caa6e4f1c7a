/*
 * Shows the user's latest invoice and lets them go on to pay it or view its billing details.
 * loadData starts GetInvoiceTask, which asks the invoice web service for the current login user's
 * last invoice, parses the "invoice" object from the JSON reply and passes it to
 * updateInvoiceInfo. That method stores the invoice in currentInvoice and fills the four text
 * views. The buttons read currentInvoice when clicked, so before a load succeeds they pass null
 * on. onCreateView must have bound the views before a load succeeds, since updateInvoiceInfo
 * writes to them.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.InvoiceJSON;
import com.alremex.mytaman.model.Invoice;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.InvoiceWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceFragment extends BaseFragment implements InvoicePaymentFragment.InvoicePaymentDelegate{

    private Button btnPayNow = null;
    private Button btnBillingDetails = null;
    private TextView txtInvoiceTitle = null;
    private TextView txtInvoiceDate = null;
    private TextView txtInvoiceAmount = null;
    private TextView txtDueDate = null;

    // Current NEWEST invoice
    private Invoice currentInvoice = null;
    /**
     * Kept so the anonymous click listener can pass this fragment as the payment delegate, because
     * inside the listener `this` is the listener itself.
     */
    private InvoiceFragment invoiceFragment = this;

    public static InvoiceFragment newInstance( ) {
        return new InvoiceFragment();
    }

    public InvoiceFragment() {
        // Required empty public constructor
        setTitle("Invoice summary");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invoice, container, false);

        txtInvoiceTitle = (TextView)view.findViewById(R.id.txtInvoiceTitle);
        txtInvoiceDate = (TextView)view.findViewById(R.id.txtInvoiceDate);
        txtInvoiceAmount = (TextView)view.findViewById(R.id.txtInvoiceAmount);
        txtDueDate = (TextView)view.findViewById(R.id.txtDueDate);

        btnPayNow = (Button) view.findViewById(R.id.btnPayNow);
        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either way a payment screen is pushed; when no invoice has loaded yet it
                // receives null instead of an invoice.
                if( currentInvoice != null ) {
                    InvoicePaymentFragment fragment = InvoicePaymentFragment.newInstance(invoiceFragment, currentInvoice);
                    getBaseTabActivity().pushNextFragment(fragment);
                }else {
                    InvoicePaymentFragment fragment = InvoicePaymentFragment.newInstance(invoiceFragment, null);
                    getBaseTabActivity().pushNextFragment(fragment);
                }
            }
        });

        btnBillingDetails = (Button) view.findViewById(R.id.btnBillingDetails);
        btnBillingDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentInvoice is still null here if no load has succeeded yet.
                BillingDetailsFragment fragment = BillingDetailsFragment.newInstance(currentInvoice);
                getBaseTabActivity().pushNextFragment(fragment);
            }
        });

        return view;
    }

    /**
     * Runs from the task's success block and dereferences the invoice at once, so it expects a
     * non-null invoice and views already bound by onCreateView.
     */
    private void updateInvoiceInfo(Invoice invoice){

        Currency.getInstance(Locale.getDefault());

        // This pattern gives month and year only and is used for the creation date; the other
        // pattern adds day and 12-hour time and is used for the due date.
        SimpleDateFormat monthDateYearFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM dd, yyyy - hh:mm a", Locale.getDefault());

        currentInvoice = invoice;

        txtInvoiceTitle.setText(currentInvoice.invoiceTitle);
        txtInvoiceDate.setText(monthDateYearFormat.format(currentInvoice.createdAt));
        // Prefixes "RM" and formats with grouping and two decimals, e.g. 1234.5 becomes "RM
        // 1,234.50" in a locale that groups with commas; separators follow the default locale.
        txtInvoiceAmount.setText( String.format(Locale.getDefault(), "RM" + " %1$,.2f", currentInvoice.grandTotal) );
        // An invoice without a due date shows fixed text instead of a formatted date.
        txtDueDate.setText(currentInvoice.invoiceDue == null ? "No due date" : monthYearFormat.format(currentInvoice.invoiceDue));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // Each call builds a fresh task to fetch the latest invoice.
        new GetInvoiceTask(getBaseActivity()).execute();
    }

    @Override
    public void invoicePaid() {

    }

    /**
     * Configures the base task with a network block and a success block; connection errors are
     * reported to the user as a toast.
     */
    class GetInvoiceTask extends BaseActivity.BaseAsyncTask {
        GetInvoiceTask(BaseActivity baseActivity)
        {
            super(baseActivity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    // Stored in the inherited response field so the success block can read the
                    // same reply later.
                    response = InvoiceWS.show_last_invoice(LoginUser.getCurrentUser(), installationId);
                    return (Util.Response) response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    try
                    {
                        // A reply without JSON leaves the shown invoice and currentInvoice
                        // unchanged.
                        if( ((Util.Response) response).json != null ) {

                            JSONObject invoiceJSON = ((Util.Response) response).json.getJSONObject("invoice");
                            Invoice invoice = InvoiceJSON.parseInvoice(invoiceJSON);

                            updateInvoiceInfo(invoice);
                        }
                    }
                    catch (JSONException e)
                    {
                        // A malformed reply is only logged; the screen keeps its previous values.
                        e.printStackTrace();
                    }

                    // Falls through to the callable's default success handling whether or not
                    // parsing worked.
                    return super.call();
                }
            };
        }
    }

}
