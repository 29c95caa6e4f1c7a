/*
 * Shows one vendor in one of two modes chosen by the arguments given to newInstance: a list of the
 * vendor's events, or the current user's membership with that vendor. onCreate restores the vendor
 * and mode, onCreateView binds only the views that mode needs, and loadData starts the matching
 * background request. Event results reach updateList through a callback. The membership lookup
 * either shows the membership card or opens a creation form, whose submit button validates the
 * input and sends a create request. Widget fields for the mode not in use stay null.
 */
package com.alremex.mytaman.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.VendorEventAdapter;
import com.alremex.mytaman.jsonparser.VendorJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Vendor.GetVendorEventListTaskFactory;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.webservice.Api.VendorWS;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadImageDelegate so the thumbnail download can call back into updateImage, and
 * UpdateList so loaded events arrive through updateList.
 */
public class VendorMallFragment
    extends BaseFragment
    implements DownloadImageTask.DownloadImageDelegate, ListUtil.UpdateList<Vendor.Event>
{
	/**
	 * Chosen once at creation; it decides which views onCreateView binds and which request
	 * loadData sends.
	 */
	public enum ActionType
	{
		Membership,
		ViewEvents,
	}
	
    // argument key for the vendor passed to the fragment
    private static final String ARG_PARAM1 = "vendor";
    // argument key for the action type passed to the fragment
    private static final String ARG_PARAM2 = "actionType";
    /**
     * Set from the arguments in onCreate; if it is null, neither branch in onCreateView or
     * loadData runs.
     */
    private ActionType actionType;

    
    private Vendor vendor;
    /**
     * Starts empty and is shared with mAdapter until updateList replaces it.
     */
    private ArrayList<Vendor.Event> vendorEvents = new ArrayList<>();

    private VendorEventAdapter mAdapter;
    private ListView lvVendorEvents = null;
	private TextView tvVendorMembershipName;
    /**
     * Last membership parsed from a server response; null when the server returned none.
     */
    private Vendor.Membership vendorMembership = null;
    private Vendor.Membership newMembership = null;
    /**
     * Set from the text of the checked radio buttons by getSelectedRadioButtonValue, and stays
     * empty until the first valid submit.
     */
    private String genderSelected = "";
    private String ageGroupSelected = "";
    private View layoutVendorEventList;
    private View layoutVendorMembershipCard;
    private View layoutVendorMembershipCreation;
    private ImageViewWrapper<ImageView> ivItemImageRef;
    private TextView tvName;
    private EditText etIdentificationCard;
    private Button btnSummit;
    private RadioButton rbGenderMale, rbGenderFemale;
    private RadioButton rbAgeGroup1, rbAgeGroup2, rbAgeGroup3, rbAgeGroup4;
    /**
     * Gives the anonymous click listener a reference to the fragment, since `this` inside the
     * listener is the listener itself.
     */
    private final VendorMallFragment vendorMallFragment = this;

    public VendorMallFragment()
    {
        setTitle("Vendor's Details");
    }

    /**
     * Stores the vendor and action type as serializable arguments so that onCreate can read them
     * back.
     */
    public static VendorMallFragment newInstance(Vendor vendor, ActionType type)
    {
        VendorMallFragment fragment = new VendorMallFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, vendor);
        fragment.setArguments(args);
        args.putSerializable(ARG_PARAM2, type);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            vendor = (Vendor) getArguments().getSerializable(ARG_PARAM1);
            actionType = (ActionType) getArguments().getSerializable(ARG_PARAM2);
        }
        // The adapter wraps the still-empty list, so the list view can be bound before any data
        // arrives.
        mAdapter = new VendorEventAdapter(vendorEvents);
        // Replaces the generic title set in the constructor with the vendor's name.
        setTitle(vendor.name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vendor_mall, container, false);
        layoutVendorEventList = view.findViewById(R.id.vendor_event_list);
        layoutVendorMembershipCard = view.findViewById(R.id.vendor_membership_card);
        layoutVendorMembershipCreation = view.findViewById(R.id.vendor_membership_creation);
        
        if (actionType == ActionType.ViewEvents)
        {
	        lvVendorEvents = (ListView) view.findViewById(R.id.listVendorEvent);
	        lvVendorEvents.setAdapter(mAdapter);
	        
	        layoutVendorEventList.setVisibility(View.VISIBLE);
	        layoutVendorMembershipCard.setVisibility(View.GONE);
	        layoutVendorMembershipCreation.setVisibility(View.GONE);
        }
        else if (actionType == ActionType.Membership)
        {
	        // In Membership mode all three layouts start hidden; GetMembershipTask shows either
	        // the card or the creation form once the server answers.
	        tvVendorMembershipName = (TextView)view.findViewById(R.id.tvVendorMembershipName);
	        
	        ivItemImageRef = new ImageViewWrapper<ImageView>((ImageView)view.findViewById(R.id.ivItemImage));
	        tvName = (TextView)view.findViewById(R.id.tvName);
	        etIdentificationCard = (EditText)view.findViewById(R.id.etIdentificationCard);
	        rbGenderMale = (RadioButton)view.findViewById(R.id.rbGenderMale);
	        rbGenderFemale = (RadioButton)view.findViewById(R.id.rbGenderFemale);
	        rbAgeGroup1 = (RadioButton)view.findViewById(R.id.rbAgeGroup1);
	        rbAgeGroup2 = (RadioButton)view.findViewById(R.id.rbAgeGroup2);
	        rbAgeGroup3 = (RadioButton)view.findViewById(R.id.rbAgeGroup3);
	        rbAgeGroup4 = (RadioButton)view.findViewById(R.id.rbAgeGroup4);
			btnSummit = (Button)view.findViewById(my.tm.tmone.R.id.btnSubmit);
			
	        layoutVendorEventList.setVisibility(View.GONE);
	        layoutVendorMembershipCard.setVisibility(View.GONE);
	        layoutVendorMembershipCreation.setVisibility(View.GONE);
        }
        
        return view;
    }

    @Override
    public void onResume()
    {
    	super.onResume();
    }
    
	@Override
	public void loadData()
	{
		if (actionType == ActionType.ViewEvents)
		{
			// An activity is passed only while no events are loaded yet; reloading a filled list
			// passes null instead. The first callback argument is the event list handed to
			// updateList.
			GetVendorEventListTaskFactory.executeGetVendorEventListTask(this, true == ListUtil.listIsEmpty(vendorEvents) ? getBaseTabActivity() : null,
	                vendor, new GenericAsyncTaskFactory.TaskSuccessCallable() {
	                    @Override
	                    public Object call(Object... argument) throws Exception {
	                    	updateList((ArrayList<Vendor.Event>) argument[0]);
	                        return super.call();
	                    }
	                }, null, null, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
		}
		else if (actionType == ActionType.Membership)
		{
			// The success block of this lookup decides between showing the card and showing the
			// creation form.
			new GetMembershipTask(this, vendor).execute();	
		}
	}

	@Override
	public void updateList(ArrayList<Vendor.Event> list)
    {
    	// Keeps the new list by reference, so this field and the adapter then hold the same list.
    	this.vendorEvents = list;
    	mAdapter.setAdapterList(vendorEvents);
        mAdapter.notifyDataSetChanged();
    }

	@Override
	public void updateImage(ImageView imageView, Bitmap bitmap, String bitmapFilePath, boolean isBitmapChanged)
	{
		try
		{
			// Uses the default user list image as the fallback; any exception is printed and the
			// view is left as it was.
			Util.setImageView(imageView, bitmap, CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID), isBitmapChanged);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Relies on Membership mode, because tvVendorMembershipName is bound only in that branch of
	 * onCreateView.
	 */
	private void updateMembershipCard()
	{
        layoutVendorMembershipCard.setVisibility(View.VISIBLE);
        tvVendorMembershipName.setText(LoginUser.getCurrentUser().name);
	}
	
	/**
	 * Starts the vendor thumbnail download on the thread pool executor, so it can run alongside
	 * other AsyncTasks; the bitmap comes back through updateImage.
	 */
	private void loadMembershipCreation()
	{
		tvName.setText(LoginUser.getCurrentUser().name);
		
		DownloadImageTask downloadImageTask = new DownloadImageTask(ivItemImageRef.get(), vendor.imageThumbUrl, false, VendorMallFragment.this);
       	downloadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
       	
       	btnSummit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	Util.KeyboardUtils.hideKeyboard();
            	boolean back = false;
            	
            	// Invalid input only shows the combined error toast and returns before any
            	// membership is built or sent.
            	if(!validate())
				{
					showError();
					back = true;
				}

				if (back)
				{
					return;
				}
				
				// Runs only after validate has passed, which means one gender and one age group
				// are checked, so both selected values get set.
				getSelectedRadioButtonValue();
				
				newMembership = new Vendor.Membership();
				newMembership.gender = genderSelected;
				newMembership.ageGroup = ageGroupSelected;
				newMembership.icNumber = etIdentificationCard.getText().toString();
				// Uses vendorMallFragment because `this` here would be the click listener.
				new CreateMembershipTask(vendorMallFragment, vendor, newMembership).execute();
			}
        });
	}
	
	/**
	 * All three checks always run, each failure logged, instead of stopping at the first; input is
	 * valid only when the IC text is non-empty and a gender and an age group are checked.
	 */
	private boolean validate() {
		boolean valid = true;
		
		if (etIdentificationCard.getText().toString().equals(""))
		{
			Log.d("IC Number","is null");
			valid = false;
		}
		
		if ((!rbGenderMale.isChecked()) && (!rbGenderFemale.isChecked()))
		{
			Log.d("Gender","is null");
			valid = false;
		}
		
		if ((!rbAgeGroup1.isChecked()) && (!rbAgeGroup2.isChecked()) && (!rbAgeGroup3.isChecked()) && (!rbAgeGroup4.isChecked()))
		{
			Log.d("Age Group","is null");
			valid = false;
		}
		
		return valid;
	}
	
	/**
	 * Repeats validate's checks to build the message, adding "\r\n" only before a part that
	 * follows existing text. For example, an empty IC with no gender selected gives "IC Number
	 * cannot be empty.\r\nGender must be selected.". The caller ignores the returned string.
	 */
	private String showError()
	{
		String errorMSg = "";
		
		if (etIdentificationCard.getText().toString().equals(""))
		{
			errorMSg += "IC Number cannot be empty.";
		}
		
		if ((!rbGenderMale.isChecked()) && (!rbGenderFemale.isChecked()))
		{
			if (!errorMSg.equals(""))
				errorMSg += "\r\n";
			
			errorMSg += "Gender must be selected.";
		}
		
		if ((!rbAgeGroup1.isChecked()) && (!rbAgeGroup2.isChecked()) && (!rbAgeGroup3.isChecked()) && (!rbAgeGroup4.isChecked()))
		{
			if (!errorMSg.equals(""))
				errorMSg += "\r\n";
			
			errorMSg += "Age group must be selected.";
		}
		
		Toast toast = Toast.makeText(getBaseActivity(),errorMSg, Toast.LENGTH_LONG);
		// getView can return null, and in that case the message is shown without centering.
		TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
		if( v != null) v.setGravity(Gravity.CENTER);
		toast.show();
		
		return errorMSg;
	}
	
	/**
	 * Copies the label text of the checked buttons. If several buttons in a group were checked,
	 * the later check wins, so group 4 overrides group 1; a group with no checked button keeps its
	 * earlier value.
	 */
	private void getSelectedRadioButtonValue()
	{
		if (rbGenderMale.isChecked())
			genderSelected = rbGenderMale.getText().toString();
		
		if (rbGenderFemale.isChecked())
			genderSelected = rbGenderFemale.getText().toString();
		
		if(rbAgeGroup1.isChecked())
			ageGroupSelected = rbAgeGroup1.getText().toString();

		if(rbAgeGroup2.isChecked())
			ageGroupSelected = rbAgeGroup2.getText().toString();

		if(rbAgeGroup3.isChecked())
			ageGroupSelected = rbAgeGroup3.getText().toString();

		if(rbAgeGroup4.isChecked())
			ageGroupSelected = rbAgeGroup4.getText().toString();
		
	}
    
    private void logList()
    {
    	String[] paramNameArr = new String[] {"imageUrl"};
		ListUtil.logList(vendorEvents, paramNameArr);
    }
    
    /**
     * Looks up the user's membership for this vendor. The constructor only wires two blocks:
     * WSRunningBlock calls user_membership and stores the result in response, and the success
     * block parses the "membership" object from that response.
     */
    class GetMembershipTask extends BaseAsyncTask
	{
		GetMembershipTask(final VendorMallFragment vendorFragment, final Vendor vendor)
		{
			super(vendorFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
			
			postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
				@Override
				public Object call() throws Exception
				{
					try
					{
						com.alremex.mytaman.util.webservice.Util.Response wsResponse = (com.alremex.mytaman.util.webservice.Util.Response) response;
						// isNull is true for both a missing key and a JSON null, so either one is
						// treated as having no membership.
						JSONObject membershipJSONObject = wsResponse.json.isNull("membership") ? null : wsResponse.json.getJSONObject("membership");
						Vendor.Membership vendorMembership = null;
						if (null !=  membershipJSONObject)
							vendorMembership = VendorJSON.parseVendorMembership(membershipJSONObject);

						VendorMallFragment.this.vendorMembership = vendorMembership;
						// Without a membership the card stays hidden and the creation form is
						// shown and wired; with one, updateMembershipCard makes the card visible.
						if (null == vendorMembership)
						{
							layoutVendorMembershipCard.setVisibility(View.GONE);
				            layoutVendorMembershipCreation.setVisibility(View.VISIBLE);
				            loadMembershipCreation();
						}
						else
				            updateMembershipCard();
					}
					catch (JSONException e)
					{
						// On a parse error the layouts stay as they were, all hidden on first
						// load.
						e.printStackTrace();
					}
					
					return super.call();
				}
			};
			
			WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable()
			{
				@Override
				public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
					response = VendorWS.user_membership(vendor, LoginUser.getCurrentUser(), installationId);
					return (com.alremex.mytaman.util.webservice.Util.Response) response;
				}
			};
		}
	}

    /**
     * Sends the form values through create_membership; network errors appear in a dialog box
     * rather than the toast used by GetMembershipTask.
     */
    class CreateMembershipTask extends BaseAsyncTask
	{
		CreateMembershipTask(final VendorMallFragment vendorFragment, final Vendor vendor, final Vendor.Membership newMembership)
		{
			super(vendorFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
			
			postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
				@Override
				public Object call() throws Exception
				{
					try
					{
						com.alremex.mytaman.util.webservice.Util.Response wsResponse = (com.alremex.mytaman.util.webservice.Util.Response) response;
						JSONObject membershipJSONObject = wsResponse.json.isNull("membership") ? null : wsResponse.json.getJSONObject("membership");
						Vendor.Membership vendorMembership = null;
						if (null !=  membershipJSONObject)
							vendorMembership = VendorJSON.parseVendorMembership(membershipJSONObject);

						VendorMallFragment.this.vendorMembership = vendorMembership;
						// The view switches from the form to the card only when the response holds
						// a membership; otherwise the form stays visible so the user can submit
						// again.
						if (null != vendorMembership)
						{
							layoutVendorMembershipCard.setVisibility(View.VISIBLE);
							layoutVendorMembershipCreation.setVisibility(View.GONE);
				            updateMembershipCard();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					
					return super.call();
				}
			};
			
			WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable()
			{
				@Override
				public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
					response = VendorWS.create_membership(vendor, newMembership, LoginUser.getCurrentUser(), installationId);
					return (com.alremex.mytaman.util.webservice.Util.Response) response;
				}
			};
		}
	}
}
