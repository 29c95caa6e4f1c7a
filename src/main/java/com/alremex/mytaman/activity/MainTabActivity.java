/*
 * Drives the resident's main screen as four tabs: News, Visitors, Dashboard and Menu. Each tab
 * pairs a title, a root fragment and a tab view, and deeper screens are pushed with
 * `nextFragment`. On launch, `actOnAction` turns a notification's intent action into the matching
 * screen. Public `proceedTo…` methods let fragments navigate. `GetGuardsTask` fetches the taman's
 * guards, saves them locally and dials the first one.
 */
package com.alremex.mytaman.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.database.GuardDBHelper;
import com.alremex.mytaman.fragment.AlarmOffFragment;
import com.alremex.mytaman.fragment.BaseFragment;
import com.alremex.mytaman.fragment.CommonDefectsFragment;
import com.alremex.mytaman.fragment.ComplaintsFragment;
import com.alremex.mytaman.fragment.FacilitiesFragment;
import com.alremex.mytaman.fragment.FeedbackReplyFragment;
import com.alremex.mytaman.fragment.GenericWebViewFragment;
import com.alremex.mytaman.fragment.InvoiceListFragment;
import com.alremex.mytaman.fragment.MenuFragment;
import com.alremex.mytaman.fragment.MyHouseFragment;
import com.alremex.mytaman.fragment.PersonalUnitDefectsFragment;
import com.alremex.mytaman.fragment.ProfileDashboardFragment;
import com.alremex.mytaman.fragment.PushNotificationsFragment;
import com.alremex.mytaman.fragment.SOSFragment;
import com.alremex.mytaman.fragment.SmartAccessDashboardFragment;
import com.alremex.mytaman.fragment.TrusteeFragment;
import com.alremex.mytaman.fragment.TrusteeRequestFragment;
import com.alremex.mytaman.fragment.UsefulContactsFragment;
import com.alremex.mytaman.fragment.VPMenuFragment;
import com.alremex.mytaman.fragment.VendorSelectFragment;
import com.alremex.mytaman.fragment.VisitorConfirmationFragment;
import com.alremex.mytaman.fragment.VisitsFragment;
import com.alremex.mytaman.fragment.WhatsNewFragment;
import com.alremex.mytaman.jsonparser.GuardJSON;
import com.alremex.mytaman.jsonparser.VisitJSON;
import com.alremex.mytaman.model.Guard;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.UserHouse;
import com.alremex.mytaman.model.Visit;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.customViews.TabItemView;
import com.alremex.mytaman.util.webservice.Api.GuardWS;
import com.alremex.mytaman.util.webservice.Util;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends BaseTabActivity {

    //region FIELDS//
    private final static String[] tabName = new String[]{"News", "Visitors", "Dashboard", "Menu"};
    // B Wave app opened from the menu; the sources name no package, so this id must be confirmed
    private final static String BWAVE_PACKAGE_NAME = "com.bwave.app";
    //endregion

    //region CONSTRUCTORS//
    public MainTabActivity() {
        //region CONSTRUCTOR//
        super.tabName = tabName;
        //endregion
    }
    //endregion

    @Override
    protected void onCreateForSelf() {
        //region ON CREATE//
        Log.d(this.getClass().getSimpleName(), "onCreateForSelf()");
        setContentView(R.layout.activity_main_tab);

        tab = new WeakReference<>(findViewById(R.id.tab));

        tabContent = new WeakReference<LinearLayout>((LinearLayout) findViewById(R.id.tabContent));

        viewFragmentTitleBar = findViewById(R.id.viewFragmentTitleBar);
        txtFragmentTitle = (TextView) findViewById(R.id.txtFragmentTitle);
        btnbackTitleBack = (ImageButton) findViewById(R.id.btnbackTitleBack);
        spaceTitleBar = findViewById(R.id.spaceTitleBar);
        btnFragmentTitle = (Button) findViewById(R.id.btnFragmentTitle);

        tabMainContainer = new WeakReference<>((RelativeLayout) findViewById(R.id.tabMainContainer));

        overlay = new WeakReference<>((RelativeLayout) findViewById(R.id.overlay));

        // The overlay starts hidden. Layouts are built first and `initFragmentStacks` runs last,
        // after every view it may rely on has been looked up.
        overlay.get().setVisibility(View.GONE);

        this.initFragmentStacks();
        //endregion
    }

    @Override
    protected void initFragmentStacks() {
        //region FRAGMENT INITIALIZATION//
        Log.d(this.getClass().getSimpleName(), "initFragmentStacks()");
        // The list is sized from `tabCount`. The loop below indexes the fixed four-entry
        // `tabName`, `fragments` and `tabViews` arrays with the same count, so that count must not
        // exceed four.
        tabInfoList = new ArrayList<>(tabCount);

        TabItemView[] tabViews = new TabItemView[4];
        tabViews[0] = new TabItemView(this, R.id.tabView0, R.id.tabViewImage0, R.id.textView0, null);
        tabViews[1] = new TabItemView(this, R.id.tabView1, R.id.tabViewImage1, R.id.textView1, null);
        tabViews[2] = new TabItemView(this, R.id.tabView2, R.id.tabViewImage2, R.id.textView2, null);
        // The fourth tab uses the menu-specific view ids rather than a numbered set.
        tabViews[3] = new TabItemView(this, R.id.tabViewMenu, R.id.tabViewImageMenu, R.id.textViewMenu, null);

        // The array order must match `tabName` and `tabViews`, because the loop pairs them by
        // index: News→`WhatsNewFragment`, Visitors→`VisitsFragment`, Dashboard→`SOSFragment`,
        // Menu→`MenuFragment`.
        BaseFragment[] fragments = {
                WhatsNewFragment.newInstance(),
                VisitsFragment.newInstance(),
                SOSFragment.newInstance(),
                new MenuFragment()
        };

        for (int i = 0; i < tabCount; i++) {
            tabInfoList.add(i, new TabInfo(MainTabActivity.tabName[i], fragments[i], tabViews[i]));
        }
        //endregion
    }

    @Override
    protected void actOnAction(Intent intent) {
        //region ACT ON ACTION//
        String intentAction = intent.getAction();
        // The "data" extra is only read by the visitor branch, where it holds the visit as JSON.
        String intentData = intent.getStringExtra("data");

        // A null action becomes "", which matches none of the event strings, so the intent is
        // ignored.
        if (intentAction == null) {
            intentAction = "";
        }

        Log.println("action: " + intentAction);

        // Each action is compared with a string resource, and the matching branch clears the
        // action on the intent before opening its screen.
        if (intentAction.equals(getString(R.string.evt_trustee_request))) {
            clearIntentAction(intent);
            proceedToTrusteeRequest();
        } else if (intentAction.equals(getString(R.string.evt_trustee_reply))) {
            clearIntentAction(intent);
            proceedToTrustee();
        } else if (intentAction.equals(getString(R.string.evt_new_invoice))) {
            clearIntentAction(intent);
            proceedToInvoices();
        } else if (intentAction.equals(getString(R.string.evt_feedback_reply))) {
            clearIntentAction(intent);
            proceedToFeedbackReplies();
        } else if (intentAction.equals(getString(R.string.evt_issue_report_status_update))) {
            clearIntentAction(intent);
            proceedToComplaints();
        } else if (intentAction.equals(getString(R.string.evt_pegasus_common_defects_status_update))) {
            clearIntentAction(intent);
            proceedToCommonDefects();
        } else if (intentAction.equals(getString(R.string.evt_visitor))) {
            clearIntentAction(intent);
            try {
                Visit visit = VisitJSON.parseVisit(new JSONObject(intentData));
                // A visit that parses to null, or that fails `checkVisitStillValid`, opens
                // nothing. Only a still-valid visit shows the confirmation screen.
                if (visit != null && visit.checkVisitStillValid()) {
                    nextFragment(VisitorConfirmationFragment.newInstance(visit, false));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //endregion
    }

    @Override
    public View createMenu() {
        // The menu is the "Menu" tab (MenuFragment), there is no slide-in menu
        return null;
    }

    @Override
    public void setNotificationCount() {
    }

    @Override
    public void resetCurrentFragmentNotification() {
    }

    /**
     * The alarm screen is pushed only when the alarm is on and the current fragment is not already
     * an `AlarmOffFragment` or a subclass of it. Repeated "on" reports therefore do not stack
     * copies of that screen.
     */
    @Override
    protected void processAlarmStatus(boolean on) {
        //region PROCESS ALARM STATUS//
        if (on && !AlarmOffFragment.class.isAssignableFrom(getCurrentFragment().getClass()))
            proceedToAlarmOff();
        //endregion
    }

    //region NAVIGATION//
    public void proceedToProfileDashboard() {
        nextFragment(new ProfileDashboardFragment());
    }

    public void gotoRA_Tab() {
        startActivity(new Intent(this, RA_TabActivity.class));
    }

    public void proceedToNotifications() {
        nextFragment(PushNotificationsFragment.newInstance());
    }

    public void proceedToTrusteeRequest() {
        nextFragment(TrusteeRequestFragment.newInstance());
    }

    public void proceedToTrustee() {
        nextFragment(TrusteeFragment.newInstance());
    }

    public void proceedToInvoices() {
        nextFragment(InvoiceListFragment.newInstance());
    }

    public void proceedToSmartAccess() {
        nextFragment(new SmartAccessDashboardFragment());
    }

    /**
     * If the app is installed, its launch intent opens it. Otherwise the app's store page is
     * opened through a `market:` URI. If no installed app handles that URI, the same page opens as
     * a web link.
     */
    public void getBWaveApp() {
        //region GET B WAVE APP//
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(BWAVE_PACKAGE_NAME);
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BWAVE_PACKAGE_NAME)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + BWAVE_PACKAGE_NAME)));
            }
        }
        //endregion
    }

    public void proceedToVendorSchedule() {
        nextFragment(VendorSelectFragment.newInstance());
    }

    public void proceedToFacilityBooking() {
        nextFragment(FacilitiesFragment.newInstance(FacilitiesFragment.ActionType.USER_VIEW));
    }

    public void proceedToFeedbackReplies() {
        nextFragment(FeedbackReplyFragment.newInstance(FeedbackReplyFragment.ModeType.RESIDENT, LoginUser.getCurrentUser()));
    }

    public void proceedToCommonDefects() {
        nextFragment(new CommonDefectsFragment());
    }

    public void proceedToComplaints() {
        nextFragment(new ComplaintsFragment());
    }

    public void proceedToUnitDefects() {
        nextFragment(new PersonalUnitDefectsFragment());
    }

    public void proceedToVPMenu(UserHouse userHouse) {
        nextFragment(VPMenuFragment.newInstance(userHouse));
    }

    public void proceedToUsefulContacts() {
        nextFragment(UsefulContactsFragment.newInstance());
    }

    public void proceedToGenericWebView(String title, String url, Boolean isPdf) {
        nextFragment(GenericWebViewFragment.newInstance(title, url, isPdf));
    }

    public void proceedToMyHouse() {
        nextFragment(new MyHouseFragment());
    }
    //endregion

    //region GUARDS//
    private void callGuard(Guard guard) {
        // `ACTION_DIAL` opens the dialer with the number filled in, but does not place the call.
        // The number is "+" followed by the country code and contact number, so "60" and "12345"
        // give "tel:+6012345".
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + guard.countryCode + guard.contactNumber));
        startActivity(callIntent);
    }

    // Gets the taman's guards (call_guard) and dials the guard house
    public static class GetGuardsTask extends BaseAsyncTask {

        /**
         * The class is static and reaches the activity only through the constructor argument
         * captured by its callbacks. Network errors are shown as a toast.
         */
        public GetGuardsTask(final MainTabActivity mainTabActivity) {
            super(mainTabActivity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);

            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    response = GuardWS.call_guard(LoginUser.getCurrentUser(), installationId);
                    return (Util.Response) response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    // The guards are read from the response's "users" array and written to the
                    // local guard database before dialling. An empty list still updates the
                    // database, but dials no one.
                    JSONArray guardsJSON = ((Util.Response) response).json.getJSONArray("users");
                    ArrayList<Guard> guards = GuardJSON.parseGuardList(guardsJSON);
                    GuardDBHelper.updateDatabase(mainTabActivity, guards);
                    if (!guards.isEmpty()) {
                        mainTabActivity.callGuard(guards.get(0));
                    }
                    return super.call();
                }
            };
        }
    }
    //endregion
}
