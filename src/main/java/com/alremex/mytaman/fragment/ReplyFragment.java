/*
 * Shows an announcement's replies in a list whose header row is the announcement itself. Cached
 * replies are read from the local database first, then fetched from the replies web service; the
 * fetched list is written back to the database and shown. loadData starts the chain:
 * getListFromDatabase(true) finishes by calling getListFromServer, whose success callback ends in
 * updateList. The fields replies, repliesCount and queryToServerMade are shared by these steps and
 * decide whether the parent screen reloads on back. loadData uses buttons assigned in
 * onCreateView, so the view must already exist when it runs.
 */
package com.alremex.mytaman.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Space;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.adapter.AnnouncementAdapter;
import com.alremex.mytaman.adapter.ReplyAdapter;
import com.alremex.mytaman.database.ReplyDBHelper;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.jsonparser.ReplyJSON;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Reply;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Vendor.GetVendorTaskFactory;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.webservice.Api.RepliesWS;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that acts as the list updater, the reply and announcement row handler and the
 * image-download delegate for its own adapter.
 */
public class ReplyFragment extends BaseFragment implements ListUtil.UpdateList<Reply>, ReplyAdapter.ReplyUIHandlers,
		AnnouncementAdapter.AnnouncementRAUIHandlers,
		DownloadImageTask.DownloadImageDelegate {
	/**
	 * Passed to the adapter in onCreate; nothing in this class changes it afterwards.
	 */
	private boolean allowEdit = true;
	/**
	 * Starts true and is overwritten from the current Taman only when the activity's class is
	 * assignable from MainTabActivity.
	 */
	private boolean hideRecommendation = true;
	private static final String ARG_PARAM1 = "currentAnnouncement";
	private static final String ARG_PARAM2 = "replyID";
	ListView mListView;
	private int previouslyViewableHeight;
	
	private Announcement currentAnnouncement;
	/**
	 * A non-empty value makes every updateList call scroll to the reply with this id.
	 */
	private String replyID;
	private SwipeRefreshLayout swipeContainer;
	/**
	 * Reassigned wholesale by the database load and by server results rather than changed in
	 * place.
	 */
	private ArrayList<Reply> replies = new ArrayList<Reply>();
	/**
	 * -1 means no list has been shown yet; updateList then records the first list size so back
	 * navigation can detect a change.
	 */
	private int repliesCount = -1;
	private ReplyAdapter mAdapter;
	private GetRepliesAsyncTaskFactory getRepliesAsyncTaskFactory = new GetRepliesAsyncTaskFactory();
	private ImageViewWrapper<ImageView> announcementProfileImage;
	private ImageViewWrapper<ImageView> announcementImage;
	/**
	 * Reset to false when a database load starts; set to true only after a server fetch succeeds.
	 */
	private boolean queryToServerMade = false;
	private Space spaceBtnRecommend;
	private Button btnRecommend;
	private Button btnComment;

	/**
	 * Both values go into the argument bundle so they survive fragment recreation; onCreate reads
	 * them back.
	 */
	public static ReplyFragment newInstance(Announcement announcement,
			String replyID) {
		ReplyFragment fragment = new ReplyFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, announcement);
		args.putSerializable(ARG_PARAM2, replyID);
		fragment.setArguments(args);
		return fragment;
	}

	public ReplyFragment() {
		setTitle("Comments");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments, currentAnnouncement stays null and the adapter is built with a null
		// header.
		if (getArguments() != null) {
			currentAnnouncement = (Announcement) getArguments()
					.get(ARG_PARAM1);
			replyID = (String) getArguments()
					.get(ARG_PARAM2);
			Log.d(this.getClass().getSimpleName(), currentAnnouncement.id);
		}
		// The adapter starts on the initial empty list; because replies is later replaced, each
		// refresh hands the new list over with setAdapterList.
		mAdapter = new ReplyAdapter(replies, currentAnnouncement,
				allowEdit, this);
		mAdapter.allowEdit = allowEdit;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void loadData() {
		if(getBaseActivity().getClass().isAssignableFrom(MainTabActivity.class)){
			hideRecommendation = Taman.getCurrentTaman().hideRecommendation;
		}

		// Disabled replies hide all three controls. Otherwise the comment button shows, and
		// recommendations show only for type "request_vendor" with hideRecommendation false; any
		// other type hides them.
		if(currentAnnouncement.disableReply){
			btnComment.setVisibility(View.GONE);
			spaceBtnRecommend.setVisibility(View.GONE);
			btnRecommend.setVisibility(View.GONE);
		} else {
			btnComment.setVisibility(View.VISIBLE);

			if (hideRecommendation || !currentAnnouncement.announcementType.equals("request_vendor")) {
				spaceBtnRecommend.setVisibility(View.GONE);
				btnRecommend.setVisibility(View.GONE);
			} else {
				spaceBtnRecommend.setVisibility(View.VISIBLE);
				btnRecommend.setVisibility(View.VISIBLE);
			}
		}

		// Passing true makes the database load chain into a server fetch once the cached rows are
		// in.
		getListFromDatabase(true);
		
		// On back, the parent is asked to reload only if a server fetch succeeded and the size
		// differs from the first snapshot, e.g. snapshot 3 and server list 4 gives true.
		getBaseActivity().onBackCallable = new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				parentRequiresReload = repliesCount!=replies.size() && queryToServerMade==true;
				getBaseTabActivity().popFragments(parentRequiresReload);
				return null;
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Rect r = new Rect();

		View view = inflater.inflate(R.layout.fragment_reply, container, false);
		// Height of the visible window frame at creation, e.g. top 24 and bottom 1920 gives 1896.
		view.getWindowVisibleDisplayFrame(r);
        previouslyViewableHeight = r.bottom - r.top;
        			
		mListView = (ListView) view.findViewById(R.id.listReplies);
		mListView.setEmptyView(view.findViewById(android.R.id.empty));
		mListView.setAdapter(mAdapter);
		
		announcementProfileImage = new ImageViewWrapper<ImageView>((ImageView)view.findViewById(R.id.announcement_profile));
		announcementImage = new ImageViewWrapper<ImageView>((ImageView)view.findViewById(R.id.img_announcement_image));
		
		swipeContainer = (SwipeRefreshLayout) view.findViewById(my.tm.tmone.R.id.swipeContainer);
		swipeContainer.setOnRefreshListener(listRefreshListener);

        // The empty view is itself a refresh layout; its spinner is stopped at once, while the
        // list container's spinner is stopped by the fetch task's callbacks.
        final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout) view.findViewById(android.R.id.empty);
		emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				emptyRefreshLayout.setRefreshing(false);
				listRefreshListener.onRefresh();
			}
		});

		btnRecommend = (Button) view.findViewById(R.id.btnRecommend);
		btnRecommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against a fragment created without arguments.
				if(currentAnnouncement!=null){
					proceedToRecommendation(currentAnnouncement);
				}
			}
		});

		spaceBtnRecommend = (Space) view.findViewById(R.id.spaceBtnRecommend);

		btnComment = (Button) view.findViewById(R.id.btnComment);
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newReply();
			}
		});
		
		return view;
	}
	
	/**
	 * Field initializers run at construction, so this listener already exists when onCreateView
	 * registers it.
	 */
	private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
        	getListFromServer();
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

	/**
	 * Unlike the back callable set in loadData, this check ignores whether a server fetch
	 * happened.
	 */
	@Override
	public void onBackPressed() {		
		parentRequiresReload = repliesCount!=replies.size();
	}
	
	/**
	 * Offline, only the cache is reloaded, and with false it does not chain into a server fetch.
	 */
	public void checkNetworkAndGetListFromServer(){
		if(Util.checkNetwork()){
			getListFromServer();
		} else {
			getListFromDatabase(false);
		}
	}
	
	/**
	 * doInBackground assigns replies on a pool thread; onPostExecute runs on the main thread, so
	 * the list and adapter are touched there only.
	 */
	private void getListFromDatabase(final boolean isInitialLoad){
		new AsyncTask<Void, Void, Void>() {			
			@Override
			protected Void doInBackground(Void... params) {
				queryToServerMade = false;
				replies = ReplyDBHelper.retrieveFromDatabase(getBaseTabActivity(), currentAnnouncement);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				if(isInitialLoad){
					getListFromServer();
				}
				updateList(replies);
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Starts the fetch without waiting; the adapter is refreshed at once with the current list,
	 * and fetched replies arrive later through the task's success callback.
	 */
	private void getListFromServer(){
		getRepliesAsyncTaskFactory.executeRepliesTask();
		mAdapter.setHeaderItem(currentAnnouncement);
		mAdapter.setAdapterList(replies);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void updateList(ArrayList<Reply> returnValue) {
		this.replies = returnValue;
		
		// The announcement's count tracks the list size only while the flag is set; the server
		// success callback sets it after calling this method.
		if(queryToServerMade)
			currentAnnouncement.repliesCount = this.replies.size();

		mAdapter.setHeaderItem(currentAnnouncement);
		mAdapter.setAnnouncementRAUIHandlers(this);
		mAdapter.setAdapterList(replies);
		mAdapter.notifyDataSetChanged();
        
		// Only the first list ever shown sets the snapshot; later updates leave it unchanged.
		if(repliesCount==-1)
			repliesCount = replies.size();
		
		if(!replyID.equals("")){
			setListPositionForReplies(replyID);
		}
	}
	
	public void logList() {
		String[] fieldNames = {"message"};
		ListUtil.logList(replies,fieldNames);
	}
		
	public void setListPositionForReplies(String replyPointID){
		Log.d("setListPositionForReplies", replyPointID);
		int position = -1;
		
		// The last matching index wins, and null entries or ids are skipped; with no match
		// position stays -1 and nothing scrolls. A match at index 2 scrolls to row 3.
		for(int i=0;i<replies.size();i++){
			Reply reply = replies.get(i);
			if(replyPointID != null && reply != null && reply.id != null)
				if(replyPointID.equals(reply.id))
					position = i;			
		}
		
		// +1 skips the announcement header row
        if(position>-1)
        	mListView.smoothScrollToPosition(position + 1);
	}
	
	@Override
	public void editReply(Reply reply) {
		// Opens the editor in UPDATE mode for an existing reply.
		EditReplyFragment editReplyFragment = EditReplyFragment.newInstance(reply, currentAnnouncement, EditReplyFragment.ActionType.UPDATE);
    	getBaseTabActivity().pushNextFragment(editReplyFragment);
	}		
	
	@Override
	public void deleteReply(Reply reply) {
		deleteReplyConfirmationDialog(reply);
	}
	
	@Override
	public void newReply() {
		// A null reply with CREATE mode makes the editor start a new reply.
		EditReplyFragment editReplyFragment = EditReplyFragment.newInstance(null, currentAnnouncement, EditReplyFragment.ActionType.CREATE);
    	getBaseTabActivity().pushNextFragment(editReplyFragment);
	}
	
	@Override
	public void deleteReplyConfirmationDialog(Reply dReply) {
		deleteReplyConfirmationDialog(ReplyFragment.this, currentAnnouncement, dReply);
	}
	
	/**
	 * Static helper taking the fragment explicitly; "Yes" runs the delete task and "No" has no
	 * listener, so it only closes the dialog.
	 */
	private static void deleteReplyConfirmationDialog(final ReplyFragment fragment, final Announcement currentAnnouncement,  final Reply dReply){
		PositiveNegativeDialogFragment.buildAndShow(fragment.getBaseActivity(), "Delete Reply",
				"Confirm deletion?", "Yes",
				new AbstractCustomDialogFragment.MyDialogOnClickListener() {
					@Override
					public void onClick(View v) throws Exception {									
						new DeleteReplyAsyncTask(fragment, currentAnnouncement, dReply).execute();
					}							
				}, "No", null );
	}
	
	/**
	 * Deletes one reply through the web service, with connection errors shown in a dialog, and on
	 * success refetches the list from the server.
	 */
	static class DeleteReplyAsyncTask extends BaseAsyncTask{
		DeleteReplyAsyncTask(final ReplyFragment parentFragment, final Announcement currentAnnouncement, final Reply currentReply) {
			super(parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);				
			WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {					
				@Override
				public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException,	ConnectException {
					response = RepliesWS.delete_reply(LoginUser.getCurrentUser(), currentAnnouncement, currentReply, installationId);
					return (com.alremex.mytaman.util.webservice.Util.Response) response;
				}
			};
			postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
				@Override
				public Object call() throws Exception {
					parentFragment.getListFromServer();
					return super.call();
				}
			};
		}		
	}
	
	/**
	 * Builds a Reply from the entered text and posts it; its owner is the editor fragment, but
	 * success refreshes this fragment's list.
	 */
	private class CreateNewReplyAsyncTask extends BaseAsyncTask{
		CreateNewReplyAsyncTask(final EditReplyFragment editReplyFragment, final Announcement currentAnnouncement, String reply) {
			super(editReplyFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);				
			final Reply post = new Reply(reply, null, currentAnnouncement, null);
			WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {					
				@Override
				public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException,	ConnectException {
					response = RepliesWS.create_reply(LoginUser.getCurrentUser(), currentAnnouncement, post, installationId);
					return (com.alremex.mytaman.util.webservice.Util.Response) response;
				}
			};
			postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
				@Override
				public Object call() throws Exception {
					getListFromServer();
					return super.call();
				}
			};
		}
	}

	@Override
	public void deleteAnnouncementConfirmationDialog(final Announcement currentAnnouncement) {
		// Reuses the announcement list screen's confirmation flow with this fragment as owner.
		AnnouncementsFragment.deleteAnnouncementConfirmationDialog(ReplyFragment.this, currentAnnouncement);
	}
	
	@Override
	public void editAnnouncement(Announcement eAnnouncement) {
		EditAnnouncementFragment eaf = EditAnnouncementFragment.newInstance(eAnnouncement, EditAnnouncementFragment.ActionType.UPDATE);
    	getBaseTabActivity().pushNextFragment(eaf);
	}

	@Override
	public void deleteAnnouncement(Announcement dAnnouncement) {
		deleteAnnouncementConfirmationDialog(dAnnouncement);
	}
	
	@Override
	public void updateImage(ImageView obj, Bitmap bm, String url, boolean circular) {
		try {
			// The default user image is passed as the fallback; any failure is printed and the
			// view is left as it was.
			Util.setImageView(obj, bm, CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID), circular);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No-op: nothing in this fragment reacts to this callback.
	 */
	@Override
	public void newAnnouncement() {
	}

	@Override
	public void updateListHeight() {
	}

    @Override
    public void viewVendor(String vendorUid) {
		// Only the id is set; the task fetches the full vendor, and its success callback receives
		// it as params[0] before opening the dashboard.
		Vendor vendor = new Vendor();
		vendor.id = vendorUid;

		GetVendorTaskFactory.executeGetVendorTask(ReplyFragment.this, getBaseActivity(), new GenericAsyncTaskFactory.TaskSuccessCallable() {
			@Override
			public Object call(Object... params) throws Exception {
				Vendor vendor = (Vendor)params[0];
				proceedToVendorDashboard(vendor);
				return super.call();
			}
		}, null, null, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX, vendor);
    }

    @Override
    public void viewReplies(Announcement currentAnnouncement) {
    }

	private void proceedToVendorDashboard(Vendor vendor){
        VendorDashboardFragment vendorDashboardFragment = VendorDashboardFragment.newInstance(vendor);
        getBaseTabActivity().pushNextFragment(vendorDashboardFragment);
    }

	public void proceedToRecommendation(Announcement currentAnnouncement){
		// A null first argument with the announcement opens the recommendation screen tied to this
		// request.
		VendorRecommendationFragment vendorDashboardFragment = VendorRecommendationFragment.newInstance(null, currentAnnouncement);
		getBaseTabActivity().pushNextFragment(vendorDashboardFragment);
	}
	
	/**
	 * Supplies the replies web-service call, the JSON parsing on success and the callbacks used by
	 * executeRepliesTask.
	 */
	private class GetRepliesAsyncTaskFactory extends GenericAsyncTaskFactory{

		@Override
		public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, Object...	params) {
			return new BaseAsyncTaskWithoutActivity.WSCallable() {					
				@Override
				public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException,	ConnectException {
					task.response = RepliesWS.announcement_replies_list(LoginUser.getCurrentUser(), currentAnnouncement, installationId);
					return (com.alremex.mytaman.util.webservice.Util.Response) task.response;
				}
			};
		}
		
		@Override
		public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, Object... params){
			return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable(){
				@Override
				public Object call() throws Exception {
					try {
						JSONObject json = ((com.alremex.mytaman.util.webservice.Util.Response)task.response).json;
						// With org.json a missing key raises JSONException, which is printed and
						// skips the success callback; the finally block still runs the cleanup
						// that stops the spinner.
						JSONArray jsonArray = json.getJSONArray("announcement_replies");
						ArrayList<Reply> replyList = jsonArray==null?(new ArrayList<Reply>()):ReplyJSON.parseRepliesList(jsonArray);
						
						if(taskSuccessCallable!=null){
							taskSuccessCallable.call(replyList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally{
						if(taskSuccessCleanupCallable!=null)
							taskSuccessCleanupCallable.call();
					}
					return super.call();
				}
			};
		}		 
		
		@SuppressWarnings("unchecked")
		AsyncTask<Void, Void, com.alremex.mytaman.util.webservice.Util.BaseResponse> executeRepliesTask(){
			// The activity is passed only while replies is empty, otherwise null; network errors
			// are reported as a toast.
			return executeGenericAsyncTask(ListUtil.listIsEmpty(replies)?getBaseTabActivity():null, this.getClass().getSimpleName(), new TaskSuccessCallable(){
				@Override
				public Object call(Object... params) throws Exception {
					// Runs on the current list before it is replaced by the fetched one.
					ListUtil.cleanFirstAndLastNull(replies);
					ArrayList<Reply> replyList = (ArrayList<Reply>)params[0]; 
					// The cache is rewritten before the list is shown, so a later offline load
					// sees the same replies.
					ReplyDBHelper.updateReplyDatabase(getBaseTabActivity(), currentAnnouncement.id, replyList);
					updateList(replyList);
					queryToServerMade = true; 
					return super.call();
				}
			}, 
			new TaskSuccessCleanupCallable(){
				@Override
				public Object call() {
					// Success, failure and pre-task failure each stop the spinner, so no path
					// leaves it running.
					if(swipeContainer!=null) swipeContainer.setRefreshing(false);
					return super.call();
				}
			},
			new TaskFailureCallable(){
				@Override
				public Object call() throws Exception {
					if(swipeContainer!=null) swipeContainer.setRefreshing(false);
					return super.call();
				}	    	
		    }, new TaskPreTaskFailureCallable(){
			@Override
			public Object call() throws Exception {
				if (swipeContainer != null) swipeContainer.setRefreshing(false);
				return super.call();
			}
		},			
			BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
		}
	}
}
