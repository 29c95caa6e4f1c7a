/*
 * Shows and edits one taman's settings and drives its alarm controls. loadData fetches the current
 * taman through GetMyTamanTaskFactory, and the success callback passes it to showData, which sets
 * nine switches from its flags. The save button writes the switch states back into the current
 * Taman, stores it locally, then sends an UPDATE through CreateOrUpdateTamanListTask, whose
 * delegate callback shows a toast. Two more buttons open yes/no dialogs. Confirming starts a
 * web-service task that either toggles a test alarm, based on the application's alarm status, or
 * turns off all alarms.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.ErrorProcessing;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Taman.CreateOrUpdateTamanListTask;
import com.alremex.mytaman.util.asyncTask.Taman.GetMyTamanTaskFactory;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;
import com.alremex.mytaman.util.webservice.Api.UserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class TamanSettingsFragment extends BaseFragment implements CreateOrUpdateTamanListTask.CreateOrUpdateTamanListTaskDelegate{

    /**
     * Same object as this. saveToServer passes it as the delegate, so
     * createOrUpdateTamanListTaskDelegateProcess runs for the update.
     */
    private TamanSettingsFragment settingsFragment = this; //settings fragment instance
//State variables
    private Switch switchAlarmCommitteeOnly;
    /**
     * Five switches show the negation of their Taman flag: alarm-committee-only, change address,
     * show address, recommendation and chat. The other four show the flag directly. showData,
     * saveToLocal and saveToServer must all use this same mapping, or a save would flip values.
     */
    private Switch switchAllowNonCommitteeAnnouncements;
    private Switch switchChangeHouseContacts;
    private Switch switchAllowAutoInvite;
    private Switch switchChangeAddress;
    private Switch switchShowAddress;
    private Switch switchAllowRecommendaion;
    private Switch switchAllowChat;
    private Switch switchAllowReportIssue;
    private Button btnSaveSettings;
    private Button testAlarmButton;
    private Button alarmOffButton;
