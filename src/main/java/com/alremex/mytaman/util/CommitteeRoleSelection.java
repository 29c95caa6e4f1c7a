/*
 * Drives the flow for giving a user a committee role. selectRole shows a full-page selection
 * dialog, and its choice comes back through completeSelection as a yes/no confirmation. On "Yes",
 * SetTamanRoleAsyncTask runs with this object as its delegate. When it finishes,
 * setTamanRoleAsyncTaskFinished shows a completion dialog and then calls getListFromServer so the
 * caller can reload its list. The instance registers itself as handler for both the dialog and the
 * task, so it must stay reachable until the task calls back.
 */
package com.alremex.mytaman.util;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.CommitteeRoleSelectionDialogFragment;
import com.alremex.mytaman.fragment.dialog.CommitteeRoleSelectionFullPageDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.asyncTask.SetTamanRoleAsyncTask;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;

import java.util.concurrent.Callable;

public class CommitteeRoleSelection implements CommitteeRoleSelectionDialogFragment.CommitteeRoleSelectedHandler, CommitteeRoleSelectionFullPageDialogFragment.CommitteeRoleSelectedHandler, SetTamanRoleAsyncTask.SetTamanRoleAsyncTaskDelegate {
	public enum ActionType {
		CREATE,
		UPDATE
	}

	/**
	 * Holds the enclosing instance so the anonymous click listener in showConfirmationDialog can
	 * pass it as the task delegate, since a bare this there would mean the listener.
	 */
	private final CommitteeRoleSelection committeeRoleSelection;
	private BaseActivity activity;
	private ActionType action;
	/**
	 * When true, the completion dialog's OK button calls activity.onBackPressed; otherwise no
	 * neutral button is set on it.
	 */
	private boolean simulateBackButtonPressed = false;
	/**
	 * Invoked after each successful role change; any exception it throws is printed and then
	 * ignored.
	 */
	private Callable getListFromServer;
	private Object caller;

	public CommitteeRoleSelection(BaseActivity activity, ActionType action, Object caller, Callable getListFromServer, boolean simulateBackButtonPressed) {
		this.committeeRoleSelection = this;

		this.activity = activity;
		this.action = action;
		this.getListFromServer = getListFromServer;
		this.simulateBackButtonPressed = simulateBackButtonPressed;
		this.caller = caller;
	}

	public void selectRole(TamanUser currentUser) {
		CommitteeRoleSelectionFullPageDialogFragment committeeRoleSelectionFullPageDialogFragment = CommitteeRoleSelectionFullPageDialogFragment.newInstance(currentUser);

		committeeRoleSelectionFullPageDialogFragment.setCommitteeRoleSelectedHandler(this);

		// Skips showing when the activity is finishing. commitAllowingStateLoss lets the add go
		// through even after the activity has saved its state, though the dialog may then be lost
		// on restore.
		if (!activity.isFinishing() && committeeRoleSelectionFullPageDialogFragment != null) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(committeeRoleSelectionFullPageDialogFragment, "Select Role" + ", " + "");
			ft.commitAllowingStateLoss();
		}
	}

	private void showConfirmationDialog(final TamanUser user, final String role) {
		final BaseActivity parentActivity = activity;

		// Maps the role to the wording of the question, e.g. "Treasurer" gives "treasurer" while
		// an unlisted role such as "auditor" falls back to "a committee member". role must be
		// non-null, since equalsIgnoreCase is called on it.
		String displayRole = "a committee member";
		if (!role.equalsIgnoreCase("Resident")) {
			if (role.equalsIgnoreCase("president")) {
				displayRole = "president";
			} else if (role.equalsIgnoreCase("vice president")) {
				displayRole = "vice president";
			} else if (role.equalsIgnoreCase("secretary")) {
				displayRole = "secretary";
			} else if (role.equalsIgnoreCase("treasurer")) {
				displayRole = "treasurer";
			}
		}

		String message = role.equalsIgnoreCase("Resident") ?
				"Make " + user.name + " a Resident?" :
				"Add " + user.name + " as " + displayRole + "?";

		PositiveNegativeDialogFragment.buildAndShow(activity,
				"Confirmation",
				message,
				"Yes",
				new AbstractCustomDialogFragment.MyDialogOnClickListener() {

					@Override
					public void onClick(View view) throws Exception {
						// The task receives the stored action unchanged, so CREATE and UPDATE go
						// through the same confirmation.
						new SetTamanRoleAsyncTask(parentActivity, committeeRoleSelection, action, user, role).execute();
					}
				},
				"No",
				null);
	}

	private void showCompletionDialog(String name, String role) {
		// Uses the raw role string rather than the confirmation wording, e.g. "X is now a
		// Treasurer."
		ProcessCompletedDialog processCompletedDialog = new ProcessCompletedDialog(activity, "Completed", name + " is now a " + role + ".", false);
		if (simulateBackButtonPressed)
			processCompletedDialog.setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener() {

				@Override
				public void onClick(View view) throws Exception {
					activity.onBackPressed();
				}
			});

		processCompletedDialog.start();
	}
	/////////////////////////////////////////////////////////////////////////////////
	// UI callbacks
	/////////////////////////////////////////////////////////////////////////////////

	@Override
	public void completeSelection(TamanUser user, String role) {
		showConfirmationDialog(user, role);
	}

	/////////////////////////////////////////////////////////////////////////////////
	// SetTamanRoleAsyncTaskDelegate
	/////////////////////////////////////////////////////////////////////////////////
	@Override
	public void setTamanRoleAsyncTaskFinished(TamanUser user, String role) {
		// The completion dialog is started before the list reload, so a failing reload does not
		// hide it.
		showCompletionDialog(user.name, role);
		try {
			getListFromServer.call();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
