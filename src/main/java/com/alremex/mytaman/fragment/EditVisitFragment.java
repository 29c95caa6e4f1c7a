/*
 * Edits or creates one prebooked visit for a chosen contact. The Visit and the create-or-update
 * mode arrive as fragment arguments, and onCreate reads them into the visit, contact and visitTime
 * fields. onCreateView binds the form, and loadData fills it in. The arrival time is picked in two
 * steps: a date dialog, then a time dialog, ordered by setDateFlag and setTimeFlag. On submit the
 * form is validated, copied into a Visit and sent by a background task. That task's success block
 * shows a QR or confirmation dialog and then pops back to the visit list; delete goes through a
 * confirm dialog and its own task.
 */
package com.alremex.mytaman.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.fragment.dialog.VisitorQRDialog;
import com.alremex.mytaman.jsonparser.VisitJSON;
import com.alremex.mytaman.model.Contact;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.Visit;
import com.alremex.mytaman.util.CustomTypefaceSpan;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.customViews.OpenSansView;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;
import com.alremex.mytaman.util.webservice.Api.VisitWS;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Form state lives in fields shared by lifecycle callbacks, picker callbacks and the async tasks,
 * so each reads what the others last wrote.
 */
public class EditVisitFragment extends BaseFragment {
    /**
     * Argument keys: ARG_PARAM1 holds the Visit and ARG_PARAM2 holds the ActionType, both written
     * by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * In CREATE mode submit replaces this with a new Visit; in UPDATE mode submit changes the
     * argument visit in place.
     */
    private Visit visit;
    private LinearLayout layoutVenue;
    private ActionType action;

    private TextView editTextViewExpectedVisitTime;
    private View viewContact;
    private TextView editTextName;
    private TextView editTextVehiclePlate;
    private TextView editTextIdentification;
    private TextView editTextContactNumber;
    private TextView editTextEmail;
    private EditText editTextDescription;

    private RelativeLayout spinnerVisitTypeLayout;
    private ArrayAdapter<String> mAdapter;
    private Spinner spinnerVisitPurpose;

    private EditText etVenue;

    /**
     * Stays null until onCreate finds an argument visit or a picker callback creates it; validate
     * rejects a null value.
     */
    private java.util.Calendar visitTime = null;
    private Contact contact = null;
    /**
     * These two flags record which picker the current date-then-time sequence has already shown;
     * selectArrivalTimeDialog reads them to choose the next step.
     */
    private boolean setDateFlag = false;
    private boolean setTimeFlag = false;

    private TextView lblVisitorVehiclePaxCount;
    private EditText editTextVisitorVehiclePaxCount;

    private Button btnDelete;
    private Button btnSubmit;
    private Button btnShare;
    private Button btnSetDate;
    private Button btnSetTime;

    private ArrayList<String> visitTypesArrayList = new ArrayList<>();
    /**
     * Spinner entries; visitPurposeText finds a saved description here by exact text to pick the
     * spinner position.
     */
    String visitTypes[] = {"", "Drop-off / Pick-up", "Visit", "Overnight Visit", "Delivery", "Contractor / Worker", "Uber / Grab / Taxi","Property Agent"};

    private Bitmap qrImage = null;
    private Taman taman;

    public enum ActionType { CREATE, UPDATE }

    /**
     * Both values go into the argument Bundle as Serializable, so onCreate can read them back.
     */
    public static EditVisitFragment newInstance(Visit visit, ActionType action) {
        EditVisitFragment fragment = new EditVisitFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, visit);
        args.putSerializable(ARG_PARAM2, action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Placeholder title; onCreate sets a New or Edit title once a contact is known.
     */
    public EditVisitFragment() {
        setTitle("New Visitor");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            action = (ActionType) getArguments().getSerializable(ARG_PARAM2);
            // Only reads the argument visit while the field is still null, so a visit already held
            // by the field is kept.
            if (visit == null) {
                visit = (Visit)getArguments().getSerializable(ARG_PARAM1);
                if (visit!= null) {
                    contact = visit.contact;
                    // Created here so the next block can copy the saved arrival time into it;
                    // without an argument visit, visitTime stays null.
                    visitTime = java.util.Calendar.getInstance();
                }
            }
            // If the visit has no expected arrival time, visitTime keeps the current moment from
            // the getInstance call above.
            if (visit != null && visit.arrivalTimeExpected != null) {
                visitTime.setTime(visit.arrivalTimeExpected);
            }
        }
        setTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_visit, container, false);

