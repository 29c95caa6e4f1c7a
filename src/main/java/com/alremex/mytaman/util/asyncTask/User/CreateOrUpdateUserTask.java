/*
 * Sends the current login user to the server in the background, either as a create or as an
 * update, with an optional gallery image saved to a file first. The shared file field carries that
 * image from the web-service block to the success block, which deletes it once done. After a
 * successful response, the success block parses the user and reads the user's joined taman and
 * last taman request. It then branches on the action. Depending on the registration state held in
 * VerificationAndRegistration, it may start a taman creation task, ask the delegate to send a
 * taman request, continue the launch flow or registration, or report completion or a pending
 * state.
 */
package com.alremex.mytaman.util.asyncTask.User;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.UserJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.VerificationAndRegistration;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.LaunchFlow;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.SelectGalleryImageHelper;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.Taman.CreateOrUpdateTamanListTask;
import com.alremex.mytaman.util.webservice.Api.UserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.json.JSONObject;

public class CreateOrUpdateUserTask extends BaseActivity.BaseAsyncTask {

    /**
     * The success block calls back into this interface. sendTamanRequest is for joining a taman,
     * updateDone follows a plain update, and proceedToPending is used when the user is still
     * waiting on a request.
     */
    public static interface CreateOrUpdateUserTaskDelegate {
        public void sendTamanRequest(Taman tamanJoined);
        public void updateDone(LoginUser loginUserJoined);
        public void proceedToPending(String tamanName);
    }

    /**
     * CREATE and UPDATE_INSTALLATION_IDENTIFIER both call create_user. UPDATE and UPDATE_FROM_NEW
     * both call update_user. Each action then gets its own handling after success.
     */
    public static enum ActionType {
        UPDATE_INSTALLATION_IDENTIFIER, CREATE, UPDATE, UPDATE_FROM_NEW
    }

    /**
     * The image file is written in the background block and deleted in the success block. It stays
     * null when no image helper is given.
     */
    private File file = null;

