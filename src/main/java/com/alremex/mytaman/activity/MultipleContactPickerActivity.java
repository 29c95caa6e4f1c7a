/*
 * Shows every phone number from the device's contacts in a multi-choice list and returns the
 * picked ones to the caller. Contacts are read only after the `READ_CONTACTS` permission is
 * settled. The Done button collects the checked rows and finishes with `RESULT_OK`.
 */
package com.alremex.mytaman.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.ContactPicker;
import com.alremex.mytaman.util.PermissionUtil;
import com.alremex.mytaman.util.PhonebookUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

//Picks several phonebook contacts; the result's "contacts" extra holds the selected ContactPicker list
public class MultipleContactPickerActivity extends BaseActivity {

    /**
     * `contacts` and `contactLabels` are parallel lists: index i of the adapter's labels is index
     * i of `contacts`. `returnSelectedContacts` relies on this to map checked positions back to
     * contacts.
     */
    private final ArrayList<ContactPicker> contacts = new ArrayList<>();
    private final ArrayList<String> contactLabels = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private ListView lvContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_contact_picker);
        setActionBarTitle("Select contacts");

        lvContacts = (ListView) findViewById(R.id.lvContacts);
        lvContacts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, contactLabels);
        lvContacts.setAdapter(mAdapter);

        // `setMenuDone` is handed `returnSelectedContacts`, so Done is the only path that returns
        // a result.
        setMenuDone(true, new Callable() {
            @Override
            public Object call() throws Exception {
                returnSelectedContacts();
                return null;
            }
        });

        try {
            // `PermissionUtil` is given `loadContacts` to run and `PHONEBOOK_REQ_CODE` for the
            // request. The system's answer to that request arrives in `onRequestPermissionsResult`
            // below.
            PermissionUtil.requestPermission(this, new String[]{Manifest.permission.READ_CONTACTS},
                    "Contacts permission required", "Please allow MyTaman to read your contacts to invite your neighbours.",
                    new Callable() {
                        @Override
                        public Object call() throws Exception {
                            loadContacts();
                            return null;
                        }
                    }, PhonebookUtil.PHONEBOOK_REQ_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PhonebookUtil.PHONEBOOK_REQ_CODE) {
            // An empty result array, as on a cancelled request, counts as a denial. A denial
            // closes the picker without setting a result.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void loadContacts() {
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        // Each row of the phone content URI is one phone number, sorted by display name. A contact
        // with two numbers therefore appears twice, once per number.
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (c != null) {
            int nameIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (c.moveToNext()) {
                ContactPicker contact = new ContactPicker(c.getString(nameIdx), c.getString(numberIdx), null);
                contacts.add(contact);
                // Each label shows the name and the number on two lines, for example "Ann\n0123".
                contactLabels.add(contact.getName() + "\n" + contact.getNumber());
            }
            c.close();
        }
        // The adapter is backed by `contactLabels`, so it must be told the list changed before the
        // new rows show.
        mAdapter.notifyDataSetChanged();
    }

    private void returnSelectedContacts() {
        ArrayList<ContactPicker> selectedContacts = new ArrayList<>();
        SparseBooleanArray checked = lvContacts.getCheckedItemPositions();
        for (int i = 0; i < contacts.size(); i++) {
            // `getCheckedItemPositions` gives one boolean per list position, and unchecked
            // positions read as false. Because of the parallel lists, position i selects
            // `contacts.get(i)`.
            if (checked.get(i)) {
                contacts.get(i).setSelected(true);
                selectedContacts.add(contacts.get(i));
            }
        }

        // An empty selection still returns `RESULT_OK`, with an empty "contacts" list.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("contacts", selectedContacts);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {
    }

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion) {
    }
}
