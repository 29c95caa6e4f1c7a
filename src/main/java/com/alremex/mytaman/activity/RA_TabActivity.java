/*
 * Committee-mode tab screen. It builds four tabs, each pairing a fragment with a bottom tab view,
 * and a slide-in side menu whose entries push further fragments onto the current tab through
 * nextFragment. The constructor appends one callable to the inherited callables array, and
 * createMenu passes that array to the user-profile task, so a user who is not a committee member
 * is sent out of this screen. An incoming intent with the taman-request action opens the committee
 * inbox. A local broadcast receiver, live only between onResume and onPause, re-applies the
 * current taman's chat setting to the feedback menu entry.
 */
package com.alremex.mytaman.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.AlarmOffFragment;
import com.alremex.mytaman.fragment.BaseFragment;
import com.alremex.mytaman.fragment.CommitteeInboxFragment;
import com.alremex.mytaman.fragment.FeedbackFragment;
import com.alremex.mytaman.fragment.FeedbackReplyFragment;
import com.alremex.mytaman.fragment.MenuRAFragment;
import com.alremex.mytaman.fragment.RA_DashboardFragment;
import com.alremex.mytaman.fragment.TamanResidentsFragment;
import com.alremex.mytaman.fragment.TamanSettingsFragment;
import com.alremex.mytaman.fragment.TamanVisitsFragment;
import com.alremex.mytaman.model.Feedback;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.LaunchFlow;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask;
import com.alremex.mytaman.util.asyncTask.User.GetUserProfileTaskFactory;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.customViews.TabItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class RA_TabActivity extends BaseTabActivity {

    //region FIELDS//
    private final static String[] tabName = new String[]{"Dashboard", "Visitors","Residents", "Menu"};
    //endregion

    //region LOCAL VARIABLES//
    private BroadcastReceiver mTamanProfileMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //region ON RECEIVE//
            final Taman taman = (Taman) intent.getSerializableExtra("Taman");
            // Runs for TAMAN_STATUS_RETURNED while the activity is resumed; the visibility refresh
            // reads Taman.getCurrentTaman() rather than the Taman extra taken from the intent.
            tamanSettingsChanged();
            //endregion
        }
    };
    //endregion

    //region CONSTRUCTORS//

    public RA_TabActivity() {
        //region CONSTRUCTOR//
        super.tabName = tabName;

        //Add additional tasks
        callables = Arrays.copyOf(callables, callables.length + 1);
        // Grows the inherited callables array by one slot and fills the new last slot, so
        // base-class callables keep their positions ahead of it; a base array of 2 becomes 3, with
        // this callable at index 2.
        callables[callables.length - 1] = new GetUserProfileTaskFactory.UserDataRetrievedCallable(){
            @Override
            public Object call(){
                try {
                    // The parent call runs before the committee check, and the check reads the
                    // user field afterwards; any exception from either step is only printed, and
                    // the callable returns null in every case.
                    super.call();
                    if (!user.isCommitteeMember()) {
                        // A non-committee user cannot stay on this committee screen, so the
                        // activity finishes itself.
                        RA_TabActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        //endregion
    }

    //endregion

    @Override
    protected void onCreateForSelf() {
        //region ON CREATE//
        Log.d(this.getClass().getSimpleName(), "onCreateForSelf()");
        // The layout must be set before any findViewById below, or every lookup would return null.
        setContentView(R.layout.activity_ra_tab);

        tab = new WeakReference<>(findViewById(R.id.tab));

        tabContent = new WeakReference<LinearLayout>((LinearLayout) findViewById(R.id.tabContent));

        viewFragmentTitleBar = findViewById(R.id.viewFragmentTitleBar);
        txtFragmentTitle = (TextView) findViewById(R.id.txtFragmentTitle);
        btnbackTitleBack = (ImageButton) findViewById(R.id.btnbackTitleBack);
        spaceTitleBar = findViewById(R.id.spaceTitleBar);
        btnFragmentTitle = (Button) findViewById(R.id.btnFragmentTitle);

        tabMainContainer = new WeakReference<>((RelativeLayout) findViewById(R.id.tabMainContainer));

        overlay = new WeakReference<>((RelativeLayout) findViewById(R.id.overlay));

        // The overlay starts hidden; this dereference assumes the layout contains R.id.overlay.
        overlay.get().setVisibility(View.GONE);

        // Tabs are built only after the views above are bound.
        this.initFragmentStacks();
        //endregion
    }

    @Override
    protected void initFragmentStacks() {
        //region FRAGMENT INITIALIZATION//
        Log.d(this.getClass().getSimpleName(), "initFragmentStacks()");
        tabInfoList = new ArrayList<>(tabCount);

        // Sized for exactly four tabs, matching tabName and the fragments array; the loop below
        // indexes all three by tabCount, so tabCount must not exceed four.
        TabItemView[] tabViews = new TabItemView[4];
        tabViews[0] = new TabItemView(this, R.id.tabView0, R.id.tabViewImage0, R.id.textView0, null);
        tabViews[1] = new TabItemView(this, R.id.tabView1, R.id.tabViewImage1, R.id.textView1, null);
        tabViews[2] = new TabItemView(this, R.id.tabView2, R.id.tabViewImage2, R.id.textView2, null);
        // The fourth tab uses the menu-specific view ids rather than an index-3 set.
        tabViews[3] = new TabItemView(this, R.id.tabViewMenu, R.id.tabViewImageMenu, R.id.textViewMenu, null);

        BaseFragment[] fragments = {
                new RA_DashboardFragment(),
                new TamanVisitsFragment(),
                new TamanResidentsFragment(),
                new MenuRAFragment()
        };

        for (int i = 0; i < tabCount; i++) {
            // Index i ties together tabName[i], fragments[i] and tabViews[i]; for i = 1 that is
            // "Visitors", TamanVisitsFragment and the tabView1 views.
            tabInfoList.add(i, new TabInfo(RA_TabActivity.tabName[i], fragments[i], tabViews[i]));
        }
        //endregion
    }

    @Override
    protected void actOnAction(Intent intent) {
        //region ACT ON ACTION//

        String intentAction = intent.getAction();
        String intentTitle = intent.getStringExtra("title");
        String intentMessage = intent.getStringExtra("message");
        String intentData = intent.getStringExtra("data");

        // A missing action becomes the empty string so the equals check below cannot throw; an
        // empty action matches no event and is ignored.
        if(intentAction==null){
            intentAction = "";
        }

        Log.println("action: " + intentAction);

        // Only the taman-request event is handled here; any other action falls through with no
        // effect.
        if (intentAction.equals(getString(R.string.evt_taman_request))){
            //region TAMAN REQUEST//
            clearIntentAction(intent);
            // With no tab selected yet (currentTab is empty), Dashboard is selected first so the
            // inbox fragment is pushed onto a real tab.
            if (currentTab.equals("")) {
                setCurrentTab(tabName[0]);
            }

            proceedToApproveUsers();
            //endregion
        }
        //endregion
    }

    /**
     * Pushes the committee inbox onto the current tab; both the taman-request intent and the menu
     * inbox entry end up here.
     */
    public void proceedToApproveUsers() {
        //region PROCEED TO APPROVE USERS//
        nextFragment(CommitteeInboxFragment.newInstance());
        //endregion
    }

    /**
     * Binds the side menu, starts the profile fetch, wires each entry, then moves the menu
     * off-screen and returns it; every entry closes the menu with toggleMenuSlide before
     * navigating.
     */
    @Override
    public View createMenu(){
        //Get menu
        menu = new WeakReference<>(findViewById(R.id.ra_tab_menu));

        View viewRAInbox = findViewById(R.id.viewRAInbox);
        View viewAlarmSettings = findViewById(R.id.viewAlarmSettings);
        View viewCommitteeFeedback = findViewById(R.id.viewCommitteeFeedback);
        txtCommitteeFeedback = (TextView) findViewById(R.id.txtCommitteeFeedback);
        View layoutRAOnly = findViewById(R.id.layoutRAOnly);
        // The committee-only block is made visible explicitly for this screen.
        layoutRAOnly.setVisibility(View.VISIBLE);

        View layoutProfile = findViewById(R.id.profile);
        profileImageRef = new ImageViewWrapper<>((ImageView) findViewById(my.tm.tmone.R.id.imageView));
        // Starts the profile fetch with a new list built from callables, which includes the
        // committee check added in the constructor; network errors are shown as toasts.
        GetUserProfileTaskFactory.executeUserTask(null, new ArrayList<>(Arrays.asList(callables)), null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);

        // Fills the menu's name and taman texts; the override below then recolours them.
        setMenuInfo(menu.get());

        final Activity activity = this;

        layoutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenuSlide();
                Intent intent = new Intent(activity, ProfileActivity.class);
                // The profile screen receives the action as the enum's name string, here UPDATE.
                intent.putExtra("profileAction", CreateOrUpdateUserTask.ActionType.UPDATE.name());
                startActivity(intent);
            }
        });

        //region TAMAN REQUEST//
        viewRAInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleMenuSlide();
                proceedToTamanRequest();
            }
        });
        //endregion

        //region ALARM SETTINGS //
        viewAlarmSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //region ON CLICK//
                toggleMenuSlide();
                proceedToAlarmSettings();
                //endregion
            }
        });
        //endregion

        //region COMMITTEE FEEDBACK//
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenuSlide();
                // Opens the feedback list with the WITH_REPLIES_ONLY filter, passing empty strings
                // for visibility and area id.
                proceedToFeedbacks("", "");
            }
        };

        // When chat is disabled, the feedback entry is hidden and receives no click listener;
        // otherwise it is shown and wired.
        if (Taman.getCurrentTaman().disableChat) {
            viewCommitteeFeedback.setVisibility(View.GONE);
        } else {
            viewCommitteeFeedback.setVisibility(View.VISIBLE);
            viewCommitteeFeedback.setOnClickListener(onClickListener);
        }
        //endregion

        //region NON CLICKABLE RA ONLY AREA//
        layoutRAOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenuSlide();
                onBackPressed();
            }
        });
        //endregion

        menu.get().setTranslationX(menu.get().getLayoutParams().width);

        return menu.get();
    }

    @Override
    public void onBackPressed() {
        //region ON BACK PRESSED//
        if (this.isTaskRoot() && isBottomOfStack()) {
            LaunchFlow flow = new LaunchFlow(this);
            flow.check(false);
        } else {
            super.onBackPressed();
        }
        //endregion
    }
    @Override
    public boolean isInCommitteeMode(){
        // This screen always reports committee mode.
        return true;
    }
    @Override
    protected void setMenuInfo(View menuRA) {
        super.setMenuInfo(menuRA);
        // With a null menu, only the base setup runs; the name and taman-name texts are recoloured
        // only when the menu exists.
        if (menuRA != null) {
            final TextView txtRAName = (TextView) menuRA.findViewById(R.id.txtName);
            final TextView txtRATamanName = (TextView) menuRA.findViewById(R.id.txtTamanName);
            int color = getResources().getColor(R.color.ra_menu_text_color);
            txtRAName.setTextColor(color);
            txtRATamanName.setTextColor(color);
        }
    }
    /**
     * Notification counters are left empty on this screen.
     */
    @Override
    public void setNotificationCount() {
    }
    /**
     * Left empty, like the notification counter above.
     */
    @Override
    public void resetCurrentFragmentNotification() {
    }
    @Override
    protected void onResume() {
        //region ON RESUME//
            super.onResume();
            // Registration follows super.onResume and unregistration precedes super.onPause, so
            // the receiver is registered only while the activity is resumed and never twice.
            localBroadcastRegistration();
        //endregion
    }

    @Override
    protected void onPause() {
        //region ON PAUSE//
            localBroadcastUnregistration();
            super.onPause();
        //endregion
    }

    private void proceedToTamanRequest(){
        //region PROCEED TO TAMAN REQUEST//
        proceedToApproveUsers();
        //endregion
    }

    public void proceedToAlarmSettings() {
        //region PROCEED TO ALARM SETTINGS//
        nextFragment(TamanSettingsFragment.newInstance());
        //endregion
    }

    public void proceedToFeedbacks(String visibility, String areaId){
        //region PROCEED TO FEEDBACKS//
        nextFragment(FeedbackFragment.newInstance(FeedbackFragment.FilterType.WITH_REPLIES_ONLY, visibility, areaId));
        //endregion
    }

    /**
     * Opens the committee reply thread for one feedback item and its tamanUser; feedback must be
     * non-null, because its field is read here.
     */
    private void proceedToFeedbackReplies(Feedback feedback, String areaName){
        //region PROCEED TO FEEDBACK REPLIES//
        nextFragment(FeedbackReplyFragment.newInstance(FeedbackReplyFragment.ModeType.COMMITTEE, feedback, feedback.tamanUser));
        //endregion
    }

    public void tamanSettingsChanged(){
        //region TAMAN SETTINGS CHANGED//
        View viewCommitteeFeedback = findViewById(R.id.viewCommitteeFeedback);
        if (Taman.getCurrentTaman().disableChat) {
            viewCommitteeFeedback.setVisibility(View.GONE);
        } else {
            viewCommitteeFeedback.setVisibility(View.VISIBLE);
        }
        //endregion
    }

    /**
     * The alarm-off screen is pushed only when the alarm is on and the current fragment is not
     * already an AlarmOffFragment or a subclass of it, so repeated alarm-on reports do not stack
     * copies; getCurrentFragment must be non-null.
     */
    @Override
    protected void processAlarmStatus(boolean on) {
        //region PROCESS ALARM STATUS//
            if (on && !AlarmOffFragment.class.isAssignableFrom(getCurrentFragment().getClass()))
                proceedToAlarmOff();
        //endregion
    }

    //region BROADCAST RECEIVERS//
    private void localBroadcastRegistration() {
        //region LOCAL BROADCAST RECEIVERS REGISTRATION//
            IntentFilter tamanProfileMessageFilter = new IntentFilter();
            // The action string must match the sender's exactly for the receiver to fire.
            tamanProfileMessageFilter.addAction("TAMAN_STATUS_RETURNED");
            LocalBroadcastManager.getInstance(this).registerReceiver(mTamanProfileMessageReceiver, tamanProfileMessageFilter);
        //endregion
    }

    private void localBroadcastUnregistration() {
        //region LOCAL BROADCAST RECEIVERS UNREGISTRATION//
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mTamanProfileMessageReceiver);
        //endregion
    }
    //endregion
}