        View viewDateTime = view.findViewById(R.id.viewDateTime);
        editTextViewExpectedVisitTime = (TextView) view.findViewById(R.id.editTextViewExpectedVisitTime);
        viewContact = view.findViewById(R.id.contact);
        editTextName = (TextView) view.findViewById(my.tm.tmone.R.id.etName);
        editTextVehiclePlate = (TextView) view.findViewById(R.id.etVehicleNumber);
        editTextIdentification = (TextView) view.findViewById(R.id.etIdentificationCard);
        editTextContactNumber = (TextView) view.findViewById(R.id.etContactNumber);
        editTextEmail = (TextView) view.findViewById(my.tm.tmone.R.id.etEmail);
        editTextDescription = (EditText) view.findViewById(R.id.etDescription);
        lblVisitorVehiclePaxCount = (TextView)view.findViewById(R.id.lblVisitorVehiclePaxCount);
        editTextVisitorVehiclePaxCount = (EditText) view.findViewById(R.id.etVisitorVehiclePaxCount);

        layoutVenue = (LinearLayout) view.findViewById(R.id.layoutVenue);
        etVenue = (EditText) view.findViewById(R.id.etVenue);

        // Tapping the date-time row starts the picker sequence again from the date dialog.
        viewDateTime.setOnClickListener(dateBtnListener);
        // Both focus listeners ignore hasFocus, so they rewrite the field when it gains focus and
        // again when it loses it.
        editTextVehiclePlate.setOnFocusChangeListener(editTextListener);
        editTextIdentification.setOnFocusChangeListener(editTextListener);
        editTextDescription.setOnFocusChangeListener(commentTextListener);

        spinnerVisitTypeLayout = (RelativeLayout) view.findViewById(R.id.spinnerVisitTypeLayout);
        mAdapter = new ArrayAdapter<String>(getBaseTabActivity(), R.layout.spinner_item_visit_type, new ArrayList<>(Arrays.asList(visitTypes)));
        spinnerVisitPurpose = (Spinner) view.findViewById(R.id.spinnerVisitType);
        spinnerVisitPurpose.setAdapter(mAdapter);
        // Choosing a purpose copies its text into the description field, even when that field is
        // hidden, because validate and submit read the purpose only from there.
        spinnerVisitPurpose.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                editTextDescription.setText(spinnerVisitPurpose.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        btnShare = (Button) view.findViewById(R.id.btnShare);
        taman = Taman.getCurrentTaman();
        // Office sites get a free-text purpose and a venue field; every other site type gets the
        // fixed purpose spinner.
        if(taman.tamanType.equals("office")){
            spinnerVisitTypeLayout.setVisibility(View.GONE);
            editTextDescription.setVisibility(View.VISIBLE);
            layoutVenue.setVisibility(View.VISIBLE);
        } else {
            spinnerVisitTypeLayout.setVisibility(View.VISIBLE);
            editTextDescription.setVisibility(View.GONE);
            layoutVenue.setVisibility(View.GONE);
        }
        // Sharing needs a saved visit, so the button appears only when editing and only when the
        // site uses QR scanning.
        if(action == ActionType.UPDATE && taman.visitScanQR) {
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
        }
        btnDelete = (Button) view.findViewById(R.id.btnDelete);
        btnSubmit = (Button) view.findViewById(my.tm.tmone.R.id.btnSubmit);

        if (action == ActionType.CREATE) {
            btnDelete.setVisibility(View.GONE);
        }

        btnDelete.setOnClickListener(deleteListener);
        btnSubmit.setOnClickListener(submitListener);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQRShareDialog(false);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        if (action == ActionType.CREATE && !setDateFlag) {
            if (contact == null) {
                backToVisitListFragment();
                return;
            }
            else {
                selectArrivalTimeDialog();
            }
        }

        if (contact != null) {
            updateContactText();
        } else {
            Log.d("onResume", "contact is null");
        }

        // The steps below run in the CREATE case too, after the picker has been opened;
        // visitPurposeText runs after updateContactText, so a saved description overrides the
        // default text set there.
        updateTimeText();
        visitPurposeText();
        etVenue.setText(visit.venue);
        editTextVisitorVehiclePaxCount.setText(visit.visitorVehiclePaxCount);
    }

