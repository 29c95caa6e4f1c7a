/*
 * Shows a text box for writing a new reply to an announcement, or editing an existing one, and
 * sends the text to the replies web service on submit. newInstance packs the reply, announcement
 * and action into the argument bundle, and onCreate unpacks them and adjusts the title.
 * onCreateView fills the box from the reply, and the submit click trims the text to a configured
 * length and starts a create or edit task, chosen by the action. Each task runs its web call in
 * the background; on success it leaves the screen through onBackPressed and then a fragment pop.
 */
package com.alremex.mytaman.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Reply;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.RepliesWS;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class EditReplyFragment extends BaseFragment {
	private EditText editTextReply;
	private Button btnSubmit;
	
	/**
	 * These keys are shared by newInstance and onCreate, so both must use the same names.
	 */
	private static final String ARG_PARAM1 = "reply";
	private static final String ARG_PARAM2 = "announcement";
	private static final String REPLY_ACTION = "replyAction";
	
	/**
	 * For UPDATE the reply must be non-null, because the submit handler writes to reply.message.
	 * For CREATE the reply may be null, and the text box then starts empty.
	 */
	public static EditReplyFragment newInstance(Reply reply, Announcement currentAnnouncement, ActionType action) {
		EditReplyFragment fragment = new EditReplyFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, reply);
		args.putSerializable(ARG_PARAM2, currentAnnouncement);
		args.putSerializable(REPLY_ACTION, action);
		fragment.setArguments(args);
		return fragment;
	}

	private Reply reply;
	private Announcement currentAnnouncement;
	private ActionType action;
	/**
	 * The action decides the title prefix and which task the submit button starts.
	 */
	public static enum ActionType { CREATE, UPDATE }
	
	/**
	 * This default title is reapplied in onCreate, with "Edit " in front of it when updating.
	 */
	public EditReplyFragment() {
		setTitle("Reply to Post");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			reply = (Reply) getArguments().getSerializable(ARG_PARAM1);
			currentAnnouncement =  (Announcement) getArguments().getSerializable(ARG_PARAM2);
			action =  (ActionType) getArguments().getSerializable(REPLY_ACTION);
		}
		// If there are no arguments, action stays null, so the title is not prefixed here. The
		// submit handler still sends a null action down the update branch.
		if (action == ActionType.UPDATE)
			TITLE = "Edit " + TITLE;
		setTitle(TITLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflatedView = inflater.inflate(R.layout.fragment_edit_reply,
				container, false);
		
		final Resources resources = getResources();
		editTextReply = (EditText) inflatedView.findViewById(R.id.editTextReply);
		if (reply != null)
			editTextReply.setText(reply.message);
		// The length limit comes from an integer resource and is read once, when the view is
		// built.
		final Integer maxMessageLength = resources.getInteger(R.integer.announcement_string_limit);
		btnSubmit = (Button) inflatedView.findViewById(my.tm.tmone.R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Focus is cleared and the keyboard hidden before the text is read and the task
				// starts.
				editTextReply.clearFocus();
				Util.KeyboardUtils.hideKeyboard();
				String messageText = editTextReply.getText().toString();
				// Cut the message down to the configured maximum length
				final int textEndIndex = Math.min(messageText.length(), maxMessageLength);
				messageText = messageText.substring(0,  textEndIndex);
				if (action == ActionType.CREATE)
					sendNewReply(messageText);
				else
				{
					// The trimmed text is stored on the reply object and is also passed separately
					// as the new message.
					reply.message = messageText;
					sendEditedReply(reply, messageText);
				}
			}
		});
		
		return inflatedView;
	}


	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Any exception from building or starting the task is only printed, so the user stays on this
	 * screen.
	 */
	private void sendNewReply(String message) {
		try {
			CreateNewReplyAsyncTask createNewReplyAsyncTask = new CreateNewReplyAsyncTask(this, currentAnnouncement, message);
			createNewReplyAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh Reply holding only the message and the announcement. It then fills the base
	 * task's web-call and success blocks, which the base class runs.
	 */
	private class CreateNewReplyAsyncTask extends BaseFragment.BaseAsyncTask {

		CreateNewReplyAsyncTask(final EditReplyFragment parentFragment, final Announcement currentAnnouncement, final String message) {
			super(parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
			final Reply reply = new Reply(message, null, currentAnnouncement, null);
			
			this.WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
				
				@Override
				public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException,
						ConnectException {
					// The result is kept in the inherited response field as well as returned.
					response  = RepliesWS.create_reply(LoginUser.getCurrentUser(), currentAnnouncement, reply, installationId);
					return (com.alremex.mytaman.util.webservice.Util.Response)response;
				}
			};
			
			this.postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
				
				@Override
				public Object call() throws Exception {
					// On success the fragment handles a back press and then asks the tab activity
					// to pop fragments, before the base success handling runs.
					parentFragment.onBackPressed();
					EditReplyFragment.this.getBaseTabActivity().popFragments(true);
					return super.call();
				}
			};
			
		}
	}
	
	private void sendEditedReply(Reply reply, String message) {
		try {
			EditReplyAsyncTask editReplyAsyncTask = new EditReplyAsyncTask(this, reply, message);
			editReplyAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The web call uses the outer fragment's currentAnnouncement rather than a constructor
	 * argument.
	 */
	private class EditReplyAsyncTask extends BaseFragment.BaseAsyncTask {

		EditReplyAsyncTask(final EditReplyFragment parentFragment, final Reply reply, final String newMessage) {
			super(parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
			
			this.WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
				
				@Override
				public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException,
						ConnectException {
					// The reply passed in already carries the new text, and newMessage is sent
					// alongside it.
					response  = RepliesWS.edit_reply(LoginUser.getCurrentUser(), currentAnnouncement, reply, newMessage, installationId);
					return (com.alremex.mytaman.util.webservice.Util.Response)response;
				}
			};
			
			this.postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
				
				@Override
				public Object call() throws Exception {
					parentFragment.onBackPressed();
					EditReplyFragment.this.getBaseTabActivity().popFragments(true);
					return super.call();
				}
			};
			
		}
	}

	/**
	 * Nothing is loaded, because the screen is filled only from its arguments.
	 */
	@Override
	public void loadData() {
	}

}
