/*
 * Screen for composing a new post, editing an existing one, or posting a request whose type is set
 * to "request_vendor". The post holds text, an optional gallery image, a disable-reply flag and a
 * visibility choice. On submit the click handler builds or updates the Announcement and first
 * fetches the current Taman. Only that fetch's success callback checks permission and starts
 * CreateOrUpdateNewAnnouncementAsyncTask, which uploads through AnnouncementWS and then leaves the
 * screen. While the fragment is resumed, a local broadcast receiver repeats the same permission
 * check and shows a denial dialog if it fails.
 */
package com.alremex.mytaman.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.model.AbstractUser;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.TamanGroup;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.SelectGalleryImageHelper;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Taman.GetMyTamanTaskFactory;
import com.alremex.mytaman.util.asyncTask.Taman.GetTamanGroupTaskFactory;
import com.alremex.mytaman.util.cache.ImageCache;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;
import com.alremex.mytaman.util.webservice.Api.AnnouncementWS;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Implements DownloadImageDelegate so the image download for an existing post reports back through
 * updateImage.
 */
public class EditAnnouncementFragment extends BaseFragment implements DownloadImageTask.DownloadImageDelegate {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "announcement";
    private static final String ANNOUNCEMENT_ACTION = "announcementAction";
    private Announcement announcement;
    private EditText editTextAnnouncement;
    private SelectGalleryImageHelper selectGalleryImageHelper;
    private ImageViewWrapper<ImageView> announcementImgView;
    private ImageViewWrapper<ImageView> announcementImgButtonView;
    private ImageView announcementImgViewRemove;
    private CheckBox ckbDisableReply;
    private Button btnSubmit;
    private Button btnAddPhoto;
    /**
     * Explicit self reference for the anonymous callables below, where "this" would mean the
     * callable rather than the fragment.
     */
    private final EditAnnouncementFragment editAnnouncementFragment = this;
    /**
     * One cache key shared by every instance; after a successful upload the post's imageUrl is set
     * to this key so its image can be loaded from ImageCache.
     */
    private static String EditAnnouncementFragment_CacheHolder = "EditAnnouncementFragment_CacheHolder";
    private LinearLayout postingOptionContainer;
    final String  NEW_POST = "New Post";
    final String  EDIT_POST = "Edit Post";
    final String  REQ_RECOMMENDATION = "I Need Something";
    private Spinner spnPostingOption;
    /**
     * Spinner entries; the success callable maps position 0 to a non-shared post and any other
     * position to a shared one.
     */
    String[] postingOptions = {"My Community Only","My neighbourhood Community"};


    /**
     * REQ_RECOMMENDATION follows the CREATE path on submit but also sets announcementType.
     */
    public enum ActionType {
        CREATE,
        UPDATE,
        REQ_RECOMMENDATION
    }
    /**
     * Stays null when the fragment has no arguments; then onCreate sets no title.
     */
    private ActionType action;

    public EditAnnouncementFragment() {
        // Required empty public constructor
    }

    /**
     * Pass a null announcement for CREATE or REQ_RECOMMENDATION. Both values go into the arguments
     * bundle so they are restored if the fragment is recreated.
     */
    public static EditAnnouncementFragment newInstance(Announcement announcement, ActionType action) {
        EditAnnouncementFragment fragment = new EditAnnouncementFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, announcement);
        args.putSerializable(ANNOUNCEMENT_ACTION, action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            announcement = (Announcement) getArguments().getSerializable(ARG_PARAM1);
            action = (ActionType) getArguments().getSerializable(ANNOUNCEMENT_ACTION);
        }

