/*
 * Runs a tabbed screen in which each tab keeps its own stack of BaseFragment objects in tabInfo,
 * keyed by tab name. Pushes, pops and tab switches hide, show, add or remove fragments inside
 * tabContent and keep currentFragment pointing at the visible one. Back presses go through
 * onBackCallable. Each onResume fetches the user profile. Its callback either restarts the launch
 * flow or loads the taman, and a successful load may route the user to address setup and
 * broadcasts TAMAN_STATUS_RETURNED. A sliding side menu with a dimming overlay and local broadcast
 * receivers keep badges and counts current.
 */
package com.alremex.mytaman.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.AlarmOffFragment;
import com.alremex.mytaman.fragment.BaseFragment;
import com.alremex.mytaman.fragment.CreateTamanAddressFragment;
import com.alremex.mytaman.fragment.FeedbackReplyFragment;
import com.alremex.mytaman.model.FeedbackReply;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.LaunchFlow;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.RoundedAvatarDrawable;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Taman.GetMyTamanTaskFactory;
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask;
import com.alremex.mytaman.util.asyncTask.User.GetUserProfileTaskFactory;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.customViews.TabItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Stack;
import java.util.concurrent.Callable;

public abstract class BaseTabActivity extends BaseActivity implements DownloadImageTask.DownloadImageDelegate, CreateTamanAddressFragment.EditTamanAddressFragmentDelegate {
    /**
     * Called in onCreate after tabCount is taken and before the title-bar listeners are wired.
     * Views such as btnbackTitleBack and the tabInfoList read by setInitialStackFragments must
     * therefore be assigned here.
     */
    protected abstract void onCreateForSelf();
    /**
     * Called by setupMenu on every onResume, and the result is held only weakly in menu.
     */
    protected abstract View createMenu();
    public abstract void setNotificationCount();
    /**
     * Receives the new intent from onNewIntent and getIntent() from every onResume, so an action
     * that should run once needs clearIntentAction to blank it.
     */
    protected abstract void actOnAction(Intent intent);
    protected abstract void processAlarmStatus(boolean in);
    /**
     * Runs each time the taman task succeeds, before TAMAN_STATUS_RETURNED is broadcast.
     */
    protected abstract void initFragmentStacks();
    public abstract void resetCurrentFragmentNotification();

    /**
     * Intent extra key; when it is true at onCreate, calledTamanAddress is reset so the address
     * routing after the taman load runs again.
     */
    static final String FIRST_TIME_FLAG = "FIRST TIME";
    public final static String TAMAN_STATUS_FAILED = "TAMAN_STATUS_FAILED";
    public final static String TAMAN_STATUS_RETURNED = "TAMAN_STATUS_RETURNED";

    private final static boolean useBackgroundColor = Build.VERSION.SDK_INT < 21;
    /**
     * Static, so it is shared by every instance of this activity. It becomes true once the address
     * routing is scheduled and goes back to false only through FIRST_TIME_FLAG or
     * onBackgroundWakeCallable, which limits the routing to once per reset.
     */
    private static boolean calledTamanAddress = false;
    /**
     * Request code passed to startActivityForResult when ProfileActivity is opened for address
     * selection.
     */
    public static int PROFILE_INFO_REQUIRE_UPDATE = 1;
    /**
     * While this is false, every transaction below takes the hide/show/add/remove path, so hidden
     * fragments of other tabs stay added to the manager.
     */
    private static boolean REPLACE_FRAGMENT = false;

    /**
     * These start empty and are expected to be filled by the subclass. overlay and tab are
     * dereferenced without null checks in setupMenu, showMenu, hideMenu and the suspension
     * overlay, so they must be set before onResume.
     */
    WeakReference<RelativeLayout> overlay = new WeakReference<RelativeLayout>(null);
    WeakReference<RelativeLayout> tabMainContainer = new WeakReference<RelativeLayout>(null);
    WeakReference<LinearLayout> tabContent = new WeakReference<LinearLayout>(null);
    WeakReference<View> tab = new WeakReference<View>(null);
    WeakReference<View> menuResponder = new WeakReference<View>(null);
    WeakReference<View> menu = new WeakReference<View>(null);

    /**
     * Holds the current user's committee-member status as last set by the profile callback through
     * setRAFlag.
     */
    private boolean RAFlag = false;

    /**
     * Weak handle on the fragment currently shown in tabContent. setTabFragment compares against
     * it to skip showing a fragment that is already visible.
     */
    private WeakReference<BaseFragment> currentFragment = new WeakReference<BaseFragment>(null);

    String tabName[];
    /**
     * An empty string means no tab is selected yet, which onResume uses to pick the default tab.
     */
    String currentTab="";
    /**
     * Keeps insertion order of the tabs. Rebuilt in onCreate, filled by setInitialStackFragments
     * and set to null in onDestroy.
     */
    private LinkedHashMap<String, TabInfo> tabInfo = new LinkedHashMap<String, TabInfo>();
    int tabCount;
    /**
     * Index into tabName used by getDefaultTabName.
     */
    int defaultTabNumber=0;
    /**
     * Name of the analytics event being timed for the visible tab. It is tracked when the tab
     * changes or the activity is destroyed.
     */
    private String previousEventName = "";

