/*
 * Screen for creating or updating a taman's name, address and image, with the mode and taman id
 * taken from the arguments or setParams. In CREATE mode loadData fetches the user's existing
 * tamans so Done can reject a duplicate name. A valid CREATE stores the taman and any picked image
 * for later use and starts ProfileActivity. A valid UPDATE runs CreateOrUpdateTamanListTask, whose
 * callback pops back. SelectGalleryImageHelper handles picking the image, its activity result and
 * its permission result. While the fragment is shown, a local broadcast receiver fills the form
 * from a Taman sent with the action "TAMAN_STATUS_RETURNED".
 */
package com.alremex.mytaman.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.activity.ProfileActivity;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.VerificationAndRegistration;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.RoundedAvatarDrawable;
import com.alremex.mytaman.util.SelectGalleryImageHelper;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Taman.CreateOrUpdateTamanListTask;
import com.alremex.mytaman.util.asyncTask.Taman.CreateOrUpdateTamanListTask.ActionType;
import com.alremex.mytaman.util.asyncTask.Taman.GetTamanListTaskFactory;
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask;
import com.alremex.mytaman.util.cache.ImageCache;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

import java.util.ArrayList;

public class TamanProfileFragment extends BaseFragment implements DownloadImageTask.DownloadImageDelegate, CreateOrUpdateTamanListTask.CreateOrUpdateTamanListTaskDelegate {
    //region constants
    private static final String ARG_PARAM1 = "profileAction";
    /**
     * Argument key for the taman id; its value is only used as the id in UPDATE mode.
     */
    private static final String ARG_PARAM2 = "currentTamanId";
    /**
     * Used both as the argument key for the action and as the Intent extra key read by
     * ProfileActivity in proceedToProfile.
     */
    private static final String PROFILE_ACTION = "profileAction";
    /**
     * Public image-cache key under which saveDataForCreation stores the picked bitmap, so it can
     * be read from outside this class.
     */
    public static final String imageCacheName = "TamanProfileFragmentCreationImage";

    //endregion

    private ArrayList<Taman> tamans = new ArrayList<>();
    private SelectGalleryImageHelper selectGalleryImageHelper;
    /**
     * Decides every branch in this class; the code only tests for CREATE and UPDATE.
     */
    private ActionType action;
    private String currentTamanId;
    private ImageViewWrapper<ImageView> profileImgView;
    private EditText etName;
    private EditText etAddress;
    private Button tvTamanAddresses;
    /**
     * Last bitmap returned by the gallery helper; it stays null until an image is picked and is
     * only consumed on the CREATE path.
     */
    private Bitmap selectedImage = null;

