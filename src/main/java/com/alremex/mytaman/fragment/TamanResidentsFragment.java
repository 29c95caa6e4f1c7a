/*
 * Shows a taman's residents in a list that can be searched and refreshed by pulling.
 * getListFromServer is called from loadData, from either swipe layout and after a kick. It posts a
 * GetTamanUsersTaskFactory request for entriesCount users to the UI thread. Its success callable
 * passes the result to updateList, which swaps in the new list and re-applies the current filter;
 * the cleanup and failure callables stop the spinner. Item clicks open a profile, and the
 * adapter's delete handler confirms before running KickResidentTask, whose cleanup reloads the
 * list. Subclasses set allowAddCommitteeMember and allowDeleteResident in their constructors so
 * the adapter built in onCreate picks them up.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.TamanUserAdapter;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.GetTamanUsersTaskFactory;
import com.alremex.mytaman.util.asyncTask.User.KickResidentTask;

import java.util.ArrayList;
import java.util.List;

public class TamanResidentsFragment
		extends BaseFragmentWithTextWatcher<TamanUser>
		implements AdapterView.OnItemClickListener, TamanUserAdapter.DeleteUserUIHandlers
		, KickResidentTask.KickResidentTaskDelegate, TamanUserAdapter.TamanUserUIHandlers
{
	// the fragment initialization parameters
	static final String ARG_PARAM1 = "taman";
	/**
	 * Not final, and the constructor passes its current value to setTitle.
	 */
	String TITLE = "Taman Residents";
	final String SEARCH_TEXT = "Search...";
	String tamanId;
	TamanUserAdapter mAdapter;
	AbsListView mListView;
	EditText editFilter;
	/**
	 * Empty at first and swapped by reference in updateList; whether it is empty decides whether
	 * the fetch gets the tab activity.
	 */
	ArrayList<TamanUser> tamanUsers = new ArrayList<>();
	SwipeRefreshLayout swipeContainer;
    /**
     * Both flags are read only when onCreate builds the adapter, so later changes do not reach it.
     */
    boolean allowAddCommitteeMember = false;
    boolean allowDeleteResident = false;
	/**
	 * Static fields are initialised before any instance field, so this reads 10 even though
	 * loadPerPage is declared below; nothing in this file changes it.
	 */
	private int entriesCount = loadPerPage;
	private static int loadPerPage = 10;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param taman the identifier for the taman
	 * @return A new instance of fragment TamanResidentsFragment.
	 */
	public static TamanResidentsFragment newInstance(String taman)
	{
		TamanResidentsFragment fragment = new TamanResidentsFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, taman);
		fragment.setArguments(args);
		return fragment;
	}

	public TamanResidentsFragment()
	{
		setTitle(TITLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With no arguments, for example when built without newInstance, tamanId stays null.
		if (getArguments() != null)
		{
			tamanId = getArguments().getString(ARG_PARAM1);
		}

		// The adapter starts on the current empty list; updateList later hands it filtered copies
		// through setAdapterList.
		mAdapter = new TamanUserAdapter(tamanUsers, allowAddCommitteeMember, allowDeleteResident, this, null, null);
		mAdapter.deleteUserUIHandlers = this;
		mAdapter.setShowAddress(true);
		mAdapter.setRAPrivilleges(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_taman_residents, container, false);
		mListView = (AbsListView) v.findViewById(R.id.listTamanUsers);
		// The empty view is cast to SwipeRefreshLayout below, so the layout must give
		// android.R.id.empty to a SwipeRefreshLayout or that cast throws ClassCastException.
		mListView.setEmptyView(v.findViewById(android.R.id.empty));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		editFilter = (EditText) v.findViewById(my.tm.tmone.R.id.editFilter);
		editFilter.setHint(SEARCH_TEXT);
		// The same EditText is stored in the inherited filterText field.
		filterText = editFilter;

		swipeContainer = (SwipeRefreshLayout) v.findViewById(my.tm.tmone.R.id.swipeContainer);
		// The container may be absent from the layout, so every callback checks it for null before
		// use.
		if (swipeContainer != null)
			swipeContainer.setOnRefreshListener(listRefreshListener);

		final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout) v.findViewById(android.R.id.empty);

		emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// The empty view's own spinner is stopped at once, and the reload is passed to the
				// shared list listener.
				emptyRefreshLayout.setRefreshing(false);
				listRefreshListener.onRefresh();
			}
		});


		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void loadData()
	{
		getListFromServer();
	}

	private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
	{
		@Override
		public void onRefresh()
		{
			getListFromServer();
		}
	};


	void getListFromServer()
	{
		// runOnUiThread runs the block at once if already on the UI thread, and otherwise posts
		// it.
		getBaseActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Inside the Runnable, this is the Runnable, not the fragment. The tab activity is
				// passed only while tamanUsers is empty, so the first load gets it and later
				// refreshes pass null.
				GetTamanUsersTaskFactory.executeTamanUsersTask(this
						, ListUtil.listIsEmpty(tamanUsers) ? getBaseTabActivity() : null
						, entriesCount
						, false
						, false
						, taskSuccessCallable
						, taskSuccessCleanupCallable
						, taskFailureCallable
						, taskPreTaskFailureCallable
						, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST

				);
			}
		});

	}

	private GenericAsyncTaskFactory.TaskSuccessCallable taskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable()
	{
		@Override
		public Object call(Object... params) throws Exception
		{
			// Expects the user list as the first parameter; the cast is unchecked.
			ArrayList<TamanUser> responseTamanUsers = (ArrayList<TamanUser>) params[0];
			updateList(responseTamanUsers);

			return super.call();
		}
	};

	private GenericAsyncTaskFactory.TaskSuccessCleanupCallable taskSuccessCleanupCallable = new
			GenericAsyncTaskFactory
					.TaskSuccessCleanupCallable()
	{
		@Override
		public Object call()
		{
			if (swipeContainer != null)
				swipeContainer.setRefreshing(false);
			return super.call();
		}
	};

	private GenericAsyncTaskFactory.TaskFailureCallable taskFailureCallable = new
			GenericAsyncTaskFactory
					.TaskFailureCallable()
	{
		@Override
		public Object call() throws Exception
		{
			if (swipeContainer != null)
				swipeContainer.setRefreshing(false);
			return super.call();
		}
	};

	private GenericAsyncTaskFactory.TaskPreTaskFailureCallable taskPreTaskFailureCallable = new
			GenericAsyncTaskFactory
					.TaskPreTaskFailureCallable()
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
	public void updateList(ArrayList<TamanUser> tamanUsers)
	{
		Log.d("Thread id", Long.toString(Thread.currentThread().getId()));
		// The filter text is read before the list is swapped so the current search survives a
		// reload.
		String sfilter = editFilter.getText().toString();
		this.tamanUsers = tamanUsers;
		// A new watcher is built over the new list each time this runs and is attached to
		// editFilter.
		editFilter.addTextChangedListener(setFilterTextWatcher(this.tamanUsers));
		// The adapter gets a filtered copy rather than tamanUsers itself; for example, filter
		// "jal" keeps only users whose name or address contains "jal", ignoring case.
		mAdapter.setAdapterList(filterTamanUser(this.tamanUsers, sfilter));
		mAdapter.notifyDataSetChanged();
	}

	void logList()
	{
		String[] list = {"name"};
		ListUtil.logList(tamanUsers, list);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		viewTamanUser(mAdapter.getItem(position));
	}

    /**
     * A user is added once if the name matches, and otherwise only if the address matches. An
     * empty filter keeps everyone, because contains("") is true. A null name or address throws on
     * toLowerCase.
     */
    ArrayList<TamanUser> filterTamanUser(List<TamanUser> tamanUserList, String filterText)
    {
		ArrayList<TamanUser> filtList = new ArrayList<>();
        for(TamanUser tu : tamanUserList)
        {
            if(tu.name.toLowerCase().contains(filterText.toLowerCase()))
            {
                filtList.add(tu);
            }
			else if(tu.address.toLowerCase().contains(filterText.toLowerCase()))
			{
				filtList.add(tu);
			}
        }
        return filtList;
    }

    @Override
    public void viewTamanUser(TamanUser tamanUser)
	{
		TamanUserProfileFragment tamanUserProfileFragment = TamanUserProfileFragment.newInstance(tamanUser);
		getBaseTabActivity().pushNextFragment(tamanUserProfileFragment);
	}

	@Override
	public void deleteUser(final TamanUser tamanUser)
	{
		// Only the "Yes" button has a listener; "No" passes null.
		PositiveNegativeDialogFragment.buildAndShow(getBaseActivity()
				, "Kick out Resident"
				, "Are you sure?"
				, "Yes"
				, new AbstractCustomDialogFragment.MyDialogOnClickListener()
		{
			@Override
			public void onClick(View view) throws Exception
			{
				// TamanResidentsFragment.this is needed because a bare this here would be the
				// click listener; the fragment gets the kickResidentCleanup callback.
				new KickResidentTask(getBaseActivity(),TamanResidentsFragment.this, tamanUser.id)
					.execute();
			}
		}, "No", null);
	}

	@Override
	public void kickResidentCleanup()
	{
		// Reloads after a kick so the removed resident leaves the list.
		getListFromServer();
	}
}
