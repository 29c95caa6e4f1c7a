/*
 * Plain notice dialog without a title bar that shows the message argument in a text view with one
 * OK button. newInstance installs a click listener that dismisses the fragment; setOnClickListener
 * replaces it, and setOKText overrides the button label. Both setters take effect only if called
 * before onCreateView.
 */
package com.alremex.mytaman.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alremex.mytaman.R;

public class GenericNoticeFragment extends DialogFragment {
	private static final String ARG_PARAM1 = "title";
	private static final String ARG_PARAM2 = "message";
	private String title;
	private String body;
	private String okText;
	private TextView txtNotice;
	private Button btnOk;
	private View.OnClickListener listener;

	public static GenericNoticeFragment newInstance(String title, String message) {
		final GenericNoticeFragment fragment = new GenericNoticeFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, title);
		args.putString(ARG_PARAM2, message);
		fragment.setArguments(args);
		fragment.listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragment.dismiss();
			}
		};
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
		if (getArguments() != null) {
			title = getArguments().getString(ARG_PARAM1);
			body = getArguments().getString(ARG_PARAM2);
		}
	}
	public void setOnClickListener(View.OnClickListener listener) {
		// The replacement does not dismiss by itself; it must call dismiss if the notice should
		// close.
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_generic_notice, container, false);
		txtNotice = view.findViewById(R.id.txtNotice);
		txtNotice.setText(body);
		btnOk = view.findViewById(R.id.btnOk);
		// Without setOKText the button keeps the label from the layout.
		if (okText != null) {
			btnOk.setText(okText);
		}
		btnOk.setOnClickListener(listener);
		return view;
	}

	public void setOKText(String okText) {
		this.okText = okText;
	}
}
