/*
 * Shows a single SOS image button; a tap sends an SOS request through SendSOSAsyncTaskFactory, and
 * a successful reply records an "Alarm Off" event, installs a new back handler on the tab activity
 * and pops this screen. While resumed, the screen swaps in a back handler that does nothing and
 * hides the action bar and tabs. It also listens for a local trustee-alarm broadcast, which pops
 * the screen the same way. The receiver is registered in onResume and unregistered in onPause, so
 * those two calls must stay paired.
 */
package com.alremex.mytaman.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.SendSOSAsyncTaskFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class AlarmOffFragment extends BaseFragment {

    /**
     * Held weakly, so every use calls get() and checks for null before touching the button.
     */
    private WeakReference<ImageButton> btnSOS;
    /**
     * Inside the anonymous listeners and callables, plain this is the inner object, so this field
     * is how they reach the fragment.
     */
    AlarmOffFragment thisFragment = this;

    public AlarmOffFragment() {
        super();
        setTitle("Alarm");
    }

    public static AlarmOffFragment newInstance() {
        AlarmOffFragment fragment = new AlarmOffFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_alarm_off, container, false);
        btnSOS = new WeakReference<ImageButton>((ImageButton) view.findViewById(R.id.btnSOS));
        if(btnSOS.get() !=null)
           btnSOS.get().setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                    // false means no progress indicator is requested for the SOS call.
                    sendSOS(false);
                }
            });
       return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning null without acting makes back presses do nothing while this screen is
        // resumed; only the SOS success callback installs a working handler again.
        getBaseActivity().onBackCallable = new Callable() {
            @Override
            public Object call() throws Exception {
                //do nothing
                return null;
            }
        };
        if(getBaseTabActivity()!=null) {
            getBaseTabActivity().hideActionBarAndTab();
        }
        localBroadcastRegistration();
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
    public void onPause() {
        localBroadcastUnregistration();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //broadcast listener
    private BroadcastReceiver mMessageReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

          // An incoming trustee alarm closes this screen with the same two steps as a successful
          // SOS, but without the tracking call.
          thisFragment.onBackPressed();
          getBaseTabActivity().popFragments(true);
        }
    };
    //broadcast listeners end

    /**
     *
     * Register broadcast receivers here.
     */
    private void localBroadcastRegistration(){
        // Register message broadcast receiver
        IntentFilter messageIntentFilter = new IntentFilter();
        messageIntentFilter.addAction(this.getString(R.string.evt_trustee_alarm));
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mMessageReceiver1,messageIntentFilter);
    }


    /**
     *
     * Unregister local broadcast receivers here.
     */
    private void localBroadcastUnregistration(){
        LocalBroadcastManager.getInstance(this.getBaseActivity()).unregisterReceiver(mMessageReceiver1);
    }

    private GenericAsyncTaskFactory.TaskSuccessCallable sendSOSTaskSuccessCallable = new
            GenericAsyncTaskFactory.TaskSuccessCallable(){
                @Override
                public Object call(Object... params) throws Exception {
                    boolean booleanParams = (Boolean) params[0];

                    //update mixpanel
                    getBaseActivity().mixpanelAPI.track("Alarm Off");

                    //reset onBackCallable
                    getBaseTabActivity().onBackCallable = new Callable(){
                        // Runs on the next back press after a successful SOS: it restores the
                        // default back handler before popping to the base fragment, so later
                        // presses behave normally.
                        public Object call() throws Exception{
                            getBaseTabActivity().setDefaultBackCallable();
                            getBaseTabActivity().popToBase();
                            return null;
                        }
                    };
                    // The new back handler is already in place when these steps run.
                    thisFragment.onBackPressed();
                    getBaseTabActivity().popFragments(true);
                    return super.call();
                }
    };

    /**
     * Only the success callable is supplied; the three nulls leave the other outcomes with no
     * callback, and connection errors appear in a dialog box.
     */
    private void sendSOS(boolean withProgress) {
        // call webservice
        SendSOSAsyncTaskFactory.executeSendSOSAsyncTask(this,getBaseTabActivity(), withProgress,
                sendSOSTaskSuccessCallable, null,null,null,
                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX
        );
    }


    private void setlarmOffButtonImage(boolean isAlarmOn){
        // set button png logo to alarm off logo
        if(btnSOS.get() != null) {
            // true shows the alarm-off image and false shows the SOS image.
            if (isAlarmOn) {
                btnSOS.get().setImageDrawable(this.getResources().getDrawable(R.drawable.alarm_off_positive_state_large));
            } else {
                btnSOS.get().setImageDrawable(this.getResources().getDrawable( R.drawable.sos_button));
            }
            btnSOS.get().getParent().requestLayout(); //redraw / refresh required.
        }
    }

}