    /**
     * Contacts created by the system are titled "Delivery" and others "Visitor", prefixed with
     * "New " or "Edit " by mode; with no contact the constructor's title stays.
     */
    private void setTitle() {
        if (contact != null) {
            String title = contact.systemCreated?"Delivery":"Visitor";
            if (action == ActionType.CREATE) {
                setTitle("New " + title);
            }
            else if (action == ActionType.UPDATE) {
                setTitle("Edit " + title);
            }
        }
    }

    /**
     * Uppercases the text and strips everything but A-Z and 0-9, e.g. "wxy 12-3" becomes "WXY123".
     */
    private static void cleanAlphaNumericString(EditText editText) {
        editText.setText(editText.getText().toString().toUpperCase()
                                                      .replaceAll("[^A-Z0-9]", ""));
    }

    /**
     * Fills the contact fields and a default description: the delivery label for system-created
     * contacts, the purpose hint for non-office sites, otherwise no change.
     */
    private void updateContactText() {
        if(contact.systemCreated){
            editTextDescription.setText(getString(R.string.lbl_delivery_type));
        } else if(!Taman.getCurrentTaman().tamanType.equals("office")) {
            editTextDescription.setText(getString(R.string.hint_visit_purpose));
        }
        editTextName.setText(contact.name);
        // A plate of "-" or "NO-PLATE-NUMBER" is treated as no vehicle, which also hides the
        // vehicle pax count label and field.
        if (contact.vehiclePlate.equals("-") || contact.vehiclePlate.equals("NO-PLATE-NUMBER")) {
            editTextVehiclePlate.setText("");
            editTextVehiclePlate.setVisibility(View.GONE);
            lblVisitorVehiclePaxCount.setVisibility(View.GONE);
            editTextVisitorVehiclePaxCount.setVisibility(View.GONE);
        } else {
            editTextVehiclePlate.setText(contact.vehiclePlate);
            editTextVehiclePlate.setVisibility(View.VISIBLE);
            lblVisitorVehiclePaxCount.setVisibility(View.VISIBLE);
            editTextVisitorVehiclePaxCount.setVisibility(View.VISIBLE);
        }
        editTextIdentification.setText(contact.identificationCard);
        editTextContactNumber.setText(contact.contactNumber);
        editTextEmail.setText(contact.email);
    }

    /**
     * Shows the time as month, day, year, then a 12-hour clock with an AM/PM marker; nothing
     * changes while visitTime is null.
     */
    private void updateTimeText() {
        if (visitTime != null) {
            SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy - hh:mm a", java.util.Locale.getDefault());
            editTextViewExpectedVisitTime.setText(format.format(visitTime.getTime()));
        }
    }

    /**
     * Copies a saved, non-empty description into the field and, if it equals one of the visitTypes
     * entries, selects that spinner position; free text from office sites matches none and leaves
     * the spinner alone.
     */
    private void visitPurposeText() {
        if(visit != null && visit.description != null && !visit.description.equals("")){
            editTextDescription.setText(visit.description);
            int visitTypeIndex = -1;
            for(int i=0; i<visitTypes.length; i++){
                if(visitTypes[i].equals(visit.description)){
                    visitTypeIndex = i;
                }
            }
            if(visitTypeIndex!=-1){
                spinnerVisitPurpose.setSelection(visitTypeIndex);
            }
        }
    }

    /**
     * Step logic: with no date shown yet it opens the date picker; with the date shown but no time
     * it opens the time picker; once both are shown it opens nothing. Returns true only when both
     * flags are set.
     */
    private boolean selectArrivalTimeDialog() {
        // Flags are set right after show(), before the user answers, so the picker callbacks see
        // the step already marked done.
        if (!setDateFlag) {
            showDatePickerDialog();
            setDateFlag = true;
        }
        else if (!setTimeFlag) {
            showTimePickerDialog();
            setTimeFlag = true;
        }

        return setDateFlag && setTimeFlag;
    }

    private DatePickerDialog datePickerDialog;
    /**
     * Reuses one dialog per fragment and opens it on visitTime's date, or today when visitTime is
     * null; visitTime itself is created only in onDateSet.
     */
    private void showDatePickerDialog() {
        final java.util.Calendar c = visitTime == null ? java.util.Calendar.getInstance() : visitTime;

        if (datePickerDialog == null)
            datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerStyle, dateSetListener,
                                                    c.get(java.util.Calendar.YEAR),
                                                    c.get(java.util.Calendar.MONTH),
                                                    c.get(java.util.Calendar.DAY_OF_MONTH));
        else {
            datePickerDialog.setOwnerActivity(getActivity());
            datePickerDialog.updateDate(c.get(java.util.Calendar.YEAR),
                                        c.get(java.util.Calendar.MONTH),
                                        c.get(java.util.Calendar.DAY_OF_MONTH));
        }

