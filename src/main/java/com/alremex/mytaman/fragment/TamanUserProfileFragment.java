/*
 * Shows one neighbour's profile (name, address, underlined contact number and thumbnail) from the
 * TamanUser passed in the arguments bundle. In committee mode it also lets the viewer call,
 * remove, suspend or unsuspend that user. onCreate reads the user and sets the title, onCreateView
 * inflates the layout and button stub, then initialUserLoad fills the views and wires the
 * listeners. Removal and unsuspension run async tasks after a confirmation dialog, and their
 * cleanup callbacks flag parentRequiresReload and go back. While the fragment is resumed, a local
 * broadcast receiver refreshes the committee role list kept in tamanCommitteeMembers, which
 * TamanUserProfileWithRemoveCommitteeFragment reads.
 */
package com.alremex.mytaman.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.TamanRole;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.PermissionUtil;
import com.alremex.mytaman.util.RoundedAvatarDrawable;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.SetTamanRoleAsyncTask;
import com.alremex.mytaman.util.asyncTask.User.GetCommitteeListTaskFactory;
import com.alremex.mytaman.util.asyncTask.User.KickResidentTask;
import com.alremex.mytaman.util.asyncTask.User.SuspendResidentTask;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TamanUserProfileFragment extends BaseFragment implements
                                                KickResidentTask.KickResidentTaskDelegate,
                                                SuspendResidentTask.SuspendResidentTaskDelegate,
                                                SetTamanRoleAsyncTask.SetTamanRoleAsyncTaskDelegate,
                                                DownloadImageTask.DownloadImageDelegate {

	/**
	 * Bundle key for the serialized TamanUser; the subclass's newInstance stores the user under
	 * the same key so onCreate here finds it.
	 */
	static final String ARG_PARAM1 = "tamanUser";

	/**
	 * Default title, used only when onCreate finds no user in the arguments.
	 */
	String TITLE="Neighbour's Profile";

	TamanUser tamanUser;

	TextView txtName;
	TextView txtContactNumber;
	TextView txtAddress;

	ImageViewWrapper<ImageView> profileImgView;
	ViewStub viewStubButtons;
	View viewButtons;

	Button deleteResident;
	Button suspendResident;

	/**
	 * Anonymous listeners and the receiver pass this field as the owner or delegate of async
	 * tasks, because inside those classes `this` is the anonymous object, not the fragment.
	 */
	private TamanUserProfileFragment thisFragment = this;


	/**
	 * Starts empty and is replaced only by getCommitteeListSuccessCallable, which runs after a
	 * status broadcast is received in committee mode.
	 */
	ArrayList<TamanRole> tamanCommitteeMembers = new ArrayList<>();


	/**
	 * Success callback for the committee list request; param[0] is cast unchecked to the role list
	 * and stored through updateCommitteeListInfo.
	 */
	private GenericAsyncTaskFactory.TaskSuccessCallable getCommitteeListSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
		@SuppressWarnings("unchecked")
		@Override
		public Object call(Object... param) throws Exception {
			ArrayList<TamanRole> tamanCommitteeMembers = (ArrayList<TamanRole>) param[0];

			updateCommitteeListInfo(tamanCommitteeMembers);

			return super.call();
		}
	};

	/**
	 * This callback and the success-cleanup and failure callbacks below add nothing and return
	 * their base-class result.
	 */
	private GenericAsyncTaskFactory.TaskPreTaskFailureCallable getCommitteeListPreFailureCallable = new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
		@Override
		public Object call() throws Exception {
			return super.call();
		}
	};

	private GenericAsyncTaskFactory.TaskSuccessCleanupCallable getCommitteeListSuccessCleanupCallable = new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
		@Override
		public Object call() {
			return super.call();
		}
	};

	private GenericAsyncTaskFactory.TaskFailureCallable getCommitteeListFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
		@Override
		public Object call() throws Exception {
			return super.call();
		}
	};



	/**
	 * Because the user is stored in the arguments Bundle, onCreate can read it again when the
	 * fragment is recreated.
	 */
	public static TamanUserProfileFragment newInstance(TamanUser tamanUser) {
		TamanUserProfileFragment fragment =  new TamanUserProfileFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, tamanUser);
		fragment.setArguments(args);
		return fragment;
	}

	public TamanUserProfileFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// If the arguments or the user are absent, TITLE stays at its default and setTitle is
			// not called.
			tamanUser = (TamanUser) getArguments().getSerializable(ARG_PARAM1);

			if (tamanUser != null) {
				// For example, a user named "Ali" gives "Ali's Profile", unless the id matches the
				// logged-in user, which gives "My Profile".
				TITLE = tamanUser.name + "'s Profile";

				if (LoginUser.getCurrentUser().id.equals(tamanUser.id)) {
					TITLE = "My Profile";
				}

				setTitle(TITLE);
			}
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		Log.d("TamanUserProfileFragment", "onCreateView");
		View rootView = inflater.inflate(R.layout.fragment_taman_user_profile,
										 container, false);

		txtName = (TextView) rootView.findViewById(my.tm.tmone.R.id.etName);
		txtContactNumber = (TextView) rootView.findViewById(R.id.full_contact_number);
		txtAddress = (TextView) rootView.findViewById(my.tm.tmone.R.id.etAddress);

		profileImgView = new ImageViewWrapper<>((ImageView) rootView.findViewById(my.tm.tmone.R.id.imgProfile));

		// The stub gets the button layout and is inflated at once. viewButtons keeps the result so
		// subclasses can look up further buttons in it.
		viewStubButtons = (ViewStub) rootView.findViewById(R.id.viewStub_buttons);
		viewStubButtons.setLayoutResource(R.layout.component_buttons_taman_user_profile);
		viewButtons = viewStubButtons.inflate();

		deleteResident = (Button) viewButtons.findViewById(R.id.deleteResident);
		suspendResident = (Button) viewButtons.findViewById(R.id.suspendResident);

		// Must run after all views are looked up, since it writes into them.
		initialUserLoad();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered only while the fragment is resumed and is removed in onPause,
		// so status broadcasts arriving while paused are not handled.
		localBroadcastRegistration();
	}

	@Override
	public void onPause() {
		localBroadcastUnregistration();
		super.onPause();
	}

	/**
	 * Nothing is fetched here; everything shown comes from the user in the arguments.
	 */
	@Override
	public void loadData() {

	}

	/**
	 * Fills the views from tamanUser. It sets button visibility and labels by whether the profile
	 * is the viewer's own, and attaches click handlers only in committee mode. Subclasses call it
	 * again after finding extra buttons.
	 */
	void initialUserLoad() {
		Log.d("TamanUserProfileFragment", "initialUserLoad");

		txtName.setText(tamanUser.name);
		txtAddress.setText(tamanUser.address);

		SpannableString spanString = new SpannableString(tamanUser.fullContactNumber());
		// The span covers the whole number so it looks like a link; a click places a call.
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		txtContactNumber.setText(spanString);

		Util.setVisibility(txtContactNumber, getBaseActivity().isInCommitteeMode(), View.GONE);
		txtContactNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces are removed before dialing, so "012 345 6789" becomes "0123456789".
				callNumber(txtContactNumber.getText().toString().replace(" ", ""));
			}
		});

		Util.setVisibility(txtAddress, getBaseActivity().isInCommitteeMode() && Taman.getCurrentTaman().hideAddresses, View.GONE);

		Log.d(LoginUser.getCurrentUser().id, tamanUser.id);
		// On the viewer's own profile the remove and suspend buttons are hidden. The null checks
		// allow a button layout that lacks those ids.
		if (LoginUser.getCurrentUser().id.equals(tamanUser.id)) {
			if (deleteResident != null)
				deleteResident.setVisibility(View.GONE);

			if (suspendResident != null)
				suspendResident.setVisibility(View.GONE);
		} else {
			if (deleteResident != null)
				deleteResident.setVisibility(View.VISIBLE);

			if (suspendResident != null)
				suspendResident.setVisibility(View.VISIBLE);
		}

		// Outside committee mode the remove button gets no click listener, so tapping it does
		// nothing.
		if (deleteResident != null && getBaseActivity().isInCommitteeMode()) {

			deleteResident.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					deleteUser(tamanUser);
				}
			});

		}

		// The label follows the user's current suspension state, the same flag suspendUser
		// branches on.
		if (suspendResident != null && tamanUser.isSuspended) {
			suspendResident.setText("Unsuspend");
		} else if (suspendResident != null) {
			suspendResident.setText("Suspend");
		}

		if (this.suspendResident != null && getBaseActivity().isInCommitteeMode()) {
			this.suspendResident.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					suspendUser(tamanUser);

				}
			});
		}

		// update profile image view
		(new DownloadImageTask(profileImgView.get(), tamanUser.imageThumbUrl, false, this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * Places the pending call once the call permission is granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 1 is the request code callNumber passes to PermissionUtil. A cancelled request
		// gives empty arrays, so no call is made; on a grant the number is read again from the
		// text view.
		if (requestCode == 1) {// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//phone call permission granted
				callNumber(txtContactNumber.getText().toString().replace(" ", ""));
			}
			return;
		}
	}

	/**
	 * Phone call to user
	 */
	private void callNumber(String contactNumber) {
		// ACTION_CALL dials straight away rather than opening the dialer, which is why the
		// CALL_PHONE permission is requested. The Callable that starts the intent is handed to
		// PermissionUtil, and any exception is printed and swallowed.
		final Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + contactNumber));
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			PermissionUtil.requestPermission(this, new String[]{Manifest.permission.CALL_PHONE}, "Call permission required", "Please allow MyTaman to make phone calls to access this feature.", new Callable() {
				@Override
				public Object call() throws Exception {
					startActivity(callIntent);
					return null;
				}
			}, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * DownloadImageTask delegate callback; the default list user image is passed to
	 * Util.setImageView, and an EmptyBitmapException is only printed.
	 */
	@Override
	public void updateImage(ImageView view, Bitmap bitmap, String path, boolean isFullPath) {
		try {
			Util.setImageView(view, bitmap, CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID), isFullPath);
		} catch (RoundedAvatarDrawable.EmptyBitmapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Yes tap starts KickResidentTask with the user id and this fragment as delegate, which
	 * leads to kickResidentCleanup. No has a null listener and only closes the dialog.
	 */
	private void deleteUser(final TamanUser user) {

		PositiveNegativeDialogFragment.buildAndShow(
				this.getBaseActivity(),
				"Remove Resident",
				"Are you sure?",
				"Yes",
				new AbstractCustomDialogFragment.MyDialogOnClickListener() {
					@Override
					public void onClick(View v)  throws Exception {
						(new KickResidentTask(
								getBaseActivity(),
								thisFragment,
								user.id
						)).execute();
					}
				},
				"No",
				null
		);

	}

	/**
	 * Suspending opens SuspendMessageFragment. Unsuspending asks for confirmation and then runs
	 * SuspendResidentTask with false and an empty string.
	 */
	private void suspendUser(final TamanUser user) {

		if (user.isSuspended == false) {
			// suspend
			getBaseTabActivity().pushNextFragment(SuspendMessageFragment.newInstance(user));

		} else {

			PositiveNegativeDialogFragment.buildAndShow(
					this.getBaseActivity(),
					"Unsuspend",
					"Are you sure?",
					"Yes",
					new AbstractCustomDialogFragment.MyDialogOnClickListener() {
						@Override
						public void onClick(View v)  throws Exception {
							(new SuspendResidentTask(
									getBaseActivity(),
									thisFragment,
									user.id,
									false,
									""
							)).execute();
						}
					},
					"No",
					null
			);
		}

	}



	/**
	 * Marks the previous screen for reload, then leaves this profile through the activity's back
	 * handling; suspendResidentCleanup does the same.
	 */
	@Override
	public void kickResidentCleanup(){
		parentRequiresReload = true;
		getBaseActivity().onBackPressed();
	}

	@Override
	public void suspendResidentCleanup(){
		parentRequiresReload = true;
		getBaseActivity().onBackPressed();
	}

	private void updateCommitteeListInfo(ArrayList<TamanRole> arrayList) {
		tamanCommitteeMembers = arrayList;
	}

	@Override
	public void setTamanRoleAsyncTaskFinished(TamanUser modifyUser, String status) {
		getBaseActivity().onBackPressed();
	}

	/**
	 * Either status action triggers a committee list fetch, but only in committee mode; errors are
	 * reported by toast.
	 */
	private BroadcastReceiver mTamanStatusMessageReceiver = new BroadcastReceiver() {

		// When Event is published, onReceive method is called
		@Override
		public void onReceive(Context c, Intent i) {
			if (getBaseActivity().isInCommitteeMode()) {
				GetCommitteeListTaskFactory.executeGetCommitteeListTask(
						thisFragment,
						null,
						getCommitteeListSuccessCallable,
						getCommitteeListSuccessCleanupCallable,
						getCommitteeListFailureCallable,
						getCommitteeListPreFailureCallable,
						BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST
				);
			}
		}

	};


	private void localBroadcastRegistration() {
		IntentFilter intentFilter = new IntentFilter();
		// These two action strings must match those used by whatever sends the status broadcasts.
		intentFilter.addAction("TAMAN_STATUS_RETURNED");
		intentFilter.addAction("TAMAN_STATUS_FAILED");
		LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mTamanStatusMessageReceiver,
				intentFilter);

	}

	private void localBroadcastUnregistration() {

		// Unregister since the activity is not visible
		LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mTamanStatusMessageReceiver);

	}

}
