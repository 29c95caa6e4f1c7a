/*
 * Variant of the role picker built as a plain DialogFragment, with its own layout and click
 * listeners instead of the shared custom frame. It takes the user as a Serializable argument. It
 * wires six role buttons to report the user and role name to CommitteeRoleSelectedHandler and then
 * dismiss, and a cancel button that only dismisses. The handler comes from
 * setCommitteeRoleSelectedHandler or the attaching activity and is cleared on detach.
 */
package com.alremex.mytaman.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.TamanUser;

public class CommitteeRoleSelectionFullPageDialogFragment extends DialogFragment {
	private static final String ARG_PARAM1 = "user";
	private static final String title = "Select Role";
	private TamanUser tamanUser;
	private CommitteeRoleSelectedHandler committeeRoleSelectedHandler;

	public static CommitteeRoleSelectionFullPageDialogFragment newInstance(TamanUser resident) {
		CommitteeRoleSelectionFullPageDialogFragment fragment = new CommitteeRoleSelectionFullPageDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, resident);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar, and the platform Holo Light theme instead of the app's dialog style.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
		if (getArguments() != null) {
			tamanUser = (TamanUser) getArguments().getSerializable(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_committee_role_selection_full_page_dialog,
									 container, false);
		Button selectPresidentButton = view.findViewById(R.id.selectPresident);
		Button selectVicePresidentButton = view.findViewById(R.id.selectVicePresident);
		Button selectSecretaryButton = view.findViewById(R.id.selectSecretary);
		Button selectTreasurerButton = view.findViewById(R.id.selectTreasurer);
		Button selectCommitteeButton = view.findViewById(R.id.selectCommittee);
		Button selectResidentButton = view.findViewById(R.id.selectResident);
		Button cancelButton = view.findViewById(R.id.cancel);
		// Role buttons get listeners only if a handler is known here; onAttach runs before
		// onCreateView, so an activity handler is already in place.
		if (committeeRoleSelectedHandler != null) {
			setButton(selectPresidentButton, "President");
			setButton(selectVicePresidentButton, "Vice President");
			setButton(selectSecretaryButton, "Secretary");
			setButton(selectTreasurerButton, "Treasurer");
			setButton(selectCommitteeButton, "Committee");
			setButton(selectResidentButton, "Resident");
		}
		// A null role makes the listener dismiss without calling the handler.
		setButton(cancelButton, "Cancel", new CommitteeRoleSelectionListener(null));
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (committeeRoleSelectedHandler == null && activity instanceof CommitteeRoleSelectedHandler) {
			committeeRoleSelectedHandler = (CommitteeRoleSelectedHandler) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		committeeRoleSelectedHandler = null;
	}

	/**
	 * Reached only from listeners attached while a handler was set.
	 */
	private void completeSelection(String role) {
		committeeRoleSelectedHandler.completeSelection(tamanUser, role);
		dismiss();
	}
	public void setCommitteeRoleSelectedHandler(CommitteeRoleSelectedHandler committeeRoleSelectedHandler) {
		this.committeeRoleSelectedHandler = committeeRoleSelectedHandler;
	}

	private class CommitteeRoleSelectionListener implements View.OnClickListener {
		String role;

		CommitteeRoleSelectionListener(String role) {
			this.role = role;
		}

		@Override
		public void onClick(View view) {
			// A null or empty role means cancel and only dismisses; any other role, e.g.
			// "Treasurer", goes to the handler with the user, and then the dialog dismisses.
			if (role == null || role.equals(""))
				dismiss();
			else
				completeSelection(role);
		}
	}

	private void setButton(Button button, String role) {
		setButton(button, role, new CommitteeRoleSelectionListener(role));
	}

	/**
	 * Buttons whose ids are not in the layout come back null from findViewById and are skipped.
	 */
	private void setButton(Button button, String text, View.OnClickListener listener) {
		if (button != null) {
			button.setText(text);
			button.setOnClickListener(listener);
		}
	}

	public interface CommitteeRoleSelectedHandler {
		void completeSelection(TamanUser tamanUser, String role);
	}
}
