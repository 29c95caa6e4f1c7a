/*
 * Posts a feedback reply, optionally with an image file, through the activity-bound base task and
 * hands the file to a delegate on success. Both constructors wire the same two steps: the
 * background block sends the request, and the success block calls afterFeedbackReplyPosting. The
 * first constructor saves the picked gallery image inside the background block, so the disk work
 * stays off the UI thread. It shares the resulting file with the success block through a
 * one-element array.
 */
package com.alremex.mytaman.util.asyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.FeedbackReply;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.SelectGalleryImageHelper;
import com.alremex.mytaman.util.webservice.Api.FeedbackWS;
import com.alremex.mytaman.util.webservice.Util;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;

public class CreateOrUpdateNewFeedbackReplyAsyncTask extends BaseActivity.BaseAsyncTask {
    public CreateOrUpdateNewFeedbackReplyAsyncTask(final BaseActivity parentActivity, final CreateOrUpdateNewFeedbackReplyAsyncTaskDelegate feedbackReplyPostingDelegate, final FeedbackReply currentFeedbackReply, final SelectGalleryImageHelper selectGalleryImageHelper, final boolean createNew) {
        super(parentActivity, NetworkConnectionErrorMessageMode.DIALOG_BOX);

        // A longer dialog timeout covers saving the image and uploading it.
        this.dialogTimeoutPeriod = 2 * 60 * 1000; // 2 minutes

        // A one-element array is used because anonymous classes can capture only final locals. The
        // background block fills it, and the success block reads it later on the UI thread.
        final File[] file = new File[]{null};
        WSRunningBlock = new WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                file[0] = selectGalleryImageHelper.saveBitmap();
                return constructWSRunningBlock(parentActivity, feedbackReplyPostingDelegate, currentFeedbackReply, installationId, file[0], createNew);
            }
        };

        postExecutionSuccessBlock = new PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                constructPostExecutionSuccessBlock(parentActivity, feedbackReplyPostingDelegate, currentFeedbackReply, file[0], createNew);
                return super.call();
            }
        };
    }

    /**
     * Takes a file that is already prepared and sends it as given. This constructor keeps the base
     * class's default dialog timeout.
     */
    public CreateOrUpdateNewFeedbackReplyAsyncTask(final BaseActivity parentActivity, final CreateOrUpdateNewFeedbackReplyAsyncTaskDelegate feedbackReplyPostingDelegate, final FeedbackReply currentFeedbackReply, final File file, final boolean createNew) {
        super(parentActivity, NetworkConnectionErrorMessageMode.DIALOG_BOX);

        WSRunningBlock = new WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                return constructWSRunningBlock(parentActivity, feedbackReplyPostingDelegate, currentFeedbackReply, installationId, file, createNew);
            }
        };

        postExecutionSuccessBlock = new PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                constructPostExecutionSuccessBlock(parentActivity, feedbackReplyPostingDelegate, currentFeedbackReply, file, createNew);
                return super.call();
            }
        };
    }

    /**
     * Either value of createNew sends the reply through FeedbackWS.create_feedback_replies, with
     * the current login user and the installation id captured by the WSCallable. The result is
     * also stored in response for the post-execute pipeline.
     */
    private Util.Response constructWSRunningBlock(BaseActivity activity, CreateOrUpdateNewFeedbackReplyAsyncTaskDelegate feedbackReplyPostingDelegate, FeedbackReply currentFeedbackReply, String installationId, File file, boolean createNew) throws ConnectException, UnknownHostException {
        if (createNew)
            response = FeedbackWS.create_feedback_replies(LoginUser.getCurrentUser(), currentFeedbackReply, installationId, file);
        else
            response = FeedbackWS.create_feedback_replies(LoginUser.getCurrentUser(), currentFeedbackReply, installationId, file);
        return (Util.Response) response;
    }

    /**
     * Only the delegate receives data, and it gets the same file the request used.
     */
    private void constructPostExecutionSuccessBlock(BaseActivity activity, CreateOrUpdateNewFeedbackReplyAsyncTaskDelegate feedbackReplyPostingDelegate, FeedbackReply currentFeedbackReply, File file, boolean createNew) {
        feedbackReplyPostingDelegate.afterFeedbackReplyPosting(file);
    }

    /**
     * Callback for the screen that started the post. It runs from onPostExecute on the UI thread,
     * before the busy flag is cleared.
     */
    public interface CreateOrUpdateNewFeedbackReplyAsyncTaskDelegate {
        public void afterFeedbackReplyPosting(File file);
    }
}
