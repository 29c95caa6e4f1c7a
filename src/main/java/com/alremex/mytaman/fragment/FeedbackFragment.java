/*
 * Shows the current taman's resident feedback threads, filtered by a search box and by reply
 * status, and opens the reply screen for a tapped thread or for one named by a notification.
 * Fetches start from loadData, from a swipe refresh, or from a feedback-reply local broadcast, and
 * all go through getListFromServer into GetFeedbacksAsyncTaskFactory. Its web-service call loads
 * the feedbacks, and its success block keeps the current taman's threads, orders them by last
 * reply time and hands them to updateList. updateList stores the full list in feedbacks and gives
 * the adapter a filtered copy, and each search-box edit re-runs that filter on the stored list.
 * Broadcast receivers are registered in onShow and removed in onHide, so both calls must stay
 * paired.
 */
package com.alremex.mytaman.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.FeedbackAdapter;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.jsonparser.FeedbackJSON;
import com.alremex.mytaman.model.Feedback;
import com.alremex.mytaman.model.FeedbackReply;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;
import com.alremex.mytaman.util.webservice.Api.FeedbackWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedbackFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, ListUtil.UpdateList<Feedback> {

	/**
	 * Read only in the post-execution block: the first switches the reply-time sort on, and the
	 * second picks its direction.
	 */
	static private boolean ENFORCE_CHRONO_ORDER = true;
	static private boolean ASCENDING_CHRONO_ORDER = false;

	/**
	 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
	 */
	private static final String ARG_PARAM1 = "filterType";
	private static final String ARG_PARAM2 = "feedbackID";
	private static final String ARG_PARAM3 = "feedbackReplyID";

	private EditText editFilter;

	/**
	 * Holds the full, unfiltered result of the last fetch; the adapter is only ever given filtered
	 * copies built from it.
	 */
	private ArrayList<Feedback> feedbacks = new ArrayList<Feedback>();
	private FeedbackAdapter mAdapter;

	public enum FilterType {
		ALL, WITH_REPLIES_ONLY, WITHOUT_REPLIES_ONLY;
	}

	/**
	 * Used when the fragment has no arguments; onCreate otherwise replaces it with the value
	 * passed to newInstance.
	 */
	private FilterType filterType = FilterType.WITH_REPLIES_ONLY;

	public static FeedbackFragment newInstance(FilterType filterType,
			String feedbackID, String feedbackReplyID) {
		FeedbackFragment fragment = new FeedbackFragment();
		Bundle args = new Bundle();

		args.putSerializable(ARG_PARAM1, filterType);
		args.putSerializable(ARG_PARAM2, feedbackID);
		args.putSerializable(ARG_PARAM3, feedbackReplyID);

		fragment.setArguments(args);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * When both IDs are non-empty, the next updateList opens that thread once and then clears
	 * them.
	 */
	String fromNotificationFeedbackID = "";
	String fromNotificationFeedbackReplyID = "";

	public FeedbackFragment() {
		super();
		setTitle("Talk to Residents");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			filterType = (FilterType) getArguments()
					.getSerializable(ARG_PARAM1);
			fromNotificationFeedbackID = getArguments().containsKey(ARG_PARAM2) ? getArguments()
					.getString(ARG_PARAM2) : "";
			fromNotificationFeedbackReplyID = getArguments().containsKey(ARG_PARAM3) ? getArguments()
					.getString(ARG_PARAM3) : "";
		}

		// Created here rather than in onCreateView so the adapter exists before the list view is
		// built and can be attached to it.
		mAdapter = new FeedbackAdapter(feedbacks);
	}

	/** The list view on which the comments are displayed. */
	private ListView lvFeedbacks = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_feedback_list, container,
				false);

		lvFeedbacks = (ListView) v.findViewById(R.id.listFeedback);

		lvFeedbacks.setEmptyView(v.findViewById(android.R.id.empty));
		lvFeedbacks.setAdapter(mAdapter);

		lvFeedbacks.setOnItemClickListener(this);

		editFilter = (EditText) v.findViewById(my.tm.tmone.R.id.editFilter);
		// Each edit passes the stored list back through updateList, so the search text is
		// re-applied to the whole list and the pending notification IDs are checked again.
		editFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				updateList(feedbacks);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		ImageButton addButton = (ImageButton) v
				.findViewById(R.id.addFeedback);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectNewFeedback();
			}
		});

		swipeContainer = (SwipeRefreshLayout) v
				.findViewById(my.tm.tmone.R.id.swipeContainer);

		swipeContainer.setOnRefreshListener(listRefreshListener);

		// The empty view is itself a SwipeRefreshLayout, so pulling on the empty state also
		// fetches. Its own spinner is stopped at once because the task callbacks only stop
		// swipeContainer.
		final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(android.R.id.empty);

		emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				emptyRefreshLayout.setRefreshing(false);
				listRefreshListener.onRefresh();
			}
		});

		return v;
	}

	private SwipeRefreshLayout swipeContainer;

	/**
	 * Shared by swipeContainer and the empty view, so every pull-to-refresh runs the same fetch.
	 */
	private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getListFromServer();
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// Clears the unread-messages flag each time this screen comes back to the foreground.
		FeedbackReply.resetUnreadMessagesPresent();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void loadData() {
		this.getListFromServer();
	}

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

	/**
	 * Register to the 'message received' notification to listen for when new
	 * messages come in
	 */
	private void localBroadcastRegistration() {
		// One receiver refetches on the feedback-reply event, and the other reacts to the taman
		// status result; both must be removed in localBroadcastUnregistration.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(getString(R.string.evt_feedback_reply));
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(getBaseActivity());
		broadcastManager.registerReceiver(mMessageReceiver, intentFilter);

		intentFilter = new IntentFilter();
		intentFilter.addAction("TAMAN_STATUS_RETURNED");
		LocalBroadcastManager broadcastManager2 = LocalBroadcastManager
				.getInstance(getBaseActivity());
		broadcastManager2.registerReceiver(mTamanProfileMessageReceiver,
				intentFilter);

	}

	/**
	 * Unregister from the 'message received' broadcast to stop listening for
	 * new messages when the fragment is in the background
	 */
	private void localBroadcastUnregistration() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(getBaseActivity());
		broadcastManager.unregisterReceiver(mMessageReceiver);

		broadcastManager = LocalBroadcastManager
				.getInstance(getBaseActivity());
		broadcastManager.unregisterReceiver(mTamanProfileMessageReceiver);

	}

	/**
	 * Any feedback-reply event reloads the whole list from the server rather than inserting the
	 * single new reply.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			getListFromServer();
		}
	};

	private BroadcastReceiver mTamanProfileMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Acts only when the received taman has chat disabled; any other status is ignored.
			Taman t = (Taman) intent
					.getSerializableExtra("Taman");
			if (t.disableChat) {
				showPermissionFailure();
			}

		}
	};

	/**
	 * The dialog's OK both triggers back navigation and pops the tab's fragments, so the user
	 * leaves this screen.
	 */
	private void showPermissionFailure() {
		ProcessCompletedDialog dialog = new ProcessCompletedDialog(
				getBaseActivity(), "Feature disabled",
				"This feature is disabled by management.", true);

		dialog.setNeutralButton("OK",
				new AbstractCustomDialogFragment.MyDialogOnClickListener() {
					@Override
					public void onClick(View view) {

						onBackPressed();

						getBaseTabActivity().popFragments(true);
					}
				});

		dialog.start();
	}

	@Override
	public void updateList(ArrayList<Feedback> response) {
		// The list is stored before filtering because search-box edits and the notification lookup
		// read feedbacks, not the adapter's copy.
		FeedbackFragment.this.feedbacks = response;

		mAdapter.setAdapterList(filterFeedback(feedbacks));
		mAdapter.notifyDataSetChanged();

		Log.d("fromNotificationFeedbackID, fromNotificationFeedbackReplyID", fromNotificationFeedbackID + ", " + fromNotificationFeedbackReplyID );
		
		// Both IDs must be non-empty. For example, with "12" and "40" the thread with ID "12" is
		// opened. Both IDs are cleared even when no thread matches, so a later refresh never opens
		// it again.
		if (!fromNotificationFeedbackID.equals("") && !fromNotificationFeedbackReplyID.equals("")) {
			Feedback notificationFeedback = getFeedbackFromFeedbackID(fromNotificationFeedbackID);
			if (notificationFeedback != null) {
				proceedToFeedbackReplies(notificationFeedback);
			}
			fromNotificationFeedbackID = "";
			fromNotificationFeedbackReplyID = "";
		}
		
	}
	
	/**
	 * Scans the full list, not the filtered one, so a thread hidden by the filter can still be
	 * found. If IDs repeat, the last match wins, and null is returned when none matches.
	 */
	Feedback getFeedbackFromFeedbackID(String feedbackID) {
    	Feedback selectedFeedback = null;
    	for (Feedback feedback : feedbacks) {
			if(feedback.id.equals(feedbackID)) {
				selectedFeedback = feedback;
			}
		}
		return selectedFeedback;
		
	}

	public void logList() {
		String[] logFilters = { "id", "message" };
		ListUtil.logList(feedbacks, logFilters);
	}

	/**
	 * Case-insensitive substring match on the resident's name; an empty search box matches
	 * everyone. For example, the filter "ali" keeps "Ali Hassan", and under WITH_REPLIES_ONLY it
	 * keeps him only if lastFeedbackReply is set. Returns a new list and leaves the input
	 * unchanged.
	 */
	private ArrayList<Feedback> filterFeedback(List<Feedback> list) {

		ArrayList<Feedback> returnList = new ArrayList<Feedback>();
		String filterS = editFilter.getText().toString();

		for (Feedback f : list) {
			boolean matchFilterString = f.tamanUser.name.toLowerCase()
					.contains(filterS.toLowerCase());
			boolean matchFilterType = filterType == FilterType.ALL
					|| (filterType == FilterType.WITH_REPLIES_ONLY && f.lastFeedbackReply != null)
					|| (filterType == FilterType.WITHOUT_REPLIES_ONLY && f.lastFeedbackReply == null);
			if (matchFilterString && matchFilterType) {
				returnList.add(f);
			}
		}

		return returnList;
	}

	private void getListFromServer() {
		getFeedbacksAsyncTaskFactory.executeGetFeedbacksAsyncTask();

	}

	/**
	 * A single factory instance serves every fetch made by this fragment.
	 */
	private GetFeedbacksAsyncTaskFactory getFeedbacksAsyncTaskFactory = new GetFeedbacksAsyncTaskFactory();

	private class GetFeedbacksAsyncTaskFactory extends GenericAsyncTaskFactory {

		AsyncTask<Void, Void, Util.BaseResponse> executeGetFeedbacksAsyncTask() {
			// The tab activity is passed only while nothing has been loaded yet, and null
			// afterwards. The success callable feeds updateList. The cleanup, failure and pre-task
			// failure callables each stop the swipe spinner, and network errors are shown as a
			// toast.
			return executeGenericAsyncTask(
					ListUtil.listIsEmpty(feedbacks) ? getBaseTabActivity()
							: null, getClass().getSimpleName(),
					new GenericAsyncTaskFactory.TaskSuccessCallable() {

						@Override
						public Object call(Object... args) throws Exception {
							updateList((ArrayList<Feedback>) args[0]);
							return super.call();
						}
					}, new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {

						@Override
						public Object call() {
							if (swipeContainer != null) {
								swipeContainer.setRefreshing(false);
							}
							return super.call();
						}
					}, new GenericAsyncTaskFactory.TaskFailureCallable() {

						@Override
						public Object call() throws Exception {
							if (swipeContainer != null) {
								swipeContainer.setRefreshing(false);
							}
							return super.call();
						}
					},

					new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {

						@Override
						public Object call() throws Exception {
							if (swipeContainer != null) {
								swipeContainer.setRefreshing(false);
							}
							return super.call();
						}
					}, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
		}

		@Override
		public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(
				final BaseAsyncTaskWithoutActivity baseAsyncTaskWithoutActivity,
				Object... additionalParameters) {
			return new BaseAsyncTaskWithoutActivity.WSCallable() {
				@Override
				public Util.Response call() throws UnknownHostException,
						ConnectException {
					// The response is stored on the task so the post-execution block can read its
					// JSON.
					baseAsyncTaskWithoutActivity.response = FeedbackWS
							.my_taman_feedbacks(0, LoginUser.getCurrentUser(),
									installationId);
					return (Util.Response) baseAsyncTaskWithoutActivity.response;
				}
			};
		}

		@Override
		public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(
				final BaseAsyncTaskWithoutActivity baseAsyncTaskWithoutActivity,
				final GenericAsyncTaskFactory.TaskSuccessCallable taskSuccessCallable,
				final GenericAsyncTaskFactory.TaskSuccessCleanupCallable taskSuccessCleanupCallable,
				Object... additionalParameters) {

			return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
				@Override
				public Object call() throws Exception {
					// Starts empty, so if no thread belongs to the current taman, an empty list is
					// still delivered to updateList.
					ArrayList<Feedback> feedbackList = new ArrayList<Feedback>();
					try {

						JSONArray feedbacksList = ((Util.Response) baseAsyncTaskWithoutActivity.response).json
								.getJSONArray("feedbacks_list");

						ArrayList<Feedback> allFeedbackList = feedbacksList == null ? new ArrayList<Feedback>()
								: FeedbackJSON.parseFeedbackList(feedbacksList);
						// keep only feedbacks belonging to the current taman
						for(Feedback feedback: allFeedbackList) {
							// The server can return threads from other tamans; only those whose
							// resident belongs to the current taman are kept.
							if (Taman.getCurrentTaman().id.equals(feedback.tamanUser.tamanID)) {
								feedbackList.add(feedback);
							}
						}

						if (ENFORCE_CHRONO_ORDER) {
							// With descending order, threads without replies first sort ahead of
							// all others and replied threads sort oldest reply first. The reverse
							// below then gives newest reply first, with reply-less threads at the
							// end. With ascending order, reply-less threads also end up last.
							Collections.sort(feedbackList,

									new Comparator<Feedback>() {
										@Override
										public int compare(Feedback lhs,
												Feedback rhs) {
											boolean leftIsNull = lhs.lastFeedbackReply == null;
											boolean rightIsNull = rhs.lastFeedbackReply == null;

											int retVal;

											if (leftIsNull && rightIsNull) {
												retVal = 0;
											} else if (leftIsNull && !rightIsNull) {
												retVal = ASCENDING_CHRONO_ORDER ? 1
														: -1;
											} else if (!leftIsNull && rightIsNull) {
												retVal = ASCENDING_CHRONO_ORDER ? -1
														: 1;
											} else {
												retVal = lhs.lastFeedbackReply.created_at
														.compareTo(rhs.lastFeedbackReply.created_at);
											}

											return retVal;

										}
									});
							if (!ASCENDING_CHRONO_ORDER) {
								Collections.reverse(feedbackList);
							}
						}

						// Receives the sorted list, which ends up in updateList.
						if (taskSuccessCallable != null) {
							taskSuccessCallable.call(feedbackList);
						}

					} catch (JSONException e) {
						// On a JSON error no list is delivered, so the displayed list stays as it
						// was. The finally block still runs, so the spinner stops.
						e.printStackTrace();
					} finally {
						// Runs after both success and JSON failure, so the refresh spinner never
						// stays on after a parsed response.
						if (taskSuccessCleanupCallable != null) {
							taskSuccessCleanupCallable.call();
						}
					}
					return super.call();
				}
			};
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Log.d(getClass().getSimpleName(), "onItemClick");

		// The position indexes the adapter's filtered list, not feedbacks, so the item is taken
		// from the adapter.
		Feedback f = ((FeedbackAdapter) mAdapter).getItem(position);

		proceedToFeedbackReplies(f);
	}

	void proceedToFeedbackReplies(Feedback f) {
		// Opens the reply screen in committee mode for this thread and the resident who wrote it.
		FeedbackReplyFragment feedbackReplyFragment = FeedbackReplyFragment
				.newInstance(FeedbackReplyFragment.ModeType.COMMITTEE, f,
						f.tamanUser);
		getBaseTabActivity().pushNextFragment(feedbackReplyFragment);
	}

	private void selectNewFeedback() {
		// Passes the current taman ID and the full, unfiltered thread list to the screen for
		// starting a new thread.
		TamanResidentsWithNoFeedbackRepliesFragment createNewFeedbackFragment = TamanResidentsWithNoFeedbackRepliesFragment
				.newInstance(Taman.currentTaman.id, feedbacks);

		getBaseTabActivity().pushNextFragment(createNewFeedbackFragment);
	}

}
