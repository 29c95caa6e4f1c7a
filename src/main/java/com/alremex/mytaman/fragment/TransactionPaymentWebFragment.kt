/*
 * Shows a bill payment page in a WebView and works out when the payment is finished. The
 * transaction arrives through the fragment arguments, and pages load inside the view. Each time
 * the first URL that loaded finishes loading again, or the fragment stops without a confirmed
 * payment, QueryBillzplzTask fetches the bill over HTTP and calls onPaymentSuccess if its JSON
 * says it is paid. A JavaScript bridge can also call onPaymentSuccess when the page text matches
 * receipt markers. onPaymentSuccess sets paymentChecked and switches the menu and back actions to
 * pop to the base screen, while loadData installs a back handler that walks the WebView history
 * first.
 */
package com.alremex.mytaman.fragment

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alremex.mytaman.R
import com.alremex.mytaman.model.TamanHouseAccountTransaction
import com.alremex.mytaman.util.Log
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.dialog.LoadingProgress
import com.alremex.mytaman.util.webservice.Base
import com.alremex.mytaman.util.webservice.Util

import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.Callable

class TransactionPaymentWebFragment : BaseFragment() {
    private var loadingProgress: LoadingProgress? = null
    private val TAG = "transactionPaymentWebFragment"
    private val ARG_PARAM1 = "transaction"
    private var currentTransaction: TamanHouseAccountTransaction? = null
    private var backUrlActivation = false
    /**
     * Set only by onPaymentSuccess; onStop reads it so that a confirmed payment is not queried
     * again.
     */
    internal var paymentChecked = false

    fun TransactionPaymentWebFragment() {
        setTitle("Payment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = getArguments()
        if (arguments != null) {
            // queryBillPlz reads billplz_id from this value with a non-null assertion, so the
            // argument under "transaction" has to be supplied before any status query runs.
            currentTransaction = arguments.get(ARG_PARAM1) as TamanHouseAccountTransaction
        }
        getBaseTabActivity().setMenuDone(false, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_billplz_payment_web, container, false)
        // JavaScript must be on for the HtmlViewer bridge added below to be callable from page
        // script, and DOM storage is turned on for the payment pages.
        rootView.findViewById<WebView>(R.id.webviewTransactionPayment).getSettings().setJavaScriptEnabled(true)
        rootView.findViewById<WebView>(R.id.webviewTransactionPayment).getSettings().setDomStorageEnabled(true)
        rootView.findViewById<WebView>(R.id.webviewTransactionPayment).addJavascriptInterface(MyJavaScriptInterface(), "HtmlViewer")
        Log.d("loadingProgress", "allowed Adding, from " + javaClass.simpleName)
        loadingProgress = LoadingProgress(getBaseActivity(), "Loading", "Please wait...")

        rootView.findViewById<WebView>(R.id.webviewTransactionPayment).setWebViewClient(object : WebViewClient() {
            internal var firstPageLoadedURL = ""

            // Returning true after loading the URL into the same view keeps every link inside this
            // WebView, so its back/forward history holds the whole payment flow that the back
            // handler in loadData walks.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.i(TAG, "Processing webview url click...")
                backUrlActivation = false
                view.loadUrl(url)
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // show the progress bar
                if (!loadingProgress!!.getDialogFragmentAdded()) {
                    loadingProgress!!.start()
                }

            }

            override fun onPageFinished(view: WebView, url: String) {
                Log.i(TAG, "Finished loading URL: $url")
                // The URL of the first page that finishes is kept for the life of this client. For
                // example, if page A loads, then B, then A again, A's status is queried on both of
                // its finishes but not on B's.
                if (firstPageLoadedURL == "") {
                    firstPageLoadedURL = url
                }
                // the payment status is queried whenever the first loaded page is shown again
                if (firstPageLoadedURL == url) {
                    QueryBillzplzTask().execute()
                }
                // turn off the progress bar
                loadingProgress!!.end()
            }

        })
        return rootView
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        Log.d(javaClass.toString(), "onStop()")
        if (!paymentChecked)
            // THREAD_POOL_EXECUTOR lets this query run alongside other AsyncTasks rather than
            // waiting in the default serial queue while the fragment is stopping.
            QueryBillzplzTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        super.onStop()
    }

    override fun onHide() {
        super.onHide()
    }

