/*
 * Role picker shown in the shared custom dialog frame. The user to change arrives as a
 * Serializable argument, the title is fixed and the message is empty. buildDialogView inflates a
 * role-button layout into the buttons stub. When a handler is known, each role button passes the
 * user and the role name to CommitteeRoleSelectedHandler and then dismisses. The handler comes
 * from setCommitteeRoleSelectedHandler or, failing that, from the attaching activity, and it is
 * cleared on detach.
 */
package com.alremex.mytaman.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.TamanUser;

public class CommitteeRoleSelectionDialogFragment extends AbstractCustomDialogFragment {
	private static final String ARG_PARAM1 = "user";
	private static final String title = "Select Role";
	private TamanUser tamanUser;
	private CommitteeRoleSelectedHandler committeeRoleSelectedHandler;

	public static CommitteeRoleSelectionDialogFragment newInstance(TamanUser resident) {
		CommitteeRoleSelectionDialogFragment fragment = new CommitteeRoleSelectionDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, resident);
		fragment.setArguments(args);
		return fragment;
	}
	public void setCommitteeRoleSelectedHandler(CommitteeRoleSelectedHandler committeeRoleSelectedHandler) {
		this.committeeRoleSelectedHandler = committeeRoleSelectedHandler;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			tamanUser = (TamanUser) getArguments().getSerializable(ARG_PARAM1);
		}
		// The base onCreate looked up a "title" key that this bundle lacks and got null, so the
		// fixed title and empty message are set after it.
		super.title = title;
		super.message = "";
	}

	@Override
	protected View buildDialogView() {
		View view = super.buildDialogView();
		buttonsPlaceholder.setLayoutResource(R.layout.component_dialog_committee_role_selection);
		View itemView = buttonsPlaceholder.inflate();
		Button selectPresidentButton = itemView.findViewById(R.id.selectPresident);
		Button selectVicePresidentButton = itemView.findViewById(R.id.selectVicePresident);
		Button selectSecretaryButton = itemView.findViewById(R.id.selectSecretary);
		Button selectTreasurerButton = itemView.findViewById(R.id.selectTreasurer);
		Button selectCommitteeButton = itemView.findViewById(R.id.selectCommittee);
		Button selectResidentButton = itemView.findViewById(R.id.selectResident);
		Button cancelButton = itemView.findViewById(R.id.cancel);
		// Role buttons are wired only if a handler exists when the view is built; otherwise they
		// keep their layout text and have no click listener.
		if (committeeRoleSelectedHandler != null) {
			setButton(selectPresidentButton, "President");
			setButton(selectVicePresidentButton, "Vice President");
			setButton(selectSecretaryButton, "Secretary");
			setButton(selectTreasurerButton, "Treasurer");
			setButton(selectCommitteeButton, "Committee");
			setButton(selectResidentButton, "Resident");
		}
		// Cancel gets the plain listener, whose call does nothing, so the wrapper just dismisses.
		setButton(cancelButton, "Cancel", new MyDialogOnClickListener());
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A handler set through the setter takes precedence over the activity.
		if (committeeRoleSelectedHandler == null && activity instanceof CommitteeRoleSelectedHandler) {
			committeeRoleSelectedHandler = (CommitteeRoleSelectedHandler) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		committeeRoleSelectedHandler = null;
	}

	private void completeSelection(String role) {
		committeeRoleSelectedHandler.completeSelection(tamanUser, role);
		dismiss();
	}

	private class CommitteeRoleSelectionListener extends MyDialogOnClickListener {
		String role;

		CommitteeRoleSelectionListener(String role) {
			this.role = role;
		}

		@Override
		public void onClick(View view) {
			completeSelection(role);
		}
	}

	private void setButton(Button button, String role) {
		setButton(button, role, new CommitteeRoleSelectionListener(role));
	}

	public interface CommitteeRoleSelectedHandler {
		void completeSelection(TamanUser tamanUser, String role);
	}
}
