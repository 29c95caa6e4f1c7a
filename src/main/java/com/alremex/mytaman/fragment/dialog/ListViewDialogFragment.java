/*
 * Titled list dialog that shows a caller-supplied adapter and reports the clicked item to a
 * ListViewOptionSelectedHandler, then dismisses. newInstance keeps the adapter in a field and puts
 * the adapter's list and the title into the arguments, which onCreate reads back. A handler must
 * be set with setListViewOptionSelectedHandler before the fragment attaches, or onAttach throws;
 * onDetach clears it.
 */
package com.alremex.mytaman.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.BaseListAdapter;

import java.util.ArrayList;

public class ListViewDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
	private static final String ARG_PARAM0 = "list";
	private static final String ARG_PARAM1 = "title";
	private String title = "Title";
	private BaseListAdapter mAdapter;
	private ArrayList <Object> list = new ArrayList <>();
	private TextView txtTitle;
	private ListView lv;
	private ListViewOptionSelectedHandler listViewOptionSelectedHandler;


	public static ListViewDialogFragment newInstance(final String title,
													 BaseListAdapter adapter) {
		final ListViewDialogFragment fragment = new ListViewDialogFragment();
		Bundle args = new Bundle();
		// The list goes into the bundle as a Serializable, while the adapter itself lives only in
		// the mAdapter field.
		args.putSerializable(ARG_PARAM0, adapter.list);
		// Stored with putSerializable but read with getString; a String round-trips either way.
		args.putSerializable(ARG_PARAM1, title);
		fragment.mAdapter = adapter;
		fragment.setArguments(args);
		return fragment;
	}
	public void setListViewOptionSelectedHandler(ListViewOptionSelectedHandler listViewOptionSelectedHandler) {
		this.listViewOptionSelectedHandler = listViewOptionSelectedHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
		if (getArguments() != null) {
			list = (ArrayList <Object>) getArguments().getSerializable(ARG_PARAM0);
			title = getArguments().getString(ARG_PARAM1);
		} else
			list = new ArrayList <>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.component_dialog_listview, container, false);
		txtTitle = view.findViewById(R.id.txtFragmentTitle);
		txtTitle.setText(title);
		lv = view.findViewById(R.id.lvDialog);
		// The view with id android.R.id.empty is shown instead of the list when the adapter has no
		// rows.
		lv.setEmptyView(view.findViewById(android.R.id.empty));
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a handler set through the setter counts; the activity is not checked for the
		// interface.
		if (listViewOptionSelectedHandler == null) {
			throw new ClassCastException(activity.toString() +
			                             " must implement ListViewOptionSelectedHandler");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listViewOptionSelectedHandler = null;
	}

	private void completeSelection(Object item) {
		listViewOptionSelectedHandler.completeSelection(item);
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView <?> adapterView, View view, int i, long l) {
		completeSelection(mAdapter.getItem(i));
	}

	public interface ListViewOptionSelectedHandler {
		void completeSelection(Object obj);
	}

}
