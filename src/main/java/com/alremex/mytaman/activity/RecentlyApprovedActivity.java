/*
 * Shows the result of the user's pending taman creation or join request and routes them onward.
 * onCreate derives approval from the pending approval state and chooses a welcome or rejection
 * message. The Next button opens the main tabs on approval, after recording the first-time
 * approval, or the create-or-search screen otherwise, clearing the task in both cases.
 */
package com.alremex.mytaman.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.TamanRequest;
import com.alremex.mytaman.model.VerificationAndRegistration;
import com.alremex.mytaman.util.Log;

public class RecentlyApprovedActivity extends BaseActivity {

    //region FIELDS//
    public static final String ACTION_TYPE = "action";

    TamanRequest.JoinState action;
    private String currentTamanName;
    //endregion

    //region OVERRIDES//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //region ON CREATE//
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // An empty taman name is shown as "a taman"; the name itself must be non-null for equals
        // to run.
        currentTamanName = Taman.getCurrentTaman().name.equals("") ? "a taman" : Taman.getCurrentTaman().name;
        setContentView(R.layout.activity_recently_approved);

        // Each of these getters must return non-null, since name() is called on the result.
        Log.d("TamanApproval.getPendingApprovalType()", VerificationAndRegistration.TamanApproval.getPendingApprovalType().name());
        Log.d("TamanApproval.getPendingApprovalTamanCreation()", VerificationAndRegistration.TamanApproval.getPendingApprovalTamanCreation().name());
        Log.d("TamanApproval.getPendingApprovalTamanJoiningStatus()", VerificationAndRegistration.TamanApproval.getPendingApprovalTamanJoiningStatus().name());

        // For a creation request, only CreationState.Approved counts as approved; for a join
        // request, both Approved and Blank do. The || binds inside the else branch of the
        // conditional, so a join with status Blank gets the welcome text, while a creation in any
        // other state gets the rejection text.
        boolean isApproved = VerificationAndRegistration.TamanApproval.getPendingApprovalType() == VerificationAndRegistration.Taman.ApprovalType.CREATION ?
                VerificationAndRegistration.TamanApproval.getPendingApprovalTamanCreation() == VerificationAndRegistration.Taman.CreationState.Approved :
                VerificationAndRegistration.TamanApproval.getPendingApprovalTamanJoiningStatus() == TamanRequest.JoinState.Approved ||
                        VerificationAndRegistration.TamanApproval.getPendingApprovalTamanJoiningStatus() == TamanRequest.JoinState.Blank;

        final TextView recentlyApprovedText = (TextView) this.findViewById(R.id.recently_approved_text);

        Button button = (Button) findViewById(R.id.next);

        // On approval, the chosen taman name is substituted into the welcome string.
        recentlyApprovedText.setText(isApproved ? String.format(getString(R.string.lbl_welcome_to_taman), currentTamanName) : getString(R.string.lbl_taman_request_rejected));

        final boolean approved = isApproved;
        final RecentlyApprovedActivity parentActivity = RecentlyApprovedActivity.this;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activity;
                if (approved){
                    // The first-time approval is recorded before leaving, and the main tabs
                    // receive FIRST TIME set to true.
                    VerificationAndRegistration.TamanApproval.setFirstTimeApproved();
                    activity = new Intent((Activity) parentActivity, MainTabActivity.class);
                    activity.putExtra("FIRST TIME", true);
                } else {
                    activity = new Intent((Activity) parentActivity, CreateOrSearchTamanActivity.class);
                }
                // NEW_TASK with CLEAR_TASK empties the back stack, so back from the next screen
                // cannot return here.
                activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(activity);
            }
        });
        //endregion
    }

    /**
     * The inherited version-check hooks are left empty on this screen.
     */
    @Override
    protected void getCurrentVersionPreTaskFailure() {

    }

    @Override
    public void getCurrentVersionUpdateContent(String content) {

    }
    //endregion
}
