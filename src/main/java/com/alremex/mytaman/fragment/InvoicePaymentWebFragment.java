/*
 * Opens an invoice's online payment page in a WebView, built on BillPlzPaymentWebFragment.
 * newInstance stores the invoice in the arguments Bundle as a Serializable. onCreate copies its
 * bill id, payment and redirect links, and paid flag into the inherited fields. Each time the
 * first URL that loaded finishes loading again, QueryBillzplzTask checks the bill. If the bill is
 * reported paid, PaidInvoiceAsyncTask records the payment through InvoiceWS.paid_invoice and only
 * then calls onPaymentSuccess.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alremex.mytaman.model.Invoice;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.InvoiceWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class InvoicePaymentWebFragment extends BillPlzPaymentWebFragment {

    private static final String ARG_PARAM1 = "invoice";
    private static final String TAG = "InvoicePaymentWebFragment";

    private Invoice currentInvoice;

    public static InvoicePaymentWebFragment newInstance(Invoice param1) {
        InvoicePaymentWebFragment fragment = new InvoicePaymentWebFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public InvoicePaymentWebFragment() {
        setTitle("Payment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The invoice is read from the arguments here rather than kept from newInstance, so it
            // is available whenever onCreate runs with arguments set.
            currentInvoice = (Invoice)getArguments().get(ARG_PARAM1);

            if( currentInvoice != null ) {
                this.billplzBillID = currentInvoice.billplzBillID;
                this.paymentLink = currentInvoice.paymentLink;
                this.redirectLink = currentInvoice.redirectLink;

                // Marks the payment as already done when the invoice status is exactly "Paid".
                this.paid = currentInvoice.status.equals("Paid");
            }
        }

        // Passes false and null to the tab activity's done-menu setting while this screen is open.
        getBaseTabActivity().setMenuDone(false,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = createViewsHelper(inflater, container, savedInstanceState);
        // Installs this class's client so the overridden onPageFinished below handles page loads.
        webviewPayment.setWebViewClient(getWebViewClient());
        return view;
    }

    @Override
    WebViewClient getWebViewClient() {
        return new PaymentWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String firstPageLoadedURL) {

                Log.i(TAG, "Finished loading URL: " + firstPageLoadedURL);
                Log.i(TAG, "currentInvoice.paymentLink: " + currentInvoice.paymentLink);

                // The client's field this.firstPageLoadedURL is distinct from the parameter with
                // the same name. The first finished page becomes the reference, and only pages
                // matching it start a bill status query; other pages in the flow do not.
                if( this.firstPageLoadedURL.equals("") )
                {
                    this.firstPageLoadedURL = firstPageLoadedURL;
                }

                if( this.firstPageLoadedURL.equals(firstPageLoadedURL) )
                {
                    new QueryBillzplzTask().execute();
                }

                // Runs after every finished page, matching or not.
                loadingProgress.end();
            }
        } ;
    }

    private class PaidInvoiceAsyncTask extends BaseAsyncTaskWithoutActivity {

        PaidInvoiceAsyncTask() {
            // Network errors for this call are shown in a dialog box.
            super(NetworkConnectionErrorMessageMode.DIALOG_BOX);
            WSRunningBlock = new WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    // Reports the invoice, by its id, as paid for the current user.
                    response = InvoiceWS.paid_invoice(LoginUser.getCurrentUser(), currentInvoice.id, installationId);
                    return (Util.Response) response;
                }
            };

            postExecutionSuccessBlock = new PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {

                    // Reached only after the paid_invoice call succeeds, so the success handling
                    // follows the server update.
                    onPaymentSuccess();

                    return super.call();
                }
            };
        }
    }

    /**
     * Reuses the parent's query task and replaces only its success block.
     */
    class QueryBillzplzTask extends BillPlzPaymentWebFragment.QueryBillzplzTask{
        QueryBillzplzTask() {
            super();
            postExecutionSuccessBlock = new PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    // A response without a "paid" key throws JSONException out of this callback. A
                    // false value skips the server update but still reaches super.call().
                    boolean paid = ((Util.BillplzResponse)response).json.getBoolean("paid");
                    Log.d("paid", Boolean.toString(paid));
                    if (paid) {
                        new PaidInvoiceAsyncTask().execute();
                    }
                    return super.call();
                }
            };
        }
    }
}
