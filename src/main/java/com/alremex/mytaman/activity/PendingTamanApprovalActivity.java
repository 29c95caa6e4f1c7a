/*
 * Shows the waiting screen while a taman creation or join request awaits approval. onCreate
 * chooses the message and the ActionType from the stored pending-creation state. A cancel dialog
 * sends a Cancelled status for the pending join request. While resumed, a local broadcast receiver
 * reruns LaunchFlow.check for approval, request-approval and rejection events. The request-status
 * and quit callbacks also rerun LaunchFlow.check, which decides whether to leave this screen.
 */
package com.alremex.mytaman.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.TamanRequest;
import com.alremex.mytaman.model.VerificationAndRegistration;
import com.alremex.mytaman.util.LaunchFlow;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.Taman.QuitTamanTask;
import com.alremex.mytaman.util.asyncTask.Taman.SetTamanRequestStatusAsyncTask;

public class PendingTamanApprovalActivity extends BaseActivity
        implements SetTamanRequestStatusAsyncTask.SetTamanRequestStatusAsyncTaskDelegate,
        QuitTamanTask.QuitTamanTaskDelegate{

    private Button cancelTamanRequest;
    /**
     * Records whether the screen is waiting on creation or on participation; set once in onCreate.
     */
    private ActionType action;

    private String currentTamanName;
    private LaunchFlow launchFlow = new LaunchFlow(this);
    /**
     * Slot 0 holds the receiver registered in onResume and removed in onPause.
     */
    private BroadcastReceiver[] mMessageReceiver = new BroadcastReceiver[2];
    private final PendingTamanApprovalActivity pendingTamanApprovalActivity = this;

    public enum ActionType {
        TAMAN_CREATION_APPROVAL,
        TAMAN_PARTICIPATION_APPROVAL
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }


        // An empty current taman name falls back to the text "a taman".
        currentTamanName =  Taman.getCurrentTaman().name.equals("") ? "a taman" : Taman.getCurrentTaman().name;

        setContentView(R.layout.activity_pending_taman_approval);

        cancelTamanRequest = (Button) findViewById(R.id.cancelTamanRequest);
        cancelTamanRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelTamanRequestConfirmationDialog(Taman.getCurrentTaman());
            }
        });


        TextView txtMessage = (TextView) findViewById(R.id.txtMessage);

        boolean isTamanCreation = false;
        // Only a creation state of Pending counts as creation; any other value is treated as a
        // join request.
        if (VerificationAndRegistration.TamanApproval.getPendingApprovalTamanCreation() == VerificationAndRegistration.Taman.CreationState.Pending) {
            isTamanCreation = true;
        }

        if (isTamanCreation) {
            txtMessage.setText(getString(R.string.lbl_taman_creation_pending));
            action = ActionType.TAMAN_CREATION_APPROVAL;
        } else {
            txtMessage.setText(getString(R.string.lbl_taman_request_pending));
            action = ActionType.TAMAN_PARTICIPATION_APPROVAL;
        }

        // The visibility is driven by !isTamanCreation with View.GONE, so the cancel control
        // follows whether this is a join request.
        Util.setVisibility(cancelTamanRequest, !isTamanCreation, View.GONE);
        // The loading box is turned off for these checks because this screen already shows its own
        // waiting message.
        launchFlow.setDisplayLoadingBox(false);
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {
    }

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a new receiver, so the paired unregister in onPause must run first,
        // or the old receiver would stay registered.
        localBroadcastRegistration();
        // Checks right away as well, since an approval may have come in while the screen was
        // paused.
        launchFlow.check(false);
    }

    @Override
    protected void onPause() {
        deregisterBroadcasting();
        super.onPause();
    }

    private void showCancelTamanRequestConfirmationDialog(final Taman taman) {
        PositiveNegativeDialogFragment.buildAndShow(PendingTamanApprovalActivity.this,
                "Quit Taman",
                "Leave " + taman.name + "?",
                "Yes",
                new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                    @Override
                    public void onClick(View view) throws Exception {
                        TamanRequest tamanRequest = new TamanRequest();
                        // The stored pending request id wins; if it is the empty string, the
                        // user's lastTamanRequestId is used.
                        if(!TamanRequest.getPendingTamanRequestID().equals("")){
                            tamanRequest.id = TamanRequest.getPendingTamanRequestID();
                        }else{
                            tamanRequest.id = VerificationAndRegistration.User.get().lastTamanRequestId;
                        }
                        tamanRequest.status = TamanRequest.JoinState.Cancelled;
                        // The activity is passed both as context and as the delegate, so
                        // setTamanRequestStatusAsyncTaskPostExecution runs when the task finishes.
                        new SetTamanRequestStatusAsyncTask(pendingTamanApprovalActivity, pendingTamanApprovalActivity, tamanRequest, TamanRequest.JoinState.Cancelled.name()).execute();
                    }
                },
                "No",
                null);
    }

    private void localBroadcastRegistration(){
        Log.d(getClass().getSimpleName(), "localBroadcastRegistration");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.evt_taman_approval));
        intentFilter.addAction(getString(R.string.evt_taman_request_approval));
        intentFilter.addAction(getString(R.string.evt_taman_request_rejection));

        mMessageReceiver[0] = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("launchFlowOld", "from localBroadcastRegistration");
                launchFlow.check(false);
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver[0], intentFilter);
    }

    private void deregisterBroadcasting() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver[0]);
    }


    @Override
    public void setTamanRequestStatusAsyncTaskPostExecution(TamanRequest tamanRequest) {
        // The local pending request is dropped before a fresh LaunchFlow re-evaluates where the
        // user should go.
        LaunchFlow.cancelPendingRequest();
        LaunchFlow ls = new LaunchFlow(this);
        ls.check(false);
    }

    @Override
    public void quitTamanCleanup(boolean cleanupResult) {
        LaunchFlow ls = new LaunchFlow(this);
        ls.check(false);
    }
}
