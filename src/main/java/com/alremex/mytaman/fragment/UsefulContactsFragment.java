/*
 * Shows two lists, security guards and emergency contacts, from a local database cache that is
 * then refreshed from the server. getList reads both tables on a background thread and displays
 * them. On the first load it starts a server fetch for guards, and the guard success callback
 * stores the result, shows it and only then starts the emergency contact fetch, whose callback
 * does the same for contacts. Tapping an entry goes through callNumber, which normalises the
 * number and starts a phone call once CALL_PHONE permission is handled.
 */
package com.alremex.mytaman.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.EmergencyContactAdapter;
import com.alremex.mytaman.adapter.GuardAdapter;
import com.alremex.mytaman.database.EmergencyContactDBHelper;
import com.alremex.mytaman.database.GuardDBHelper;
import com.alremex.mytaman.model.EmergencyContact;
import com.alremex.mytaman.model.Guard;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.PermissionUtil;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.UsefulContact.GetEmergencyContactListTaskFactory;
import com.alremex.mytaman.util.asyncTask.UsefulContact.GetGuardListTaskFactory;
import com.alremex.mytaman.util.customViews.CustomViewUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class UsefulContactsFragment extends BaseFragment implements
        GuardAdapter.GuardUIHandlers,
        EmergencyContactAdapter.EmergencyContactUIHandlers {

    final String TITLE = "Useful Contacts";
    private ListView lsvGuard = null;
    private ListView lsvUsefulContact = null;

    private GuardAdapter guardAdapter;
    private EmergencyContactAdapter emergencyContactAdapter;
    private ArrayList<Guard> guardArrayList;
    private ArrayList<EmergencyContact> emergencyContactArrayList;
    private Button btnAddEmergencyContact;

    public static UsefulContactsFragment newInstance() {
        return new UsefulContactsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TITLE);

        // The adapters are created around these empty lists in onCreate, before onCreateView
        // attaches them, so the lists start blank until getList delivers cached data.
        guardArrayList = new ArrayList<>();
        emergencyContactArrayList = new ArrayList<>();
        guardAdapter = new GuardAdapter(guardArrayList, this);
        emergencyContactAdapter = new EmergencyContactAdapter(emergencyContactArrayList, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_useful_contacts, container, false);
        lsvGuard = (ListView)v.findViewById(R.id.lsvGuard);
        View emptyGuardView = v.findViewById(R.id.emptyGuardList);
        lsvGuard.setEmptyView(emptyGuardView);

        lsvUsefulContact = (ListView)v.findViewById(R.id.lsvUsefulContact);
        View emptyUsefulContactView = v.findViewById(R.id.emptyUsefulList);
        lsvUsefulContact.setEmptyView(emptyUsefulContactView);

        btnAddEmergencyContact = (Button)v.findViewById(R.id.btnAddEmergencyContact);

        lsvGuard.setAdapter(guardAdapter);
        lsvUsefulContact.setAdapter(emergencyContactAdapter);

        return v;
    }

    @Override
    public void loadData() {
        // Always counts as an initial load, so each loadData call reads the cache and also
        // contacts the server.
        getList(true);
    }

    public void updateGuardList(ArrayList<Guard> list) {
        guardAdapter.setAdapterList(list);
        guardAdapter.notifyDataSetChanged();
    }

    public void updateEmergencyContactList(ArrayList<EmergencyContact> list) {
        emergencyContactAdapter.setAdapterList(list);
        emergencyContactAdapter.notifyDataSetChanged();

        // Both lists are resized here, so the guard list's height is recomputed whenever contacts
        // change, even if guards did not.
        CustomViewUtil.setListViewHeightBasedOnChildren(lsvGuard);
        CustomViewUtil.setListViewHeightBasedOnChildren(lsvUsefulContact);
    }

    /**
     * Database reads run in doInBackground on the thread pool; the results reach the adapters only
     * in onPostExecute on the UI thread.
     */
    private void getList(final boolean isInitialLoad) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                guardArrayList = GuardDBHelper.retrieveFromDatabase(getBaseTabActivity());
                emergencyContactArrayList = EmergencyContactDBHelper.retrieveFromDatabase(getBaseTabActivity());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                if (isInitialLoad) {
                    // The server fetch is started before the cached rows are shown; a dialog
                    // activity is passed only when the cache had no guards.
                    getGuardListFromServer(guardArrayList.isEmpty());
                }

                updateGuardList(guardArrayList);
                updateEmergencyContactList(emergencyContactArrayList);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getGuardListFromServer(boolean showDialog) {
        // The three nulls leave the cleanup, failure and pre-task failure hooks unset, and network
        // errors are reported as toasts.
        GetGuardListTaskFactory.executeGetGuardListTask(
                this,
                showDialog ? getBaseActivity() : null,
                taskGetGuardSuccessCallable,
                null,
                null,
                null,
                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST
        );
    }

    /**
     * Saves the fetched guards to the database, shows them, then chains the contact fetch, so
     * contacts are fetched from the server only after the guard fetch succeeds.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable taskGetGuardSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... params) throws Exception {
            ArrayList<Guard> list = (ArrayList<Guard>)params[0];
            GuardDBHelper.updateDatabase(getBaseActivity(), list);
            updateGuardList(list);

            GetEmergencyContactListTaskFactory.executeGetEmergencyContactListTask(
                    this,
                    null,
                    taskGetEmergencyContactSuccessCallable,
                    null,
                    null,
                    null,
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskSuccessCallable taskGetEmergencyContactSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... params) throws Exception {
            ArrayList<EmergencyContact> list = (ArrayList<EmergencyContact>)params[0];
            // The database is written before the list is shown, so the next getList reads the same
            // data.
            EmergencyContactDBHelper.updateDatabase(getBaseActivity(), list);
            updateEmergencyContactList(list);

            return super.call();
        }
    };

    /**
     * Holds the last number dialled, after any prefix has been added in callNumber.
     */
    private String lastSelectedCallingNumber = "";

    @Override
    public void callGuard(Guard guard) {
        // A plus sign is put in front of the country code and number; for country code "7" and
        // number "1234" the call goes to "+71234".
        callNumber("+"+guard.countryCode + guard.contactNumber);
    }

    @Override
    public void callEmergencyContact(EmergencyContact contact) {
        callNumber(contact.contactNumber);
    }

    @Override
    public void viewContextMenu(View view, EmergencyContact contact) {
        // The menu is anchored to the tapped view and aligned to its end edge; each item only
        // shows a short toast.
        Toast.makeText(getBaseActivity(), "Show menu.", Toast.LENGTH_SHORT).show();

        PopupMenu popup = new PopupMenu(getBaseActivity(), view, Gravity.END);
        popup.inflate(R.menu.menu_popup_listview);
        popup.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch(item.getItemId()){
                    case R.id.delete:
                        Toast.makeText(getBaseActivity(),"Delete.",Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.edit:
                        Toast.makeText(getBaseActivity(),"Edit.",Toast.LENGTH_SHORT).show();
                        break;
                }
                // Returns true for every item, so the click counts as handled even for ids not
                // matched above.
                return true;
            }
        });
        popup.show();
    }

    private void callNumber(final String lastSelectedCallingNumber) {
        // The parameter has the same name as the field, so the "this." prefix is what updates the
        // stored number.
        this.lastSelectedCallingNumber = lastSelectedCallingNumber;
        Log.println("callNumber lastSelectedCallingNumber " +this.lastSelectedCallingNumber);

        final Intent callIntent = new Intent(Intent.ACTION_CALL);
        // local numbers get the country prefix
        if(this.lastSelectedCallingNumber.startsWith("0")) {
            // For example, "0123456" becomes "+60123456"; numbers already starting with "+" pass
            // through unchanged.
            this.lastSelectedCallingNumber = "+6" + this.lastSelectedCallingNumber;
        }

        callIntent.setData(Uri.parse("tel:" + this.lastSelectedCallingNumber));
        // The call activity is started in a new task.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {

            // The call is started only from inside the callable given to PermissionUtil, with
            // request code 1, so this method itself never dials directly.
            PermissionUtil.requestPermission(this, new String[]{Manifest.permission.CALL_PHONE},
                    "Call permission required", "Please allow MyTaman to make phone calls to access this feature.",
                    new Callable() {
                        @Override
                        public Object call() throws Exception {
                            startActivity(callIntent);
                            return null;
                        }
                    }, 1);
        } catch (Exception e) {
            // Any exception from the permission request is printed and swallowed, so a failed
            // request gives no message on screen.
            e.printStackTrace();
        }
    }

}