    override fun loadData() {
        if (loadingProgress != null)
            loadingProgress!!.end()
        // The menu change is posted to the UI thread; the Close action pops this fragment without
        // waiting for a status check.
        getBaseActivity().runOnUiThread { getBaseActivity().setMenuDone("Close", true, Callable { getBaseTabActivity()!!.popFragments() }) }
        // Replaces the activity-wide back action. If the WebView has history it steps back once,
        // and if the page it lands on has the given title, a "/payment/" URL and history index 1,
        // it steps back once more. With no history, the fragment is popped.
        getBaseActivity().onBackCallable = Callable<Unit> back@{
            val mWebView = getView()!!.findViewById<WebView>(R.id.webviewTransactionPayment)
            val mWebBackForwardList = mWebView.copyBackForwardList()
            val lengthh = mWebBackForwardList.size
            // Only logs each history entry's title and URL; navigation does not depend on it.
            for (i in 0..lengthh - 1) {
                val item = mWebBackForwardList.getItemAtIndex(i)
                Log.d("backForwardList", item.title + ", " + item.url)
            }
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack()
                val backForwardList2 = mWebView.copyBackForwardList()
                val billPlzHistoryItem = backForwardList2.currentItem!!
                if (billPlzHistoryItem.title.contains("Billplz | Fair payment software")) {
                    var url = billPlzHistoryItem.url
                    if (url.contains("/payment/")) {
                        if (backForwardList2.currentIndex == 1) {
                            mWebView.goBack()
                            return@back
                        }
                    }
                }
            } else {
                getBaseTabActivity()!!.popFragments()
            }
        }
    }

    internal fun onPaymentSuccess() {
        // Setting the flag first stops onStop from starting another status query after success is
        // known.
        paymentChecked = true
        if (getBaseTabActivity() != null) {
            getBaseTabActivity().setMenuDone(true, PaymentSuccessPopToBase(this))
        }

        // Here you are overriding onBack of the whole activity because whole activity is shared
        getBaseTabActivity()?.onBackCallable = PaymentSuccessPopToBase(this)
    }

    inner class QueryBillzplzTask : BaseAsyncTaskWithoutActivity(BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX) {

        init {
            WSRunningBlock = object : BaseAsyncTaskWithoutActivity.WSCallable() {
                override fun call(): Util.Response? {
                    // The result is stored in response as well as returned, because the success
                    // block below reads it from there.
                    response = queryBillPlz()
                    return response as Util.Response?
                }
            }

            postExecutionSuccessBlock = object : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                override fun call(): Any? {
                    // Treats the stored response as a bill response and reads its boolean "paid"
                    // field; only true leads to onPaymentSuccess, so an unpaid bill leaves the
                    // screen as it is.
                    val billplzResponse = response as Util.BillplzResponse
                    Log.d("paid", billplzResponse.json.getBoolean("paid").toString() + "")
                    if (billplzResponse.json.getBoolean("paid")) onPaymentSuccess()
                    return super.call()

                }
            }
        }

        internal fun queryBillPlz(): Util.BillplzResponse? {

            // Builds the bill endpoint from a base URL taken from a system property (with a
            // built-in default) plus the bill id of the current transaction.
            val urlString = String.format(System.getProperty("mytaman.billplz", "https://www.billplz.com") + "/api/v3/bills/%1\$s", currentTransaction!!.billplz_id)

            try {
                val url = URL(urlString)
                val conn = url.openConnection() as HttpURLConnection
                conn.setRequestProperty("Content-Type", "application/json; UTF-8")
                conn.setRequestProperty("Accept", "application/json; UTF-8")
                // Basic authorization, with the encoded key taken from a system property.
                conn.setRequestProperty("Authorization", "Basic " + System.getProperty("mytaman.billplz.key", "YOUR_BILLPLZ_API_KEY_BASE64"))
                conn.setRequestMethod("GET")

                Log.d("urlPath", conn.url.toString())
                conn.connect()

                var successString = ""
                val errorResponseCode = conn.responseCode
                var errorStream = ""
                // Status 400 and above reads the error stream, anything lower reads the body, so
                // one of the two strings stays empty. For example, a 404 yields (404, error text,
                // "") and a 200 yields (200, "", body).
                if (errorResponseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    errorStream = Base.convertStreamToString(conn.errorStream)
                } else {
                    successString = Base.convertStreamToString(conn.inputStream)
                }
                return Util.BillplzResponse(errorResponseCode, errorStream, successString)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                return null
            } catch (e: ProtocolException) {
                e.printStackTrace()
                return null
            } catch (e: UnknownHostException) {
                throw e
            } catch (e: ConnectException) {
                throw e
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

        }

    }

    /**
     * Does no network work: its background block returns null and its success block only marks the
     * payment as done.
     */
    inner class PaidInvoiceAsyncTask : BaseAsyncTaskWithoutActivity(BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX) {
        init {
            WSRunningBlock = object : BaseAsyncTaskWithoutActivity.WSCallable() {
                override fun call(): Util.Response? {
                    return null
                }
            }

            postExecutionSuccessBlock = object : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                override fun call(): Any? {
                    onPaymentSuccess()
                    return super.call()

                }
            }
        }
    }

    inner class MyJavaScriptInterface {

        /**
         * Exposed to page script as HtmlViewer.showHTML. WebView calls bridge methods off the main
         * thread, so the UI work is posted with runOnUiThread.
         */
        @JavascriptInterface
        fun showHTML(html: String) {
            getBaseActivity().runOnUiThread {
            // indexOf > 0 needs each marker to appear past the first character; a page with both
            // "Total paid:" and "Paid on", or both "Failed" and "Order No", counts as finished.
            if ((html.indexOf("Total paid:") > 0 && html.indexOf("Paid on") > 0)
                    || (html.indexOf("Failed") > 0 && html.indexOf("Order No") > 0)) {
                onPaymentSuccess()
            }
            loadingProgress!!.end()
            }
        }


    }
}
