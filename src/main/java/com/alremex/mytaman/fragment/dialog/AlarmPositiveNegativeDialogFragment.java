/*
 * Shows an alarm-style two-button dialog through the static buildAndShow. buildAndShow creates the
 * fragment with empty arguments, stores the title, message, button texts and listeners, then adds
 * the fragment with a transaction. When the dialog is created, buildDialogView inflates a layout
 * whose positive and negative buttons sit directly in it, not in the base buttons stub, and wires
 * them with the stored texts and listeners.
 */
package com.alremex.mytaman.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;

public class AlarmPositiveNegativeDialogFragment extends PositiveNegativeDialogFragment {

	private static AlarmPositiveNegativeDialogFragment newInstance(String title, String message) {
		AlarmPositiveNegativeDialogFragment fragment = new AlarmPositiveNegativeDialogFragment();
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
		View view;
		view =
				getActivity().getLayoutInflater().inflate(
						R.layout.fragment_alarm_positive_negative_dialog, null);
		tvTitle = view.findViewById(R.id.title);
		tvMessage = view.findViewById(R.id.message);
		imagePlaceholder = view.findViewById(R.id.dialogTitleImageStub);
		setTitle(title);
		setMessage(message);
		setTitleImage();
		positiveButton = view.findViewById(R.id.positiveButton);
		negativeButton = view.findViewById(R.id.negativeButton);
		setButton(positiveButton, positiveButtonText, positiveButtonListener);
		setButton(negativeButton, negativeButtonText, negativeButtonListener);
		return view;
	}
	public static void buildAndShow(BaseActivity activity, String title,
									String message,
									String positiveText,
									final AbstractCustomDialogFragment.MyDialogOnClickListener positiveListener, String negativeText,
									AbstractCustomDialogFragment.MyDialogOnClickListener negativeListener) {
		// The arguments are empty, so the base onCreate keeps whatever setTitle and setMessage
		// store below instead of overwriting it.
		AlarmPositiveNegativeDialogFragment alertDialogFragment = AlarmPositiveNegativeDialogFragment.newInstance("",
		                                                                                                          "");
		alertDialogFragment.setTitle(title);
		alertDialogFragment.setMessage(message);
		alertDialogFragment.setButtonListener(positiveText, positiveListener, negativeText, negativeListener);
		// Nothing is shown if the activity is finishing. The tag is the title and message joined
		// by ", ", e.g. "Alarm, Door open", and commitAllowingStateLoss commits even after the
		// activity's state is saved.
		if (!activity.isFinishing()) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.add(alertDialogFragment, title + ", " + message);
			ft.commitAllowingStateLoss();
		}
	}
}