        try {
            selectGalleryImageHelper = new SelectGalleryImageHelper(this);
            selectGalleryImageHelper.setCropToSquare(false);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // The title depends only on the action, not on whether an announcement was passed.
        if(action== ActionType.CREATE) {
            setTitle(NEW_POST);
        }else if(action== ActionType.UPDATE){
            setTitle(EDIT_POST);
        }
        else if(action== ActionType.REQ_RECOMMENDATION)
        {
            setTitle(REQ_RECOMMENDATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_announcement, container, false);

        final Resources res = this.getResources();

        editTextAnnouncement = view.findViewById(R.id.editTextAnnouncement);
        // Upper bound on post length; the submit handler cuts the text to this many characters.
        final Integer maxMessageLength = res.getInteger(R.integer.announcement_string_limit);

        announcementImgView = new ImageViewWrapper<ImageView>((ImageView) view.findViewById(R.id.img_announcement_image));
        announcementImgViewRemove = (ImageView) view.findViewById(R.id.img_announcement_image_remove);

        announcementImgViewRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { removeImage(); }
        });

        btnAddPhoto = view.findViewById(R.id.btnAddPhoto);
        spnPostingOption = view.findViewById(R.id.spnPostingOption);

        final ArrayAdapter s = new ArrayAdapter(getBaseActivity(), R.layout.spinner_item_visit_type,postingOptions);

        // Apply the adapter to the spinner
        spnPostingOption.setAdapter(s);

        postingOptionContainer = view.findViewById(R.id.posting_option);
        // Stays hidden until loadData's callback receives a non-null TamanGroup.
        postingOptionContainer.setVisibility(View.GONE);

        // The preview and its remove icon stay hidden until updateImage gets a bitmap or the user
        // removes the image.
        announcementImgView.get().setVisibility(View.GONE);
        announcementImgViewRemove.setVisibility(View.GONE);

