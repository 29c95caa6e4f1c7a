/*
 * Lets the user create road names, one at a time or as a numbered series such as "Jalan 1" to
 * "Jalan 3", and saves each one through a web service. A text watcher previews the names while the
 * user types. "Add more" sends one entry and queues another, and "Done", the menu Done button and
 * back all go through donePressed. Saving on Done sends the entry, then marks the taman ready,
 * then shows a notice that lists every entry submitted in this session, which is kept in
 * tamanAddresses.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.GenericNoticeFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.TamanAddressWS;
import com.alremex.mytaman.util.webservice.Api.TamanWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class CreateTamanAddressFragment extends BaseFragment {
	
	private EditText addressName, addressCount;
	private TextView txtToBeAddedAdresses, txtAddedAdresses;
	private Button btnCancel, btnAddMore, btnDone;
	private boolean hasCreatedAtLeastOne = false;
    /**
     * Entries the server has accepted, in submission order; stringFromTamanAddress reads them to
     * build the final notice.
     */
    private ArrayList<TamanAddressEntry> tamanAddresses = new ArrayList<TamanAddressEntry>();
    
    private EditTamanAddressFragmentDelegate editTamanAddressFragmentDelegate;
    
    public CreateTamanAddressFragment() {
		setTitle("Create Road Names");
	}

    /**
     * The delegate is stored directly on the instance rather than in arguments; a null delegate
     * just means onDestroy notifies nobody.
     */
    public static CreateTamanAddressFragment newInstance ( 
    		EditTamanAddressFragmentDelegate editTamanAddressFragmentDelegate)
    {
    	CreateTamanAddressFragment f = new CreateTamanAddressFragment();
    	f.editTamanAddressFragmentDelegate = editTamanAddressFragmentDelegate;
    	return f;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View chooseContactsView = inflater.inflate(R.layout.fragment_create_taman_address, container, false);
		
		addressName = (EditText)chooseContactsView.findViewById(R.id.edit_address_name_text);
		addressCount = (EditText)chooseContactsView.findViewById(R.id.edit_number_text);
		txtToBeAddedAdresses = (TextView)chooseContactsView.findViewById(R.id.txtToBeAddedAdresses);
		txtAddedAdresses = (TextView)chooseContactsView.findViewById(R.id.txtAddedAdresses);
		
		String[] addressCounts = new String[51];
		addressCounts[0] = "  ";
		for (int i=1; i<addressCounts.length; i++)
			addressCounts[i] = " " + Integer.toString(i + 1);
		
		btnCancel = (Button)chooseContactsView.findViewById(R.id.cancel);
		btnAddMore = (Button)chooseContactsView.findViewById(R.id.addMore);
		btnDone = (Button)chooseContactsView.findViewById(R.id.done);		
		
		addressName.addTextChangedListener(addressesFieldsWatcher);
		addressCount.addTextChangedListener(addressesFieldsWatcher);
		
		btnCancel.setOnClickListener(cancelListener);
		btnAddMore.setOnClickListener(addMoreListener);
		btnDone.setOnClickListener(doneListener);
		
		return chooseContactsView;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
	}
	
	@Override
	public void onDestroy() {
		// Tells the delegate the screen is gone so it can react, for example by refreshing, once
		// this fragment is torn down.
		if (editTamanAddressFragmentDelegate != null)
			editTamanAddressFragmentDelegate.EditTamanAddressFragmentHasFinished();
		super.onDestroy();
	}
	
	@Override
	public void loadData() {
		
		// allow user to tap back to finish the fragment
		getBaseActivity().onBackCallable = new Callable() {
			@Override public Object call() throws Exception {
				donePressed();
				return null;
			}
		};
		
		// Activity's menu Done button
		getBaseTabActivity().setMenuDone(true, new Callable() {
			@Override public Object call() throws Exception {
				donePressed();
				return null;
			}
		});
	}

    /**
     * Builds the preview text from the two fields. A numeric count n lists "name 1" to "name n",
     * one per line, so "Jalan" and "2" give "Jalan 1\nJalan 2". A count of 0 yields "Jalan 0", a
     * negative count yields an empty string, and a non-numeric or empty count yields the bare
     * name. addCheck appends a tick after each line.
     */
    private String displayStrings(TamanAddressEntry t, boolean addCheck) {
    	
    	String s = "";
    	
    	if (!addressName.getText().toString().trim().equals("")) {
    		if (addressCount.getText().toString().matches("^-?\\d+$")) {
	    		int n = Integer.parseInt(addressCount.getText().toString());
	    		// Starting at 0 only when n is 0 makes the loop run exactly once for that case.
	    		int start = (n == 0) ? 0 : 1;
	    		for (int i=start; i<=n; i++) {
	    			s = s.concat(addressName.getText() + " " + i);
	    			if (addCheck)
	    				s = s.concat("        \u2713" );
	    			if (i < n)
	    				s = s.concat("\n");
	    		}
    		}
    		else {
    			s = "".concat(addressName.getText().toString());
    			if (addCheck)
    				s = s.concat("        \u2713" );
    		}
    	}
    	
    	return s;
    }
    
    /**
     * Joins every saved entry into newline-separated lines for the completion notice. A positive
     * count expands to numbered names, while 0 or -1 (no count typed) gives the bare name, so
     * entries {"A",2} and {"B",-1} give "A 1\nA 2\nB".
     */
    private String stringFromTamanAddress() {
    	String s = "";
    	for (int i=0; i<tamanAddresses.size(); i++){
    		String stname = tamanAddresses.get(i).streetName;
    		int count = tamanAddresses.get(i).count;
	    	if (count > 0){
	    		for (int j=1; j<=count; j++) {
	    			s = s.concat(stname + " " + j);
	    			if (j < count)
	    				s = s.concat("\n");
	    		}
	    	} else s = s.concat(stname);
	    	// Separator only between entries, so the result has no trailing newline.
	    	if (i < (tamanAddresses.size() - 1))
	    		s = s.concat("\n");
    	}
		return s;
    }
    
    private View.OnClickListener cancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	}; 
    
	private View.OnClickListener addMoreListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// true keeps the user on the screen after the save, skipping the "ready" call.
			submitSingle(true);			
		}
	};

	/**
	 * Only an exactly empty name fails; the count is optional.
	 */
	private boolean validation() {
		
		if (addressName.getText().toString().equals("")) return false;		
		
		return true;
	}
	
	/**
	 * With a name typed, the user confirms before saving; otherwise, or on "No", the activity's
	 * default back behaviour runs and the screen closes without saving the current fields.
	 */
	private void donePressed() {
		
		if (validation()) {
			PositiveNegativeDialogFragment.buildAndShow(getBaseActivity(),
					"Save road names", "",
					"Yes", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
						@Override
						public void onClick(View v) throws Exception {
							// false sends the save down the finishing path: create, then set
							// ready, then the completion notice.
							submitSingle(false);
						}
					}, 
					"No", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
						@Override
						public void onClick(View v) throws Exception {
							getBaseActivity().setDefaultBackCallableAndTrigger();
						}
					});
		}
		else {
			getBaseActivity().setDefaultBackCallableAndTrigger();
		}
	}

    private View.OnClickListener doneListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			donePressed();
		}
	};
    
    private TextWatcher addressesFieldsWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			
			// The preview only updates when the name holds more than whitespace.
			if (!addressName.getText().toString().trim().equals(""))    		
			{
				// A count that is not an integer is treated as 0 for this entry.
				int n = addressCount.getText().toString().matches("^-?\\d+$") ? Integer.parseInt(addressCount.getText().toString()) : 0;
				TamanAddressEntry t = new TamanAddressEntry(addressName.getText().toString(), n);
				txtToBeAddedAdresses.setText(displayStrings(t, false));
			}		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}    	
    };
    
    private void submitSingle(boolean addMore) {
    	if(validation()){
    	// The String constructor maps an empty count to -1, so a blank count becomes a single
    	// unnumbered road.
    	TamanAddressEntry t = new TamanAddressEntry(addressName.getText().toString(), addressCount.getText().toString());
    	new CreateTamanAddress(this, t, addMore).execute();
    	
    	}else Toast.makeText(getBaseActivity(), "Road name cannot be blank.", Toast.LENGTH_LONG).show();
    }
    
    /**
     * Sends one entry to the server on a background task, and on success either finishes the flow
     * or clears the form for the next entry.
     */
    class CreateTamanAddress extends BaseAsyncTask {

    	CreateTamanAddress(CreateTamanAddressFragment base, final TamanAddressEntry currentTamanAddressEntry, final boolean addMore) {
			super(base, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

			WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {

				@Override
				public Util.Response call() throws UnknownHostException, ConnectException {

					// A positive count uses the bulk call that creates numbered roads; 0 or -1
					// creates one road with the plain name.
					if (currentTamanAddressEntry.count > 0)
						response = TamanAddressWS.create_taman_addresses(LoginUser.getCurrentUser(), currentTamanAddressEntry.streetName, currentTamanAddressEntry.count, installationId);
					else response = TamanAddressWS.create_taman_address(LoginUser.getCurrentUser(), currentTamanAddressEntry.streetName, installationId);
					
					return (Util.Response) response;
				}
				
			};

			postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {

				@Override
				public Object call() throws Exception {
					
					// Set as soon as any create succeeds.
					hasCreatedAtLeastOne = true;
					
					if (!addMore) {
						
						// Finishing needs a second request, so afterSubmit runs only after the
						// taman is also marked ready.
						new SetTamanAddressIsReady(CreateTamanAddressFragment.this, currentTamanAddressEntry, false).execute();
					}
					else {
						afterSubmit(currentTamanAddressEntry, true);
					}					
					
					return super.call();
				}
				
			};
		}
    	
    }
    
    /**
     * Marks the current user's taman as ready, then passes the entry on to afterSubmit.
     */
    private class SetTamanAddressIsReady extends BaseAsyncTask {

		public SetTamanAddressIsReady(CreateTamanAddressFragment base, final TamanAddressEntry currentTamanAddressEntry, final boolean addMore) {
			super(base, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

			WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {

				@Override
				public Util.Response call() throws UnknownHostException, ConnectException {

					response = TamanWS.set_taman_is_ready(LoginUser.getCurrentUser(), installationId);
					
					return (Util.Response) response;
				}
				
			};

			postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {

				@Override
				public Object call() throws Exception {
					
					afterSubmit(currentTamanAddressEntry, addMore);
					
					return super.call();
				}
				
			};
			
		}
    }
    
    /**
     * With addMore, confirms the single entry, records it and resets the form. Otherwise it
     * records the entry and shows the summary of all entries.
     */
    private void afterSubmit (TamanAddressEntry t, boolean addMore) {    	 
    	
    	if (t != null && addMore){
    		
    		// Toast text by count: 3 gives "Address X 1-3 has been added", 1 gives "Address X 1
    		// has been added", and 0 or -1 gives "Address X has been added".
    		String tString = (t.count > 1) ? "Address " + t.streetName + " 1-" + t.count + " has been added" : 
    										"Address " + t.streetName + " " + ((t.count == 1) ? "1 " : "") + "has been added";
    		Toast.makeText(getBaseActivity(), tString, Toast.LENGTH_LONG).show();
    		Log.d("tamanAddressEntry", t.streetName+","+ t.count);
    		tamanAddresses.add(t);
    		String txtTemp = displayStrings(t, true).concat("\n");
    		// Puts the newest ticked lines above earlier ones, so the added list reads newest
    		// first.
    		txtAddedAdresses.setText(txtTemp.concat(txtAddedAdresses.getText().equals("") ? "" : txtAddedAdresses.getText() + "\n"));
        	// Clearing both fields fires the watcher, but with the name blank it leaves the
        	// preview alone, so it is cleared here directly.
        	txtToBeAddedAdresses.setText("");
        	addressName.setText("");
        	addressCount.setText("");
        	
    	} else { 
    		
    		tamanAddresses.add(t);
        	showCompletionNotice(stringFromTamanAddress());
    	}
    }
    
    private void showCompletionNotice(String addresses) {
    	
    	// Flags that the parent screen needs to reload its data now that addresses have been
    	// added.
    	parentRequiresReload = true;
    	
		String message = "You have added these addresses:\n" + addresses;
		
		final GenericNoticeFragment notice = GenericNoticeFragment.newInstance(
				"Addresses added", message);
		notice.setOKText("OK");
		getBaseActivity();
		notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notice.dismiss();
				// Closing the notice also leaves this screen through the default back path.
				getBaseActivity().setDefaultBackCallableAndTrigger();
			}
		});

		FragmentTransaction ft = getBaseActivity().getSupportFragmentManager().beginTransaction();
		ft.add(notice, "Addresses added, " + message);
		// The commit happens from an asynchronous callback, and commitAllowingStateLoss still
		// works if the activity's state has already been saved.
		ft.commitAllowingStateLoss();
    }

    public interface EditTamanAddressFragmentDelegate {
    	public void EditTamanAddressFragmentHasFinished();
    }
    
    /**
     * One submitted road: a street name and a count, where a positive count means numbered roads
     * from 1 to count.
     */
    public static class TamanAddressEntry {
    	
    	String streetName;
    	int count;
    	
    	TamanAddressEntry(String streetName, int count) {
			this.streetName = streetName;
			this.count = count;
		}
    	
    	TamanAddressEntry(String streetName, String count) {
			this.streetName = streetName;
			
			// "N.A." or an empty count both become -1, meaning no numbering; any other text is
			// parsed as an integer.
			if (count.equals("N.A.") || count.equals("")) this.count = -1;
			else this.count = Integer.parseInt(count);
			
			Log.d("this.count", Integer.toString(this.count));
			
		}
    }

}
