/*
 * Reuses the profile screen for committee role management. The parent's remove and suspend buttons
 * are hidden, and a button moves the user between Committee and Resident through
 * SetTamanRoleAsyncTask. It relies on the parent's viewButtons and tamanCommitteeMembers, and on
 * the parent's setTamanRoleAsyncTaskFinished to navigate back afterwards.
 */
package com.alremex.mytaman.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.TamanRole;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.CommitteeRoleSelection;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.SetTamanRoleAsyncTask;

public class TamanUserProfileWithRemoveCommitteeFragment extends TamanUserProfileFragment {

    private Button addAsCommittee;

    public static TamanUserProfileWithRemoveCommitteeFragment newInstance(TamanUser tamanUser) {

        TamanUserProfileWithRemoveCommitteeFragment fragment = new TamanUserProfileWithRemoveCommitteeFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, tamanUser);
        fragment.setArguments(args);
        return fragment;
    }

    public TamanUserProfileWithRemoveCommitteeFragment()  {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView already runs initialUserLoad once, while addAsCommittee is still
        // null. The second call below is the one that shows and wires the button.
        View view = super.onCreateView(inflater, container, savedInstanceState);


        addAsCommittee = (Button) viewButtons.findViewById(R.id.addCommitteeMember);

        initialUserLoad();
        return view;
    }

    @Override
    protected void initialUserLoad() {
        super.initialUserLoad();

        Log.d("TamanUserProfileWithRemoveCommitteeFragment", "initialUserLoad");


        if (deleteResident != null)
            deleteResident.setVisibility(View.GONE);

        if (suspendResident != null)
            suspendResident.setVisibility(View.GONE);

        // The button is shown and wired only if the layout has it and the activity is in committee
        // mode; in that branch the inner check holds, so the label becomes "Make Resident".
        if (addAsCommittee != null && getBaseActivity().isInCommitteeMode()) {

            addAsCommittee.setVisibility(View.VISIBLE);
            if (getBaseActivity().isInCommitteeMode()) {
                addAsCommittee.setText("Make Resident");
            } else {
                addAsCommittee.setText("Make Committee");
            }
            addAsCommittee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleCommittee(tamanUser);
                }
            });

        }
    }

    /**
     * A committee member is demoted by finding their TamanRole by id in tamanCommitteeMembers and
     * sending an UPDATE to "Resident". For example, with role ids "7" and "9" and user id "9", the
     * second role is sent. If no role matches, for instance because the list is still empty, only
     * a log line is written. A non-member is sent as a CREATE with "Committee".
     */
    private void toggleCommittee (TamanUser user) {
        if (user.isCommitteeMember()) {
            TamanRole tamanRole = null;

            Log.d("tamanCommitteeMembers", Integer.toString(tamanCommitteeMembers.size()));

            for (int i = 0; i < tamanCommitteeMembers.size(); i++) {

                if (tamanCommitteeMembers.get(i).id.equals(user.id)) {
                    Log.d(tamanCommitteeMembers.get(i).id, user.id);
                    tamanRole = tamanCommitteeMembers.get(i);
                    break;
                }
            }

            if (tamanRole != null) {
                  new SetTamanRoleAsyncTask(
                		  getBaseActivity(),
                          this,
                          CommitteeRoleSelection.ActionType.UPDATE,
                          tamanRole,
                          "Resident"
                  ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Log.d(this.getClass().getSimpleName(), "tamanRole is null");
            }

        } else {
            new SetTamanRoleAsyncTask(
            		getBaseActivity(),
                    this,
                    CommitteeRoleSelection.ActionType.CREATE,
                    user,
                    "Committee"
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }



}
