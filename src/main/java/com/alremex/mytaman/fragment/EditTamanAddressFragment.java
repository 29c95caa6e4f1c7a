/*
 * Lets the user rename or delete one road-name address passed in as an argument. newInstance
 * stores the address in the bundle, onCreate reads it back, and onCreateView fills the text box
 * and wires the Done and Delete buttons. Done writes the text into the shared tamanAddress object
 * and starts an edit task. Delete asks for confirmation and then starts a delete task by id. Both
 * tasks pop the fragment stack on success.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.TamanAddress;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.TamanAddressWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class EditTamanAddressFragment extends BaseFragment {
	
	private EditText edit_address_text;
	private Button btnDone;
	private Button btnDelete;
	private TamanAddress tamanAddress;
	
	private static final String ARG_PARAM1 = "param1";
	
	public static EditTamanAddressFragment newInstance(TamanAddress tamanAddress) {
		EditTamanAddressFragment fragment = new EditTamanAddressFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, tamanAddress);
		fragment.setArguments(args);
		return fragment;
	}
	
	public EditTamanAddressFragment() {
		setTitle("Edit Road Name");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			tamanAddress = (TamanAddress) getArguments().getSerializable(ARG_PARAM1);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflatedView = inflater.inflate(R.layout.fragment_edit_taman_address, container, false);
		edit_address_text = (EditText) inflatedView.findViewById(R.id.edit_address_text);
		// tamanAddress must have been set in onCreate; this line dereferences it unconditionally.
		edit_address_text.setText(tamanAddress.address);
		btnDone = (Button)inflatedView.findViewById(R.id.done_button);
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveTamanAddress();
			}
		});
		btnDelete = (Button)inflatedView.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDeleteDialog();
			}
		});
		return inflatedView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void saveTamanAddress() {
		// Blank or all-space input is ignored with no message. Otherwise the untrimmed text is
		// stored, so "  Main Road " is saved with its spaces.
		if (!(edit_address_text.getText().toString().trim().equals(""))) {
			// The shared object is changed before the task starts, because the task reads
			// tamanAddress when its web call runs.
			tamanAddress.address = edit_address_text.getText().toString();
			new EditTamanAddressAsyncTask(this).execute();
		}
	}

	@Override
	public void loadData() {
	}

	/**
	 * The inner, non-static task reads the outer fragment's tamanAddress and getBaseTabActivity.
	 */
	class EditTamanAddressAsyncTask extends BaseFragment.BaseAsyncTask {
		
		EditTamanAddressAsyncTask(final EditTamanAddressFragment parentFragment)
		{
			super(parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
			
			WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {

				@Override
				public Util.Response call() throws UnknownHostException,
						ConnectException {
					response = TamanAddressWS.edit_taman_address(LoginUser.getCurrentUser(), tamanAddress, installationId);
					return (Util.Response) response;
				}
			};
			
			postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {

				@Override
				public Object call() throws Exception {
					getBaseTabActivity().popFragments(true);
					return super.call();
				}
			};
		}		
	}
	
	private void showDeleteDialog() {
		// A reference to the fragment is kept here so the anonymous dialog listener can hand it to
		// the task.
		final EditTamanAddressFragment editTamanAddressFragment = this;		
		// The task starts only from the "Yes" button's listener; "No" is given no listener.
		PositiveNegativeDialogFragment.buildAndShow(getBaseActivity(), "Delete Road Name", "Are you sure?", "Yes", new AbstractCustomDialogFragment.MyDialogOnClickListener() {

			@Override
			public void onClick(View aDialogView) throws Exception {
				new DeleteTamanAddressAsyncTask(editTamanAddressFragment).execute();
			}
		}, "No", null);
	}
	
	class DeleteTamanAddressAsyncTask extends BaseFragment.BaseAsyncTask {
		
		DeleteTamanAddressAsyncTask(final EditTamanAddressFragment parentFragment)
		{
			super(parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
			
			WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {

				@Override
				public Util.Response call() throws UnknownHostException,
						ConnectException {
					// Deletion sends only the address id, not the edited text.
					response = TamanAddressWS.delete_one_taman_address(LoginUser.getCurrentUser(), tamanAddress.id, installationId);
					return (Util.Response) response;
				}
			};
			
			postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {

				@Override
				public Object call() throws Exception {
					// On success the fragment stack is popped before the base success handling
					// runs.
					getBaseTabActivity().popFragments(true);
					return super.call();
				}
			};
		}		
	}
}