    //message Receiver
    private BroadcastReceiver mLocalMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A null intent yields an empty action, so only the count refresh runs.
            String action = intent != null ? intent.getAction() : "";
            setNotificationCount();
            Log.d("mLocalMessageReceiver", action + " ");
            if (action.equals(getString(R.string.evt_permission_change))) {
                BaseTabActivity.this.getData();
            }
            else if (action.equals(getString(R.string.evt_feedback_reply))) {
                updateFeedbackRepliesBadge();
            }
        }
    };

    /**
     * Listens only for FeedbackReply.SIGNAL_IDENTIFIER and refreshes the badge.
     */
    private BroadcastReceiver mFeedbackReplyMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            updateFeedbackRepliesBadge();
        }
    };

    /**
     * Lets the anonymous callables and listeners below reach the activity, since this inside them
     * refers to the inner object.
     */
    final BaseTabActivity baseTabActivity = this;

    Button btnFragmentTitle;
    TextView txtFragmentTitle;
    ImageButton btnbackTitleBack;
    View spaceTitleBar;
    public View viewFragmentTitleBar;
    TextView txtCommitteeFeedback;
    ImageViewWrapper<ImageView> profileImageRef;

    /**
     * Profile-retrieved handler passed to executeUserTask by getData. After the base call it
     * stores user as the current user. It then branches on tamanID, and in both branches it passes
     * the app's alarm status to processAlarmStatus. Any exception is printed and swallowed, so a
     * failure leaves the screen unchanged.
     */
    GetUserProfileTaskFactory.UserDataRetrievedCallable callables[] = new GetUserProfileTaskFactory.UserDataRetrievedCallable[]{
            new GetUserProfileTaskFactory.UserDataRetrievedCallable(){
                @Override
                public Object call() {
                    try
                    {
                        super.call();

                        LoginUser.storeAsCurrentUser(this.user);

                        // An empty tamanID takes the user through quitTamanCleanup and a fresh
                        // LaunchFlow check instead of loading taman data.
                        if(this.tamanID.equals("")) {
                            //Clear everything and go back to login
                            LaunchFlow.quitTamanCleanup(false);
                            new LaunchFlow(baseTabActivity).check(false);
                        }
                        else{
                            // Suspension is checked before the taman fetch, using the user just
                            // stored as current.
                            checkSuspendedAction();
                            // No network error message is shown. The success and failure callables
                            // below handle the result.
                            GetMyTamanTaskFactory.executeGetMyTamanTask(
                                    baseTabActivity,
                                    null,
                                    getTamanTaskSuccessCallable,
                                    null,
                                    getTamanTaskFailureCallable,
                                    null,
                                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.NONE);

                            setRAFlag(this.user.isCommitteeMember());
                        }

                        processAlarmStatus(getApp().getAlarmStatus());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }
    };

    /**
     * Static read of the application-wide guard mode.
     */
    static boolean guardMode(){
        return MyApplication.getGuardMode();
    }

    //main layout components
    ArrayList<TabInfo> tabInfoList;
    /**
     * The order matters: tabName must already be set because tabCount reads its length, then
     * onCreateForSelf builds views and tabInfoList, and finally setInitialStackFragments registers
     * the tabs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(FIRST_TIME_FLAG, false) == true)
            //activity is restarted with the first time (walktrough) flag, we should have walktrough again.
            calledTamanAddress = false;

        // Assigns the inherited wake callable, which clears calledTamanAddress so the address
        // routing can run again after the app is woken.
        onBackgroundWakeCallable = new Callable() {
            @Override
            public Object call() throws Exception {
                Log.d("onBackgroundWakeCallable", "onBackgroundWakeCallable");
                calledTamanAddress = false;
                return null;
            }
        };

        tabCount = tabName.length;
        // A fresh map, so tabs are registered only from this instance's tabInfoList.
        tabInfo = new LinkedHashMap<String, TabInfo>();

        onCreateForSelf();

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            float newElev = actionBar.getElevation();
        }

        if (this.btnbackTitleBack != null)
            this.btnbackTitleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseTabActivity.this.onBackPressed();                                }
            });

        // Placeholder listener; setMenuDone replaces it with one that runs its callable.
        if (this.btnFragmentTitle != null) {
            this.btnFragmentTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // tabInfoList must be non-null here; it is walked with size() and get().
        setInitialStackFragments(tabInfoList);
    }

    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        actOnAction(intent);
    }

    /**
     * Each resume refreshes the installation id, refetches the profile, registers receivers,
     * selects a default tab if none is set, rebuilds the menu, reapplies the back-navigation
     * layout and handler, handles any pending intent action and refreshes the count.
     */
    protected void onResume() {
        super.onResume();
        //Refresh the cached installationId
        getApp().installationId = getApp().getInstallationId();
        getData();

        localBroadcastRegistration();

        // Clears a visible overlay, such as an open menu's dimmer or the suspension message, and
        // leaves it to the profile callback to show the suspension message again if needed.
        if(this.overlay.get() != null && this.overlay.get().getVisibility() == View.VISIBLE)
            this.overlay.get().setVisibility(View.GONE);

        if(this.currentTab.equals("")) {
            setCurrentTab(getDefaultTabName());
        }

        // createMenu runs again here, so the menu view is replaced on every resume.
        setupMenu(menuResponder.get());
        hideOrShowActionBar();

        //re-register
        setDefaultBackCallable();

        actOnAction();

        setNotificationCount();
    }

    @Override
    protected void onPause() {
        // Pairs with localBroadcastRegistration in onResume, so broadcasts are only handled while
        // the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mLocalMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mFeedbackReplyMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * tabInfo becomes null here, which getHideCriteria checks for. A still-timed tab event is
     * tracked before teardown so its duration is recorded.
     */
    protected void onDestroy() {
        this.tabInfo.clear();
        this.tabInfo = null;
        if(!this.previousEventName.equals("")){
            mixpanelAPI.track(this.previousEventName);
            this.previousEventName="";
        }
        super.onDestroy();
    }

    /**
     * Mirrors the title into the in-layout title text as well.
     */
    public void setActionBarTitle(String title){
        super.setActionBarTitle(title);
        if (this.txtFragmentTitle != null)
            this.txtFragmentTitle.setText(title);
    }

    public boolean getRAFlag(){
        Log.d("getRAFlag", Boolean.toString(this.RAFlag));
        return this.RAFlag;
    }

    /**
     * The layoutRAOnly section is shown only when the flag is true and is otherwise GONE.
     */
    public void setRAFlag(boolean flag){
        Util.setVisibility(this.findViewById(R.id.layoutRAOnly), flag, View.GONE);
        Log.d("setRAFlag", Boolean.toString(flag));
        this.RAFlag = flag;
    }

    /**
     * When requireUpdateFlag is set, the overlay is left as it is. Otherwise a suspended user sees
     * the suspension overlay unless the visible fragment sets ignoreSuspenssion, and any other
     * case removes it. currentFragment must hold a fragment when a suspended user reaches this
     * check.
     */
    public void checkSuspendedAction(){
        Log.d("isSuspended", Boolean.toString(LoginUser.getCurrentUser().isSuspended));

        if(requireUpdateFlag == true)
            return;

        if(LoginUser.getCurrentUser().isSuspended && !this.currentFragment.get().ignoreSuspenssion)
        {
            Log.d("checkSuspendedAction", "Setting");
            setSuspenssionOverlay("Your account has been suspended", LoginUser.getCurrentUser().suspensionNote);
        }
        else {
            Log.d("checkSuspendedAction", "Unsetting");
            unsetSuspenssionOverlay();
        }

    }
    //Pushes the given fragment onto the current tab's stack, if any
    public void pushNextFragment(BaseFragment fragment){
        if(fragment == null)
            return;

        pushFragment(fragment);
    }

    /**
     * True only when the current tab's stack holds exactly its root fragment. hideOrShowActionBar
     * then hides back navigation and shows the tab bar.
     */
    boolean getHideCriteria(){
        return this.tabInfo != null && !this.currentTab.equals("") && tabInfo.get(this.currentTab).stack.size() == 1;
    }

    /**
     * The inherited behaviour is not called, so whatever onBackCallable does is the whole back
     * action. Exceptions from it are printed and swallowed.
     */
    public void onBackPressed(){
        try {
            if (onBackCallable != null)
                onBackCallable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A showing image fragment takes the back press first. At the root of a tab, a task-root
     * activity is moved to the background instead of finished. Deeper in, the top fragment gets
     * onBackPressed and is then popped, reloading the parent when its parentRequiresReload is set.
     */
    public void setDefaultBackCallable(){
        final BaseTabActivity activity = this;
        this.onBackCallable = new Callable(){
            @Override
            public Object call() throws Exception {
                Log.d("BaseTabActivity", "onBackPressed");
                  if(showImageFragment.get() != null)
                    showImageFragment.get().onBackPressed();
                else {
                    if (isBottomOfStack()) {
                        Log.d(getClass().getSimpleName(), "onBackPressed, stack size: " + Integer.toString(1));
                        if (activity.isTaskRoot()) {
                            moveTaskToBack(false);
                        } else {
                            finish();
                        }
                    } else
                    {
                        Log.d(getClass().getSimpleName(), "onBackPressed, stack size:" + Integer.toString(tabInfo.get(BaseTabActivity.this.currentTab).stack.size()));
                        BaseFragment currentFragment = tabInfo.get(BaseTabActivity.this.currentTab).stack.lastElement();
                        if(currentFragment != null)
                            currentFragment.onBackPressed();

                        if(currentFragment != null)
                            BaseTabActivity.this.popFragments(currentFragment.parentRequiresReload);
                        else
                            BaseTabActivity.this.popFragments();
                    }
                }
                    return null;
            }
        };
    }

    /**
     * Shows the update dialog only when getUpdateRequired accepts the given content.
     */
    public void getCurrentVersionUpdateContent(String updateContent) {
        if(getUpdateRequired(updateContent)) {
            Log.d("getCurrentVersionUpdateContent", "Setting");
            showUpdateDialog(updateContent, "1.0.2");
        }
        else{
            Log.d("getCurrentVersionUpdateContent", "Unsetting");
        }
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {

    }

    private View suspendedMessageView;

    /**
     * Shows the overlay with the suspended_message component inside it. The title is white,
     * centred and 30sp, and the note is centred and 25sp. The contact button pushes a
     * resident-mode feedback reply fragment through nextFragment, so it is not stacked again if
     * one is already on top. addView runs only when the component has no parent.
     */
    private void setSuspenssionOverlay(String title, String suspensionMessage){
        this.overlay.get().setVisibility(View.VISIBLE);
        this.suspendedMessageView = this.overlay.get().findViewById(R.id.component_suspended_message);
        this.suspendedMessageView.setVisibility(View.VISIBLE);
        TextView _title = (TextView)this.suspendedMessageView.findViewById(R.id.suspendedMessageTitle);
        _title.setGravity(Gravity.CENTER);
        _title.setText(title);
        _title.setTextColor(getResources().getColor(R.color.white));
        _title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

        TextView message = (TextView)this.suspendedMessageView.findViewById(R.id.suspendedMessageMessage);
        message.setGravity(Gravity.CENTER);
        message.setText(suspensionMessage);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

        Button btnContactCommittee = (Button)this.suspendedMessageView.findViewById(R.id.btnTalkToCommittee);
        btnContactCommittee.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        FeedbackReplyFragment fragment = FeedbackReplyFragment.newInstance(FeedbackReplyFragment.ModeType.RESIDENT, LoginUser.getCurrentUser());
                        nextFragment(fragment);
                    }
                }
        );

        if(this.suspendedMessageView.getParent() == null)
            this.overlay.get().addView(this.suspendedMessageView);
    }

    /**
     * The overlay is set INVISIBLE here, while onResume and hideMenu use GONE. The message view
     * reference is dropped so the next suspension looks it up again.
     */
    public void unsetSuspenssionOverlay(){
        this.overlay.get().setVisibility(View.INVISIBLE);
        if(this.suspendedMessageView !=null) {
            this.suspendedMessageView.setVisibility(View.GONE);
            this.suspendedMessageView =null;
        }
    }

    /**
     * Registers each TabInfo under its name; a later entry with the same name replaces the earlier
     * one. Each tab's click cancels running tasks and clears busy before switching, so no task
     * result lands on the fragment being swapped out.
     */
    private void setInitialStackFragments(ArrayList<TabInfo> tabInfoObjs){//call this on Create
        Log.d("setInitialStackFragments", Integer.toString(tabInfoObjs.size()));
        for(int i=0; i<tabInfoObjs.size(); i++){
            TabInfo target = tabInfoObjs.get(i);
            final String tabName = target.tabName;
            final TabItemView view = target.view;
            this.tabInfo.put(tabName, target);

            if (view.holder.get() != null) {
                view.holder.get().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelAllTasks();//Do not run any tasks while we change the fragment
                        busy = false;
                        setCurrentTab(tabName);
                    }
                });
            }
        }
    }

    /**
     * Ends the previous tab's timed analytics event and starts timing the new one, deselects the
     * old tab and selects the new, then shows the new tab's top fragment. currentTab is updated
     * only after setTabFragment, because that method reads currentTab to find the fragment to
     * hide. A tab name with no entry, or an empty stack, throws inside the try and is only logged.
     */
    void setCurrentTab(String tabName){//call this after a tab press callback, or next fragment, or pop frament and when app is first loaded
        try {Log.d("setCurrentTab", tabName);
            String eventName = tabName + " Tab";
            if (!this.previousEventName.equals("")) {
                this.mixpanelAPI.track(this.previousEventName);
                this.previousEventName = "";
            }
            this.previousEventName = eventName;
            this.mixpanelAPI.timeEvent(eventName);

            TabInfo currentTabInfo = tabInfo.get(this.currentTab);
            if (currentTabInfo != null) {
                TabItemView currentView = currentTabInfo.view;
                setSelectedTabColor(currentView, false);
            }Log.d("tabInfo", this.tabInfo.toString());

            TabInfo newInfo = this.tabInfo.get(tabName);
            TabItemView newView = newInfo.view;
            setSelectedTabColor(newView, true);
            Stack<BaseFragment> stack = newInfo.stack;
            if (stack.lastElement() != null)
                setTabFragment(stack);
            this.currentTab = tabName;

            setNotificationCount();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setSelectedTabColor(TabItemView view, boolean enable){
        if (BaseTabActivity.useBackgroundColor)
            view.holder.get().setSelected(enable);
        else
            view.holder.get().setSelected(enable);
    }

    /**
     * Hides the top of the outgoing tab, named by currentTab, then shows the incoming top if it is
     * already added or adds it otherwise. For example, going from a tab showing F2 to one whose
     * top G1 is already added hides F2 and shows G1. Reselecting the visible tab leaves everything
     * as is and commits an empty transaction.
     */
    private void setTabFragment(Stack<BaseFragment> stack){
        BaseFragment removeFragment = this.tabInfo.get(this.currentTab) == null ? null:tabInfo.get(this.currentTab).stack.peek();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment nextFragment = stack.lastElement();
        if(this.currentFragment.get() != nextFragment) {
            if (BaseTabActivity.REPLACE_FRAGMENT)
                fragmentTransaction.replace(tabContent.get().getId(), stack.lastElement(), "fragment");
            else {
                if (removeFragment != null)
                    fragmentTransaction.hide(removeFragment);

                if (stack.lastElement().isAdded())
                    fragmentTransaction.show(stack.lastElement());
                else
                    fragmentTransaction.add(tabContent.get().getId(), stack.lastElement(), "fragment");
            }

            this.currentFragment.clear();
            this.currentFragment = new WeakReference<BaseFragment>(stack.lastElement());
        }

        fragmentTransaction.commit();
    }

//  NextStack part 1
    private void pushFragment(BaseFragment nextFragment){
        BaseFragment removeFragment = tabInfo.get(this.currentTab) == null ? null: tabInfo.get(this.currentTab).stack.peek();
        BaseTabActivity.this.busy = false;
        BaseTabActivity.this.tabInfo.get(this.currentTab).stack.push(nextFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (BaseTabActivity.REPLACE_FRAGMENT)
            fragmentTransaction.replace(tabContent.get().getId(), nextFragment);
        else
        {
            if (removeFragment!= null)
                fragmentTransaction.hide(removeFragment);

            if(nextFragment.isAdded()) { //fragment already exist
                fragmentTransaction.show(nextFragment);
            } else { //add fragment
                fragmentTransaction.add(tabContent.get().getId(), nextFragment);
            }
        }

        fragmentTransaction.commit();

        this.currentFragment.clear();
        this.currentFragment = new WeakReference<BaseFragment>(nextFragment);
        hideOrShowActionBar();

        Log.d(getClass().getName() + " push stack", this.currentTab + ", " + Integer.toString(this.tabInfo.get(this.currentTab).stack.size()));
    }


    /**
     * Defaults: the parent is not reloaded but is shown again.
     */
    public void popFragments() {
        popFragments(false);
    }
    public void popFragments(boolean reloadParent){
        popFragments(reloadParent, true);
    }

//  NextStack part 2
    public void popFragments(boolean reloadParent, boolean unhide) {
        BaseTabActivity.this.busy = false;
        BaseFragment fragToShow = this.tabInfo.get(this.currentTab).stack.elementAt(this.tabInfo.get(this.currentTab).stack.size() - 2);
        BaseFragment removeFragment = this.tabInfo.get(this.currentTab).stack.pop();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (REPLACE_FRAGMENT)
            fragmentTransaction.replace(tabContent.get().getId(), fragToShow);
        else {
            fragmentTransaction.remove(removeFragment);
            if (unhide == true)
                fragmentTransaction.show(fragToShow);
            if (reloadParent ==true)
                fragToShow.onResume();
        }

        fragmentTransaction.commit();

        this.currentFragment.clear();
        this.currentFragment = new WeakReference<BaseFragment>(fragToShow);
        hideOrShowActionBar();

        Log.d(getClass().getName() + " pop stack", this.currentTab + ", " + Integer.toString(this.tabInfo.get(this.currentTab).stack.size()));
    }

    /**
     * Calls onBackPressed until the current tab holds only its root, so it depends on the active
     * back handler popping one fragment per call.
     */
    public void popToBase(){
        while(true)
            if (isBottomOfStack())
                break;
            else
                onBackPressed();
    }

    /**
     * Skips the push when the top fragment has the same class, so repeated taps or duplicate
     * routing do not stack the same screen twice.
     */
    void nextFragment(BaseFragment nextFragmentFragment){
        if(getCurrentFragment().getClass() != nextFragmentFragment.getClass())
            pushFragment(nextFragmentFragment);
    }

    /**
     * Any exception, such as a missing tab or tabInfo cleared in onDestroy, yields false.
     */
    boolean isBottomOfStack(){
        boolean in = false;
        try {
            in = this.tabInfo.get(this.currentTab).stack.size() == 1;
        }
        catch(Exception e){
        }

        return in;
    }

    public Fragment getCurrentFragment(){
        Log.d("getCurrentFragment currentTab", currentTab);
        // Returns the top of the current tab's stack, or null when currentTab has no entry.
        BaseFragment fragment = this.tabInfo.get(this.currentTab) != null ? this.tabInfo.get(this.currentTab).stack.peek() : null;
        if(fragment != null)
            Log.d("getCurrentFragment", fragment.getClass().getSimpleName());
        else
            Log.d("getCurrentFragment", "is null");
        return fragment;
    }

    private String getDefaultTabName() {
        return tabName[this.defaultTabNumber] ;
    }

    /**
     * A tab's name, its fragment stack whose bottom element is the tab's root, and its tab-bar
     * view.
     */
    class TabInfo {
        String tabName;
        Stack<BaseFragment> stack;
        TabItemView view;

        TabInfo(String name, Stack<BaseFragment> stack, TabItemView view) {
            super();
            this.tabName = name;
            this.stack = stack;
            this.view = view;
        }

        /**
         * Seeds a new stack with the given root fragment.
         */
        TabInfo(String tabName, BaseFragment baseFragment, TabItemView view) {
            this(tabName,  new Stack<BaseFragment>(), view);
            this.stack.add(baseFragment);
        }
    }

    /**
     * Notification actions come from Util.notificationEventStrings, with the count-change event
     * added. Feedback replies use a separate filter and receiver, and both are removed in onPause.
     */
    private void localBroadcastRegistration(){
        IntentFilter filter = new IntentFilter();
        String[] actions = Util.notificationEventStrings().toArray(new String[0]);
        for(String action : actions){
            filter.addAction(action);
        }

        filter.addAction(getString(R.string.evt_notification_count_change));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mLocalMessageReceiver,
                filter);

        IntentFilter quickFeedbackReplyFilter = new IntentFilter();
        quickFeedbackReplyFilter.addAction(FeedbackReply.SIGNAL_IDENTIFIER);
        LocalBroadcastManager.getInstance(MyApplication.getContext()).registerReceiver(this.mFeedbackReplyMessageReceiver, quickFeedbackReplyFilter);
    }

    /**
     * Returns to the tab's root first, then pushes the alarm-off screen unless the root already
     * has that class.
     */
    protected void proceedToAlarmOff() {
        popToBase();
        nextFragment(AlarmOffFragment.newInstance());

    }

    private void actOnAction(){
        actOnAction(getIntent());
    }

    /**
     * Removes the action and extras and installs the intent as the activity's intent, so the
     * actOnAction call in the next onResume finds nothing to act on.
     */
    void clearIntentAction(Intent intent){
        if(intent != null) {
            intent.setAction(null);
            intent.replaceExtras((Bundle) null);
            this.setIntent(intent);
        }
    }

    private void updateFeedbackRepliesBadge() {

        Log.d("FeedbackReply.unreadMessagesPresent", Boolean.toString(FeedbackReply.getUnreadMessagesPresent()));
        if(FeedbackReply.getUnreadMessagesPresent() ==true){

            if(txtCommitteeFeedback !=null)//todo: make sure this views are attached if they need to be
                this.txtCommitteeFeedback.setVisibility(View.GONE);
        } else {
            if(txtCommitteeFeedback!=null)
                this.txtCommitteeFeedback.setVisibility(View.GONE);
        }

    }

    /**
     * At the root of a tab, back navigation and the title bar are hidden and the tabs shown.
     * Deeper in, the reverse applies.
     */
    public void hideOrShowActionBar(){
        this.showActionBar(getHideCriteria() == false);
    }

    /**
     * The inherited action bar is always given false, and the in-layout title bar, back button and
     * spacer carry the visible state instead. The spacer and tabs take the opposite of show.
     */
    public void showActionBar(boolean show) {
        if(this.getSupportActionBar() != null)
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(show);

        Util.setVisibility(this.btnbackTitleBack, show, View.GONE);
        Util.setVisibility(this.spaceTitleBar, show== false, View.GONE);

        super.showActionBar(false);

        showTitleTextBar(show);

        showTabs(show==false);
    }

    public void showTitleTextBar(boolean show){
        if(this.viewFragmentTitleBar!=null)
             Util.setVisibility(this.viewFragmentTitleBar, show, View.GONE);
    }

    /**
     * Hides the title bar, back button and tabs together and leaves only the spacer visible.
     */
    public void hideActionBarAndTab() {
        if(this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        Util.setVisibility(this.btnbackTitleBack, false, View.GONE);
        Util.setVisibility(this.spaceTitleBar, true, View.GONE);

        super.showActionBar(false);
        showTitleTextBar(false);
        showTabs(false);
    }

    public void setMenuDone(boolean show, Callable buttonCallable) {
        this.setMenuDone("Done", show, buttonCallable);
    }

    /**
     * Also puts the label and callable on the in-layout title button; a null callable makes the
     * button do nothing when pressed.
     */
    public void setMenuDone(String doneString, boolean show, Callable buttonCallable) {
        super.setMenuDone(doneString, show, buttonCallable);
        if (btnFragmentTitle != null) {
            btnFragmentTitle.setText(doneString);
            this.btnFragmentTitle.setVisibility(show ?View.VISIBLE:View.GONE);
            this.btnFragmentTitle.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (buttonCallable != null) {
                                    buttonCallable.call();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    public void hideAll() {
        super.showActionBar(false);
        showTabs(false);
    }

    /**
     * The tab bar and the side menu share one visibility, GONE when hidden.
     */
    void showTabs(boolean set) {
        Log.d("showTabs", Boolean.toString(set));
        int visibility = set ?View.VISIBLE:View.GONE;

        if (tab.get() != null)
            tab.get().setVisibility(visibility);

        if(menu.get() != null)
            menu.get().setVisibility(visibility);
    }

    /**
     * Replaces the menu with a new one from createMenu. Below API 21 the overlay and menu are
     * brought to the front in code. A tap on the overlay closes an open menu, and the responder
     * view toggles it. The feedback badge is refreshed last.
     */
    private void setupMenu(View view){
        menu = new WeakReference<View>(createMenu());

        if(Build.VERSION.SDK_INT < 21) {
            overlay.get().bringToFront();
            if(menu.get() != null)
                menu.get().bringToFront();
        }

        overlay.get().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (BaseTabActivity.this.menuShown())
                    hideMenu();
            }
        });

        if(view != null){
             view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    toggleMenuSlide();
                }
            });
        }
        else
            Log.e("view", "is null");

        updateFeedbackRepliesBadge();
    }


    /**
     * The menu counts as open when its translationX is at or below zero; closed means it is
     * shifted by its layout width, as set in getData and hideMenu.
     */
    private boolean menuShown()
    {
        boolean in = menu.get() != null && menu.get().getTranslationX() <= 0;
        return in;
    }

    /**
     * Shows the overlay every time, but slides the menu to zero only when the tab bar is visible
     * and the menu is currently shifted away.
     */
    private void showMenu(){
        overlay.get().setVisibility(View.VISIBLE);
        if(menu.get() != null && tab.get().getVisibility() == View.VISIBLE && menu.get().getTranslationX() > 0) {
            ViewPropertyAnimator animator = menu.get().animate();
            animator.translationX(0);
        }
    }

    /**
     * Slides the menu back out by its layout width, so a 300px-wide menu ends at translationX 300.
     */
    private void hideMenu(){
        overlay.get().setVisibility(View.GONE);
        if(menu.get() != null && tab.get().getVisibility() == View.VISIBLE && menu.get().getTranslationX() <= 0) {
            ViewPropertyAnimator animator = menu.get().animate();
            animator.translationX(menu.get().getLayoutParams().width);
        }
    }

    /**
     * Hides the keyboard before opening or closing the menu.
     */
    void toggleMenuSlide(){
        Util.KeyboardUtils.hideKeyboard();
        if (menu.get() !=null) {
            if (this.menuShown())
                hideMenu();
            else
                showMenu();
        }
    }

    /**
     * Fills the name and taman-name fields of the profile view from the current user and taman.
     */
    void setMenuInfo(View profile){
        Log.d("setMenuInfo", "setMenuInfo");
        if (profile != null) {
            TextView name = (TextView) profile.findViewById(R.id.txtName);
            TextView tamanName = (TextView) profile.findViewById(R.id.txtTamanName);

            name.setText(LoginUser.getCurrentUser().name);
            tamanName.setText(Taman.getCurrentTaman().name);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event){
        return super.dispatchTouchEvent(event);
    }


    /**
     * X position of the last ACTION_DOWN, the start of a possible swipe.
     */
    private float x1;
    private static final int SWIPE_MIN_DISTANCE = 150;
    /**
     * ACTION_DOWN records the start. On ACTION_UP a horizontal move over 150px counts as a swipe:
     * rightward hides the menu, and leftward shows it only if the swipe started in the rightmost
     * tenth. With a width of 1080, a swipe from 1000 to 800 moves 200, and 1000*10 > 1080*9, so
     * the menu opens. Returns true for any swipe over the threshold.
     */
    private boolean detectSwipeEvent(MotionEvent event)
    {
        boolean in =false;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float x2 = event.getX();
                float deltaX = Math.abs(x2 - x1);
                if (deltaX > SWIPE_MIN_DISTANCE)
                {
                    in = true;
                    if (x2 > x1)
                        hideMenu();//Swipe to the right
                    else {
                        int width = this.getWindowSize().x;
                        if (x1 * 10 > width * 9)
                            showMenu();
                    }
                    x1 =0;
                }
                break;
        }

        return in;

    }

    /**
     * Starts the profile task with a fresh list copy of callables. The menu is then pushed
     * off-screen by its width so that every resume starts with it closed.
     */
    public void getData() {
       GetUserProfileTaskFactory.executeUserTask(
                null,
                new ArrayList<GetUserProfileTaskFactory.UserDataRetrievedCallable>(Arrays.asList(callables)),
               null,
               BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.NONE);

        if(menu.get()!=null) {//set off screen, this has to be here for when onresume is called after setting menu profile image
            menu.get().setTranslationX(menu.get().getLayoutParams().width);
        }
    }

    /**
     * A null bitmap is replaced by the default user image. The result goes to profileImageRef,
     * rounded when requested, and an EmptyBitmapException from the rounding is printed and leaves
     * the image unchanged.
     */
    public void updateImage(ImageView imageView, Bitmap bmp, String imagePath, boolean createNewRoundedBitmap)
    {
        Log.d(this.getClass().getSimpleName(), "updateImage " +imagePath);
        if(bmp == null)
             bmp = CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID);
        if(createNewRoundedBitmap==true)
            try {
                this.profileImageRef.get().setImageDrawable(new RoundedAvatarDrawable(bmp));
            } catch (RoundedAvatarDrawable.EmptyBitmapException e) {
                e.printStackTrace();
            }
        else
            this.profileImageRef.get().setImageBitmap(bmp);
    }

    /**
     * Expects params[0] to be the Taman and params[1] a Boolean alarm status. The address routing
     * is scheduled only while calledTamanAddress is false, 50ms later on a new Handler and after
     * cancelling running tasks. A committee member whose taman addresses are not ready is sent to
     * create them; otherwise a user who still needs an address is sent to choose one. The fragment
     * stacks are then rebuilt and the result broadcast locally.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable getTamanTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable(){
        @Override
        public Object call(Object... params) throws Exception {
            Taman currentTaman = (Taman)params[0];
            boolean alarmStatus = (Boolean)params[1];

            if(calledTamanAddress != true){
                calledTamanAddress = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAllTasks();

                        if(LoginUser.getCurrentUser().isCommitteeMember() &&Taman.getCurrentTaman().addressAreReady != true) {
                            Log.d("GetMyTamanUpdateContent", "Addresses are not ready");
                            proceedToTamanAddresses();
                        }
                        else {
                            if (checkProceedToTamanAddressSelection()==true) {
                                Log.d("GetMyTamanUpdateContent", "Addresses are ready, user has not set an address");
                                proceedToTamanAddressSelection();
                            }
                        }
                    }
                }, 50);
            }

            initFragmentStacks();

            Intent intent = new Intent(TAMAN_STATUS_RETURNED);
            intent.putExtra("Taman" , currentTaman);
            intent.putExtra("AlarmStatus" , alarmStatus);

            LocalBroadcastManager.getInstance(baseTabActivity).sendBroadcast(intent);

            return super.call();
        }
    };

    /**
     * Only broadcasts TAMAN_STATUS_FAILED; listeners decide how to react.
     */
    private GenericAsyncTaskFactory.TaskFailureCallable getTamanTaskFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable(){
        @Override
        public Object call() throws Exception {
            Log.d("GetMyTamanQueryFailure", "Cannot get Taman data");
            Intent intent = new Intent(TAMAN_STATUS_FAILED);

            LocalBroadcastManager.getInstance(baseTabActivity).sendBroadcast(intent);

            return super.call();
        }
    };

    /**
     * Pushes the address-creation fragment and starts the committee walkthrough over it. The
     * second nextFragment call finds that class already on top after the first push, so its class
     * check skips it.
     */
    private void proceedToTamanAddresses(){
        BaseFragment fragment = CreateTamanAddressFragment.newInstance(baseTabActivity);
        nextFragment(fragment);

        Intent i = new Intent(activity.get(), WalkthroughActivity.class);
        i.putExtra("layouts", new int[]{R.layout.walktrough_committee_1, R.layout.walktrough_committee_2});
        startActivityForResult(i, WalkthroughActivity.WALKTROUGH_REQUEST);

        this.nextFragment(CreateTamanAddressFragment.newInstance(this.baseTabActivity));
    }

    /**
     * Starts ProfileActivity focused on the address field, then the resident walkthrough, which is
     * launched second and so opens above the profile screen.
     */
    private void proceedToTamanAddressSelection(){
        Intent i = new Intent(activity.get(), ProfileActivity.class);
        i.putExtra("profileAction", CreateOrUpdateUserTask.ActionType.UPDATE.name());
        i.putExtra("PROFILE_ADDRESS_FOCUS", true);
        startActivityForResult(i, PROFILE_INFO_REQUIRE_UPDATE);

        i = new Intent(activity.get(), WalkthroughActivity.class);
        i.putExtra("layouts", new int[]{R.layout.walktrough_resident_1, R.layout.walktrough_resident_2});
        startActivityForResult(i, WalkthroughActivity.WALKTROUGH_REQUEST);
    }

    /**
     * The user's address is split on commas and each part trimmed; an empty address still gives
     * one empty part. True when the taman's addresses are ready and not locked, and the first part
     * is empty or the user is not using a taman address. For example, " , Jalan" gives ["",
     * "Jalan"], so it qualifies once the addresses are ready.
     */
    private boolean checkProceedToTamanAddressSelection(){
        final String[] addressComponents = LoginUser.getCurrentUser().address.split(",");
        for(int i=0; i< addressComponents.length; i++){
            addressComponents[i] = addressComponents[i].trim();
        }
        Log.d("addressAreReady", Boolean.toString(Taman.getCurrentTaman().addressAreReady));
        Log.d("addressComponents.length", Integer.toString(addressComponents.length));
        Log.d("addressComponents", addressComponents[0]);
        Log.d("usingTamanAddress", Boolean.toString(LoginUser.getCurrentUser().usingTamanAddress));

        return  Taman.getCurrentTaman().addressAreReady == true && Taman.getCurrentTaman().lockAddresses == false && (addressComponents[0].trim().equals("") || LoginUser.getCurrentUser().usingTamanAddress == false);
    }

    /**
     * Runs after the address-creation fragment finishes and sends the user on to choose an address
     * when the same check passes.
     */
    @Override
    public void EditTamanAddressFragmentHasFinished() {
        if(checkProceedToTamanAddressSelection()==true){
            Log.d("GetMyTamanUpdateContent", "Addresses are ready, user has not set an address");
            this.proceedToTamanAddressSelection();
        }
    }
}
