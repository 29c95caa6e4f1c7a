/*
 * Lists the user's contacts with a search box and opens an edit screen for a tapped contact or for
 * a new one. loadData clears the stored list and starts GetContactsAsyncTask, which calls the
 * contact web service, parses the "contacts" array and, while allowEdit is set, puts a null entry
 * at index 0 before passing the list to updateList. updateList keeps the full list, attaches a
 * filter watcher over it and gives the adapter the entries that match the typed text. Unlike the
 * committee inbox, creating the view does not start a fetch.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.ContactAdapter;
import com.alremex.mytaman.jsonparser.ContactJSON;
import com.alremex.mytaman.model.Contact;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.ContactWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ContactsFragment extends BaseFragmentWithTextWatcher<Contact>
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ListUtil.UpdateList<Contact>, ContactAdapter.ContactUIHandlers {
    ContactAdapter mAdapter;
    private ArrayList<Contact> contacts = new ArrayList<Contact>();
    /**
     * Copied into the adapter on each update, and it decides whether the null entry is inserted at
     * index 0.
     */
    private boolean allowEdit = true;
    private ListView lvContacts = null;
    private EditText editFilter;

    public ContactsFragment()
    {
        super();
        setTitle("Contacts");
    }

    public static ContactsFragment newInstance() {
        ContactsFragment fragment = new ContactsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs getBaseActivity during onCreate; the committee-mode flag is read once, when the
        // adapter is built.
        mAdapter = new ContactAdapter(contacts, this, getBaseActivity().isInCommitteeMode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);

        lvContacts = (ListView) view.findViewById(R.id.listContacts);
        lvContacts.setEmptyView(view.findViewById(android.R.id.empty));
        lvContacts.setAdapter(mAdapter);
        lvContacts.setOnItemClickListener(this);
        lvContacts.setOnItemLongClickListener(this);

        editFilter = (EditText) view.findViewById(my.tm.tmone.R.id.editFilter);
        editFilter.setHint("Search Contact(s)");
        // Gives the same EditText to the inherited filterText field used by the base class's
        // watcher.
        filterText = editFilter;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        getListFromServer();
    }

    private class GetContactsAsyncTask extends BaseFragment.BaseAsyncTask {
        GetContactsAsyncTask(ContactsFragment parentFragment) {
            super(parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);

            // Runs the request and keeps the response on the task so that
            // postExecutionSuccessBlock can parse it.
            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    response = ContactWS.contact_list(0, LoginUser.getCurrentUser(), installationId);
                    return (Util.Response) response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    try {
                        JSONArray jsonArray = ((Util.Response) response).json.getJSONArray("contacts");
                        ArrayList<Contact> contacts = (jsonArray == null) ?
                                new ArrayList<Contact>() : ContactJSON.parseContactList(jsonArray);
                        if (allowEdit) {
                            // filterContact keeps null entries whatever the search text, so this
                            // entry stays at the top of every filtered list.
                            contacts.add(0, null);
                        }
                        parentFragment.updateList(contacts);
                    } catch (JSONException e) {
                        // On a parse failure updateList is not called, so the adapter keeps
                        // whatever it showed before.
                        e.printStackTrace();
                    }

                    return super.call();
                }
            };
        }
    }

    @Override
    public void updateList(ArrayList<Contact> contacts) {
        if (editFilter == null) {
            Log.d("filterContact", "editFilter is null");
        }
        else if (editFilter.getText() == null) {
            Log.d("filterContact", "editFilter.getText() is null");
        }
        // The filter typed before the fetch finished is applied to the new list.
        String filterString = editFilter.getText().toString();
        this.contacts = contacts;
        editFilter.addTextChangedListener(setFilterTextWatcher(this.contacts));
        mAdapter.allowEdit = allowEdit;
        mAdapter.setAdapterList(filterContact(this.contacts, filterString));
        mAdapter.notifyDataSetChanged();
    }

    public void logList() {
        String[] strings = {"id", "title"};
        ListUtil.logList(contacts, strings);
    }

    private void getListFromServer() {
        // Empties the stored list before the fetch, so logList shows nothing until the response
        // arrives.
        contacts.clear();
        new GetContactsAsyncTask(this).execute();
    }

    @Override
    public void editContact(Contact contact) {
        EditContactFragment fragment = EditContactFragment.newInstance(
                contact,
                EditContactFragment.ActionType.UPDATE
        );

        getBaseTabActivity().pushNextFragment(fragment);
    }

    @Override
    public void newContact() {
        EditContactFragment fragment = EditContactFragment.newInstance(
                null,
                EditContactFragment.ActionType.CREATE
        );

        getBaseTabActivity().pushNextFragment(fragment);
    }

    /**
     * Always builds a new list; a null filter counts as empty, and an empty filter copies every
     * entry. Otherwise a contact matches when its name, vehicle plate or identification card
     * contains the text, ignoring case, with null fields skipped; for example, the filter "ab"
     * matches the plate "WAB 123".
     */
    private ArrayList<Contact> filterContact(List<Contact> contacts, String textToFilter) {
        ArrayList<Contact> filteredContacts = new ArrayList<Contact>();

        if(textToFilter == null)
        {
            textToFilter = "";
        }

        for(Contact temp : contacts) {
            if(temp == null || textToFilter.equals(""))
            {
                filteredContacts.add(temp);
            }
            else if((temp.name != null && temp.name.toLowerCase().contains(textToFilter.toLowerCase()))
                    || (temp.vehiclePlate != null && temp.vehiclePlate.toLowerCase().contains(textToFilter.toLowerCase()))
                    || (temp.identificationCard != null && temp.identificationCard.toLowerCase().contains(textToFilter.toLowerCase())))
            {
                filteredContacts.add(temp);
            }
        }

        return filteredContacts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactAdapter contactAdapter = mAdapter;
        if (contactAdapter != null) {
            // The item is read from the adapter's list, which may be filtered, so the position
            // matches the visible row.
            Contact contact = contactAdapter.getItem(position);
            editContact(contact);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ContactAdapter contactAdapter = mAdapter;
        if (contactAdapter != null) {
            Contact contact = contactAdapter.getItem(position);
            editContact(contact);
        }

        // Returning true consumes the long press, so a long press opens the editor the same way a
        // tap does.
        return true;
    }
}
