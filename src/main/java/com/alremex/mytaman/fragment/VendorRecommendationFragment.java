/*
 * Shows a form for recommending a vendor, with a name, description, services offered, a contact
 * number, and a profile and a cover image picked through two image helpers. Pressing Done
 * validates the text fields, builds a Vendor and sends it with both saved bitmaps to a create
 * task. On success, if an announcement was passed in, a Reply pointing at the new vendor is posted
 * before the completion dialog appears; otherwise the dialog shows at once. Activity and
 * permission results are routed by request code to the matching image helper or to the contact
 * picker, and both result dialogs pop the fragment stack when dismissed.
 */
package com.alremex.mytaman.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.Reply;
import com.alremex.mytaman.model.UserRecommendation;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.PhonebookUtil;
import com.alremex.mytaman.util.SelectGalleryImageHelper;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.Announcement.CreateReplyTaskFactory;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Vendor.CreateVendorTaskFactory;
import com.alremex.mytaman.util.asyncTask.Vendor.GetVendorListTaskFactory;
import com.alremex.mytaman.util.customViews.AutoCompleteTextViewOpenSans;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;

import java.util.ArrayList;

public class VendorRecommendationFragment extends BaseFragment
{
    VendorRecommendationFragment vendorRecommendationFragment = this;
    private static final String ARG_PARAM1 = "vendorList";
    private static final String ARG_PARAM2 = "announcment";
    final String TITLE = "Recommendation Details";
    /**
     * The request codes 8001–8005 are all distinct, so onActivityResult can tell which helper or
     * picker a result belongs to; each image helper gets its own gallery and camera pair.
     */
    final int COVER_IMG_GALLERY_REQ_CODE = 8001, COVER_IMG_CAMERA_REQ_CODE = 8002;
    final int PROFILE_IMG_GALLERY_REQ_CODE = 8003, PROFILE_IMG_CAMERA_REQ_CODE = 8004;
    final int PHONEBOOK_REQ_CODE = 8005;
    /**
     * Both helpers are built in onCreate, bound to views in onResume and asked for their bitmaps
     * when Done is pressed.
     */
    private SelectGalleryImageHelper selectGalleryProfileImageHelper, selectGalleryCoverImageHelper;
    /**
     * Empty by default; onCreate replaces it with whatever was stored under ARG_PARAM1 when
     * arguments are set, and getListFromServer replaces it again on success.
     */
    private ArrayList<Vendor> vendors = new ArrayList<>();
    /**
     * While this stays null, a created recommendation only shows the completion dialog; when set,
     * a reply is posted to it first.
     */
    private Announcement announcement = null;
    AutoCompleteTextViewOpenSans actVendorName, actVendorDescritpion, actVendorServiceOffer, actVendorContact;
    ImageViewWrapper<ImageView> ivItemImage, ivItemCoverImage;
    View ivItemCoverInvoker, ivItemInvoker;
    Button btnDone, btnPhonebook;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param vendors Vendor list.
     * @param announcement Announcement to reply to, or null.
     * @return A new instance of fragment VendorRecommendationFragment.
     */
    public static VendorRecommendationFragment newInstance(ArrayList<Vendor> vendors, Announcement announcement)
    {
        VendorRecommendationFragment fragment = new VendorRecommendationFragment();
        Bundle args = new Bundle();
        // Both values go into the arguments bundle as Serializable, so the framework can recreate
        // the fragment with them; announcement may be null.
        args.putSerializable(ARG_PARAM1, vendors);
        args.putSerializable(ARG_PARAM2, announcement);
        fragment.setArguments(args);
        return fragment;
    }

    public VendorRecommendationFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(TITLE);

        if (getArguments() != null)
        {
            // The casts are unchecked, and a value stored as null comes back as null here.
            vendors = (ArrayList<Vendor>) getArguments().getSerializable(ARG_PARAM1);
            announcement = (Announcement) getArguments().getSerializable(ARG_PARAM2);
        }

