/*
 * Shows a titled page in a WebView, passing PDFs through an embedded online viewer, and saves
 * files the page offers for download to the public Downloads folder, then opens them in another
 * app. newInstance packs the title, URL and PDF flag into arguments, and onCreate reads them back.
 * onViewCreated wires a progress dialog to page loading and installs a download listener. The
 * listener asks for storage permission, then either enqueues a DownloadManager request and waits
 * for onComplete, or opens an existing file at once. Both paths reach openFile, which reads the
 * uri field the listener wrote.
 */
package com.alremex.mytaman.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.R
import com.alremex.mytaman.util.PermissionUtil
import com.alremex.mytaman.util.Util
import com.alremex.mytaman.util.dialog.LoadingProgress

import java.io.File
import java.util.concurrent.Callable

import kotlin.jvm.JvmStatic

class GenericWebViewFragment : BaseFragment() {

    /**
     * Assigned only from arguments in onCreate, so the fragment needs arguments (as newInstance
     * sets) before setTitle reads this.
     */
    private lateinit var titleText: String
    private lateinit var webViewUrl: String
    /**
     * Written by the download listener and read by openFile, so openFile relies on the listener
     * having run first.
     */
    var uri: Uri? = null

    private val embeddedViewerPrefix = "https://docs.google.com/viewer?embedded=true&url="
    /**
     * Guessed per download and used both as the saved file's name and to rebuild uri.
     */
    var fileName: String = ""
    private var isPdf: Boolean = false
    private lateinit var loadingProgress: LoadingProgress

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            titleText = it.getString(ARG_TITLE) ?: ""
            webViewUrl = it.getString(ARG_URL) ?: ""
            isPdf = it.getBoolean(ARG_IS_PDF)
        }

        setTitle(titleText)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_generic_web_view, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // PDFs are shown through an embedded online document viewer
        val url = if (isPdf) "$embeddedViewerPrefix$webViewUrl" else webViewUrl

          loadingProgress = LoadingProgress(baseActivity, "Loading", "Please wait...")

        // Captured by the chrome client below and set only once a page reaches 100 percent, so the
        // loadUrl call just after still loads url.
        var loadedUrl: String? = null
        requireView().findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // A finished load hides the dialog; any lower value shows it only if it is not
                // already added, so repeated progress callbacks do not stack dialogs.
                if (newProgress == 100) {
                    loadingProgress.end()
                    loadedUrl = view?.url
                } else {
                    if (!loadingProgress.getDialogFragmentAdded())
                        loadingProgress.start()

                }

            }}

        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        requireView().findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
        requireView().findViewById<WebView>(R.id.webView).settings.apply {
            builtInZoomControls = true
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            allowFileAccess  = true
        }

        requireView().findViewById<WebView>(R.id.webView).loadUrl(loadedUrl ?: url)

        // The download work runs inside the permission callback, so nothing is fetched until the
        // storage permission request resolves.
        requireView().findViewById<WebView>(R.id.webView).setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            PermissionUtil.requestPermission(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                "Storage permission required", "Please allow MyTaman accesss to your SD card to save your bill.", Callable<Any?> {

                // Built before the existence check, but enqueued only when the file is not already
                // in Downloads.
                val request = DownloadManager.Request(Uri.parse(url)).apply{
                    setMimeType(mimetype)

                    //------------------------COOKIE!!------------------------
                    var cookies = CookieManager.getInstance().getCookie(url)
                    addRequestHeader("Cookie", cookies)
                    addRequestHeader("User-Agent", userAgent)
                    setDescription("Downloading requested file....")
                    this.allowScanningByMediaScanner()
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
                    setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                    setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))
                    setAllowedOverMetered(true)
                    setAllowedOverRoaming(false)

                    // These charging and idle constraints exist only from API 24.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        setRequiresCharging(false)
                        setRequiresDeviceIdle(false)
                    }
                    setVisibleInDownloadsUi(true)
                }
                // Points where the download would land, e.g. fileName "bill.pdf" gives the
                // Downloads folder path ending in "/bill.pdf"; an existing file there skips the
                // download.
                uri = Uri.withAppendedPath(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)),fileName)
                if (uri != null && !File(uri?.path).exists()) {
                    val dm: DownloadManager =
                        baseTabActivity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    dm.enqueue(request)
                    // onComplete is registered after each enqueue and opens uri when a
                    // download-complete broadcast arrives.
                    baseTabActivity.registerReceiver(
                        onComplete,
                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    )
                } else {
                    openFile()
                }
            }, 1)

        }
    }

     private val onComplete = object: BroadcastReceiver() {
         override fun onReceive(context: Context?, intent: Intent?) {
             openFile()
         }
     }

    /**
     * Hides the dialog, then asks another app to view uri with a MIME type derived from its string
     * form; NEW_TASK is needed because the activity is started from the application context.
     */
    internal fun openFile() {
        loadingProgress.end()
        val intent = Intent(Intent.ACTION_VIEW)

        intent.setDataAndType(uri, Util.getMimeType(uri.toString()))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Reset the VM policy so the file URI can be handed to another app
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        MyApplication.getContext().startActivity(intent)
    }

    /**
     * Ends the loading dialog whatever permissions were granted or refused.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        loadingProgress.end()
    }

    /**
     * No data to load; the WebView does all fetching.
     */
    override fun loadData() {}

    companion object {

        private const val ARG_TITLE = "title_text"
        private const val ARG_URL = "web_view_url"
        private const val ARG_IS_PDF = "is_pdf"

        /**
         * Stores title, URL and PDF flag in the arguments Bundle under the keys that onCreate
         * reads.
         */
        @JvmStatic
        fun newInstance(titleText: String, url: String, isPdf: Boolean) = GenericWebViewFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, titleText)
                putString(ARG_URL, url)
                putBoolean(ARG_IS_PDF, isPdf)
            }
        }
    }
}
