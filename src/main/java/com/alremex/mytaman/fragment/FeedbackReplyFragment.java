/*
 * Shows the replies of one feedback thread in a list, lets the user post a new reply with text and
 * an optional gallery image, and reloads the thread from the web service. A newInstance factory
 * packs mode, owner, feedback and an optional preloaded reply list into arguments; onCreate reads
 * them and builds the adapter, and onCreateView wires the list, both refresh layouts and the send
 * button. loadData either fetches through GetFeedbackRepliesAsyncTaskFactory or, in
 * COMMITTEE_NEW_FEEDBACK mode, shows the bundled list once and switches to COMMITTEE. Fetch
 * results pass through processJSONToList into updateList, which swaps the adapter's list and
 * scrolls to the newest row. While the fragment is shown, local broadcasts trigger a reload or,
 * when chat is disabled, a dialog that leaves the screen.
 */
package com.alremex.mytaman.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.FeedbackReplyAdapter;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.jsonparser.FeedbackReplyJSON;
import com.alremex.mytaman.model.AbstractUser;
import com.alremex.mytaman.model.Feedback;
import com.alremex.mytaman.model.FeedbackReply;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.SelectGalleryImageHelper;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.CreateOrUpdateNewFeedbackReplyAsyncTask;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.customViews.EditTextOpenSans;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;
import com.alremex.mytaman.util.webservice.Api.FeedbackWS;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedbackReplyFragment extends BaseFragment implements
        ListUtil.UpdateList<FeedbackReply>,
        FeedbackReplyAdapter.FeedbackReplyUIHandlers,
        CreateOrUpdateNewFeedbackReplyAsyncTask.CreateOrUpdateNewFeedbackReplyAsyncTaskDelegate,
        DownloadImageTask.DownloadImageDelegate {

    /**
     * Shared by every instance; when true, processJSONToList inserts a null element at index 0, so
     * the adapter receives a null first row that it must handle.
     */
    static boolean allowEdit = false;

    /**
     * Starts empty or as a copy of the bundled list; updateList replaces the reference and hands
     * the same list to the adapter, so the field and the adapter always point at one list.
     */
    private ArrayList<FeedbackReply> feedbackReplies = new ArrayList<>();

    private static final String ARG_CURRENT_FEEDBACK = "currentFeedback";
    private static final String ARG_MODE = "mode";
    private static final String ARG_CURRENT_FEEDBACK_OWNER = "currentFeedbackOwner";
    private static final String ARG_FEEDBACK_REPLIES = "feedbackReplies";
    private static final String ARG_IN_FEEDBACK_ID = "inFeedbackID";
    /**
     * Both flags are read only in processJSONToList; with both true, replies are sorted oldest
     * first, so the newest is last, which is the row scrollMyListViewToBottom selects.
     */
    private static final boolean ENFORCE_CHRONO_ORDER = true;

    private static final boolean ASCENDING_CHRONO_ORDER = true;

    /**
     * COMMITTEE_NEW_FEEDBACK lasts only until the first loadData, which rewrites it to COMMITTEE
     * so later refreshes fetch from the server.
     */
    private ModeType mode;

    private ImageViewWrapper<ImageView> btnSetImage;

    private AbstractUser currentFeedbackOwner;

    private Feedback currentFeedback;

    /**
     * Set only by the newInstance overload that takes an id; onCreate uses it as the id of a
     * placeholder Feedback when no Feedback was passed.
     */
    private String inFeedbackID;

    private Button btnSend;

    private EditTextOpenSans editNewPost;

    private SelectGalleryImageHelper selectGalleryImageHelper;

    private View newFeedbackReplyRegion;

    private FeedbackReplyAdapter mAdapter;

    private SwipyRefreshLayout mSwipyRefreshLayout;

    /**
     * Its callbacks read and write this fragment's fields (mode, currentFeedback,
     * mSwipyRefreshLayout) directly.
     */
    private GetFeedbackRepliesAsyncTaskFactory getFeedbackRepliesAsyncTaskFactory = new GetFeedbackRepliesAsyncTaskFactory();

    private AbsListView mListView;

    /**
     * No Feedback or id is stored, so onCreate builds a placeholder Feedback whose id is null; a
     * RESIDENT fetch does not need that id, and postExecutionSuccessBlock later fills it from the
     * response's "feedback" value.
     */
    public static FeedbackReplyFragment newInstance(ModeType mode, AbstractUser resident) {
        FeedbackReplyFragment fragment = new FeedbackReplyFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODE, mode);
        args.putSerializable(ARG_CURRENT_FEEDBACK_OWNER, resident);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The given Feedback's id is what a COMMITTEE fetch, send and the edit screens use.
     */
    public static FeedbackReplyFragment newInstance(ModeType mode, Feedback currentFeedback, AbstractUser resident) {
        FeedbackReplyFragment fragment = new FeedbackReplyFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CURRENT_FEEDBACK, currentFeedback);
        args.putSerializable(ARG_MODE, mode);
        args.putSerializable(ARG_CURRENT_FEEDBACK_OWNER, resident);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chat reply list creation by id
     */
    public static FeedbackReplyFragment newInstance(ModeType mode,
                                                    String inFeedbackID,
                                                    AbstractUser resident,
                                                    ArrayList<FeedbackReply> feedbackReplies) {
        // The bundled replies are what loadData shows without a fetch when mode is
        // COMMITTEE_NEW_FEEDBACK; inFeedbackID becomes currentFeedback.id.
        FeedbackReplyFragment fragment = new FeedbackReplyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IN_FEEDBACK_ID, inFeedbackID);
        args.putSerializable(ARG_MODE, mode);
        args.putSerializable(ARG_CURRENT_FEEDBACK_OWNER, resident);
        args.putSerializable(ARG_FEEDBACK_REPLIES, feedbackReplies);
        fragment.setArguments(args);
        return fragment;
    }

    public FeedbackReplyFragment() {
        // Required empty public constructor
        setTitle("Feedback Replies");
        ignoreSuspenssion = true;
    }

    /**
     * RESIDENT fetches the user's own feedback thread, COMMITTEE fetches replies by
     * currentFeedback.id, and COMMITTEE_NEW_FEEDBACK skips the first fetch and shows the bundled
     * replies.
     */
    public enum ModeType {
        RESIDENT, COMMITTEE, COMMITTEE_NEW_FEEDBACK
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentFeedback = (Feedback) getArguments().getSerializable(ARG_CURRENT_FEEDBACK);
            mode = (ModeType) getArguments().getSerializable(ARG_MODE);
            currentFeedbackOwner = (AbstractUser) getArguments().getSerializable(
                    ARG_CURRENT_FEEDBACK_OWNER);
            // The list is cloned so later changes to this fragment's list do not alter the list
            // held in the arguments; the clone is shallow, so reply objects are shared.
            ArrayList<FeedbackReply> fromBundle = (ArrayList<FeedbackReply>) getArguments().getSerializable(ARG_FEEDBACK_REPLIES);
            if (fromBundle != null) {
                feedbackReplies = (ArrayList<FeedbackReply>) fromBundle.clone();
            }
            inFeedbackID = getArguments().getString(ARG_IN_FEEDBACK_ID);

            // A placeholder guarantees currentFeedback is non-null, because send,
            // editFeedbackReply and newFeedbackReply read currentFeedback.id.
            if (currentFeedback == null) {
                currentFeedback = new Feedback();
                currentFeedback.id = inFeedbackID;
            }
        }
        // Both named branches dereference currentFeedbackOwner, so these modes need a non-null
        // owner argument.
        if (mode == ModeType.RESIDENT) {
            setTitle(currentFeedbackOwner.name);
        } else if (mode == ModeType.COMMITTEE || mode == ModeType.COMMITTEE_NEW_FEEDBACK) {
            setTitle("Talk to " + currentFeedbackOwner.name);
        } else {
            Log.d("FeedbackReplyFragment", "Unknown mode: " + mode.toString());
        }

        setTitle(TITLE);

        // The adapter exists before any view is built and receives this fragment as its UI
        // handler; onDestroy removes that link.
        mAdapter = new FeedbackReplyAdapter(
                feedbackReplies, LoginUser.getCurrentUser(), this);
        // If the helper cannot be built, the exception is only printed and the field stays null.
        try {
            selectGalleryImageHelper = new SelectGalleryImageHelper(this);
            selectGalleryImageHelper.setCropToSquare(false);
            selectGalleryImageHelper.setViewImage(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {

        // Unregistering here covers the case where the fragment is destroyed while shown;
        // LocalBroadcastManager ignores a receiver that onHide already removed.
        currentFeedbackOwner = null;
        selectGalleryImageHelper = null;
        localBroadcastUnregistration();
        // Clearing the handler stops the adapter from calling back into this fragment after it is
        // destroyed.
        mAdapter.setFeedbackReplyUIHandlers(null);
        mAdapter = null;
        mListView = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_feedback_replies_list, container, false);

        mListView = (AbsListView) rootView.findViewById(R.id.listFeedbackReplies);
        // The empty view is displayed instead of the list whenever the adapter reports no rows.
        mListView.setEmptyView(rootView.findViewById(android.R.id.empty));
        mListView.setAdapter(mAdapter);

        editNewPost = (EditTextOpenSans) rootView.findViewById(R.id.editNewPost);
        btnSetImage = new ImageViewWrapper<ImageView>(
                (ImageView) rootView.findViewById(R.id.btnSetImage));

        // The helper shows the picked image in the paperclip button, which
        // afterFeedbackReplyPosting resets.
        selectGalleryImageHelper.setProfileImgView(this.btnSetImage.get());

        mSwipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        mSwipyRefreshLayout.setOnRefreshListener(listRefreshListener);


        // The empty view is itself a refresh layout, so pulling on an empty screen also reloads;
        // it stops its own spinner at once because updateList and the task callbacks stop only
        // mSwipyRefreshLayout.
        final SwipyRefreshLayout emptyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(android.R.id.empty);
        emptyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh(direction);
            }
        });
        btnSend = (Button) rootView.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is required here; an image-only post arrives instead through
                // onActivityResult and is sent with the message "[Photo]".
                if (!editNewPost.getText().toString().equals(""))
                    send();
            }
        });



        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opening the thread clears the shared unread-messages marker each time the fragment
        // resumes.
        FeedbackReply.resetUnreadMessagesPresent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The first call in COMMITTEE_NEW_FEEDBACK mode shows the bundled replies and changes the
     * mode, so a later pull-to-refresh fetches with COMMITTEE using currentFeedback.id, which came
     * from inFeedbackID.
     */
    @Override
    public void loadData() {
        Log.d("Mode", mode.toString());
        if (mode != ModeType.COMMITTEE_NEW_FEEDBACK) {
            getListFromServer();
        } else {
            mode = ModeType.COMMITTEE; // From now on, we got somefeedbacks.
            updateList(feedbackReplies);
        }
    }

    @Override
    public void onShow() {
        // Receivers are registered only while shown and removed in onHide, so broadcasts arriving
        // while hidden trigger nothing.
        super.onShow();
        localBroadcastRegistration();
    }

    @Override
    public void onHide() {
        localBroadcastUnregistration();
        super.onHide();
    }

    private void getListFromServer() {
        // The mode check keeps a broadcast or send from fetching before loadData has left
        // COMMITTEE_NEW_FEEDBACK, a mode for which wsCallable has no request.
        if (mode != ModeType.COMMITTEE_NEW_FEEDBACK) {
            getFeedbackRepliesAsyncTaskFactory.executeGetFeedbackRepliesAsyncTask();
        }
    }

    /**
     * Shared by both refresh layouts; either pull direction reloads the whole list through
     * loadData.
     */
    private SwipyRefreshLayout.OnRefreshListener listRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            Log.d("MainActivity", "Refresh triggered at "
                    + (direction == SwipyRefreshLayoutDirection.TOP ? "top" : "bottom"));
            loadData();
        }
    };

    /**
     * A feedback-reply event refetches the whole list rather than merging the single reply.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getListFromServer();
        }
    };

    /**
     * Expects a Taman under the "Taman" extra; when its chat is disabled, the user is shown a
     * dialog that leaves this screen.
     */
    private BroadcastReceiver mTamanProfileMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Taman taman = (Taman) intent.getSerializableExtra("Taman");
            if (taman.disableChat) {
                showPermissionFailure();
            }
        }
    };

    private void localBroadcastRegistration() {
        IntentFilter mMessageFilter = new IntentFilter();
        mMessageFilter.addAction(getString(R.string.evt_feedback_reply));
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mMessageReceiver,
                mMessageFilter);

        IntentFilter mTamanProfileMessageFilter = new IntentFilter();
        mTamanProfileMessageFilter.addAction("TAMAN_STATUS_RETURNED");
        LocalBroadcastManager.getInstance(getBaseActivity())
                .registerReceiver(mTamanProfileMessageReceiver, mTamanProfileMessageFilter);
    }

    private void localBroadcastUnregistration() {
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getBaseActivity())
                .unregisterReceiver(mTamanProfileMessageReceiver);
    }

    /**
     * Shows failure on screen
     */
    private void showPermissionFailure() {
        String heading = "Feature disabled";
        String message = "This feature is disabled by management.";
        ProcessCompletedDialog dialog = new ProcessCompletedDialog(getBaseActivity(),
                heading,
                message,
                true);
        dialog.setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                getBaseTabActivity().popFragments(true);
            }
        });

        dialog.start();
    }

    @Override
    public void onActivityResult (int requestCode,
                                  int resultCode,
                                  Intent data) {
        // An OK result with request code 100 whose data has sendImageFlag set to true sends the
        // current image at once; any other OK result goes to the gallery helper, and results that
        // are not OK are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK
                && data != null) {
            if (data.hasExtra("sendImageFlag")) {
                boolean SEND_IMAGE_FLAG = data.getBooleanExtra("sendImageFlag", false);
                Log.d("sendImageFlag", Boolean.toString(SEND_IMAGE_FLAG));
                if (SEND_IMAGE_FLAG) {
                    send();
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            selectGalleryImageHelper.activityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        // For request code 2, the helper continues only when the first result is a grant; an empty
        // array means the request was cancelled, and any other code is ignored.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectGalleryImageHelper.onPermissionGranted();
                }
                return;
            }
        }
    }

    /**
     * Takes the text, cuts it to the feedback_reply_string_limit resource (with a limit of 500, a
     * 620-character text keeps its first 500), and posts it with the helper so the task can attach
     * the selected image.
     */
    private void send() {
        Resources res = getResources();
        editNewPost.clearFocus();
        Util.KeyboardUtils.hideKeyboard();
        String message = editNewPost.getText().toString();
        Integer feedbackReplyLimit = res.getInteger(R.integer.feedback_reply_string_limit);
        String retMessage = message.substring(0, Math.min(message.length(), feedbackReplyLimit));

        FeedbackReply feedbackReply = new FeedbackReply();
        feedbackReply.id = "";
        feedbackReply.feedbackID = currentFeedback.id;
        // An empty text, as in an image-only send from onActivityResult, is posted as "[Photo]".
        feedbackReply.message = (retMessage.equals("")) ? "[Photo]" : retMessage;

        CreateOrUpdateNewFeedbackReplyAsyncTask task = new CreateOrUpdateNewFeedbackReplyAsyncTask(getBaseActivity(),
                this,
                feedbackReply,
                selectGalleryImageHelper,
                true);
        task.execute();
    }

    private void scrollMyListViewToBottom() {
        // Posting defers the selection until after the list has laid out the new data; with an
        // empty adapter the selected row is -1.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                mListView.setSelection(mAdapter.getCount() - 1);
            }
        });
    }

    @Override
    public void afterFeedbackReplyPosting(File sentImageFile) {
        Log.d("afterFeedbackReplyPosting", "afterFeedbackReplyPosting");
        if (sentImageFile != null)
            sentImageFile.delete();
        editNewPost.setText("");
        editNewPost.setLines(editNewPost.editTextRowMinLimit);
        btnSetImage.get().setImageResource(R.drawable.paperclip);
        selectGalleryImageHelper.clearCurrentImage();
        getListFromServer();
    }


    public void toggleNewFeedbackReplyRegion() {
        Util.setVisibility(newFeedbackReplyRegion,
                !(newFeedbackReplyRegion.getVisibility() == View.VISIBLE),
                View.GONE);
    }

    /**
     * Sets the empty text of the control
     */
    public void setEmptyText(CharSequence emptyText) {
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    /*
     * Implementing ListUtil.UpdateList<FeedbackReply>
     *
     */
    @Override
    public void updateList(ArrayList<FeedbackReply> feedbackReplies) {
        // The list is replaced, not merged, so rows that vanished on the server vanish here; the
        // spinner is also stopped because this is the path that loadData takes without a network
        // call.
        this.feedbackReplies = feedbackReplies;
        mAdapter.setAdapterList(this.feedbackReplies);
        mAdapter.notifyDataSetChanged();
        scrollMyListViewToBottom();
        if (mSwipyRefreshLayout != null)
            mSwipyRefreshLayout.setRefreshing(false);
    }

    private void logList() {
        String[] cols = {"message"};
        ListUtil.logList(feedbackReplies, cols);
    }

    /*
     * Updates and creates a new feedback reply
     */
    @Override
    public void editFeedbackReply(FeedbackReply pickedFR) {
        EditFeedbackReplyFragment fragment = EditFeedbackReplyFragment.newInstance(pickedFR,
                currentFeedback.id,
                EditFeedbackReplyFragment.ActionType.UPDATE);
        getBaseTabActivity().pushNextFragment(fragment);
    }

    @Override
    public void newFeedbackReply() {
        EditFeedbackReplyFragment fragment = EditFeedbackReplyFragment.newInstance(null,
                currentFeedback.id,
                EditFeedbackReplyFragment.ActionType.CREATE);
        getBaseTabActivity().pushNextFragment(fragment);
    }

    @Override
    public void updateImage(ImageView iv, Bitmap bitmap, String url, boolean saveImage) {
        try {
            Util.setImageView(iv,
                    bitmap,
                    CommonImages.getDefaultImage(
                            CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID),
                    saveImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one fetch task from a web call, a success parser and callbacks for success, cleanup,
     * failure and pre-task failure.
     */
    class GetFeedbackRepliesAsyncTaskFactory extends GenericAsyncTaskFactory {

        AsyncTask<Void, Void, com.alremex.mytaman.util.webservice.Util.BaseResponse> executeGetFeedbackRepliesAsyncTask() {
            // The tab activity is passed only while the list is empty, as on first load; later
            // refreshes pass null and rely on the pull spinner.
            return executeGenericAsyncTask(ListUtil.listIsEmpty(feedbackReplies)
                            ? getBaseTabActivity() : null,
                    getClass().getSimpleName(),
                    new TaskSuccessCallable() {
                        @Override
                        public Object call(Object... args) throws Exception {
                            // args[0] is the parsed and sorted list that postExecutionSuccessBlock
                            // passes to this callable.
                            ArrayList<FeedbackReply> feedbackReplies = (ArrayList<FeedbackReply>) args[0];
                            updateList(feedbackReplies);
                            return super.call();
                        }
                    }, new TaskSuccessCleanupCallable() {
                        // Cleanup, failure and pre-task failure all stop the spinner, so each way
                        // the task ends leaves the refresh layout idle.
                        @Override
                        public Object call() {
                            if (mSwipyRefreshLayout != null)
                                mSwipyRefreshLayout.setRefreshing(false);
                            return super.call();
                        }
                    },
                    new TaskFailureCallable() {
                        @Override
                        public Object call() throws Exception {
                            if (mSwipyRefreshLayout != null)
                                mSwipyRefreshLayout.setRefreshing(false);
                            return super.call();
                        }
                    }, new TaskPreTaskFailureCallable() {
                        @Override
                        public Object call() throws Exception {
                            if (mSwipyRefreshLayout != null)
                                mSwipyRefreshLayout.setRefreshing(false);
                            return super.call();
                        }
                    },
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
        }

        @Override
        public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task,
                                           Object ... args) {
            return new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
                    // Picks the endpoint by mode; in COMMITTEE_NEW_FEEDBACK no request is made,
                    // only an error is logged, and task.response is returned unchanged.
                    if (mode == ModeType.RESIDENT) {
                        task.response = FeedbackWS.my_feedback(LoginUser.getCurrentUser(), installationId);
                    } else if (mode == ModeType.COMMITTEE) {
                        task.response = FeedbackWS.get_feedback_replies(currentFeedback.id, LoginUser.getCurrentUser(), installationId);
                    } else if (mode == ModeType.COMMITTEE_NEW_FEEDBACK) {
                        Log.e("GetFeedbackRepliesAsyncTask", "Invalid mode: " + mode.toString());
                    }
                    return (com.alremex.mytaman.util.webservice.Util.Response) task.response;
                }
            };
        }

        @Override
        public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(
                final BaseAsyncTaskWithoutActivity task,
                final TaskSuccessCallable taskSuccessCallable,
                final TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                Object ... args) {
            return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    try {
                        // Stores the server's "feedback" id in currentFeedback so later sends and
                        // COMMITTEE fetches target the right thread, then parses
                        // "feedback_replies"; a missing array throws JSONException, which skips
                        // the success callable and leaves the list unchanged.
                        com.alremex.mytaman.util.webservice.Util.Response response = (com.alremex.mytaman.util.webservice.Util.Response) task.response;
                        if (currentFeedback == null) {
                            currentFeedback = new Feedback();
                        }
                        if (!response.json.isNull("feedback")) {
                            currentFeedback.id = response.json.getString("feedback");
                        }
                        ArrayList<FeedbackReply> feedbackReplies = processJSONToList(response.json
                                .getJSONArray("feedback_replies"));
                        if (taskSuccessCallable != null)
                            taskSuccessCallable.call(feedbackReplies);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finally {
                        // Runs in finally so the spinner stops even when parsing fails.
                        if (taskSuccessCleanupCallable != null)
                            taskSuccessCleanupCallable.call();
                    }
                    return super.call();
                }
            };
        }
    }

    /**
     * A null array yields an empty list; otherwise the parsed replies are sorted by created_at, so
     * replies created at 3, 1 and 2 come out as 1, 2, 3. The null placeholder is added after
     * sorting, so the comparator never sees it.
     */
    public static ArrayList<FeedbackReply> processJSONToList(JSONArray feedback_replies) {
        ArrayList<FeedbackReply> feedbackReplies;
        if (feedback_replies == null) {
            feedbackReplies = new ArrayList<FeedbackReply>();
        } else {
            feedbackReplies = FeedbackReplyJSON.parseFeedbackReplyList(feedback_replies);
        }

        if (ENFORCE_CHRONO_ORDER) {
            Collections.sort(feedbackReplies, new Comparator<FeedbackReply>() {
                @Override
                public int compare(FeedbackReply o1, FeedbackReply o2) {
                    if (ASCENDING_CHRONO_ORDER) {
                        return (o1.created_at.compareTo(o2.created_at));
                    } else {
                        return -(o1.created_at.compareTo(o2.created_at));
                    }
                }
            });
        }

        if (allowEdit) {
            feedbackReplies.add(0, null); // Inserts special null element
        }

        return feedbackReplies;
    }
}