        // Exceptions from building the helpers are only printed, so onCreate still completes.
        try
        {
            selectGalleryProfileImageHelper = new SelectGalleryImageHelper(this, PROFILE_IMG_GALLERY_REQ_CODE, PROFILE_IMG_CAMERA_REQ_CODE);
            selectGalleryCoverImageHelper = new SelectGalleryImageHelper(this, COVER_IMG_GALLERY_REQ_CODE, COVER_IMG_CAMERA_REQ_CODE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vendor_recommendation, container, false);

        ivItemImage = new ImageViewWrapper<ImageView>((ImageView) view.findViewById(R.id.ivItemImage));
        ivItemCoverImage = new ImageViewWrapper<ImageView>((ImageView) view.findViewById(R.id.ivItemCoverImage));
        ivItemInvoker = view.findViewById(R.id.ivItemInvoker);
        ivItemCoverInvoker = view.findViewById(R.id.ivItemCoverInvoker);
        actVendorName = (AutoCompleteTextViewOpenSans) view.findViewById(R.id.actVendorName);
        actVendorDescritpion = (AutoCompleteTextViewOpenSans) view.findViewById(R.id.actVendorDescription);
        actVendorServiceOffer = (AutoCompleteTextViewOpenSans) view.findViewById(R.id.actVendorServiceOffer);
        actVendorContact = (AutoCompleteTextViewOpenSans) view.findViewById(R.id.actVendorContact);
        btnPhonebook = (Button) view.findViewById(R.id.btnPhonebook);

        // Opens the system contact picker limited to phone entries; the chosen contact comes back
        // in onActivityResult under PHONEBOOK_REQ_CODE.
        btnPhonebook.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(contactPickerIntent, PHONEBOOK_REQ_CODE);
            }
        });

        btnDone = (Button) view.findViewById(my.tm.tmone.R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing is sent if a required field is empty; validation shows the toast itself.
                if(validation())
                {
                    Vendor vendor = new Vendor();
                    vendor.name = actVendorName.getText().toString();
                    vendor.description = actVendorDescritpion.getText().toString();
                    vendor.serviceOffered = actVendorServiceOffer.getText().toString();

                    ArrayList<String> contactNumber = Util.StringUtils.deriveContactNumber(actVendorContact.getText().toString());

                    // Only a result of exactly two parts is used: the first becomes countryCode
                    // and the second contactNumber. A null result or any other size stores empty
                    // strings for both.
                    if(contactNumber != null && contactNumber.size() == 2)
                    {
                        vendor.countryCode = contactNumber.get(0);
                        vendor.contactNumber = contactNumber.get(1);
                    }
                    else
                    {
                        vendor.countryCode = "";
                        vendor.contactNumber = "";
                    }

                    // saveBitmap is called on both helpers while the arguments are built, so the
                    // images are read at the moment Done is pressed; network errors are reported
                    // in a dialog box.
                    CreateVendorTaskFactory.executeCreateRecommendation(this, getBaseTabActivity(), taskSuccessCallable, null, taskFailureCallable, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX, vendor, selectGalleryProfileImageHelper.saveBitmap(), selectGalleryCoverImageHelper.saveBitmap());

                }
            }
        });

        return view;
    }

    /**
     * Because it is initialized as a field, it exists from construction and is ready before any
     * click in onCreateView can use it.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable taskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable()
    {
        @Override
        public Object call(Object... params) throws Exception
        {
            // The create task's first result parameter is taken as the UserRecommendation; its
            // vendorId links the reply to the new vendor.
            UserRecommendation recommendation = (UserRecommendation) params[0];

            if(announcement != null)
            {
                Reply reply = new Reply();
                reply.announcement = announcement;
                reply.message = "has recommended: ";
                reply.objectId = recommendation.vendorId;
                // The reply names the vendor by id plus the simple class name "Vendor", which
                // states what kind of object objectId refers to.
                reply.objectReferenceType = Vendor.class.getSimpleName();

                // Completion is chained here: the dialog shows only after the reply succeeds, and
                // a failed reply goes to the same taskFailureCallable as a failed create, showing
                // the error dialog.
                CreateReplyTaskFactory.executeCreateReply(this, getBaseActivity(), new GenericAsyncTaskFactory.TaskSuccessCallable()
                {
                    @Override
                    public Object call(Object... params) throws Exception
                    {
                        showCompletionDialog();
                        return super.call();
                    }
                }, null, taskFailureCallable, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX, announcement, reply).execute();
            }
            else
            {
                showCompletionDialog();
            }

            return super.call();
        }
    };

    /**
     * Shared by the vendor create task and the reply task.
     */
    private GenericAsyncTaskFactory.TaskFailureCallable taskFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable()
    {
        @Override
        public Object call() throws Exception
        {
            showErrorDialog();
            return super.call();
        }
    };

    @Override
    public void loadData()
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The helpers are rebound on every resume so they point at the views of the current
        // layout, which onCreateView has built by this point.
        selectGalleryProfileImageHelper.setProfileImgView(ivItemInvoker, ivItemImage.get());
        selectGalleryCoverImageHelper.setProfileImgView(ivItemCoverInvoker, ivItemCoverImage.get());
        // Only the cover helper turns off square cropping; the profile helper keeps its own
        // setting.
        selectGalleryCoverImageHelper.setCropToSquare(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result is routed by its code to one handler; any other code goes only to super.
        if (requestCode == COVER_IMG_CAMERA_REQ_CODE || requestCode == COVER_IMG_GALLERY_REQ_CODE)
            selectGalleryCoverImageHelper.activityResult(requestCode, resultCode, data);

        if (requestCode == PROFILE_IMG_CAMERA_REQ_CODE || requestCode == PROFILE_IMG_GALLERY_REQ_CODE)
            selectGalleryProfileImageHelper.activityResult(requestCode, resultCode, data);

        if(requestCode == PHONEBOOK_REQ_CODE)
        {
            // A cancelled pick leaves the contact field unchanged. The picked number is written as
            // plain text and is split into parts only when Done is pressed.
            if(resultCode == Activity.RESULT_OK)
            {
                PhonebookUtil.ContactDetails contactDetails = PhonebookUtil.getContactDetails(getBaseActivity(), data.getData());
                actVendorContact.setText(contactDetails.number);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Permission request issued by the image helpers
        if (requestCode == 2)
        {
            // Only the first grant result is checked. Both helpers are told on a grant because
            // they share this request code, and a denial notifies neither.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                selectGalleryProfileImageHelper.onPermissionGranted();
                selectGalleryCoverImageHelper.onPermissionGranted();
            }
        }
    }

    private void getListFromServer()
    {
        // The activity is passed only while the vendor list is empty, otherwise null; connection
        // errors appear as a toast rather than a dialog.
        GetVendorListTaskFactory.executeGetVendorListTask(this, ListUtil.listIsEmpty(vendors) ? getBaseTabActivity(): null, new GenericAsyncTaskFactory.TaskSuccessCallable()
        {
            @Override
            public Object call(Object... params) throws Exception
            {
                // The whole list is replaced by the server's result; the other callbacks only
                // defer to their defaults.
                vendors = (ArrayList<Vendor>) params[0];

                return super.call();
            }
        }, new GenericAsyncTaskFactory.TaskSuccessCleanupCallable()
        {
            @Override
            public Object call() {
                return super.call();
            }
        }, new GenericAsyncTaskFactory.TaskFailureCallable()
        {
            @Override
            public Object call() throws Exception
            {
                return super.call();
            }
        }, new GenericAsyncTaskFactory.TaskPreTaskFailureCallable()
        {
            @Override
            public Object call() throws Exception
            {
                return super.call();
            }
        }, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
    }

    /*
        Displays an error dialog box
     */
    private void showErrorDialog()
    {
        Log.d(VendorRecommendationFragment.this.getClass().getSimpleName(), "Displaying dialog box from " + VendorRecommendationFragment.this.getClass().getSimpleName());

        // OK closes the screen by popping fragments, so after a failure the user leaves this form
        // rather than retrying on it.
        ProcessCompletedDialog ProcessCompletedDialog = new ProcessCompletedDialog(getBaseActivity(), "Recommendation", "Unable to create your recommendation, please try again.", false);

        ProcessCompletedDialog.setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getBaseTabActivity().popFragments(true);
            }
        });

        ProcessCompletedDialog.start();
    }

    /*
        Displays a dialog box
     */
    private void showCompletionDialog()
    {
        Log.d(VendorRecommendationFragment.this.getClass().getSimpleName(), "Displaying dialog box from " + VendorRecommendationFragment.this.getClass().getSimpleName());

        // The layout matches the error dialog but carries a success message; OK pops the fragment
        // stack in the same way.
        ProcessCompletedDialog ProcessCompletedDialog = new ProcessCompletedDialog(getBaseActivity(), "Recommendation", "Your recommendation has been created!", false);

        ProcessCompletedDialog.setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getBaseTabActivity().popFragments(true);
            }
        });

        ProcessCompletedDialog.start();
    }

    private boolean validation()
    {
        // Every check runs even after one fails, so the message ends up being the last failure.
        // With the name and contact both empty, the toast reads "Contact cannot be empty." The
        // services offered field is not checked.
        boolean isValid = true;
        String message = "";

        if(actVendorName.getText().toString().equals(""))
        {
            isValid = false;
            message = "Name cannot be empty.";
        }
        if(actVendorDescritpion.getText().toString().equals(""))
        {
            isValid = false;
            message = "Description cannot be empty.";
        }
        if(actVendorContact.getText().toString().equals(""))
        {
            isValid = false;
            message = "Contact cannot be empty.";
        }

        // Only one toast is shown per call, however many fields failed.
        if(isValid == false)
        {
            Toast.makeText(getBaseActivity(), message, Toast.LENGTH_SHORT).show();
        }

        return isValid;
    }
}
