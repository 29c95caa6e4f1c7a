/*
 * Hosts the house call-contacts fragment declared in the layout and feeds it the "address" extra
 * from the intent. The fragment's data is reloaded on every resume. The action-bar button,
 * labelled "Edit", toggles the fragment's edit mode.
 */
package com.alremex.mytaman.activity;

import android.os.Bundle;
import android.view.Menu;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.HouseCallContactsActivityFragment;

import java.util.concurrent.Callable;

//Hosts HouseCallContactsActivityFragment: the house's call contacts for the given "address"
public class HouseCallContactsActivity extends BaseActivity {

    private HouseCallContactsActivityFragment houseCallContactsActivityFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_call_contacts);
        setActionBarTitle("House Contacts");

        // The fragment comes from the inflated layout, so it exists right after `setContentView`.
        // The address is assigned here, before the first `onResume` calls `loadData`.
        houseCallContactsActivityFragment = (HouseCallContactsActivityFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentHouseCallContacts);
        houseCallContactsActivityFragment.address = getIntent().getStringExtra("address");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs on every resume rather than once, so returning from another screen
        // refreshes the contacts.
        houseCallContactsActivityFragment.loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        //the menu button switches the contacts into edit mode
        houseCallContactsActivityFragment.btnMenuEdit = menu.findItem(R.id.action_done);
        setMenuDone("Edit", true, new Callable() {
            @Override
            public Object call() throws Exception {
                houseCallContactsActivityFragment.toggleEditMode();
                return null;
            }
        });
        return true;
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {
    }

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion) {
    }
}
