/*
 * Progress dialog on the shared custom frame. The title-image stub holds a progress indicator
 * instead of the face image. The neutral-button layout is inflated but its button hidden, so the
 * dialog offers no button of its own.
 */
package com.alremex.mytaman.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alremex.mytaman.R;

public class LoadingProgressDialogFragment extends AbstractCustomDialogFragment {

	public static LoadingProgressDialogFragment newInstance(String title, String message) {
		LoadingProgressDialogFragment fragment = new LoadingProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, title);
		args.putString(ARG_PARAM2, message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
		builder.setView(buildDialogView());
		return builder.create();
	}

	@Override
	protected View buildDialogView() {
		View view = super.buildDialogView();
		buttonsPlaceholder.setLayoutResource(R.layout.component_dialog_neutral_button);
		buttonsPlaceholder.inflate();
		Button neutralButton = view.findViewById(R.id.neutralButton);
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		neutralButton.setVisibility(View.INVISIBLE);
		return view;
	}

	/**
	 * Overrides the base image, so buildDialogView, which calls this, shows the progress indicator
	 * layout.
	 */
	@Override protected void setTitleImage() {
		imagePlaceholder.setLayoutResource(R.layout.component_progress_indicator);
		imagePlaceholder.setVisibility(View.VISIBLE);
	}
}