//End

    //Async handlers

    private GenericAsyncTaskFactory.TaskSuccessCallable getTamanTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... args) throws Exception {
            // The first argument is the loaded Taman. It is cast and handed straight to showData,
            // so these switch fields must already be bound by onCreateView.
            Taman t = (Taman)args[0];

            showData(t);

            return super.call();
        }
    };

    /**
     * Adds no handling of its own beyond the base call.
     */
    private GenericAsyncTaskFactory.TaskFailureCallable getTamanTaskFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
        @Override
        public Object call() throws Exception {

            return super.call();
        }
    };

    //End

    public TamanSettingsFragment() {
        // The title is set at construction, before any view exists.
        this.setTitle("Settings");
    }

    public static TamanSettingsFragment newInstance() {

        TamanSettingsFragment mf = new TamanSettingsFragment();

        return mf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // These fields are reassigned each time the view is inflated, so they always refer to the
        // current layout's widgets.
        testAlarmButton = (Button) rootView.findViewById(R.id.btnTestAlarm);
        alarmOffButton = (Button) rootView.findViewById(R.id.btnTurnAlarmOff);
        switchChangeAddress = (Switch) rootView.findViewById(R.id.switchLockAddress);
        switchShowAddress = (Switch) rootView.findViewById(R.id.switchHideAddress);

        switchAlarmCommitteeOnly = (Switch) rootView.findViewById(R.id.switchAlarmCommitteeOnly);
        switchAllowNonCommitteeAnnouncements = (Switch) rootView.findViewById(R.id.switchAllowNonCommitteeAnnouncements);

        switchAllowRecommendaion = (Switch) rootView.findViewById(R.id.switchHideRecommendation);
        switchAllowChat = (Switch) rootView.findViewById(R.id.switchDisableChat);
        switchChangeHouseContacts = (Switch) rootView.findViewById(R.id.switchShowHouseContacts);
        switchAllowAutoInvite = (Switch) rootView.findViewById(R.id.switchAllowAutoInvite);
        switchAllowReportIssue = (Switch) rootView.findViewById(R.id.switchReportIssue);

        btnSaveSettings = (Button) rootView.findViewById(R.id.btnSaveSettings);

        //Listeners
        btnSaveSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        testAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTestAlarmConfirmationDialog();
            }
        });
        alarmOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlarmStanddownConfirmationDialog();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void loadData() {

        // Network errors are reported in DIALOG_BOX mode. A successful fetch ends in showData.
        GetMyTamanTaskFactory.executeGetMyTamanTask(this, getBaseTabActivity(), getTamanTaskSuccessCallable, null, getTamanTaskFailureCallable, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

    }
    /**
     * Only the "Yes" choice starts OffAllAlarmsAsyncTask. "No" gets a null listener, so it just
     * closes the dialog.
     */
    private void showAlarmStanddownConfirmationDialog() {
        // Held in a final local so the anonymous listener can capture it.
        final TamanSettingsFragment fragment = this;

        PositiveNegativeDialogFragment.buildAndShow(
                getBaseActivity(),
                "Off alarm?",
                "Turn off all alarm notices in this taman?",
                "Yes",
                new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                    @Override
                    public void onClick(View v) throws Exception {
                        (new OffAllAlarmsAsyncTask(fragment)).execute();
                    }
                },
                "No",
                null);//DO NOTHING
    }

    /**
     * Calls UserWS.off_all_alarm for the current user and installationId. On success it records a
     * Mixpanel event and shows a completion dialog; on failure it shows the task's error messages
     * joined by ErrorProcessing. It does not touch the application's alarm status or the
     * test-alarm button label.
     */
    private class OffAllAlarmsAsyncTask extends BaseAsyncTask {
        OffAllAlarmsAsyncTask(TamanSettingsFragment fragment) {
            super(fragment, NetworkConnectionErrorMessageMode.DIALOG_BOX);
            this.WSRunningBlock = new WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    // The response is kept on the task as well as returned, so the base task can
                    // read it after the call.
                    OffAllAlarmsAsyncTask.this.response = UserWS.off_all_alarm(LoginUser.getCurrentUser(), installationId);

                    return (Util.Response) OffAllAlarmsAsyncTask.this.response;
                }
            };
            this.postExecutionSuccessBlock = new PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    getBaseActivity().mixpanelAPI.track("Alarm Off By Committee");
                    (new ProcessCompletedDialog(getBaseActivity(), "Alarm off" , "The taman alarm has been turned off." , false)).start();
                    return super.call();
                }
            };
            this.postExecutionFailureBlock = new PostExecutionFailureCallable() {
                @Override
                public Object call() throws Exception {

                    (new ProcessCompletedDialog(getBaseActivity() ,"Alarm off" ,ErrorProcessing.errorMessagesString(OffAllAlarmsAsyncTask.this.error_messages) , false)).start();
                    return super.call();
                }
            };
        }
    }

    /**
     * The wording follows the application's current alarm status. For false, the title uses
     * lbl_test_on_alarm and the message is "Trigger Alarm?". For true, it uses lbl_test_off_alarm
     * and "Deactivate Alarm?".
     */
    private void showTestAlarmConfirmationDialog(){
        final boolean alarmStatus = getApp().getAlarmStatus();
        String title = getString(R.string.lbl_test_on_alarm);
        String message = "Trigger Alarm?";
        if(alarmStatus){
            title = getString(R.string.lbl_test_off_alarm);
            message = "Deactivate Alarm?";
        }
        final TamanSettingsFragment fragment = this;
        PositiveNegativeDialogFragment.buildAndShow(
                getBaseActivity(),
                title,
                message,
                "Yes",
                new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                    @Override
                    public void onClick(View v) throws Exception {
                        (new SendTestAlarmAsyncTask(fragment)).execute();
                    }
                },
                "No",
                null);//DO NOTHING
    }

    private class SendTestAlarmAsyncTask extends BaseAsyncTask {

        /**
         * The target status is fixed when the task is built, that is when "Yes" is tapped, as the
         * inverse of the application's status. Example: status false gives newStatus true, and
         * test_alarm is sent with true.
         */
        SendTestAlarmAsyncTask(TamanSettingsFragment fragment) {
            super(fragment, NetworkConnectionErrorMessageMode.DIALOG_BOX);
            final MyApplication app = parentActivity.get().getApp();
            final boolean newStatus = (!app.getAlarmStatus());
            this.WSRunningBlock = new WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {

                    SendTestAlarmAsyncTask.this.response = UserWS.test_alarm(LoginUser.getCurrentUser(), installationId, newStatus);
                    return (Util.Response) SendTestAlarmAsyncTask.this.response;
                }
            };
            this.postExecutionSuccessBlock = new PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    // The stored status and the button label change only after the server call
                    // succeeds. No failure block is set here, so after a failed call both keep
                    // their old values.
                    app.setAlarmStatus(newStatus);
                    updateTestAlarmAlarm(newStatus);
                    return super.call();
                }
            };
        }
    }

    /**
     * Uses the same label choice as the dialog title in showTestAlarmConfirmationDialog: false
     * shows lbl_test_on_alarm, true shows lbl_test_off_alarm.
     */
    private void updateTestAlarmAlarm(boolean alarmStatus){
        if(!alarmStatus){
            testAlarmButton.setText(getString(R.string.lbl_test_on_alarm));
        }
        else{
            testAlarmButton.setText(getString(R.string.lbl_test_off_alarm));
        }
    }

    private void showData(Taman t){

        Log.d("SettingsActivity", "showData() " + t.lockAddresses);

        // Inverted mapping. A taman with alarmCommitteeOnly true shows this switch off.
        switchAlarmCommitteeOnly.setChecked(!t.alarmCommitteeOnly);
        switchAllowNonCommitteeAnnouncements.setChecked(t.allowUserCreateAnnouncement);
        switchChangeHouseContacts.setChecked(t.showHouseContacts);
        switchAllowAutoInvite.setChecked(t.allowAutoInvite);
        switchAllowReportIssue.setChecked(t.enableIssueReport);

        switchChangeAddress.setChecked(!t.lockAddresses);
        switchShowAddress.setChecked(!t.hideAddresses);
        switchAllowRecommendaion.setChecked(!t.hideRecommendation);
        switchAllowChat.setChecked(!t.disableChat);
    }

    /**
     * The local store runs before the server request is queued, so the stored taman holds the new
     * values whether or not the update later succeeds.
     */
    private void save(){
        saveToLocal();
        saveToServer();
    }

    private void saveToLocal(){

        // The object from getCurrentTaman is changed in place, then stored again as the current
        // taman.
        Taman t = Taman.getCurrentTaman();
        t.alarmCommitteeOnly = !switchAlarmCommitteeOnly.isChecked();
        t.allowUserCreateAnnouncement = switchAllowNonCommitteeAnnouncements.isChecked();
        t.showHouseContacts = switchChangeHouseContacts.isChecked();
        t.allowAutoInvite = switchAllowAutoInvite.isChecked();
        t.enableIssueReport = switchAllowReportIssue.isChecked();

        // The inversion undoes showData's. A switch left on gives lockAddresses false, which
        // matches a taman loaded with lockAddresses false.
        t.lockAddresses = !switchChangeAddress.isChecked();
        t.hideAddresses = !switchShowAddress.isChecked();
        t.hideRecommendation = !switchAllowRecommendaion.isChecked();
        t.disableChat = !switchAllowChat.isChecked();

        Taman.storeAsCurrentTaman(t, true);
    }

    private void saveToServer(){


        // Re-reads the current taman, which saveToLocal has just stored, and reapplies the same
        // switch mapping. The UPDATE task then sends this taman and calls back this fragment's
        // delegate method.
        Taman t = Taman.getCurrentTaman();

        t.alarmCommitteeOnly = !switchAlarmCommitteeOnly.isChecked();
        t.allowUserCreateAnnouncement = switchAllowNonCommitteeAnnouncements.isChecked();
        t.showHouseContacts = switchChangeHouseContacts.isChecked();
        t.allowAutoInvite = switchAllowAutoInvite.isChecked();
        t.enableIssueReport = switchAllowReportIssue.isChecked();

        t.lockAddresses = !switchChangeAddress.isChecked();
        t.hideAddresses = !switchShowAddress.isChecked();
        t.hideRecommendation = !switchAllowRecommendaion.isChecked();
        t.disableChat = !switchAllowChat.isChecked();

        //update server
        (new CreateOrUpdateTamanListTask(getBaseActivity(), this.settingsFragment, null, t, CreateOrUpdateTamanListTask.ActionType.UPDATE, null)).execute();
    }

    @Override
    public void createOrUpdateTamanListTaskDelegateProcess(Taman taman) {
        // Reached through the delegate callback from CreateOrUpdateTamanListTask, so the toast
        // follows the update task rather than the local save.
        Toast.makeText(getBaseActivity() , "Settings Saved." , Toast.LENGTH_SHORT).show();
    }
}
