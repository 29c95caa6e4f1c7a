/*
 * Lets a user promote residents to the committee or demote them, built on the residents list
 * below. loadData runs the base residents fetch and also fetches the committee roles, which the
 * success callable stores in tamanCommitteeMembers. toggleCommittee sends a SetTamanRoleAsyncTask
 * using that cached list. When the task reports back, parentRequiresReload is set and residents
 * are fetched again. The cleanup, failure and pre-task failure callbacks of the committee fetch
 * each stop the swipe spinner when it exists.
 */
package com.alremex.mytaman.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alremex.mytaman.adapter.TamanUserAdapter;
import com.alremex.mytaman.model.TamanRole;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.CommitteeRoleSelection;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.SetTamanRoleAsyncTask;
import com.alremex.mytaman.util.asyncTask.User.GetCommitteeListTaskFactory;

import java.util.ArrayList;

public class TamanResidentsAddCommitteeFragment extends TamanResidentsFragment
	implements TamanUserAdapter.AddCommitteeUIHandlers, SetTamanRoleAsyncTask.SetTamanRoleAsyncTaskDelegate
{

	/**
	 * Replaced as a whole by the committee-list success callable and empty until it first runs;
	 * while empty, toggling a committee member finds no role and only logs.
	 */
	private ArrayList<TamanRole> tamanCommitteeMembers = new ArrayList<>();

	public TamanResidentsAddCommitteeFragment()
	{
		setTitle(TITLE);
		// Set in the constructor because the base onCreate reads both flags once, when it builds
		// the adapter.
		allowAddCommitteeMember = true;
		allowDeleteResident = true;
	}
	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param taman the identifier for the taman
	 * @return A new instance of fragment TamanResidentsAddCommitteeFragment.
	 */
	public static TamanResidentsAddCommitteeFragment newInstance(String taman)
	{
		TamanResidentsAddCommitteeFragment fragment = new TamanResidentsAddCommitteeFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, taman);
		fragment.setArguments(args);
		fragment.TITLE = "Add Committee";
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which is where mAdapter is created.
		mAdapter.addCommitteeUIHandlers = this;
		mAdapter.setRAPrivilleges(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Clicks reach this class's onItemClick, which opens a different profile fragment from the
		// base class.
		mListView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private GenericAsyncTaskFactory.TaskSuccessCallable getCommitteeListSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable()
	{
		@Override
		public Object call(Object... params) throws Exception
		{
			// The committee task is expected to hand its role list as the first parameter; the
			// cast is unchecked.
			ArrayList<TamanRole> tamanRoles = (ArrayList<TamanRole>) params[0];
			tamanCommitteeMembers = tamanRoles;
			return super.call();
		}
	};
	private GenericAsyncTaskFactory.TaskPreTaskFailureCallable getCommitteeListPreFailureCallable
			= new GenericAsyncTaskFactory.TaskPreTaskFailureCallable()
	{
		@Override
		public Object call() throws Exception
		{
			if (swipeContainer != null)
				swipeContainer.setRefreshing(false);
			return super.call();
		}
	};

	@Override
	public void loadData()
	{
		// Both fetches run side by side and each can stop the shared spinner, so it stops when the
		// first one ends.
		super.loadData();
		// Passes this fragment and null in the second slot, where the residents fetch sometimes
		// passes the tab activity.
		GetCommitteeListTaskFactory.executeGetCommitteeListTask(this, null
				, getCommitteeListSuccessCallable
				,
				getCommitteeListSuccessCleanupCallable
				,
				getCommitteeListFailureCallable
				,
				getCommitteeListPreFailureCallable
				, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST
		);
	}

	private GenericAsyncTaskFactory.TaskSuccessCleanupCallable getCommitteeListSuccessCleanupCallable = new
			GenericAsyncTaskFactory.TaskSuccessCleanupCallable()
			{
				@Override
				public Object call()
				{
					if (swipeContainer != null)
						swipeContainer.setRefreshing(false);
					return super.call();
				}
			};

	private GenericAsyncTaskFactory.TaskFailureCallable getCommitteeListFailureCallable = new
			GenericAsyncTaskFactory.TaskFailureCallable()
			{
				@Override
				public Object call() throws Exception
				{
					if (swipeContainer != null)
						swipeContainer.setRefreshing(false);
					return super.call();
				}
			};

	@Override
	public void toggleCommittee(TamanUser tamanUser)
	{
		// A member is matched to a role by comparing TamanRole.id with TamanUser.id; for user id
		// "42", the role with id "42" is sent as an UPDATE to "Resident", while a non-member is
		// sent as a CREATE with the user itself and "Committee".
		if (tamanUser.isCommitteeMember())
		{
			Log.d("tamanCommitteeMembers", Integer.toString(tamanCommitteeMembers.size()));
			TamanRole tamanRole = null;
			for (int i = 0; i < tamanCommitteeMembers.size(); i++)
			{
				if (tamanCommitteeMembers.get(i).id.equals(tamanUser.id))
				{
					Log.d(tamanCommitteeMembers.get(i).id, tamanUser.id);
					tamanRole = tamanCommitteeMembers.get(i);
					break;
				}
			}
			if(tamanRole != null)
			{
				// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
				// queueing behind them on the default serial executor.
				new SetTamanRoleAsyncTask(getBaseActivity(), this, CommitteeRoleSelection.ActionType.UPDATE
						, tamanRole, "Resident").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else
			{
				Log.d(this.getClass().getSimpleName(), "tamanRole is null");
			}
		}
		else
		{
			new SetTamanRoleAsyncTask(getBaseActivity(), this, CommitteeRoleSelection.ActionType.CREATE
					, tamanUser, "Committee").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void viewTamanUser(TamanUser tamanUser)
	{
		// Pushes this user's profile onto the tab activity's fragment stack, using a different
		// profile fragment from the plain one the base class opens.
		TamanUserProfileWithRemoveCommitteeFragment tamanUserProfileWithRemoveCommitteeFragment =
				TamanUserProfileWithRemoveCommitteeFragment.newInstance(tamanUser);
		getBaseTabActivity().pushNextFragment(tamanUserProfileWithRemoveCommitteeFragment);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		viewTamanUser(mAdapter.getItem(position));
	}

	@Override
	public void setTamanRoleAsyncTaskFinished(TamanUser tamanUser, String role)
	{
		// Only the residents list is refetched here; tamanCommitteeMembers keeps its old contents
		// until loadData runs again.
		parentRequiresReload = true;
		getListFromServer();
	}
}
