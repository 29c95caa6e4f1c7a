/*
 * Lets the user create, edit or delete a contact through a form of five text fields. newInstance
 * stores the contact and an ActionType in the arguments, and onCreate reads them back to choose
 * the title. onCreateView binds the fields, fills them from the contact, and wires the listeners:
 * losing focus cleans the plate and identification text, delete asks for confirmation, and submit
 * validates the form. Both buttons end in an inner async task that sets a web-service call and a
 * success callback, and the callback closes this screen by going back and popping fragments.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.Contact;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.ContactWS;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class EditContactFragment extends BaseFragment {
    /**
     * Anonymous listeners below need this fragment for the task constructors, and inside them
     * `this` refers to the listener, so the reference is kept here.
     */
    private final EditContactFragment editContactFragment = this;
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The action sets the title, hides the delete button for CREATE, and decides whether submit
     * builds a new Contact or overwrites the fields of the one passed in.
     */
    public enum ActionType { CREATE, UPDATE };

    /**
     * Null when creating without a starting contact; submit replaces it with a fresh Contact in
     * that case.
     */
    private Contact contact;
    /**
     * Stays null if no arguments were set; then neither title branch in onCreate runs and the
     * constructor's title is kept.
     */
    private ActionType action;

    private EditText editTextName;
    private TextView tvVehiclePlate;
    private EditText editTextVehiclePlate;
    private TextView tvIdentification;
    private EditText editTextIdentification;
    private EditText editTextContactNumber;
    private EditText editTextEmail;
    private Button btnDelete;
    private Button btnSubmit;

    /**
     * Sets a default title, so a fragment built without newInstance still reads "New Contact".
     */
    public EditContactFragment() {
        // Required empty public constructor
        this.setTitle("New Contact");
    }

    /**
     * The contact may be null for CREATE; both values go in as Serializable so they can be read
     * back in onCreate.
     */
    public static EditContactFragment newInstance(Contact contact, ActionType action) {
        EditContactFragment fragment = new EditContactFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, contact);
        args.putSerializable(ARG_PARAM2, action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contact = (Contact) getArguments().getSerializable(ARG_PARAM1);
            action = (ActionType) getArguments().getSerializable(ARG_PARAM2);
        }

        // Title follows the action read above, and any other value leaves the title unchanged.
        if(action == ActionType.CREATE) {
            this.setTitle("New Contact");
        } else if (action == ActionType.UPDATE) {
            this.setTitle("Edit Contact");
        }
    }

    @Override
    public void loadData() {
        // System-created contacts are shown read-only by disabling all five inputs, though the
        // buttons stay enabled. The edit fields are assigned in onCreateView, so this must run
        // after it.
        if(contact != null && contact.systemCreated == true) {
            editTextName.setEnabled(false);
            editTextVehiclePlate.setEnabled(false);
            editTextIdentification.setEnabled(false);
            editTextContactNumber.setEnabled(false);
            editTextEmail.setEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_contact, container, false);
        editTextName = (EditText) view.findViewById(my.tm.tmone.R.id.etName);
        tvVehiclePlate = (TextView) view.findViewById(R.id.tvVehiclePlate);
        editTextVehiclePlate = (EditText) view.findViewById(R.id.etVehiclePlate);
        tvIdentification = (TextView) view.findViewById(R.id.tvIdentification);
        editTextIdentification = (EditText) view.findViewById(R.id.etIdentification);
        editTextContactNumber = (EditText) view.findViewById(R.id.etContactNumber);
        editTextEmail = (EditText) view.findViewById(my.tm.tmone.R.id.etEmail);

        // Prefills the form for an existing contact; with a null contact the fields start empty.
        if(contact != null) {
            editTextName.setText(contact.name);
            editTextVehiclePlate.setText(contact.vehiclePlate);
            editTextIdentification.setText(contact.identificationCard);
            editTextContactNumber.setText(contact.contactNumber);
            editTextEmail.setText(contact.email);
        }
        // The plate and identification fields are normalised when they lose focus, not on every
        // keystroke.
        editTextVehiclePlate.setOnFocusChangeListener(licensePlateListener );

        editTextIdentification.setOnFocusChangeListener(identificationListener );

        btnDelete = (Button) view.findViewById(R.id.btnDelete);
        btnSubmit = (Button) view.findViewById(my.tm.tmone.R.id.btnSubmit);

        // A contact that is being created has nothing stored to delete, so the button is removed
        // from the layout.
        if(action == ActionType.CREATE)
            btnDelete.setVisibility(View.GONE);

        btnDelete.setOnClickListener(deleteListener);

        btnSubmit.setOnClickListener(submitListener);

        return view;
    }



    private View.OnFocusChangeListener licensePlateListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the loss of focus triggers cleaning; gaining focus does nothing.
            if(!hasFocus) {
                cleanVehiclePlateData();
            }
        }
    };

    /**
     * Uppercases first, so that lowercase letters survive the [^A-Z0-9] filter, then strips
     * everything else. For example "wkl 12-3a" becomes "WKL123A". A lone "-" is returned
     * untouched, so a dash can stand for no value. Letters outside A–Z are removed even after
     * uppercasing.
     */
    private void cleanVehiclePlateData() {
        String vehicleNumber = editTextVehiclePlate.getText().toString();

        if(vehicleNumber.equals("-")) return;

        vehicleNumber = vehicleNumber.toUpperCase();
        vehicleNumber = vehicleNumber.replaceAll("[^A-Z0-9]","");
        editTextVehiclePlate.setText(vehicleNumber);
    }

    private View.OnFocusChangeListener identificationListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(!hasFocus) {
                cleanIdentificationData();
            }
        }
    };

    /**
     * Same cleaning as the plate: "ab-12 34" becomes "AB1234", and a lone "-" is kept as entered.
     */
    private void cleanIdentificationData() {
        String identificationCard = editTextIdentification.getText().toString();

        if(identificationCard.equals("-")) return;

        identificationCard = identificationCard.toUpperCase();
        identificationCard = identificationCard.replaceAll("[^A-Z0-9]","");
        editTextIdentification.setText(identificationCard);
    }

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the "Yes" button starts the delete task; "No" has a null listener, so the
            // dialog just closes.
            PositiveNegativeDialogFragment.buildAndShow(getBaseActivity(), "Remove contact", "Are you sure?", "Yes", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                @Override
                public void onClick(View view) throws Exception {
                    new DeleteContactAsyncTask(editContactFragment, contact).execute();
                }
            }, "No", null);
        }
    };

    private View.OnClickListener submitListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // On failure the error toast is shown and nothing is sent to the server.
            if (validate() == false) {
                showError();
                return;
            }

            // If the plate or identification field holds focus, clearing it fires its focus
            // listener, so the cleaned text is the text read below.
            editTextName.clearFocus();
            editTextVehiclePlate.clearFocus();
            editTextIdentification.clearFocus();
            Util.KeyboardUtils.hideKeyboard();

            boolean isCreate = false;
            String name = editTextName.getText().toString();
            String vehiclePlate = editTextVehiclePlate.getText().toString();
            String identification = editTextIdentification.getText().toString();
            String contactNumber = editTextContactNumber.getText().toString();
            String email = editTextEmail.getText().toString();

            // CREATE builds a new Contact with an empty id. Otherwise the form values are written
            // into the existing contact object.
            if(action == ActionType.CREATE) {
                isCreate = true;
                contact = new Contact();
                contact.id = "";
                contact.name = name;
                contact.vehiclePlate = vehiclePlate;
                contact.identificationCard = identification;
                contact.contactNumber = contactNumber;
                contact.email = email;

            } else {
                contact.name = name;
                contact.vehiclePlate = vehiclePlate;
                contact.identificationCard = identification;
                contact.contactNumber = contactNumber;
                contact.email = email;
            }

            // isCreate picks the create or the edit web-service call inside the task.
            new CreateOrUpdateNewContactAsyncTask(editContactFragment, contact, isCreate).execute();
        }
    };

    /**
     * The name must be non-empty, and at least one of contact number or vehicle plate must be
     * non-empty. For example, name "Ali" with both of the others empty fails. Only an exact empty
     * string counts as empty, so spaces pass.
     */
    private boolean validate() {
        boolean pass = true;
        if(editTextName.getText().toString().equals("") ) pass = false;

        if(editTextName.getText().toString().equals("")) {
            Log.d("editTextName", "is blank");
        }

        if (editTextContactNumber.getText().toString().equals("") && editTextVehiclePlate.getText().toString().equals("")) {
            pass = false;
        }
        return pass;
    }

    /**
     * Repeats the checks of validate to build the message, joining the two errors with "\r\n" when
     * both apply. The returned string is ignored by the submit listener.
     */
    private String showError() {
        String errorString = "";

        if(editTextName.getText().toString().equals("") ) {
            errorString += "Name must be present.";
        }
        if (editTextContactNumber.getText().toString().equals("") && editTextVehiclePlate.getText().toString().equals("")) {
            if(!errorString.equals("")) errorString += "\r\n";
            errorString += " Either contact number or vehicle plate must not be empty.";
        }


        Toast view =Toast.makeText(getBaseActivity(), errorString, Toast.LENGTH_LONG);
        // The toast's message view may be absent, so centring is applied only when the TextView is
        // found.
        TextView v = view.getView() == null ? null : (TextView) view.getView().findViewById(android.R.id.message);
        if( v != null) v.setGravity(Gravity.CENTER);
        view.show();

        return errorString;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Sets the two blocks the base task uses: WSRunningBlock, which makes the create or edit call,
     * and postExecutionSuccessBlock. Network errors are reported in a dialog box.
     */
    private class CreateOrUpdateNewContactAsyncTask extends BaseAsyncTask {
        CreateOrUpdateNewContactAsyncTask(EditContactFragment parentFragment, Contact currentContact, boolean createNew) {
            super(parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {

                    if(createNew) {
                        // The response is kept in the task's response field and also returned,
                        // cast to the web-service Response type.
                        CreateOrUpdateNewContactAsyncTask.this.response = ContactWS.create_contact(LoginUser.getCurrentUser(), currentContact, installationId);
                    } else {
                        CreateOrUpdateNewContactAsyncTask.this.response = ContactWS.edit_contact(LoginUser.getCurrentUser(), currentContact, installationId);
                    }
                    return (com.alremex.mytaman.util.webservice.Util.Response) CreateOrUpdateNewContactAsyncTask.this.response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    // On success this screen goes back and pops the tab's fragments, returning to
                    // the previous screen.
                    parentFragment.onBackPressed();
                    EditContactFragment.this.getBaseTabActivity().popFragments(true);
                    return super.call();
                }
            };
        }


    }

    /**
     * Same shape as the create/update task, but always calls delete_contact for the given contact.
     */
    private class DeleteContactAsyncTask extends BaseAsyncTask {
        DeleteContactAsyncTask(EditContactFragment parentFragment, Contact currentContact) {
            super(parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
                    DeleteContactAsyncTask.this.response = ContactWS.delete_contact(LoginUser.getCurrentUser(), currentContact, installationId);
                    return (com.alremex.mytaman.util.webservice.Util.Response) DeleteContactAsyncTask.this.response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    parentFragment.onBackPressed();
                    EditContactFragment.this.getBaseTabActivity().popFragments(true);

                    return super.call();
                }
            };
        }

    }

}
