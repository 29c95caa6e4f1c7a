/*
 * Single-button alert built on the shared custom dialog. It can show a caller-supplied title
 * drawable, optionally on a red circle background, and it inflates a neutral-button layout into
 * the buttons stub. The button text defaults to "OK". setNeutralButton and setImageTitle must be
 * called before the dialog view is built, because buildDialogView reads their stored values only
 * then.
 */
package com.alremex.mytaman.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

import java.lang.ref.WeakReference;

public class CustomAlertDialogFragment extends AbstractCustomDialogFragment {

	/**
	 * Held weakly, so the image is shown only if something else still references the drawable when
	 * the view is built.
	 */
	private WeakReference<Drawable> titleImage = new WeakReference<>(null);
	private boolean useRedBackground;

	private String neutralButtonText = "OK";
	private MyDialogOnClickListener neutralButtonListener;
	private Button neutralButton;

	public static CustomAlertDialogFragment newInstance(String title, String message) {
		CustomAlertDialogFragment fragment = new CustomAlertDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, title);
		args.putString(ARG_PARAM2, message);
		fragment.setArguments(args);
		return fragment;
	}

	public CustomAlertDialogFragment() {
		// Required empty public constructor
	}
	public void setImageTitle(Drawable drawable, boolean useRedBackground) {
		// The red-background flag is stored apart from the drawable and applies even if the
		// drawable has been collected.
		this.titleImage.clear();
		this.titleImage = new WeakReference<Drawable>(drawable);
		this.useRedBackground = useRedBackground;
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
		View buttonsView = buttonsPlaceholder.inflate();
		neutralButton = buttonsView.findViewById(R.id.neutralButton);
		// A null listener is allowed: the wrapper still dismisses on click, so the default button
		// just closes the dialog.
		setButton(neutralButton, neutralButtonText, neutralButtonListener);
		ImageViewWrapper <ImageView> imageView =
				new ImageViewWrapper<>(
				(ImageView) view.findViewById(R.id.dialogTitleImage));
		if (titleImage.get() != null) {
			imageView.get().setImageDrawable(titleImage.get());
		}
		if (useRedBackground) {
			imageView.get().setBackground(
					getResources().getDrawable(R.drawable.white_60dp_red_55dp_circle));
		}
		return view;
	}
	public void setNeutralButton(String neutralButtonText, MyDialogOnClickListener neutralButtonListener) {
		this.neutralButtonText = neutralButtonText;
		this.neutralButtonListener = neutralButtonListener;
	}
	private View.OnClickListener defaultNeutralButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			CustomAlertDialogFragment.this.dismiss();
		}
	};

}