    public CreateOrUpdateUserTask(final BaseActivity parentActivity,
                                  final CreateOrUpdateUserTaskDelegate createOrUpdateUserTaskDelegate,
                                  final CreateOrUpdateTamanListTask.CreateOrUpdateTamanListTaskDelegate createOrUpdateTamanListTaskDelegate,
                                  final SelectGalleryImageHelper selectGalleryImageHelper,
                                  final ActionType action,
                                  final HashMap<String, Object> additionalInfo) {
        super(parentActivity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

        WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
            public Util.Response call() throws UnknownHostException, ConnectException {
                LoginUser currentUser = LoginUser.getCurrentUser();
                String installation = Installation.id();
                // The device OS label string resource is sent as the building value.
                String building = MyApplication.getApplication().getString(R.string.lbl_device_os);
                String firebaseToken = MyFirebaseListenerService.getToken_2(MyApplication.getContext());
                if (selectGalleryImageHelper != null) {
                    // The bitmap is saved before the request so the resulting file can be uploaded
                    // with it.
                    file = selectGalleryImageHelper.saveBitmap();
                }
                if (action == ActionType.CREATE || action == ActionType.UPDATE_INSTALLATION_IDENTIFIER) {
                    response = UserWS.create_user(currentUser, installation, file, building, firebaseToken, additionalInfo);
                } else if (action == ActionType.UPDATE || action == ActionType.UPDATE_FROM_NEW) {
                    response = UserWS.update_user(currentUser, installation, file, building, firebaseToken, additionalInfo);
                }
                // The registration action type is reset after either request returns. If the
                // request throws a connection exception first, this line is not reached.
                VerificationAndRegistration.User.resetRegistrationActionType();
                return (Util.Response) response;
            }
        };

        postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            public Object call() throws Exception {
                // getJSONObject and getString throw JSONException when "user" or "taman_id" is
                // missing, which ends the success block before any branch runs.
                JSONObject userJSON = ((Util.Response) response).json.getJSONObject("user");
                String joinedTamanId = userJSON.getString("taman_id");
                JSONObject approvalStatusJSON = userJSON.isNull("last_taman_request") ? null : userJSON.getJSONObject("last_taman_request");
                // A last taman request for a different taman than the one held in
                // VerificationAndRegistration is ignored. For example, a request for taman "8"
                // while taman "7" is selected is treated as no request at all.
                if (approvalStatusJSON != null && !approvalStatusJSON.getString("taman_id").equals(VerificationAndRegistration.Taman.get().id)) {
                    approvalStatusJSON = null;
                }
                // With no applicable request, the status defaults to "Approved". This string only
                // matters for the "Cancelled" and "Rejected" checks below, which also accept a
                // null request directly.
                String approvalStatusStr = approvalStatusJSON == null ? "Approved" : approvalStatusJSON.getString("status");
                LoginUser loginUserJoined;

                loginUserJoined = UserJSON.parseLoginUser(userJSON);
                Log.d("VerificationAndRegistration.Taman.get()", VerificationAndRegistration.Taman.get().id + ", " + VerificationAndRegistration.Taman.get().name);
                // This flag is set for every action once the response has parsed, before the
                // action-specific branches run.
                VerificationAndRegistration.User.setHasPerformedRegistration(true);
                if (action == ActionType.CREATE) {
                    // When the registration flow is creating a new taman, a taman CREATE task is
                    // started with the same additionalInfo instead of sending a join request.
                    if (VerificationAndRegistration.Taman.getTamanCreationProcessFlag()) {
                        new CreateOrUpdateTamanListTask(parentActivity, createOrUpdateTamanListTaskDelegate, null, VerificationAndRegistration.Taman.get(), CreateOrUpdateTamanListTask.ActionType.CREATE, additionalInfo).execute();
                    } else {
                        // A join request is sent only for a non-empty taman id with no applicable
                        // request, or with a previous request that was Cancelled or Rejected. For
                        // example, a status of "Pending" sends nothing.
                        if(    VerificationAndRegistration.Taman.get().id != null
                            && !VerificationAndRegistration.Taman.get().id.equals("")
                            && (   approvalStatusJSON == null
                                || approvalStatusStr.equals("Cancelled")
                                || approvalStatusStr.equals("Rejected"))){
                            // The delegate is dereferenced without a null check on this path, as
                            // it is for UPDATE and UPDATE_FROM_NEW.
                            createOrUpdateUserTaskDelegate.sendTamanRequest(VerificationAndRegistration.Taman.get());
                        }
                    }
                    // In the CREATE case the LaunchFlow is only constructed; check is not called
                    // here, unlike the installation identifier case.
                    new LaunchFlow(parentActivity);
                } else if (action == ActionType.UPDATE_INSTALLATION_IDENTIFIER) {
                    // An installation identifier refresh re-enters the launch flow with
                    // check(false).
                    new LaunchFlow(parentActivity).check(false);
                } else if (action == ActionType.UPDATE) {
                    // A plain update just reports the parsed user back to the delegate.
                    createOrUpdateUserTaskDelegate.updateDone(loginUserJoined);
                } else if (action == ActionType.UPDATE_FROM_NEW) {
                    if(Taman.getCurrentTaman() != null){
                        Log.d("UPDATE_FROM_NEW id", Taman.getCurrentTaman().id);
                    }else{
                        Log.d("UPDATE_FROM_NEW id", "is null");
                    }
                    if(approvalStatusJSON != null){
                        Log.d("UPDATE_FROM_NEW approvalStatusJSON", approvalStatusJSON.toString());
                    }else{
                        Log.d("UPDATE_FROM_NEW approvalStatusJSON", "is null");
                    }
                    // The taman creation flag takes priority over every join or welcome decision
                    // below.
                    if(VerificationAndRegistration.Taman.getTamanCreationProcessFlag()){
                        CreateOrUpdateTamanListTask updateOrCreateTask = new CreateOrUpdateTamanListTask(
                                parentActivity,
                                createOrUpdateTamanListTaskDelegate,
                                null,
                                VerificationAndRegistration.Taman.get(),
                                VerificationAndRegistration.Taman.getTamanCreationProcessFlag() ? CreateOrUpdateTamanListTask.ActionType.CREATE : CreateOrUpdateTamanListTask.ActionType.UPDATE,
                                additionalInfo);
                        // The taman task runs as a separate background task after this user update
                        // has finished.
                        updateOrCreateTask.execute();
                    }else if(VerificationAndRegistration.Taman.get() != null
                            && !VerificationAndRegistration.Taman.get().id.equals("")
                            && (approvalStatusJSON == null || approvalStatusStr.equals("Cancelled") || approvalStatusStr.equals("Rejected"))
                            && joinedTamanId.equals("")){
                        // This branch applies only when the user has not joined any taman yet, so
                        // it needs joinedTamanId to be "".
                        createOrUpdateUserTaskDelegate.sendTamanRequest(VerificationAndRegistration.Taman.get());
                    }else if(!joinedTamanId.equals("")){
                        // A non-empty joinedTamanId means the server already places the user in a
                        // taman, so registration moves on to the welcome state.
                        VerificationAndRegistration.proceed(parentActivity, VerificationAndRegistration.RegistrationState.WELCOME, false);
                    }else{
                        // The remaining case is no joined taman with an applicable request still
                        // open, for example one with status "Pending", so the delegate shows the
                        // pending state for the selected taman's name.
                        createOrUpdateUserTaskDelegate.proceedToPending(VerificationAndRegistration.Taman.get().name);
                    }
                }
                // The temporary image file is removed only on this success path, after all
                // branches have run.
                if (file != null) {
                    file.delete();
                }
                return super.call();
            }
        };
    }

}
