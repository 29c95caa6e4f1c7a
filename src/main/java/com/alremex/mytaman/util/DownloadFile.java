/*
 * Downloads one file at a time into the public Downloads directory through the system
 * DownloadManager and hands its URI to a delegate. The constructor registers a download-complete
 * receiver, which the owner must release with unregisterReceiver. enqueue holds the pending
 * download id, and download() does nothing new while it is nonzero. Storage permission is
 * requested with code 1. Results for that request must be forwarded to onRequestPermissionsResult,
 * which enqueues lastRequest.
 */
package com.alremex.mytaman.util;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.activity.BaseActivity;

import java.io.File;
import java.util.concurrent.Callable;

public class DownloadFile {
	/**
	 * Id returned by DownloadManager.enqueue, or 0 when no download is pending; the receiver
	 * resets it after handling a completion.
	 */
	private long enqueue = 0;
	private BaseActivity activity;
	private DownloadManager dm;
	private DownloadFileDelegate downloadFileDelegate;
	private DownloadManager.Request lastRequest;

	public DownloadFile(BaseActivity activity, DownloadFileDelegate downloadFileDelegate) {
		this.activity = activity;
		this.downloadFileDelegate = downloadFileDelegate;

		this.activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				// Only acts while a download is pending, and it queries the row of the download
				// this object enqueued.
				if (enqueue > 0) {
					long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(enqueue);
					Cursor c = dm.query(query);
					if (c.moveToFirst()) {
						int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
						if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

							String fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));

							// Rebuilds the path from the title, which download() sets to the same
							// fileName used for the destination.
							File destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);

							if (destFile.exists()) {

								Uri fileUri = null;
								if (Build.VERSION.SDK_INT >= 23) {
									fileUri = FileProvider.getUriForFile(MyApplication.getContext(), MyApplication.getApplication().getPackageName() + ".provider", destFile);
								} else {
									fileUri = Uri.fromFile(destFile);
								}
								downloadFileDelegate.downloadFileCompleted(fileUri);
							}

						}
					}
					c.close();
					// Reset runs whatever the status, so a failed download or missing file skips
					// the delegate but lets a new download start.
					enqueue = 0;
				}
			}
		}
	};

	public void unregisterReceiver() {
		this.activity.unregisterReceiver(receiver);
	}

	public void download(String downloadURL, final String fileName, final Object caller) {
		File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
		try {
			// Deletes any existing file of that name first; this happens even when a pending
			// download makes this call enqueue nothing.
			if (dest.exists()) {
				dest.delete();
			}

			if (enqueue == 0) {

				Toast.makeText(activity, "Download started", Toast.LENGTH_LONG).show();
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadURL));
				// Kept so onRequestPermissionsResult can enqueue the same request once the user
				// grants permission.
				lastRequest = request;

				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
				request.setTitle(fileName);

				PermissionUtil.requestPermission(caller, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "Storage permission required", "Please allow MyTaman accesss to your SD card to save your bill.", new Callable() {
					@Override
					public Object call() throws Exception {
						dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
						enqueue = dm.enqueue(request);
						return null;
					}
				}, 1);

				Log.d("enqueue", Long.toString(enqueue));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Acts only for request code 1, a granted first permission and no pending download; the
		// enqueue check stops a second enqueue if the callable already ran.
		if (requestCode == 1 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED && enqueue == 0) {
			dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			enqueue = dm.enqueue(lastRequest);
		}
	}

	public interface DownloadFileDelegate {
		public void downloadFileCompleted(Uri fileUri);
	}
}
