/*
 * Shows visits for a chosen date range, listing them with the list, adapter and click handling
 * inherited from VisitsFragment. The start and end Calendar fields are the shared state: the
 * constructor, the date picker callback and updateTimeText change them, and getListFromServer
 * reads them to request visits. A visit starts a fetch on resume, on a pull to refresh, on each
 * picked date and on each local evt_visitor broadcast. The broadcast receiver is registered in
 * onResume and unregistered in onPause, so it is only active while the fragment is resumed.
 */
package com.alremex.mytaman.fragment;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.CustomTypefaceSpan;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.TimeZoneUtil;
import com.alremex.mytaman.util.customViews.OpenSansView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TamanVisitsFragment extends VisitsFragment {
	/**
	 * Range bounds sent to the server; updateTimeText may replace either object, or set it to
	 * null.
	 */
	private Calendar startDate = Calendar.getInstance();
	private Calendar endDate = Calendar.getInstance();
	private View viewStartDate;
	private View viewEndDate;

	private SwipeRefreshLayout swipeContainer;

	public TamanVisitsFragment() {
		// Flags inherited from VisitsFragment: this screen turns off editing and does not hide the
		// user's own entries.
		allowEdit = false;
		hideSelfData = false;

		// The shift comes before clearTime so that the default range runs from today to the next
		// day, one day wide.
		endDate.add(Calendar.DAY_OF_MONTH, 1);
		TimeZoneUtil.clearTime(startDate);
		TimeZoneUtil.clearTime(endDate);
	}

	public static TamanVisitsFragment newInstance() {
		TamanVisitsFragment fragment = new TamanVisitsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View rootView = inflater.inflate(R.layout.fragment_taman_visits, container, false);

		lvVisits = (ListView) rootView.findViewById(R.id.listVisits);
		lvVisits.setEmptyView(rootView.findViewById(android.R.id.empty));
		lvVisits.setAdapter(mAdapter);
		lvVisits.setOnItemClickListener(this);

		viewStartDate = rootView.findViewById(R.id.viewStartDate);
		viewEndDate = rootView.findViewById(R.id.viewEndDate);

		viewStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(viewStartDate, "Start");
			}
		});

		viewEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(viewEndDate, "End");
			}
		});

		// The list refresh asks the server again with the current range, not the inherited
		// listener.
		swipeContainer = (SwipeRefreshLayout) rootView.findViewById(my.tm.tmone.R.id.swipeContainer);
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListFromServer();
			}
		});
		final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(android.R.id.empty);
		// The empty view is also a SwipeRefreshLayout; it stops its own spinner at once and hands
		// off to the inherited listRefreshListener.
		emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				emptyRefreshLayout.setRefreshing(false);
				listRefreshListener.onRefresh();
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration here is paired with the unregistration in onPause.
		localBroadcastRegistration();

		// Labels are rebuilt from the fields because the views are recreated while the chosen
		// range lives in this fragment.
		updateTimeText(viewStartDate, startDate);
		updateTimeText(viewEndDate, endDate);

		getListFromServer();
	}

	@Override
	public void onPause() {
		// Unregistering before super.onPause means no broadcast can start a fetch while paused.
		this.localBroadcastUnregistration();
		super.onPause();
	}

	@Override
	public void getListFromServer() {
		// The last argument is false on every call from this class.
		getVisitsAsyncTaskFactory.executeGetVisitsTask(startDate.getTime(), endDate.getTime(), false);

		// The spinner is stopped right after the task starts, not when the result arrives; the
		// null check covers calls made before onCreateView.
		if(swipeContainer != null) {
			swipeContainer.setRefreshing(false);
		}
	}

	private void localBroadcastRegistration() {
		IntentFilter evt_visitorFilter = new IntentFilter();
		evt_visitorFilter.addAction(getString(R.string.evt_visitor));
		LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mMessageReceiver, evt_visitorFilter);
	}

	private void localBroadcastUnregistration() {
		LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Any broadcast matching the filter reloads the list with the current range; the intent's
	 * contents are not read.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getListFromServer();
		}
	};

	/**
	 * The picker always opens on today's date, not on the date already chosen for that view.
	 */
	private void showDatePickerDialog(View view, String label) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog
		MyDatePickerDialog fragment = new MyDatePickerDialog(getActivity(), dateSetListener, year, month, day);

		fragment.setTitle(getDialogSpannable("Select " + label + "Date"));

		// The tapped view is stored as the picker's tag so that dateSetListener knows which bound
		// to update.
		fragment.getDatePicker().setTag(view);
		fragment.show();
	}

	/**
	 * The label is the child tagged "textView", shown as year-month-day. A null calendar leaves
	 * the text as it was but still clears the field.
	 */
	private void updateTimeText(View view, Calendar calendar) {
		final TextView textView = (TextView) view.findViewWithTag("textView");
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		if (calendar != null) {
			textView.setText(sdf.format(calendar.getTime()));
		}

		if (view == viewStartDate) {
			startDate = calendar;
			// While the end picker is hidden the range is one day. Picking a start day makes the
			// end the next day, so the fetch covers exactly that day.
			if(viewEndDate.getVisibility() == View.GONE) {
				endDate = (Calendar) startDate.clone();
				endDate.add(Calendar.DATE, 1);
				Log.d("endDate", endDate.getTime().toString());
			}

		} else if (view == viewEndDate) {
			endDate = calendar;
		}
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// A fresh instance keeps the current time of day until clearTime runs, so start and
			// end stay on the same time of day.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);

			clearTime(calendar);
			updateTimeText((View) view.getTag(), calendar);
			getListFromServer();
		}
	};

	private SpannableString getDialogSpannable(String string) {
		SpannableString spannableString = new SpannableString(string);
		Typeface typeface = OpenSansView.OpenSans.OPENSANS_REGULAR.asTypeface(getBaseActivity());
		int color = getResources().getColor(R.color.colorPrimary);

		// One span covers the whole title and applies the OpenSans regular typeface and the
		// primary colour.
		spannableString.setSpan(new CustomTypefaceSpan(typeface, color), 0, string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return spannableString;
	}

	private class MyDatePickerDialog extends DatePickerDialog {

		MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int month, int day) {
			super(context, R.style.DatePickerStyle, callBack, year, month, day);
		}


	}
}
