/*
 * Shows a hosted payment page in a WebView, then checks the bill's status with a background GET to
 * the bill API. If that query reports the bill as paid, a second task records a negative
 * transaction against the house account, and onPaymentSuccess then switches the menu and back
 * button to return to the base screen. onCreate must read the arguments before createViewsHelper
 * uses paymentLink, redirectLink and paid. paymentChecked is shared state: only onPaymentSuccess
 * sets it, and onStop runs one more status query while it is still false.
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
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.dialog.LoadingProgress;
import com.alremex.mytaman.util.webservice.Api.TamanHouseAccountTransactionWS;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPlzPaymentWebFragment extends BaseFragment {
    private static final String TAG = "BillPlzPaymentWebFragment";
    private static final String ARG_BILL_PLZ_PARAMS = "BillPlzParams";
    private static final String ARG_TAMAN_HOUSE_ACCOUNT_ID = "TamanHouseAccountId";

    /**
     * Points at this same instance, set in the constructor, so anonymous callbacks can reach the
     * fragment.
     */
    private BillPlzPaymentWebFragment fragment;

    WebView webviewPayment;
    WebViewClient webViewClient;
    String paymentLink;
    LoadingProgress loadingProgress;
    /**
     * Paid flag from the arguments at creation time; with a non-empty redirectLink it makes the
     * view open the redirect page instead of the payment page.
     */
    boolean paid = false;
    /**
     * Set only by onPaymentSuccess; while false, onStop queries the bill status again.
     */
    boolean paymentChecked = false;

    boolean backUrlActivation = false;

    String billplzBillID;
    String redirectLink;

    String tamanHouseAccountId = "";
    String description = "";
    double amount = 0;

    public BillPlzPaymentWebFragment(){
        this.fragment = this;
        setTitle("Payment");
    }

    /**
     * params must hold the keys id, url, amount (a Double), description, redirect_url and paid (a
     * Boolean), because onCreate casts each one; a missing amount or paid throws
     * NullPointerException when unboxed.
     */
    public static BillPlzPaymentWebFragment newInstance(HashMap params, String taman_house_account_id) {
        BillPlzPaymentWebFragment fragment = new BillPlzPaymentWebFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BILL_PLZ_PARAMS, params);
        args.putString(ARG_TAMAN_HOUSE_ACCOUNT_ID, taman_house_account_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // Copies the bill fields out of the serialized map; without arguments the fields keep
            // their defaults and paymentLink stays null.
            HashMap billPlzParams = (HashMap) getArguments().get(ARG_BILL_PLZ_PARAMS);
            billplzBillID = (String) billPlzParams.get("id");
            paymentLink = (String) billPlzParams.get("url");
            amount = (Double) billPlzParams.get("amount");
            description = (String) billPlzParams.get("description");
            redirectLink = (String) billPlzParams.get("redirect_url");
            paid = (Boolean) billPlzParams.get("paid");
            tamanHouseAccountId = getArguments().getString(ARG_TAMAN_HOUSE_ACCOUNT_ID);
        }
        // Hides the done button until loadData or onPaymentSuccess sets its own menu action.
        getBaseTabActivity().setMenuDone(false, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createViewsHelper(inflater, container, savedInstanceState);
        webviewPayment.setWebViewClient(getWebViewClient());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d(getClass().toString(), "onStop()");
        // Leaving the screen before a confirmed payment still checks the bill, on the thread pool
        // so it does not wait behind other serial AsyncTasks.
        if(!paymentChecked){
            new QueryBillzplzTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        super.onStop();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void loadData() {
        // Dismisses any progress dialog still open from page loading.
        if(loadingProgress != null){
            loadingProgress.end();
        }
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Menu updates must run on the UI thread; Cancel simply pops this fragment.
                getBaseActivity().setMenuDone("Cancel", true, new Callable(){
                    @Override
                    public Object call() throws Exception {
                        getBaseTabActivity().popFragments();
                        return null;
                    }
                });
            }
        });

        // Back steps through the WebView history and pops the fragment only when there is no
        // history left.
        getBaseActivity().onBackCallable = new Callable() {
            @Override
            public Object call() throws Exception {
                WebBackForwardList backForwardList = webviewPayment.copyBackForwardList();
                for(int i = 0; i < backForwardList.getSize(); i++) {
                    WebHistoryItem item = backForwardList.getItemAtIndex(i);
                    Log.d("backForwardList", item.getTitle() + ", " + item.getUrl());
                }
                if(webviewPayment != null && webviewPayment.canGoBack()){
                    webviewPayment.goBack();
                    WebBackForwardList backForwardList2 = webviewPayment.copyBackForwardList();
                    WebHistoryItem item = backForwardList2.getCurrentItem();
                    // After stepping back, if the page is the payment form (matched by title and a
                    // "/payment/" path) at history index 1, it steps back once more. Example:
                    // history [bill, form, result] at index 2 goes back to the form at 1, then on
                    // to 0.
                    if(item.getTitle().contains("Billplz | Fair payment software") && item.getUrl().contains("/payment/")){
                        if(backForwardList2.getCurrentIndex() == 1){
                            webviewPayment.goBack();
                        }
                    }
                }else{
                    fragment.getBaseTabActivity().popFragments();
                }

                return null;
            }
        };
    }

    View createViewsHelper(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_billplz_payment_web, container, false);
        webviewPayment = (WebView) view.findViewById(R.id.webviewPayment);
        // Page scripts run with DOM storage, and they can call showHTML through the object exposed
        // as "HtmlViewer".
        webviewPayment.getSettings().setJavaScriptEnabled(true);
        webviewPayment.getSettings().setDomStorageEnabled(true);
        webviewPayment.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
        Log.d("loadingProgress", "allowed Adding, from " + getClass().getSimpleName());
        // The dialog is created before loadUrl so that onPageStarted and onPageFinished can use
        // it.
        loadingProgress = new LoadingProgress(fragment.getBaseActivity(), "Loading", "Please wait...");

        webviewPayment.setWebViewClient(getWebViewClient());
        // If paid is true and redirectLink is null, equals throws NullPointerException, so a paid
        // bill needs a redirect_url.
        if(paid && !(redirectLink.equals(""))){
            webviewPayment.loadUrl(redirectLink);
        }else{
            webviewPayment.loadUrl(paymentLink);
        }
        return view;
    }

    class MyJavaScriptInterface
    {
        @JavascriptInterface
        public void showHTML(final String html) {
            // WebView calls JavascriptInterface methods off the UI thread, so the dialog and menu
            // work is posted back to it.
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
            // indexOf > 0 requires each marker after the first character; a marker at index 0 does
            // not count. Either the pair "Total paid:" and "Paid on" or the pair "Failed" and
            // "Order No" calls onPaymentSuccess.
            if((html.indexOf("Total paid:") > 0 && html.indexOf("Paid on") > 0) || (html.indexOf("Failed")>0 && html.indexOf("Order No")>0)){
                onPaymentSuccess();
            }
            loadingProgress.end();
                }
            });
        }
    }

    WebViewClient getWebViewClient(){
        return new PaymentWebViewClient();
    }

    class PaymentWebViewClient extends WebViewClient {

        /**
         * Holds the first URL that finishes loading; the status query runs each time that same URL
         * finishes again.
         */
        String firstPageLoadedURL = "";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "Processing webview url click...");
            backUrlActivation = false;
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Redirects fire many page starts, so this check keeps more than one dialog from
            // opening.
            if(!loadingProgress.getDialogFragmentAdded()){
                loadingProgress.start();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "Finished loading URL: " + url);
            Log.i(TAG, "paymentLink: " + paymentLink);
            // Example: the first finish at /bills/abc stores that URL, and the query runs. A later
            // finish at /payment/xyz does not query, and a return to /bills/abc queries again.
            if(firstPageLoadedURL.equals("")){
                firstPageLoadedURL = url;
            }
            if(firstPageLoadedURL.equals(url)) {
                new QueryBillzplzTask().execute();
            }
            loadingProgress.end();
        }

    }

    /**
     * Marks payment as handled and makes the done button and back button both pop to the base
     * screen. The back handler also restores the default back callable. Nothing happens if the
     * fragment has no tab activity.
     */
    void onPaymentSuccess(){
        paymentChecked = true;
        if(getBaseTabActivity() != null){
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
                getBaseTabActivity().setDefaultBackCallable();
                getBaseTabActivity().popToBase();
                return null;
            }
        };
        }
    }

    /**
     * Fetches the bill on a worker thread; on success it reads the "paid" field and, if true,
     * starts the transaction task.
     */
    class QueryBillzplzTask extends BaseAsyncTaskWithoutActivity{

        QueryBillzplzTask() {
            super(NetworkConnectionErrorMessageMode.DIALOG_BOX);
            WSRunningBlock = new WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    response = queryBillPlz();
                    return (Util.Response) response;
                }
            };
            postExecutionSuccessBlock = new PostExecutionSuccessCallable(){
                @Override
                public Object call() throws Exception {
                    Util.BillplzResponse billplzResponse = (Util.BillplzResponse)response;
                    // getBoolean throws JSONException if the reply has no "paid" field, so the
                    // transaction task is not started.
                    boolean paid = billplzResponse.json.getBoolean("paid");
                    Log.d("paid", Boolean.toString(paid));
                    if(paid){
                        new CreateTamanHouseAccountTransactionAsyncTask().execute();
                    }
                    return super.call();
                }
            };
        }

        Util.BillplzResponse queryBillPlz() throws UnknownHostException, ConnectException {
            // The base URL comes from a system property with a default, and the bill ID fills the
            // %1$s slot.
            String urlPath = String.format(System.getProperty("mytaman.billplz", "https://www.billplz.com") + "/api/v3/bills/%1$s", billplzBillID);
            try {
                URL url = new URL(urlPath);
                HttpURLConnection c = (HttpURLConnection)url.openConnection();
                c.setRequestProperty("Content-Type", "application/json; UTF-8");
                c.setRequestProperty("Accept", "application/json; UTF-8");
                // The header is the property value prefixed with "Basic ", so the property must
                // already hold encoded credentials.
                String basicAuth = "Basic " + System.getProperty("mytaman.billplz.key", "YOUR_BILLPLZ_API_KEY_BASE64");
                c.setRequestProperty ("Authorization", basicAuth);
                c.setRequestMethod("GET");
                Log.d("urlPath", c.getURL().toString());
                c.connect();
                int responseCode = c.getResponseCode();
                String errorResponseString = "";
                String responseString = "";
                // Status codes 400 and above have their body only on the error stream, so exactly
                // one of the two strings is filled and the other stays empty.
                if(responseCode >= 400) {
                    //Error Response
                    errorResponseString = Base.convertStreamToString(c.getErrorStream());
                }else{
                    //Good Response ...
                    responseString = Base.convertStreamToString(c.getInputStream());
                }
                return new Util.BillplzResponse(responseCode, errorResponseString, responseString);
            } catch (MalformedURLException|ProtocolException e) {
                e.printStackTrace();
            } catch(UnknownHostException | ConnectException e){
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Runs only after the query sees the bill as paid, then calls onPaymentSuccess once the web
     * service succeeds.
     */
    private class CreateTamanHouseAccountTransactionAsyncTask extends BaseAsyncTaskWithoutActivity{

        CreateTamanHouseAccountTransactionAsyncTask() {
            super(NetworkConnectionErrorMessageMode.DIALOG_BOX);
            WSRunningBlock = new WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    response = TamanHouseAccountTransactionWS.Companion.create_taman_house_account_transaction(
                            tamanHouseAccountId,
                            description,
                            (
                                (amount - Taman.currentTaman.billplzSplitPaymentFixedCut)
                                / 100.0
                            ) * -1, // recorded as a negative amount
                            billplzBillID
                    );
                    return (Util.Response) response;
                }
            };
            postExecutionSuccessBlock = new PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    onPaymentSuccess();
                    return super.call();
                }
            };
        }
    }

    public void queryBillPlz(){
        String urlPath = String.format(System.getProperty("mytaman.billplz", "https://www.billplz.com") + "/api/v3/bills/%1$s", billplzBillID);
        try {
            URL url = new URL(urlPath);
            HttpURLConnection c = (HttpURLConnection)url.openConnection();
            c.setRequestProperty("Content-Type", "application/json; UTF-8");
            c.setRequestProperty("Accept", "application/json; UTF-8");
            String basicAuth = "Basic " + System.getProperty("mytaman.billplz.key", "YOUR_BILLPLZ_API_KEY_BASE64");
            c.setRequestProperty ("Authorization", basicAuth);
            c.setRequestMethod("GET");
            c.connect();
            int responseCode = c.getResponseCode();
            if(responseCode >= 400) {
                //Error Response
                String strCurrentLine = Base.convertStreamToString(c.getErrorStream());
            }else{
                //Good Response ...
                String strCurrentLine = Base.convertStreamToString(c.getInputStream());
                boolean paid = new JSONObject(strCurrentLine).getBoolean("paid");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
