/*
 * Lets the user write or edit a reply to a feedback thread, with an optional gallery image.
 * newInstance stores the reply, the parent feedback id and the action. onCreate reads them back
 * and builds a SelectGalleryImageHelper, which onCreateView links to the image view; activity
 * results and permission results are passed on to that helper. Submit shortens the text to the
 * resource limit, builds or updates the reply, saves the picked bitmap to a file, and starts
 * CreateOrUpdateNewFeedbackReplyAsyncTask. The task calls back afterFeedbackReplyPosting, which
 * deletes the file and goes back.
 */
package com.alremex.mytaman.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.FeedbackReply;
import com.alremex.mytaman.util.SelectGalleryImageHelper;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.CreateOrUpdateNewFeedbackReplyAsyncTask;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;

import java.io.File;

public class EditFeedbackReplyFragment extends BaseFragment implements
        CreateOrUpdateNewFeedbackReplyAsyncTask.CreateOrUpdateNewFeedbackReplyAsyncTaskDelegate {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "feedbackReply";
    private static final String ARG_PARAM2 = "currentFeedbackID";
    private static final String FEEDBACK_REPLY_ACTION = "feedbackReplyAction";

    /**
     * currentFeedbackID is only used when creating, as the new reply's feedbackID; feedbackReply
     * may be null for CREATE.
     */
    public static EditFeedbackReplyFragment newInstance(FeedbackReply feedbackReply, String currentFeedbackID,  EditFeedbackReplyFragment.ActionType action) {
        EditFeedbackReplyFragment fragment = new EditFeedbackReplyFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, feedbackReply);
        args.putString(ARG_PARAM2, currentFeedbackID);
        args.putSerializable(FEEDBACK_REPLY_ACTION, action);
        fragment.setArguments(args);
        return fragment;
    }

    private SelectGalleryImageHelper selectGalleryImageHelper;

    public enum ActionType { CREATE, UPDATE };

    private FeedbackReply feedbackReply;
    private String currentFeedbackID;
    private EditFeedbackReplyFragment.ActionType action;
    private ImageViewWrapper<ImageView> feedbackReplyImgView;


    private EditText editTextFeedbackReply;
    private Button btnSubmit;


    public EditFeedbackReplyFragment() {
        // Required empty public constructor


        if (action == EditFeedbackReplyFragment.ActionType.CREATE) {
            this.setTitle("New Post");
        } else if (action == EditFeedbackReplyFragment.ActionType.UPDATE) {
            this.setTitle("Edit Post");
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feedbackReply = (FeedbackReply) getArguments().getSerializable(ARG_PARAM1);
            currentFeedbackID = (String) getArguments().getString(ARG_PARAM2);
            action = (EditFeedbackReplyFragment.ActionType) getArguments().getSerializable(FEEDBACK_REPLY_ACTION);
        }

        // Any exception while building the helper is printed and swallowed, which leaves the field
        // null.
        try {
            this.selectGalleryImageHelper = new SelectGalleryImageHelper(this);
            this.selectGalleryImageHelper.setCropToSquare(false);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_feedback_reply, container, false);

        Resources resources = getResources();

        editTextFeedbackReply = (EditText) view.findViewById(R.id.editTextFeedbackReply);

        if(feedbackReply != null) {
            editTextFeedbackReply.setText(feedbackReply.message);
        }


        // The same integer resource drives both the hint text shown here and the cut-off applied
        // in the submit listener.
        Integer maxMessageLength = resources.getInteger(R.integer.feedback_reply_string_limit);
        TextView messageMaxLength = (TextView)view.findViewById(R.id.message_max_length);
        messageMaxLength.setText(String.format(resources.getString(R.string.guide_message_string_limit) , Integer.toString(maxMessageLength)));

        feedbackReplyImgView = new ImageViewWrapper<>(
                (ImageView) view.findViewById(R.id.img_feedbackReply_image)
        );
        // The helper is given the ImageView in which to show the picked image.
        selectGalleryImageHelper.setProfileImgView(feedbackReplyImgView.get());


        btnSubmit = (Button) view.findViewById(my.tm.tmone.R.id.btnSubmit);

        // Kept so that the click listener can pass the fragment as the task's delegate.
        final EditFeedbackReplyFragment editFeedbackReplyFragment = this;

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextFeedbackReply.clearFocus();
                Util.KeyboardUtils.hideKeyboard();

                boolean isCreate = false;


                String message = editTextFeedbackReply.getText().toString();


                // Math.min keeps substring in range. With a limit of 500, a 620-character message
                // keeps its first 500 characters, while a 40-character message is unchanged.
                message = message.substring(0, Math.min(message.length(), maxMessageLength));

                // CREATE makes a new reply with an empty id under the current feedback; otherwise
                // only the message of the existing reply is replaced.
                if(action == EditFeedbackReplyFragment.ActionType.CREATE) {
                    isCreate = true;
                    feedbackReply = new FeedbackReply();
                    feedbackReply.id = "";
                    feedbackReply.feedbackID = currentFeedbackID;
                    feedbackReply.message = message;

                } else {
                    feedbackReply.message = message;

                }


                File imageFile = selectGalleryImageHelper.saveBitmap();
                // A photo-only reply gets a placeholder message
                if(message.equals("") && (imageFile != null))
                    feedbackReply.message = "[Photo]";

                // isCreate tells the task whether to create or update. The image file, which may
                // be null, is sent with the reply.
                new CreateOrUpdateNewFeedbackReplyAsyncTask(getBaseActivity(), editFeedbackReplyFragment, feedbackReply,  imageFile, isCreate).execute();

            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        this.selectGalleryImageHelper.activityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled, and only when the first permission was granted; any
        // other result does nothing.
        if(requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.selectGalleryImageHelper.onPermissionGranted();
            }
        }
    }

    /**
     * Shows a "Loading" dialog telling the user the post is being sent.
     */
    protected void showWaitingDialog() {
        ProcessCompletedDialog dialog = new ProcessCompletedDialog(getBaseActivity(), "Loading", "Your post is being sent.", true);
        dialog.start();
    }


    @Override
    public void afterFeedbackReplyPosting(File imageFile) {
        if(imageFile != null)
            imageFile.delete();
        onBackPressed();
        getBaseTabActivity().popFragments(true);
    }
}
