/*
 * Lists residents so a committee user can pick one to start a chat with. newInstance stores the
 * taman id and an existing feedback list in the arguments. Tapping a resident runs
 * InitiateChatAsyncTask, which calls FeedbackWS.find_and_initiate_chat_with_user for that resident
 * and the current login user. It parses the returned feedback and replies, then calls popFragments
 * on the tab activity and pushes a FeedbackReplyFragment in COMMITTEE_NEW_FEEDBACK mode. The add
 * and delete controls are turned off in the constructor, before the base onCreate builds the
 * adapter.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.model.AbstractUser;
import com.alremex.mytaman.model.Feedback;
import com.alremex.mytaman.model.FeedbackReply;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.FeedbackWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TamanResidentsWithNoFeedbackRepliesFragment extends TamanResidentsFragment
{

	private static final String ARG_PARAM2 = "ExistingFeedbackList";

	private ArrayList<Feedback> feedbacks;
	/**
	 * Holds the outer fragment so the nested anonymous callbacks can set its parentRequiresReload;
	 * it refers to the same object as TamanResidentsWithNoFeedbackRepliesFragment.this.
	 */
	private TamanResidentsWithNoFeedbackRepliesFragment tamanResidentsWithNoFeedbackRepliesFragment = this;


	public TamanResidentsWithNoFeedbackRepliesFragment()
	{
		setTitle("New Chat");
		allowAddCommitteeMember = false;
		allowDeleteResident = false;
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param tamanId the taman id for this taman
	 * @return A new instance of fragment TamanResidentsWithNoFeedbackRepliesFragment.
	 */
	public static TamanResidentsWithNoFeedbackRepliesFragment newInstance(String tamanId, ArrayList<Feedback> feedbacks)
	{
		TamanResidentsWithNoFeedbackRepliesFragment fragment = new TamanResidentsWithNoFeedbackRepliesFragment();

		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, tamanId);
		// The list is serialised into the bundle, so every Feedback in it must be Serializable.
		args.putSerializable(ARG_PARAM2, feedbacks);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			tamanId = getArguments().getString(ARG_PARAM1);
			feedbacks = (ArrayList<Feedback>) getArguments().getSerializable(ARG_PARAM2);

		}
		mAdapter.setRAPrivilleges(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void proceedToFeedbackReplies(String targetFeedbackJson, AbstractUser targetUser, ArrayList<FeedbackReply> feedbackReplies)
	{
		((BaseTabActivity) getBaseActivity()).popFragments();
		// Runs after popFragments, passing the raw feedback JSON string, the tapped user and the
		// parsed replies.
		FeedbackReplyFragment feedbackReplyFragment = FeedbackReplyFragment.newInstance(
				FeedbackReplyFragment.ModeType.COMMITTEE_NEW_FEEDBACK, targetFeedbackJson, targetUser, feedbackReplies);
		getBaseTabActivity().pushNextFragment(feedbackReplyFragment);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		TamanUser tamanUser = mAdapter.getItem(position);
		// Replaces the base behaviour: tapping starts a chat instead of opening a profile.
		new InitiateChatAsyncTask(this, tamanUser).execute();
	}

	private class InitiateChatAsyncTask extends BaseAsyncTask
	{

		InitiateChatAsyncTask(TamanResidentsWithNoFeedbackRepliesFragment baseFragment1, final TamanUser targetUser)
		{
			// Network errors appear in a dialog box here, while the list fetches use a toast.
			super(baseFragment1, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
			WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable()
			{
				@Override
				public Util.Response call() throws UnknownHostException, ConnectException
				{
					// The result is kept in the inherited response field so the success block can
					// read it; installationId is also inherited.
					response = FeedbackWS.find_and_initiate_chat_with_user(targetUser.id, LoginUser.getCurrentUser(), installationId);
					return (Util.Response) response;
				}
			};

			postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable()
			{
				@Override
				public Object call() throws Exception
				{
					try
					{
						// Needs the keys "feedback" as a string and "feedback_replies" as an
						// array. If either is missing, the JSONException is caught and printed and
						// no navigation happens.
						String targetFeedbackJson = ((Util.Response) response).json.getString("feedback");
						JSONArray jsonFeedbackReplies = ((Util.Response) response).json.getJSONArray("feedback_replies");
						ArrayList<FeedbackReply> feedbackReplies = FeedbackReplyFragment.processJSONToList(jsonFeedbackReplies);
						// When the static allowEdit is true, the replies shift right by one. For
						// example, 3 parsed replies become 4 entries with null first, and the
						// parent is marked for reload.
						if (FeedbackReplyFragment.allowEdit)
						{
							// the first slot is held by a null placeholder
							feedbackReplies.add(0, null);
							tamanResidentsWithNoFeedbackRepliesFragment.parentRequiresReload = true;
						}

						proceedToFeedbackReplies(targetFeedbackJson,targetUser,feedbackReplies);

					} catch (JSONException e)
					{
						e.printStackTrace();
					}

					// Reached whether or not parsing succeeded, since the catch only prints the
					// exception.
					return super.call();
				}
			};

		}
	}
}
