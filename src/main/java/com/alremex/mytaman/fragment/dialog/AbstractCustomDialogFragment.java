/*
 * Base for the app's custom alert dialogs. It takes a title and message from the arguments or from
 * setTitle and setMessage, inflates a shared layout into an AlertDialog, and fills in the title,
 * the message and a title-image stub. Subclasses extend buildDialogView to inflate the buttons
 * stub and wire buttons with setButton. setButton wraps a MyDialogOnClickListener so that a click
 * runs it and then dismisses the dialog. setTitle and setMessage may run before the view exists;
 * in that case they only store the text, which buildDialogView shows later.
 */
package com.alremex.mytaman.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;

import java.util.concurrent.Callable;

public abstract class AbstractCustomDialogFragment extends DialogFragment {
	static final String ARG_PARAM1 = "title";
	static final String ARG_PARAM2 = "message";
	String title = "", message = "";
	TextView tvTitle, tvMessage;
	ViewStub imagePlaceholder, buttonsPlaceholder;

	public AbstractCustomDialogFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments fill a field only while it is still empty, so text given through setTitle or
		// setMessage before onCreate wins over the bundle.
		if (getArguments() != null) {
			if (title.equals("")) title = getArguments().getString(ARG_PARAM1);
			if (message.equals("")) message = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
		// buildDialogView runs only here, so the view and stub fields stay null until the dialog
		// is created; the setters check for that.
		builder.setView(buildDialogView());
		return builder.create();
	}

	View buildDialogView() {
		View view;
		view = getActivity().getLayoutInflater()
				.inflate(R.layout.fragment_custom_dialog, null);
		tvTitle = view.findViewById(R.id.title);
		tvMessage = view.findViewById(R.id.message);
		imagePlaceholder = view.findViewById(R.id.dialogTitleImageStub);
		buttonsPlaceholder = view.findViewById(R.id.dialogButtonsStub);
		// The TextViews exist only from here on, so the stored strings are pushed into them now.
		setTitle(title);
		setMessage(message);
		setTitleImage();
		return view;
	}

	void setTitleImage() {
		// Making a ViewStub visible inflates it and replaces the stub, so this works once per
		// view; subclasses override it to put another layout there.
		imagePlaceholder.setLayoutResource(R.layout.component_generic_face);
		imagePlaceholder.setVisibility(View.VISIBLE);
	}

	void setButton(Button button, String text, MyDialogOnClickListener listener) {
		if (button != null) {
			button.setText(text);
				button.setOnClickListener(new MyDialogOnClickListenerWrapper(listener));
		}
	}

	void setButtonDrawable(Button button, Drawable drawable) {
		if (button != null) {
			button.setBackground(drawable);
		}
	}

	void setButtonColor(Button button, int color) {
		if (button != null) {
			button.setBackgroundColor(color);
		}
	}

	void setTitle(String title) {
		// The field is replaced only when the text differs ignoring case, so after "Hello",
		// setTitle("HELLO") keeps "Hello".
		if (!this.title.equalsIgnoreCase(title))
			this.title = title;
		if (tvTitle != null) {
			tvTitle.setText(this.title);
			Util.setVisibility(tvTitle, !this.title.equals(""),
							   View.GONE);
		}
	}

	void setMessage(String message) {
		Log.println("setMessage " + message);
		if (!this.message.equalsIgnoreCase(message))
			this.message = message;
		if (tvMessage != null) {
			Log.d("setMessage","tvMessage is not null");
			tvMessage.setText(this.message);
			Util.setVisibility(tvMessage, !this.message.equals(
					""), View.GONE);
		}
	}

	/**
	 * The default click calls call(), which returns null; subclasses override onClick or call to
	 * do work.
	 */
	public static class MyDialogOnClickListener implements Callable {
		public AbstractCustomDialogFragment dialog;
		public void onClick(View view) throws Exception {
			call();
		}

		@Override
		public Object call() throws Exception {
			return null;
		}
	}
	public class MyDialogOnClickListenerWrapper implements View.OnClickListener {
		final MyDialogOnClickListener callable ;

		MyDialogOnClickListenerWrapper(MyDialogOnClickListener callable) {
			this.callable = callable;
		}
		@Override
		public void onClick(View view) {
			try {
				if (callable != null)
					callable.onClick(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dismissAllowingStateLoss();
		}
	}
}
