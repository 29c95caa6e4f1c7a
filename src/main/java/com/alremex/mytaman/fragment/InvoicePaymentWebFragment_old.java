/*
 * Shows an invoice's online payment page in a WebView and checks with the bill API whether the
 * invoice's bill is paid. The view first loads a redirect, EOS or normal payment link. Each time
 * the first loaded page finishes again, and again on stop until payment is confirmed,
 * QueryBillzplzTask fetches the bill. A paid result starts PaidInvoiceAsyncTask to report the
 * payment to the app's web service, and onPaymentSuccess then sets paymentChecked and makes the
 * menu and back button return to the base screen. In EOS mode no bill query is made, and loadData
 * installs the Close button and a back handler that walks the WebView history.
 */
package com.alremex.mytaman.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Invoice;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.dialog.LoadingProgress;
import com.alremex.mytaman.util.webservice.Api.InvoiceWS;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoicePaymentWebFragment_old extends BaseFragment {

    private WebView webviewInvoicePayment;
    private Invoice currentInvoice;
    /**
     * Set only by onPaymentSuccess; once true, onStop no longer starts another bill query.
     */
    boolean paymentChecked = false;
    /**
     * Read from the is_EOS argument; when true the EOS payment link is preferred and neither page
     * loads nor onStop query the bill.
     */
    boolean isEOS = false;
    /**
     * Reset to false on every in-page link navigation.
     */
    private boolean backUrlActivation = false;

    private static final String ARG_PARAM1 = "invoice";
    private static final String ARG_PARAM2 = "is_EOS";
    private static final String TAG = "InvoicePaymentWebFragment";
    private LoadingProgress loadingProgress;

    /**
     * Lets the anonymous and inner classes below reach the fragment, since this inside them refers
     * to the inner object.
     */
    private InvoicePaymentWebFragment_old invoicePaymentWebFragment = this;

    public InvoicePaymentWebFragment_old() {
        // Required empty public constructor
        this.setTitle("Payment");
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static InvoicePaymentWebFragment_old newInstance(Invoice invoice, boolean isEOS) {
        InvoicePaymentWebFragment_old fragment = new InvoicePaymentWebFragment_old();
        Bundle args = new Bundle();
        // The invoice is stored as a Serializable under "invoice" and the flag under "is_EOS";
        // onCreate reads both back through the same ARG_PARAM1 and ARG_PARAM2 keys.
        args.putSerializable(ARG_PARAM1, invoice);
        args.putBoolean(ARG_PARAM2, isEOS);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreateView and both tasks read currentInvoice's fields directly, so the invoice
            // argument is required.
            this.currentInvoice = (Invoice) getArguments().get(ARG_PARAM1);
            this.isEOS = getArguments().getBoolean(ARG_PARAM2);
        }
        // Passes false and no action for the Done menu while paying; onPaymentSuccess later sets
        // it to true with a pop-to-base action.
        this.getBaseTabActivity().setMenuDone(false, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_invoice_payment_web, container, false);
        this.webviewInvoicePayment = (WebView) view.findViewById(R.id.webviewInvoicePayment);
        // The payment page runs with JavaScript and DOM storage, and the HtmlViewer bridge lets
        // page script hand page HTML to MyJavaScriptInterface.showHTML.
        this.webviewInvoicePayment.getSettings().setJavaScriptEnabled(true);
        this.webviewInvoicePayment.getSettings().setDomStorageEnabled(true);
        webviewInvoicePayment.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");

        String message = "allowed Adding, from " + this.getClass().getSimpleName();
        Log.d("loadingProgress", message);
        // One dialog is reused for every page load: onPageStarted starts it, while onPageFinished,
        // showHTML and loadData end it.
        this.loadingProgress = new LoadingProgress(invoicePaymentWebFragment.getBaseActivity(), "Loading", "Please wait...");

        webviewInvoicePayment.setWebViewClient(new WebViewClient() {
            // Holds the URL of the first page that finishes loading; empty means no page has
            // finished yet.
            String firstPageLoadedURL = "";

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");
                backUrlActivation = false;
                // Every link loads in this same WebView and true is returned, so navigation never
                // leaves the fragment and its history stays usable by the back handler.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                // Redirect chains fire onPageStarted several times; checking whether the dialog is
                // already added keeps it from being started twice.
                if (!loadingProgress.getDialogFragmentAdded()) {
                    loadingProgress.start();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                Log.i(TAG, "currentInvoice.paymentLink: " + currentInvoice.paymentLink);

                if(firstPageLoadedURL.equals("")){
                    firstPageLoadedURL = url;
                }

                // Example: the payment link finishes first and is remembered; later pages do not
                // query, but when going back brings that same URL to finish again, the bill is
                // queried again.
                if(firstPageLoadedURL.equals(url) && !isEOS)
                    new QueryBillzplzTask().execute();

                loadingProgress.end();

            }
        });

        // Choice order: a paid invoice with a non-empty redirectLink shows that page; otherwise
        // EOS mode uses eosPaymentLink if non-null and non-empty; otherwise paymentLink is loaded.
        if(this.currentInvoice.status.equals("Paid") && !this.currentInvoice.redirectLink.equals("")){
            this.webviewInvoicePayment.loadUrl(this.currentInvoice.redirectLink);
        }else if(this.isEOS && this.currentInvoice.eosPaymentLink != null && !this.currentInvoice.eosPaymentLink.isEmpty()){
            this.webviewInvoicePayment.loadUrl(this.currentInvoice.eosPaymentLink);
        }else{
            this.webviewInvoicePayment.loadUrl(this.currentInvoice.paymentLink);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d(this.getClass().toString(), "onStop()");
        // Leaving the screen before confirmation triggers one more bill query; the thread pool
        // executor lets it run alongside other AsyncTasks instead of queuing behind them on the
        // serial default.
        if(!this.paymentChecked && !this.isEOS) {
            QueryBillzplzTask task = new QueryBillzplzTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        super.onStop();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void loadData() {
        // loadingProgress is null until onCreateView has run.
        if(this.loadingProgress != null) {
            this.loadingProgress.end();
        }

        this.getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Close pops only this fragment, unlike the Done action from onPaymentSuccess,
                // which pops to the base screen.
                getBaseActivity().setMenuDone("Close", true, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        getBaseTabActivity().popFragments();
                        return null;
                    }
                });
            }
        });

        // Back first steps through the WebView history and pops the fragment only when there is
        // none; onPaymentSuccess later replaces this handler.
        this.getBaseActivity().onBackCallable = new Callable() {
            @Override
            public Object call() throws Exception {

                WebBackForwardList webViewBackForwardList;
                webViewBackForwardList = webviewInvoicePayment.copyBackForwardList();

                // Logs the title and URL of each history entry.
                for (int i = 0; i < webViewBackForwardList.getSize(); i++) {
                    WebHistoryItem listItem = webViewBackForwardList.getItemAtIndex(i);
                    String msg = listItem.getTitle() + ", " + listItem.getUrl();
                    Log.d("backForwardList", msg);
                }

                if(webviewInvoicePayment != null && webviewInvoicePayment.canGoBack()){
                    webviewInvoicePayment.goBack();
                    WebBackForwardList webViewBackForwardList2 = webviewInvoicePayment.copyBackForwardList();
                    // Example: history is payment link, bill page, result; going back from the
                    // result lands on index 1, the bill page, which matches the title and
                    // /payment/ checks, so a second goBack lands on index 0.
                    WebHistoryItem current = webViewBackForwardList2.getCurrentItem();
                    // skip the intermediate payment page when going back
                    if ((current.getTitle().contains("Billplz | Fair payment software")) &&
                            (current.getUrl().contains("/payment/")) &&
                            (webViewBackForwardList2.getCurrentIndex()==1)) {
                        webviewInvoicePayment.goBack();
                    }
                }else{
                    // No WebView history remains, so back closes the payment fragment.
                    invoicePaymentWebFragment.getBaseTabActivity().popFragments();
                }

                return null;
            }
        };
    }

    class MyJavaScriptInterface
    {
        @JavascriptInterface
        public void showHTML(final String html)
        {
            // JavascriptInterface methods are called on a WebView background thread, so the checks
            // and dialog work are posted to the UI thread.
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
            // indexOf > 0 needs the text after the first character; a page with both "Total paid:"
            // and "Paid on", or both "Failed" and "Order No", calls onPaymentSuccess, and any
            // other page only ends the dialog.
            if (html.indexOf("Total paid:") > 0 && html.indexOf("Paid on") > 0){
                onPaymentSuccess();
            }else if(html.indexOf("Failed") > 0 && html.indexOf("Order No") > 0){
                onPaymentSuccess();
            }
            loadingProgress.end();
                }
            });
        }
    }

    private void onPaymentSuccess(){
        // Set first so a later onStop will not query the bill again.
        paymentChecked = true;

        // Menu and back changes are applied only when getBaseTabActivity returns non-null.
        if(getBaseTabActivity() != null) {
            getBaseTabActivity().setMenuDone(true, new Callable() {
                @Override
                public Object call() throws Exception {
                    getBaseTabActivity().popToBase();
                    return null;
                }
            });

        getBaseTabActivity().onBackCallable = new Callable() {
            @Override
            public Object call() throws Exception {
                // Restores the activity's default back behaviour before popping, so the handler
                // installed here does not outlive the fragment.
                getBaseTabActivity().setDefaultBackCallable();
                getBaseTabActivity().popToBase();
                return null;
            }
        };
        }

    }

    /**
     * Makes a blocking bill lookup on the calling thread and returns nothing, so it must not run
     * on the UI thread; QueryBillzplzTask has its own copy that returns the response.
     */
    public void queryBillPlz(){

        // %1$s takes the bill ID, so a base from the mytaman.billplz system property plus ID abc
        // gives base/api/v3/bills/abc.
        String urlPathFormat = System.getProperty("mytaman.billplz", "https://www.billplz.com") + "/api/v3/bills/%1$s";
        String urlPath = String.format(urlPathFormat,  this.currentInvoice.billplzBillID);
        URL url = null;
        String errorStream = "", convertedStream = "";
        try {
            url = new URL(urlPath);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json; UTF-8");
            urlConnection.setRequestProperty("Accept", "application/json; UTF-8");

            // The Authorization value comes from the mytaman.billplz.key system property and is
            // sent as Basic credentials.
            String userAuthentication = System.getProperty("mytaman.billplz.key", "BILLPLZ_BASIC_AUTH_PLACEHOLDER");
            urlConnection.setRequestProperty("Authorization", "Basic " + userAuthentication);
            urlConnection.setRequestMethod("GET");

            urlConnection.connect();

            // Status 400 or higher reads the error body; otherwise the body is parsed as JSON and
            // its paid field read, and JSON or I/O errors are only printed.
            if(urlConnection.getResponseCode() >= 400) {
                errorStream = Base.convertStreamToString(urlConnection.getErrorStream());
            } else {
                convertedStream = Base.convertStreamToString(urlConnection.getInputStream());
                JSONObject messageJson = new JSONObject(convertedStream);

                Boolean paid = messageJson.getBoolean("paid");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the bill query in the background and, on success, reads the paid flag from the response
     * JSON.
     */
    private class QueryBillzplzTask extends BaseAsyncTaskWithoutActivity {
        public QueryBillzplzTask(){
            // DIALOG_BOX selects how the base task reports network connection errors.
            super(NetworkConnectionErrorMessageMode.DIALOG_BOX);
            WSRunningBlock = new WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    // The result goes into the inherited response field, which the success block
                    // below casts back to BillplzResponse.
                    response = queryBillPlz();
                    return (Util.Response) response;
                }
            };
            postExecutionSuccessBlock = new PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    boolean paid = ((Util.BillplzResponse)response).json.getBoolean("paid");
                    Log.d("paid", Boolean.toString(paid));
                    // Only a paid bill reports payment to the app's server; an unpaid bill leaves
                    // the screen unchanged.
                    if(paid) {
                        new PaidInvoiceAsyncTask().execute();
                    }
                    return super.call();
                }
            };
        }

        /**
         * Returns the status code, error body and body together. A malformed URL, protocol or
         * other I/O error gives null, while an unknown host or refused connection is rethrown out
         * of WSRunningBlock, whose call declares both.
         */
        Util.BillplzResponse queryBillPlz() throws UnknownHostException, ConnectException{
            String urlPathFormat = System.getProperty("mytaman.billplz", "https://www.billplz.com") + "/api/v3/bills/%1$s";
            String urlPath = String.format(urlPathFormat,  currentInvoice.billplzBillID);
            URL url = null;
            String errorStream = "", convertedStream = "";
            try {
                url = new URL(urlPath);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json; UTF-8");
                urlConnection.setRequestProperty("Accept", "application/json; UTF-8");

                String userAuthentication = System.getProperty("mytaman.billplz.key", "BILLPLZ_BASIC_AUTH_PLACEHOLDER");
                urlConnection.setRequestProperty("Authorization", "Basic " + userAuthentication);
                urlConnection.setRequestMethod("GET");

                Log.d("urlPath", urlConnection.getURL().toString());
                urlConnection.connect();

                int responseCode = urlConnection.getResponseCode();
                // Example: a 404 fills errorStream and leaves convertedStream empty; a 200 does
                // the reverse.
                if(responseCode >= 400) {
                    errorStream = Base.convertStreamToString(urlConnection.getErrorStream());
                } else {
                    convertedStream = Base.convertStreamToString(urlConnection.getInputStream());
                }
                return new Util.BillplzResponse(responseCode, errorStream, convertedStream);

            } catch (MalformedURLException | ProtocolException e) {
                e.printStackTrace();
                return null;
            } catch (UnknownHostException | ConnectException e) {
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Tells the app's invoice service that the current invoice was paid, then runs
     * onPaymentSuccess.
     */
    private class PaidInvoiceAsyncTask extends BaseAsyncTaskWithoutActivity {
        public PaidInvoiceAsyncTask(){
            super(NetworkConnectionErrorMessageMode.DIALOG_BOX);
            WSRunningBlock = new WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    response = InvoiceWS.paid_invoice(LoginUser.getCurrentUser(),  currentInvoice.id, installationId);
                    return (Util.Response) response;
                }
            };
            postExecutionSuccessBlock = new PostExecutionSuccessCallable() {

                @Override
                public Object call() throws Exception {
                    // As the success block, it switches the screen to its done state only after
                    // the paid call has completed.
                    onPaymentSuccess();
                    return super.call();
                }
            };
        }


    }
}
