/*
 * Shows one trustee's profile on the user-profile layout and screens inherited from
 * TamanUserProfileFragment, and adds a button to remove that trustee. newInstance stores the
 * trustee in the arguments, onCreate reads it back and sets the inherited tamanUser, and
 * onCreateView binds the views before initialUserLoad fills them. Removal asks for confirmation,
 * then SetTrusteeStatusAsyncTask calls the web service. On success it marks parentRequiresReload
 * and goes back; on failure it only goes back.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Trustee;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.webservice.Api.TrusteeUserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class TrusteeProfileFragment extends TamanUserProfileFragment {
    // the fragment initialization parameter
    private static final String ARG_PARAM1 = "trustee";

    private Trustee trustee;

    private Button btnRemove;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TrusteeProfileFragment.
     */
    public static TrusteeProfileFragment newInstance(Trustee trustee) {
        TrusteeProfileFragment fragment = new TrusteeProfileFragment();
        Bundle args = new Bundle();
        // The trustee is stored as Serializable in the arguments so that onCreate can read it
        // back.
        args.putSerializable(ARG_PARAM1, trustee);
        fragment.setArguments(args);
        return fragment;
    }

    public TrusteeProfileFragment() {
        // Required public no-argument constructor
        setTitle(TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            trustee = (Trustee) getArguments().getSerializable(ARG_PARAM1);
        }
        // The inherited profile code shows tamanUser, so it must be set before onCreateView calls
        // initialUserLoad.
        tamanUser = trustee.user;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_taman_user_profile, container, false);

        txtName = (TextView) rootView.findViewById(my.tm.tmone.R.id.etName);
        txtContactNumber = (TextView) rootView.findViewById(R.id.full_contact_number);
        txtAddress = (TextView) rootView.findViewById(my.tm.tmone.R.id.etAddress);
        profileImgView = new ImageViewWrapper<> ((ImageView) rootView.findViewById(my.tm.tmone.R.id.imgProfile));

        // The button stub is given the trustee-specific layout before inflate(); inflate() then
        // replaces the stub, so this can run only once per view.
        viewStubButtons = (ViewStub) rootView.findViewById(R.id.viewStub_buttons);
        viewStubButtons.setLayoutResource(R.layout.component_buttons_trustee_profile);

        View btnLayout = viewStubButtons.inflate();

        btnRemove = (Button) btnLayout.findViewById(R.id.remove_trustee);
        btnRemove.setVisibility(View.VISIBLE);
        // Kept because inside the listeners below, this refers to the listener, not the fragment.
        final TrusteeProfileFragment parentFragment = this;
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PositiveNegativeDialogFragment.buildAndShow(getBaseActivity(),
                        "Remove neighbour",
                        "Are you sure?",
                        "Yes",
                        new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                            @Override
                            public void onClick(View view) throws Exception {
                                new SetTrusteeStatusAsyncTask(parentFragment, trustee).execute();
                            }
                        },
                        "No",
                        null);
            }
        });

        // Called after all inherited view fields are assigned, because the inherited load fills
        // them and the override hides txtContactNumber.
        initialUserLoad();
        return rootView;
    }

    @Override
    protected void initialUserLoad() {
        super.initialUserLoad();
        Log.d("TrusteeProfileFragment", "initialUserLoad");
        // Hidden after the inherited load so that its setup is overridden for trustees.
        txtContactNumber.setVisibility(View.GONE);
    }


    private class SetTrusteeStatusAsyncTask extends BaseFragment.BaseAsyncTask {

        SetTrusteeStatusAsyncTask(final TrusteeProfileFragment fragment, final Trustee trustee) {
            super(fragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

            // The web service call removes the given trustee for the current user, identified with
            // installationId; its result is also stored in response.
            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException{
                    response = TrusteeUserWS.remove_trustee_user(LoginUser.getCurrentUser(), trustee, installationId);
                    return (Util.Response) response;
                }
            };


            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    TrusteeProfileFragment f = (TrusteeProfileFragment) fragment;
                    // Setting the inherited flag before going back marks the previous screen as
                    // needing a reload after the removal.
                    f.parentRequiresReload = true;
                    fragment.getBaseActivity().onBackPressed();
                    return super.call();
                }
            };

            postExecutionFailureBlock = new BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable() {
                @Override
                public Object call() throws Exception {
                    // A failed removal also leaves the profile, but the reload flag stays unset.
                    fragment.getBaseActivity().onBackPressed();
                    return super.call();
                }
            };
        }
    }

}