        // Editing: the stored image is fetched in the background and delivered to updateImage,
        // because this fragment is the delegate.
        if (announcement!=null) {
            (new DownloadImageTask(announcementImgView.get(), announcement.imageUrl, false, this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Lets the helper open the picker from the add-photo button and place the chosen image
        // into the preview view.
        selectGalleryImageHelper.setProfileImgView(btnAddPhoto, announcementImgView.get());

        ckbDisableReply = view.findViewById(R.id.ckbDisableReply);
        if (announcement!=null) {
            editTextAnnouncement.setText(announcement.title);
            ckbDisableReply.setChecked(announcement.disableReply);
        }

        btnSubmit = view.findViewById(my.tm.tmone.R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears focus and hides the keyboard before the network work and dialogs that
                // follow.
                editTextAnnouncement.clearFocus();
                Util.KeyboardUtils.hideKeyboard();

                String localString = editTextAnnouncement.getText().toString();
                // Truncation example: with a limit of 500, a 620-character text keeps its first
                // 500 characters; a 120-character text is unchanged.
                localString = localString.substring(0, Math.min(localString.length(), maxMessageLength));

                // Create and request both start from a fresh Announcement with an empty id and
                // subtitle. The edit branch changes the passed-in announcement in place, so only
                // the title, subtitle and disableReply change.
                if(action==ActionType.CREATE || action==ActionType.REQ_RECOMMENDATION){
                    announcement = new Announcement();
                    announcement.id = "";
                    announcement.title = localString;
                    announcement.subtitle = "";
                    // Read later by the success callable to choose the create or edit endpoint;
                    // nothing in this class sets it back to false.
                    createNew = true;
                    if(action==ActionType.REQ_RECOMMENDATION)
                    {
                        announcement.announcementType = "request_vendor";
                    }
                }
                else{
                    announcement.title = localString;
                    announcement.subtitle = "";
                }
                announcement.disableReply = ckbDisableReply.isChecked();

                // The post is not sent here. The permission check and upload happen only in
                // getTamanTaskSuccessCallable; on failure getTamanTaskFailureCallable just logs.
                GetMyTamanTaskFactory.executeGetMyTamanTask(getBaseTabActivity(), null,
                        getTamanTaskSuccessCallable, null,
                        getTamanTaskFailureCallable, null,
                        BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);


            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while resumed, so permission broadcasts are ignored
        // while the screen is paused.
        localBroadcastRegistration();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, matching the registration done after super.onResume.
        localBroadcastUnregistration();
        super.onPause();
    }
    @Override
    public void loadData() {
        // Shows the posting-option spinner only when a TamanGroup is returned. Errors are not
        // shown to the user (mode NONE), so on failure the container stays hidden.
        GetTamanGroupTaskFactory.Companion.execute(
                this,
                getBaseTabActivity(),
                new GenericAsyncTaskFactory.TaskSuccessCallable() {
                    @Override
                    public Object call(Object ... params) throws Exception {
                        TamanGroup tamanGroup = (TamanGroup)params[0];
                        if (tamanGroup!=null) {
                            postingOptionContainer.setVisibility(View.VISIBLE);
                        } else {
                            postingOptionContainer.setVisibility(View.GONE);
                        }
                        return super.call(params);
                    }
                },
                new GenericAsyncTaskFactory.TaskSuccessCleanupCallable(),
                new GenericAsyncTaskFactory.TaskFailureCallable(),
                new GenericAsyncTaskFactory.TaskPreTaskFailureCallable(),
                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.NONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // The helper handles the picker result first. The remove icon is then shown only for a new
        // post (announcement null). The null test is on the preview view, not on whether an image
        // was chosen.
        selectGalleryImageHelper.activityResult(requestCode, resultCode, dataIntent);
        if (announcementImgView.get() != null && announcement==null) {
            announcementImgViewRemove.setVisibility(View.VISIBLE);
        } else {
            announcementImgViewRemove.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the one this fragment answers; a grant lets the helper go on with
        // picking, and a denial or empty result is ignored.
        if (requestCode == 2 && grantResults.length>0 && (grantResults[0]== PackageManager.PERMISSION_GRANTED)) {
            selectGalleryImageHelper.onPermissionGranted();
        }
    }

    /**
     * False means the edit endpoint; the submit handler sets it to true for create and request
     * actions.
     */
    boolean createNew = false;

    @Override
    public void updateImage(ImageView imageView, Bitmap bitmap, String url, boolean isDefaultImage) {
        try {
            if (bitmap!=null)
            {
                announcementImgView.get().setVisibility(View.VISIBLE);
                if(announcement==null)
                {
                    announcementImgViewRemove.setVisibility(View.VISIBLE);
                }
                else
                {
                    announcementImgViewRemove.setVisibility(View.GONE);
                }
            }

            Util.setImageView(
                    imageView,
                    bitmap,
                    CommonImages.getDefaultImage(CommonImages.ImageID.ADD_PICTURE),
                    false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the helper's held image and hides the preview and its remove icon.
     */
    private void removeImage(){
        selectGalleryImageHelper.clearCurrentImage();
        announcementImgView.get().setVisibility(View.GONE);
        announcementImgViewRemove.setVisibility(View.GONE);
    }

    /**
     * Runs after the Taman fetch succeeds and checks getAllowEdit against the announcement just
     * built by submit. sharedPost goes only to the create endpoint; edit_announcement does not
     * receive it. Example: "My Community Only" at index 0 gives sharedPost false.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable getTamanTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object ... params) throws Exception {
            if(getAllowEdit())
            {
                boolean sharedPost = spnPostingOption.getSelectedItemId()==0?false:true;
                (new CreateOrUpdateNewAnnouncementAsyncTask(editAnnouncementFragment,
                        announcement,
                        createNew,
                        sharedPost)).execute();
            } else
            {
                showPermissionFailure();
            }

            return super.call();
        }
    };

    /**
     * The web-service block runs off the UI thread, and the post-execution blocks then use the
     * file it saved. Both the success block and the failure block delete that file when it is
     * non-null.
     */
    private class CreateOrUpdateNewAnnouncementAsyncTask extends BaseFragment.BaseAsyncTask {
        File file;

        CreateOrUpdateNewAnnouncementAsyncTask(final EditAnnouncementFragment parentFragment,
                                               final Announcement currentAnnouncement,
                                               final boolean createNew,
                                               final boolean sharedPost)
        {
            super(parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

            this.WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException
                {
                    // Writes the helper's current image to a file; a null result is handled by the
                    // null checks in both post-execution blocks.
                    file = selectGalleryImageHelper.saveBitmap();
                    if (createNew)
                    {
                        // createNew and sharedPost are captured from the constructor, so later
                        // field changes do not affect a task already built.
                        response = AnnouncementWS.create_announcement(LoginUser.getCurrentUser(),
                                currentAnnouncement, installationId, file,sharedPost);
                    } else {
                        response = AnnouncementWS.edit_announcement(LoginUser.getCurrentUser(),
                                currentAnnouncement, installationId, file);
                    }

                    return (com.alremex.mytaman.util.webservice.Util.Response) response;
                }
            };

            this.postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable()  {
                @Override
                public Object call() throws Exception {
                    // The uploaded file is decoded into the shared cache key and imageUrl is
                    // pointed at that key, so the image can be shown without downloading it. The
                    // temp file is deleted afterwards.
                    if (file!=null) {
                        // Cache the uploaded image locally so it can be shown without downloading it again
                        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ImageCache.add(EditAnnouncementFragment_CacheHolder, bm);
                        announcement.imageUrl = EditAnnouncementFragment_CacheHolder;
                        file.delete();
                    }
                    // Same exit sequence as the permission-denied dialog's OK button.
                    parentFragment.onBackPressed();
                    getBaseTabActivity().popFragments(true);
                    return super.call();
                }
            };

            this.postExecutionFailureBlock = new BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable()  {
                @Override
                public Object call() throws Exception {
                    // The temp image is deleted on failure too; the announcement object keeps the
                    // user's edits.
                    if (file!=null) {
                        file.delete();
                    }
                    return super.call();
                }
            };
        }

    }

    /**
     * Allowed when the RA flag is set or the Taman allows user posts. Otherwise it is allowed only
     * when the announcement's sender matches the current user. Example: RA flag false,
     * allowUserCreateAnnouncement false, new post: submit has just built an Announcement with no
     * sender, so the result is false and the denial dialog appears.
     */
    boolean getAllowEdit(){
        if(!getBaseTabActivity().getRAFlag()&&
                !Taman.getCurrentTaman().allowUserCreateAnnouncement
        ){
           if(announcement==null ||
                   (announcement.sender==null ||
                           !AbstractUser.userMatchByID(LoginUser.getCurrentUser(), announcement.sender))
           ) {
               return false;
           }
        }
        return true;
    }

    /**
     * Reacts to "TAMAN_STATUS_RETURNED" by re-running getAllowEdit. A null announcement is only
     * logged, and getAllowEdit decides the outcome.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(announcement==null)
            {
                Log.d("announcement", "announcement is null");
            }

            Log.d("announcement", Boolean.toString(Taman.getCurrentTaman().allowUserCreateAnnouncement));
            if(!getAllowEdit())
            {
                showPermissionFailure();
            }
        }
    };

    private void localBroadcastRegistration(){
        IntentFilter rsvp_filter = new IntentFilter();
        rsvp_filter.addAction("TAMAN_STATUS_RETURNED");
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mMessageReceiver,
                rsvp_filter);
    }

    private void localBroadcastUnregistration(){
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mMessageReceiver);
    }

    /**
     * The dialog's OK leaves the screen the same way a successful upload does.
     */
    private void showPermissionFailure()
    {
        ProcessCompletedDialog permissionRevokedDlg = new ProcessCompletedDialog(getBaseActivity(),
                "Permission revoked",
                "You are not allowed to make or edit posts.",
                true);
        permissionRevokedDlg.setNeutralButton("OK",
                new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                        getBaseTabActivity().popFragments(true);
                    }
                });

        permissionRevokedDlg.start();
    }

    /**
     * Logs only; no upload is attempted, and the connection-error dialog is left to the DIALOG_BOX
     * mode passed in the submit handler.
     */
    private GenericAsyncTaskFactory.TaskFailureCallable getTamanTaskFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            Log.d("GetMyTamanQueryFailure", "Cannot get Taman data");
            return super.call();
        }
    };


}
