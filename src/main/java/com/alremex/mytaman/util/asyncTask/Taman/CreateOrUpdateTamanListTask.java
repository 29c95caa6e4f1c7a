/*
 * Creates or edits a Taman for the logged-in user on a BaseAsyncTask, choosing the web-service
 * call and the follow-up by ActionType. For CREATE it takes an image cached under a fixed key,
 * saves it to a file and calls create_my_taman. For UPDATE it saves the gallery helper's image and
 * calls edit_taman. On success, CREATE parses the server's taman and marks a creation as pending
 * approval, while UPDATE stores the local Taman as current; both then notify the delegate. On
 * failure it shows an error dialog built from the error messages.
 */
package com.alremex.mytaman.util.asyncTask.Taman;

import android.graphics.Bitmap;
import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.jsonparser.TamanJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.VerificationAndRegistration;
import com.alremex.mytaman.util.ErrorProcessing;
import com.alremex.mytaman.util.SelectGalleryImageHelper;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.cache.ImageCache;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;
import com.alremex.mytaman.util.webservice.Api.TamanWS;
import com.alremex.mytaman.util.webservice.Util;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class CreateOrUpdateTamanListTask extends BaseActivity.BaseAsyncTask {
    /**
     * Set only inside WSRunningBlock. It stays null when no image is available and is passed to
     * the web service as is.
     */
    private File file;

    public CreateOrUpdateTamanListTask(final BaseActivity activity, final CreateOrUpdateTamanListTaskDelegate createOrUpdateTamanListTaskDelegate, final SelectGalleryImageHelper selectGalleryImageHelper, final Taman localTaman, final ActionType action, final HashMap<String, Object> additionalInfoHashMap) {
        super(activity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

        WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                if (action == ActionType.CREATE) {
                    Bitmap bitmap = null;
                    // The image is looked up under a fixed key, so the code preparing creation
                    // must cache the bitmap under exactly this string before the task runs.
                    if (ImageCache.find("TamanProfileFragmentCreationImage")) {
                        bitmap = ImageCache.getAndDelete("TamanProfileFragmentCreationImage");
                    }
                    if (bitmap != null) {
                        file = com.alremex.mytaman.util.Util.BitmapCacheFiles.getInstance().saveBitmap(bitmap);
                    }

                    CreateOrUpdateTamanListTask.this.response = TamanWS.create_my_taman(LoginUser.getCurrentUser(), localTaman, file, installationId, additionalInfoHashMap);
                } else if (action == ActionType.UPDATE) {
                    // Without a gallery helper, file keeps its current value (null on a new task)
                    // and edit_taman is called with that.
                    if (selectGalleryImageHelper != null) {
                        file = selectGalleryImageHelper.saveBitmap();
                    }
                    CreateOrUpdateTamanListTask.this.response = TamanWS.edit_taman(LoginUser.getCurrentUser(), localTaman, file, installationId);
                } else {
                    // Only a null action reaches this branch; the task then returns a null
                    // response.
                    CreateOrUpdateTamanListTask.this.response = null;
                }
                return (Util.Response) CreateOrUpdateTamanListTask.this.response;
            }
        };

        postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                if (action == ActionType.CREATE) {
                    // CREATE uses the taman returned by the server rather than localTaman, so the
                    // delegate receives what the server sent back.
                    Taman taman = TamanJSON.parseTaman(((Util.Response) CreateOrUpdateTamanListTask.this.response).json.getJSONObject("taman"));

                    // Both approval settings are written before the delegate is called, so the
                    // pending-creation state is already in place when it runs.
                    VerificationAndRegistration.TamanApproval.setPendingApprovalTamanCreation(VerificationAndRegistration.Taman.CreationState.Pending);
                    VerificationAndRegistration.TamanApproval.setPendingApprovalType(VerificationAndRegistration.Taman.ApprovalType.CREATION);

                    createOrUpdateTamanListTaskDelegate.createOrUpdateTamanListTaskDelegateProcess(taman);
                } else if (action == ActionType.UPDATE) {
                    // UPDATE does not parse the reply; the locally edited Taman is stored as
                    // current and handed to the delegate.
                    Taman taman = localTaman;
                    Taman.storeAsCurrentTaman(taman, true);

                    createOrUpdateTamanListTaskDelegate.createOrUpdateTamanListTaskDelegateProcess(taman);
                } else {
                    CreateOrUpdateTamanListTask.this.response = null;
                }
                return super.call();
            }
        };

        postExecutionFailureBlock = new BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable() {
            @Override
            public Object call() throws Exception {
                // When a name-taken error is present, its entry in errorMessages is rewritten in
                // place, so a message "X" becomes "Taman X" before all messages are joined into
                // the dialog text.
                if (ErrorProcessing.errorNameAlreadyTaken(errorMessages)) {
                    int index = ErrorProcessing.errorNameAlreadyTakenIndex(errorMessages);
                    String errorMessage = (String) errorMessages.get(index);
                    errorMessage = "Taman " + errorMessage;
                    errorMessages.set(index, errorMessage);
                }
                ProcessCompletedDialog processCompletedDialog = new ProcessCompletedDialog(activity, "Error", ErrorProcessing.errorMessagesString(errorMessages), false);
                // Only for a user-already-has-taman error does the dialog get an OK button whose
                // click calls onBackPressed. Both CREATE and UPDATE leave the screen the same way.
                if (ErrorProcessing.errorUserAlreadyHasTaman(CreateOrUpdateTamanListTask.this.error_messages)) {
                    processCompletedDialog.setNeutralButton(activity.getString(R.string.btn_ok), new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                        @Override
                        public void onClick(View view) throws Exception {
                            if (action == ActionType.CREATE) {
                                activity.onBackPressed();
                            } else if (action == ActionType.UPDATE) {
                                activity.onBackPressed();
                            }
                        }
                    });
                }
                // Other errors get the same dialog without the extra OK listener.
                processCompletedDialog.start();
                return super.call();
            }
        };
    }

    /**
     * The else branches above exist for any value other than these two, which in practice means
     * null.
     */
    public enum ActionType {CREATE, UPDATE}

    public interface CreateOrUpdateTamanListTaskDelegate {
        void createOrUpdateTamanListTaskDelegateProcess(Taman taman);
    }
}