        // The Cancel button and a back-press cancel both go to dismissDateDialog, so either way
        // ends the same.
        datePickerDialog.setTitle(getDialogSpannable("Select Visit Date"));
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", dateCancelClickListener);
        datePickerDialog.setOnCancelListener(dateCancelListener);
        datePickerDialog.updateDate(c.get(java.util.Calendar.YEAR),
                                    c.get(java.util.Calendar.MONTH),
                                    c.get(java.util.Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private TimePickerDialog timePickerDialog;
    private void showTimePickerDialog() {
        // Unlike the date picker, this makes sure visitTime exists so the picker default and the
        // later onTimeSet share one Calendar.
        if (visitTime == null) visitTime = java.util.Calendar.getInstance();
        final java.util.Calendar c = visitTime;

        // The last constructor argument false puts the picker in 12-hour mode, matching the format
        // used by updateTimeText.
        if (timePickerDialog == null)
            timePickerDialog = new TimePickerDialog(getActivity(), R.style.DatePickerStyle, timeSetListener,
                                                    c.get(java.util.Calendar.HOUR_OF_DAY),
                                                    c.get(java.util.Calendar.MINUTE), false);
        else {
            timePickerDialog.updateTime(c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE));
        }

        timePickerDialog.setTitle(getDialogSpannable("Select Visit Time"));
        // Cancelling the time resets both flags and reopens the date picker, so the sequence
        // starts over.
        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", timeCancelListener);
        timePickerDialog.show();
    }

    /**
     * One span covers the whole text, from 0 to its length, giving the dialog title the OpenSans
     * regular face and the primary colour.
     */
    private SpannableString getDialogSpannable(String origText) {
        SpannableString spannable = new SpannableString(origText);

        Typeface font = OpenSansView.OpenSans.OPENSANS_REGULAR.asTypeface(getBaseActivity());
        int color = getResources().getColor(R.color.colorPrimary);
        spannable.setSpan(new CustomTypefaceSpan(font, color), 0, origText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannable;
    }

    /**
     * Drops leading newlines, turns the rest into spaces and trims, e.g. "\n\nDrop-off\nGate B "
     * becomes "Drop-off Gate B".
     */
    private void normalizeDescription(EditText et) {
        String desc = et.getText().toString();
        desc = desc.replaceAll("^[\n]*", "");
        desc = desc.replaceAll("[\n]", " ");
        desc = desc.trim();
        et.setText(desc);
    }

    /**
     * Clears the date flag so the next tap opens the date picker again; in CREATE mode a cancelled
     * date also leaves the screen.
     */
    private void dismissDateDialog(DialogInterface dialog) {
        setDateFlag = false;
        dialog.dismiss();
        if (action == ActionType.CREATE) backToVisitListFragment();
    }

    /**
     * Runs every check without stopping early, and compares visitTime with the clock at the moment
     * of submit. It uses the same conditions as showError, so the two must change together.
     */
    private boolean validate() {
        boolean validate = true;
        if (contact == null) {
            Log.d("contact", "is null");
            validate = false;
        }

        if (visitTime == null) {
            Log.d("visitTime", "is null");
            validate = false;
        }
        else if (visitTime.compareTo(java.util.Calendar.getInstance()) < 0) {
            Log.d("visitTime", "is in the past");
            validate = false;
        }

        if (editTextDescription.getText().toString().equals("")) {
            Log.d("description", "is null");
            validate = false;
        }

        return validate;
    }

    /**
     * Joins one line per failed check with CRLF. For example, no contact and an empty purpose
     * gives "You must select a contact.", a line break, then "Please state the Purpose of Visit".
     */
    private String showError() {
        String toastMessage = "";

        if (contact == null) {
            toastMessage += "You must select a contact.";
        }

        if (visitTime == null) {
            if (!toastMessage.equals("")) toastMessage += "\r\n";
            toastMessage += "You must set a time for the visit.";
        }
        else if (visitTime.compareTo(java.util.Calendar.getInstance()) < 0) {
            if (!toastMessage.equals("")) toastMessage += "\r\n";
            toastMessage += "Arrival time must be in the future";
        }

        if (editTextDescription.getText().toString().equals("")) {
            if (!toastMessage.equals("")) toastMessage += "\r\n";
            toastMessage += "Please state the Purpose of Visit";
        }

        Toast toast = Toast.makeText(getBaseActivity(), toastMessage, Toast.LENGTH_LONG);
        // getView can return null for plain text toasts on newer Android releases; centring is
        // then skipped and the toast still shows.
        TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);

        if( v != null) v.setGravity(Gravity.CENTER);
        toast.show();

        return toastMessage;
    }

    /**
     * Sites using QR scanning always get the QR dialog; otherwise CREATE shows a confirmation
     * whose OK returns to the list, and UPDATE returns at once.
     */
    private void showCompletionDialog() {
        if(taman.visitScanQR){
            showQRShareDialog(true);
        } else {
            if (action == ActionType.CREATE) {
                ProcessCompletedDialog dialog = new ProcessCompletedDialog(
                        getBaseActivity(),
                        "Sent!",
                        "You have prebooked your visitor.",
                        false);
                dialog.setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backToVisitListFragment();
                    }
                });

                Log.d(this.getClass().getSimpleName(), "Displaying dialog box from " + this.getClass().getSimpleName());
                dialog.start();
            } else {
                backToVisitListFragment();
            }
        }
    }

    /**
     * With arg true (after a submit) the screen pops back right after showing the dialog; from the
     * Share button it stays open.
     */
    private void showQRShareDialog(Boolean arg){
        VisitorQRDialog dialog =  VisitorQRDialog.newInstance(visit);
        dialog.show(getBaseActivity().getSupportFragmentManager().beginTransaction(), "QR dialog");

        if(arg==true)
            backToVisitListFragment();
    }

    /**
     * CREATE makes two pop calls and UPDATE makes one; every exit path in this fragment goes
     * through here.
     */
    private void backToVisitListFragment() {
        if (action == ActionType.CREATE) {
            getBaseTabActivity().popFragments(false, false);
            getBaseTabActivity().popFragments(true);
        }
        else {
            getBaseTabActivity().popFragments(true);
        }
    }

    /*
     * Listeners
     */

    private View.OnFocusChangeListener editTextListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;
            cleanAlphaNumericString(et);
        }
    };

    private View.OnFocusChangeListener commentTextListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;
            normalizeDescription(et);
        }
    };

    /*
     * Listeners
     */

    private View.OnClickListener dateBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setDateFlag = false;
            setTimeFlag = false;
            selectArrivalTimeDialog();
        }
    };

    /**
     * Clears only the time flag; with the date flag still set, selectArrivalTimeDialog goes
     * straight to the time picker.
     */
    private View.OnClickListener timeBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTimeFlag = false;
            selectArrivalTimeDialog();
        }
    };

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; the time fields
     * are left for the time picker.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (visitTime == null) visitTime = java.util.Calendar.getInstance();

            visitTime.set(java.util.Calendar.YEAR, year);
            visitTime.set(java.util.Calendar.MONTH, monthOfYear);
            visitTime.set(java.util.Calendar.DAY_OF_MONTH, dayOfMonth);
            // Only a non-UPDATE action with both steps already done refreshes the text here; any
            // other case goes back to the step logic.
            if (setDateFlag && setTimeFlag && action != ActionType.UPDATE) updateTimeText();
            else selectArrivalTimeDialog();
        }
    };

    private DialogInterface.OnCancelListener dateCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            Log.d("DatePickerDialog", "onCancel");
            dismissDateDialog(dialog);
        }
    };

    private DialogInterface.OnClickListener dateCancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.d("DatePickerDialog", "onCancelClick");
            dismissDateDialog(dialog);
        }
    };

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (visitTime == null) visitTime = Calendar.getInstance();

            Log.d("hourOfDay", Integer.toString(hourOfDay));

            // Splits the 24-hour value into AM_PM plus a 12-hour HOUR: 14 becomes PM with HOUR 2,
            // and 0 becomes AM with HOUR 0.
            visitTime.set(java.util.Calendar.AM_PM, hourOfDay < 12?Calendar.AM:Calendar.PM);
            visitTime.set(java.util.Calendar.HOUR, hourOfDay%12);
            visitTime.set(java.util.Calendar.MINUTE, minute);

            // After the normal sequence both flags are set here, so the chosen date and time are
            // shown.
            if (setDateFlag && setTimeFlag) updateTimeText();
            else selectArrivalTimeDialog();
        }
    };

    private DialogInterface.OnClickListener timeCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setDateFlag = false;
            setTimeFlag = false;
            dialog.dismiss();
            selectArrivalTimeDialog();
        }
    };

    /**
     * Anonymous listeners can't use this to mean the fragment, so they pass this field to the
     * async tasks.
     */
    private final EditVisitFragment editVisitFragment = this;
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Deleting needs a "Yes"; "No" has no listener and only closes the dialog.
            PositiveNegativeDialogFragment.buildAndShow(getBaseActivity(),
                                                        "Remove Visitor", "Are you sure?",
                                                        "Yes", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                                                            @Override
                                                            public void onClick(View v) throws Exception {
                                                                new DeleteVisitAsyncTask(editVisitFragment, visit).execute();
                                                            }
                                                        },
                                                        "No", null);
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Util.KeyboardUtils.hideKeyboard();
            // Normalising first means a description of only newlines or spaces becomes empty and
            // fails validation.
            normalizeDescription(editTextDescription);
            boolean validate = validate();

            if (validate) {
                boolean createVisit;
                // CREATE builds a fresh Visit; UPDATE writes the same five fields onto the
                // existing one, so any other fields it holds are sent unchanged.
                if (action == ActionType.CREATE) {
                    visit = new Visit();
                    visit.contact = contact;
                    visit.arrivalTimeExpected = visitTime.getTime();
                    visit.description = editTextDescription.getText().toString();
                    visit.venue = etVenue.getText().toString();
                    visit.visitorVehiclePaxCount = editTextVisitorVehiclePaxCount.getText().toString();
                    createVisit = true;
                }
                else {
                    visit.contact = contact;
                    visit.arrivalTimeExpected = visitTime.getTime();
                    visit.description = editTextDescription.getText().toString();
                    visit.venue = etVenue.getText().toString();
                    visit.visitorVehiclePaxCount = editTextVisitorVehiclePaxCount.getText().toString();
                    createVisit = false;
                }

                // createVisit picks the create or the edit web service call inside the task.
                new CreateOrUpdateNewVisitAsyncTask(editVisitFragment, visit, createVisit).execute();
            }
            else {
                // No request is sent; the toast lists every failed check at once.
                showError();
            }
        }
    };

    /*
     * Async Tasks
     */

    private class CreateOrUpdateNewVisitAsyncTask extends BaseFragment.BaseAsyncTask {
        CreateOrUpdateNewVisitAsyncTask(EditVisitFragment fragment, final Visit visit, final boolean create) {
            super(fragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
                    // response and installationId are fields of the base task; the result is
                    // stored in response so the success block can parse it.
                    if (create) response = VisitWS.create_visit(LoginUser.getCurrentUser(), visit, installationId);
                    else response = VisitWS.edit_visit(LoginUser.getCurrentUser(), visit, installationId);

                    return (com.alremex.mytaman.util.webservice.Util.Response) response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    Visit newVisit = VisitJSON.parseVisit(((com.alremex.mytaman.util.webservice.Util.Response) response).json.getJSONObject("visit"));
                    if(newVisit!=null) {
                        // Only these two server-filled fields are copied, and only when parsing
                        // gives a visit; everything else keeps the values from the form.
                        EditVisitFragment.this.visit.houseAddress = newVisit.houseAddress;
                        EditVisitFragment.this.visit.prebookQRDirectLink = newVisit.prebookQRDirectLink;
                    }
                    showCompletionDialog();
                    return super.call();
                }
            };
        }
    }

    /**
     * Sends the delete request for the given visit; on success it calls the fragment's
     * onBackPressed and then backToVisitListFragment.
     */
    private class DeleteVisitAsyncTask extends BaseFragment.BaseAsyncTask {

        DeleteVisitAsyncTask(final EditVisitFragment fragment, final Visit visit) {
            super(fragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
                    response = VisitWS.delete_visit(LoginUser.getCurrentUser(), visit, installationId);
                    return (com.alremex.mytaman.util.webservice.Util.Response) response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    fragment.onBackPressed();
                    backToVisitListFragment();
                    return super.call();
                }
            };
        }
    }

}