    private GenericAsyncTaskFactory.TaskSuccessCallable getTamanListTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... cs) throws Exception {
            // The first callback argument is taken to be the fetched taman list; the id and name
            // of each entry are logged.
            tamans = (ArrayList<Taman>)cs[0];
            String[] fields = new String[]{"id", "name"};
            ListUtil.logList(tamans, fields);
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskFailureCallable getTamanTaskListFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
        @Override
        public Object call() throws Exception{
            // Failure leaves tamans unchanged, so the duplicate-name check compares against
            // whatever was held before.
            return super.call();
        }
    };

    public TamanProfileFragment() {
        super();
        setTitle("Taman Profile");
    }

    //region Constructor and Initialization
    public static TamanProfileFragment newInstance(ActionType action, String tamanId)
    {
        TamanProfileFragment fragment = new TamanProfileFragment();
        Bundle args = new Bundle();
        args.putString(PROFILE_ACTION, action.toString());
        args.putString(ARG_PARAM2, tamanId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Setting fields directly bypasses the arguments; if arguments exist, onCreate overwrites
     * these values.
     */
    public void setParams(ActionType action, String currentTamanId)
    {
        this.action = action;
        this.currentTamanId = currentTamanId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure here is only printed; the helper field then stays null.
        try {
            selectGalleryImageHelper = new SelectGalleryImageHelper(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        if (getArguments() != null) {
            // valueOf needs the string stored by newInstance to match an ActionType constant name;
            // otherwise it throws IllegalArgumentException.
            action = ActionType.valueOf(getArguments().getString(PROFILE_ACTION));
            currentTamanId = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taman_profile, container, false);

        etName = (EditText)view.findViewById(my.tm.tmone.R.id.etName);
        etAddress = (EditText)view.findViewById(my.tm.tmone.R.id.etAddress);
        tvTamanAddresses = (Button)view.findViewById(R.id.tvTamanAddresses);

        profileImgView = new ImageViewWrapper<ImageView>((ImageView) view.findViewById(my.tm.tmone.R.id.imgProfile));

        // In UPDATE mode the name is shown read-only and centered without a background, so only
        // the address and image can change.
        if(action == ActionType.UPDATE) {
            etName.setEnabled(false);
            etName.setGravity(Gravity.CENTER);
            etName.setBackgroundColor(Color.TRANSPARENT);
        }

        // The road-names button is shown only in UPDATE mode and is hidden with GONE otherwise.
        Util.setVisibility(tvTamanAddresses, action == ActionType.UPDATE ? true : false, View.GONE);

        Button btnDone = (Button) view.findViewById(my.tm.tmone.R.id.btnDone);
        // Kept so the anonymous listener can pass this fragment as the task's delegate.
        TamanProfileFragment fragmentReference = this;
        if(btnDone != null) {
            btnDone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Errors are collected and joined with a newline, so with both fields blank
                    // the toast reads "Name cannot be blank\nAddress cannot be blank".
                    String error = "";
                    String name = Util.StringUtils.cleanWhitespace(etName.getText().toString());
                    // The duplicate check runs only on a non-blank name and compares the
                    // whitespace-cleaned text.
                    if(name.equalsIgnoreCase("")) {
                        error += "Name cannot be blank";
                    } else if (checkTamanNameTaken(name)) {
                        error += "Name is already taken";
                    }

                    String address = Util.StringUtils.cleanWhitespace(etAddress.getText().toString());

                    if(address.equalsIgnoreCase("")) {
                        if(error.length() > 0) {
                            error += "\n";
                        }
                        error += "Address cannot be blank";
                    }

                    if(error.length() > 0) {
                        Toast.makeText(getBaseActivity(), error, Toast.LENGTH_LONG).show();
                    }
                    else {
                        // A new taman gets an empty id; only UPDATE carries currentTamanId.
                        Taman taman = new Taman(action == ActionType.UPDATE?currentTamanId:"", name, address);

                        if(action == ActionType.CREATE) {
                            // CREATE makes no network call here; the taman is saved locally and
                            // submitted later in the flow.
                            saveDataForCreation(taman);
                        } else if (action == ActionType.UPDATE) {
                            CreateOrUpdateTamanListTask createOrUpdateTamanListTask = new CreateOrUpdateTamanListTask(getBaseActivity(), fragmentReference, selectGalleryImageHelper, taman, action, null);
                            createOrUpdateTamanListTask.execute();
                        }
                    }
                }
            });
        }

        tvTamanAddresses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TamanAddressesFragment tamanAddressesFragment = TamanAddressesFragment.newInstance();
                getBaseTabActivity().pushNextFragment(tamanAddressesFragment);
            }
        });

        // Gives the helper the profile image view so it can display the picked image or a URL set
        // by the receiver.
        selectGalleryImageHelper.setProfileImgView(profileImgView.get());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void loadData() {
        // Only creation needs the existing list for duplicate-name checks; errors are shown as
        // toasts.
        if(action == ActionType.CREATE){
            GetTamanListTaskFactory.executeGetMyTamanTask(this, null, getTamanListTaskSuccessCallable, null, getTamanTaskListFailureCallable, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
        }
    }

    //endregion

    //region Activity (on/off hide/show switch)
    @Override
    public void onHide()
    {
        super.onHide();
        // Hides the keyboard and unregisters the receiver; onShow registers it again, so the two
        // must stay paired.
        hideKeyboard(etName);
        localBroadcastUnregistration();
    }

    @Override
    public void onShow()
    {
        super.onShow();
        localBroadcastRegistration();
    }

    //endregion

    //region Activity Response

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the helper returns null, any image picked earlier is kept.
        SelectGalleryImageHelper.SelectGalleryImageHelperReturnValue selectGalleryImageHelperReturnValue = selectGalleryImageHelper.activityResult(requestCode, resultCode, data);
        if(selectGalleryImageHelperReturnValue != null) {
            selectedImage = selectGalleryImageHelperReturnValue.bitmap;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Only request code 2 is handled; the helper continues only if the first result is a
            // grant.
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectGalleryImageHelper.onPermissionGranted();
                }
                break;
        }

    }
    //endregion

    //region Valid Name

    private boolean checkTamanNameTaken(String name) {
       // Case-insensitive: "Taman Indah" and "taman indah" count as the same name.
       for(Taman comparisonTaman : tamans) {
           if(comparisonTaman.name.equalsIgnoreCase(name)) {
               return true;
           }
       }

        return false;
    }

    //endregion

    @Override
    public void updateImage(ImageView imageView, Bitmap bitmap, String imageUrl, boolean isProfile) {
        // Null inputs are skipped; an EmptyBitmapException is printed and the view is left
        // unchanged.
        if(imageView != null && bitmap != null) {
            try {
                Util.setImageView(imageView, bitmap, isProfile);
            }
            catch(RoundedAvatarDrawable.EmptyBitmapException ex){
                ex.printStackTrace();
            }
        }
    }

    //region AsyncTask Result

    private void proceedToProfile(Taman taman) {
        BaseActivity activity = getBaseActivity();
        if(action == ActionType.CREATE) {
            Intent intent = new Intent(activity, ProfileActivity.class);
            // A registration action of UPDATE is passed on as UPDATE_FROM_NEW; any other action is
            // passed by its own name.
            String actionTypeString = VerificationAndRegistration.User.getRegistrationActionType() == CreateOrUpdateUserTask.ActionType.UPDATE? CreateOrUpdateUserTask.ActionType.UPDATE_FROM_NEW.name() : VerificationAndRegistration.User.getRegistrationActionType().name();
            Log.d("proceedToProfile", actionTypeString);
            intent.putExtra(PROFILE_ACTION, actionTypeString);
            startActivity(intent);
        }
        else {
            // Outside CREATE mode this fragment is simply left.
            onBackPressed();
        }
    }

    //endregion

    //region CreateOrUpdateTamanListTaskDelegate implementation

    @Override
    public void createOrUpdateTamanListTaskDelegateProcess(Taman taman) {
        // Called by CreateOrUpdateTamanListTask when it finishes; in UPDATE mode
        // popFragments(true) returns from this screen.
        if(action == ActionType.CREATE) {
            proceedToProfile(taman);
        }
        else if (action == ActionType.UPDATE){
          getBaseTabActivity().popFragments(true);
        }
    }

    //endregion

    //region Create Navigation Helpers

    private void saveDataForCreation(Taman taman) {
        // Marks the creation flow as active and stores the taman; the image is cached only if one
        // was picked, then ProfileActivity is started.
        VerificationAndRegistration.Taman.setTamanCreationProcessFlag(true);
        VerificationAndRegistration.Taman.set(taman);
        if(selectedImage != null) {
            ImageCache.add(imageCacheName, selectedImage);
        }
        proceedToProfile(taman);
    }

    //endregion

    //region Local Broadcast

    private BroadcastReceiver mTamanProfileMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects a Serializable Taman stored under its simple class name, and copies its
            // name, address and image URL into the form.
            Taman taman = (Taman)intent.getSerializableExtra(Taman.class.getSimpleName());
            Log.d("taman id",taman.id);
            Log.d("taman name",taman.name);
            etName.setText(taman.name);
            etAddress.setText(taman.address);
            if(selectGalleryImageHelper!=null) {
                selectGalleryImageHelper.setProfileImageURL(taman.imageUrl);
            } else {
                Log.d("GalleryImageHelper", "is null");
            }
        }
    };

    private void localBroadcastRegistration() {
        IntentFilter intentFilters = new IntentFilter();
        // Receives only this action; registration and removal follow onShow and onHide.
        intentFilters.addAction("TAMAN_STATUS_RETURNED");
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mTamanProfileMessageReceiver, intentFilters);
    }

    private void localBroadcastUnregistration() {
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mTamanProfileMessageReceiver);
    }

    //endregion
}
