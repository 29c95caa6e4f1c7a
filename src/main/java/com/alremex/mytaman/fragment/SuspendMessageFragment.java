/*
 * Collects a suspension message for the user passed in the fragment arguments, then runs
 * SuspendResidentTask with that user's id, the flag true and the message. The task reports back
 * through suspendResidentCleanup, which marks the user object as suspended and steps back twice
 * through the activity's back handling. Blank or whitespace-only input never reaches the task.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.User.SuspendResidentTask;

public class SuspendMessageFragment extends BaseFragment implements SuspendResidentTask.SuspendResidentTaskDelegate {
    /**
     * Key under which newInstance stores the user and onCreate reads it back; both must use the
     * same key.
     */
    private static String ARG_PARAM1 = "tamanUser";

    private Button btnSubmit;
    private EditText editTextSuspensionMessage;
    private TamanUser tamanUser;
    private String suspensionMessage;

    public static SuspendMessageFragment newInstance(TamanUser tamanUser) {
        SuspendMessageFragment fragment = new SuspendMessageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, tamanUser);
        fragment.setArguments(args);
        return fragment;
    }

    public SuspendMessageFragment() {
        super();
        setTitle("Leave a Message");
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when the fragment was built without arguments, and the submit handler
            // reads its id.
            tamanUser = (TamanUser)getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View tmpView = inflater.inflate(R.layout.fragment_suspend_message, container, false);

        getResources();

        editTextSuspensionMessage = (EditText)tmpView.findViewById(R.id.editTextSuspendMessage);

        btnSubmit = (Button)tmpView.findViewById(my.tm.tmone.R.id.btnSubmit);

        // Captured because inside the anonymous click listener `this` is the listener, while the
        // task needs this fragment as its delegate.
        final SuspendMessageFragment tmpThis = this;

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmpMessage = editTextSuspensionMessage.getText().toString();
                // Only the trimmed text is checked, so "   " trims to length 0 and shows the
                // toast, while a valid message is sent untrimmed.
                if(tmpMessage.trim().length() == 0) {
                    Toast.makeText(getBaseActivity(), "Message cannot be blank", Toast.LENGTH_LONG).show();
                } else {
                    editTextSuspensionMessage.clearFocus();
                    Util.KeyboardUtils.hideKeyboard();

                    // The flag true and the message go to the task along with the user's id;
                    // completion arrives in suspendResidentCleanup.
                    new SuspendResidentTask(getBaseActivity(), tmpThis, tamanUser.id, true, tmpMessage).execute();
                }
            }
        });

        return tmpView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void suspendResidentCleanup() {

        // Mutates the object read from the arguments, so any holder of the same reference sees the
        // new state.
        this.tamanUser.isSuspended = true;

        //Pop twice
        getBaseActivity().onBackPressed();
        getBaseActivity().onBackPressed();
    }
}
