/*
 * Reuses the contact list from ContactsFragment as a picker: tapping a row starts a new visit for
 * that contact instead of the parent's row action. The lifecycle overrides only delegate to the
 * superclass.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alremex.mytaman.model.Contact;
import com.alremex.mytaman.model.Visit;
import com.alremex.mytaman.util.Log;

public class SelectContactFragment extends ContactsFragment {

    /**
     * The argument bundle is empty; the fragment needs no parameters.
     */
    public static SelectContactFragment newInstance(){
        SelectContactFragment fragment = new SelectContactFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public SelectContactFragment() {
        super();
        setTitle("Select Contact");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up the tapped contact in the adapter by row position and logs its name before starting
     * the visit.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        Contact selectedContact = mAdapter.getItem(position);
        Log.d("Selected", selectedContact.name);
        selectContact(selectedContact);
    }

    /**
     * Builds a new Visit holding only the chosen contact and opens EditVisitFragment in CREATE
     * mode; a null contact opens nothing.
     */
    private void selectContact(Contact selectedContact) {
        if(selectedContact != null){
            Visit visit = new Visit();
            visit.contact = selectedContact;
            EditVisitFragment fragment = EditVisitFragment.newInstance(visit, EditVisitFragment.ActionType.CREATE);
            getBaseTabActivity().pushNextFragment(fragment);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
}
