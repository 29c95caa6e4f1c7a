/*
 * Turns the resident list into a neighbour search: tapping a user asks for confirmation, then
 * sends a trusted-neighbour request through TrusteeUserWS. On success it shows a "Request Sent"
 * dialog and flags the parent for reload. onCreate configures the inherited adapter's display
 * options, and updateList applies the filter text to incoming lists.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;
import com.alremex.mytaman.util.webservice.Api.TrusteeUserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class TamanUserSearchFragment extends TamanResidentsFragment
		implements
		AdapterView.OnItemClickListener {

	/**
	 * Bundle key under which newInstance stores the Taman.
	 */
	private static final String ARG_PARAM1 = "currentTaman";

	public static TamanUserSearchFragment newInstance(Taman currentTaman) {
		TamanUserSearchFragment fragment = new TamanUserSearchFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, currentTaman);
		fragment.setArguments(args);
		return fragment;
	}

	public TamanUserSearchFragment() {
		setTitle("Search Neighbour");
		// Turns off the parent list's add-committee and delete actions for this search screen.
		allowAddCommitteeMember = false;
		allowDeleteResident = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full numbers are shown only in committee mode, and addresses only when the current taman
		// does not hide them.
		mAdapter.setShowFullContactNumber(getBaseActivity().isInCommitteeMode());
		mAdapter.setShowAddress(!Taman.getCurrentTaman().hideAddresses);
		mAdapter.setRAPrivilleges(false);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Row taps are routed to this fragment's onItemClick.
		mListView.setOnItemClickListener(this);

		return view;
	}


	@Override
	public void loadData() {
		super.loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

		// position indexes the adapter's current list, which is the filtered one set in
		// updateList.
		TamanUser selectedTamanUser = mAdapter.getItem(position);

		showTrusteeConfirmationDialog(selectedTamanUser);

	}


	@Override
	public void getListFromServer() {
		super.getListFromServer();
	}

	@Override
	public void updateList(ArrayList<TamanUser> tamanUserList) {

		// Keeps the full list, builds the filter watcher over it, and reapplies any text already
		// typed, so filtering typed before the data arrived still takes effect.
		String filterString = editFilter.getText().toString();

		this.tamanUsers = tamanUserList;

		editFilter.addTextChangedListener(setFilterTextWatcher(this.tamanUsers));

		ArrayList<TamanUser> filteredTamanUsers = filterTamanUser(this.tamanUsers, filterString);

		mAdapter.setAdapterList(filteredTamanUsers);
		mAdapter.notifyDataSetChanged();
	}


	private void showTrusteeConfirmationDialog (final TamanUser tamanUser) {

		PositiveNegativeDialogFragment.buildAndShow(
				this.getBaseActivity(),
				"Send Request",
				"Ask " + tamanUser.name + " to be a trusted neighbour?",
				"Yes",
				new AbstractCustomDialogFragment.MyDialogOnClickListener() {
					@Override
					public void onClick(View v)  throws Exception {
						(new AddTrusteeAsyncTask(TamanUserSearchFragment.this, tamanUser)).execute();
					}
				},
				"No",
				null
		);
	}

	private void showTrusteeWaitingConfirmationDialog (final TamanUser tamanUser) {
		ProcessCompletedDialog processCompletedDialog = new ProcessCompletedDialog(
				getBaseActivity(),
				"Request Sent",
				"Your request has been sent to " + tamanUser.name + "!",
				false
		);
		processCompletedDialog.start();
	}

	/**
	 * Runs the trustee request on the base task. WSRunningBlock calls the web service with the
	 * logged-in user, the chosen user and installationId. The success block shows the waiting
	 * dialog and sets parentRequiresReload.
	 */
	class AddTrusteeAsyncTask extends BaseAsyncTask {

		AddTrusteeAsyncTask(
				final TamanUserSearchFragment fragment,
				final TamanUser tamanUser) {

			super(fragment,
				  BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX
			);

			WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
				@Override
				public Util.Response call() throws UnknownHostException, ConnectException {
					// The response is stored on the task and also returned, cast back to
					// Util.Response.
					AddTrusteeAsyncTask.this.response = TrusteeUserWS.create_trustee_user(
							LoginUser.getCurrentUser(),
							tamanUser,
							installationId
					);
					return (Util.Response) AddTrusteeAsyncTask.this.response;
				}
			};


			postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
				@Override
				public Object call() throws Exception {

					fragment.showTrusteeWaitingConfirmationDialog(tamanUser);

					TamanUserSearchFragment.this.parentRequiresReload = true;

					return super.call();
				}
			};
		}
	}

}
