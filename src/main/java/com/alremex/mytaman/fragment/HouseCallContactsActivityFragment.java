/*
 * Shows up to three house-call contacts, each in its own inflated row whose header text "1.", "2."
 * or "3." carries the row's priority, and lets the user edit all rows at once. loadData fetches
 * the list for address in the background and passes it to updateList. updateList pads missing
 * priorities with null entries, creates the rows once, fills them and returns to read-only mode.
 * setEditMode swaps the edit menu item with the Save all / Cancel all buttons. Save all sends each
 * row through a create-or-update task and Cancel all restores the texts from the list, while text
 * watchers keep Save all enabled only when every row is complete or fully empty.
 */
package com.alremex.mytaman.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.HouseCallContactViewHolder;
import com.alremex.mytaman.adapter.HouseCallContactsAdapter;
import com.alremex.mytaman.model.HouseCallContact;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.GetHouseCallContactListFactory;
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateHouseCallContacttTaskFactory;

import java.util.ArrayList;

public class HouseCallContactsActivityFragment extends BaseFragment implements ListUtil.UpdateList<HouseCallContact> {
    final HouseCallContactsActivityFragment houseCallContactsActivityFragment = this;
    HouseCallContactsAdapter mAdapter;
    /**
     * setEditMode dereferences this item, so it must be assigned before the first updateList runs;
     * it is hidden while editing and shown otherwise.
     */
    public MenuItem btnMenuEdit;
    /**
     * After updateList this list holds at least maxContacts entries, with null standing for an
     * empty priority slot, and save/cancel index it by row position.
     */
    private ArrayList<HouseCallContact> houseCallContacts = new ArrayList<>();
    private LinearLayout viewHouseCallContacts = null;
    /**
     * Field initializers run in order, so this value also sizes the holder array on the next
     * lines.
     */
    int maxContacts = 3;
    boolean editMode = false;
    /**
     * One holder per row, created by the first updateList and reused on later reloads.
     */
    HouseCallContactViewHolder[] houseCallContactViewHolders = new HouseCallContactViewHolder[maxContacts];
    private Button btnSaveAll;
    private Button btnCancelAll;
    /**
     * Passed through as the final argument of the list-loading task in loadData.
     */
    public String address;

    public HouseCallContactsActivityFragment() {
        Log.d("HouseCallContactsActivityFragment", "HouseCallContactsActivityFragment");
        setTitle("House Contacts");
        mAdapter = new HouseCallContactsAdapter(houseCallContacts);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("HouseCallContactsActivityFragment", "onCreateView");

        final View rootView = inflater.inflate(R.layout.fragment_house_call_contacts, container, false);

        viewHouseCallContacts = rootView.findViewById(R.id.viewHouseCallContacts);

        btnSaveAll = rootView.findViewById(R.id.btnSaveAll);
        // Both buttons start hidden; setEditMode(true) shows them.
        btnSaveAll.setVisibility(View.GONE);
        btnCancelAll = rootView.findViewById(R.id.btnCancelAll);
        btnCancelAll.setVisibility(View.GONE);

        // Assign click listeners so we can do something with the save / cancel buttons
        btnSaveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pairs each row with the list entry at the same index; both the holder array and
                // the padded list must already exist, so this needs a prior updateList.
                for (int i = 0; i < maxContacts; i++) {
                    save(i, houseCallContactViewHolders[i], houseCallContacts.get(i));
                }

                // Leaves edit mode at once, before the save tasks finish; their success callbacks
                // redraw the rows later.
                toggleEditMode();
            }
        });

        btnCancelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < maxContacts; i++) {
                    // Only restores texts; nothing is sent.
                    cancel(i, houseCallContactViewHolders[i], houseCallContacts.get(i));
                }

                toggleEditMode();
            }
        });

        return rootView;
    }

    @Override
    public void loadData() {
            // Runs the fetch in the background; the success callback receives the list as its
            // first argument, and network errors are shown as a toast.
            GetHouseCallContactListFactory.executeHouseCallContactListFactoryTask(houseCallContactsActivityFragment, null, new GenericAsyncTaskFactory.TaskSuccessCallable() {
                @Override
                public Object call(Object... arg0) throws Exception {
                    ArrayList<HouseCallContact> houseCallContacts = (ArrayList<HouseCallContact>) arg0[0];
                    updateList(houseCallContacts);

                    return super.call();
                }
            }, null, null, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST, address);
    }

    @Override
    public void updateList(ArrayList<HouseCallContact> houseCallContacts) {
        // The list passed in is kept and then modified in place by the padding below.
        this.houseCallContacts = houseCallContacts;

        // Fill up every missing priority with an empty slot.
        for (int i = 0; i < maxContacts; i++) {
            boolean found = false;
            for (int j = 0; j < this.houseCallContacts.size(); j++) {
                HouseCallContact houseCallContact = this.houseCallContacts.get(j);
                if (houseCallContact != null && i == houseCallContact.callPriority - 1) {
                    found = true;
                    break;
                }
            }
            // Priority p matches index p - 1. Example: a list with priorities 1 and 3 matches at i
            // = 0, gets null inserted at index 1 for the missing 2, giving [p1, null, p3], then
            // matches at i = 2. Every priority either has its own entry or gets a null, so the
            // list ends with at least maxContacts entries and i never exceeds the size when add
            // runs.
            if (!found) {
                this.houseCallContacts.add(i, null);
            }
        }

        for (int i = 0; i < maxContacts; i++) {

            if (houseCallContactViewHolders[i] == null) {
                // Rows are appended to the container found in onCreateView, so the view must exist
                // before the first updateList.
                houseCallContactViewHolders[i] = new HouseCallContactViewHolder().setupViewHolder(View.inflate(getBaseActivity(), R.layout.list_item_house_call_contact,null));
                // The header is the only place the row's priority is kept; save parses it back
                // into callPriority.
                houseCallContactViewHolders[i].txtHeader.setText(String.format("%d.", i+1));
                viewHouseCallContacts.addView(houseCallContactViewHolders[i].holderView);
            }

            // See if the priority matched
            for (int j = 0; j < this.houseCallContacts.size(); j++) {
                HouseCallContact houseCallContact = this.houseCallContacts.get(j);
                if (houseCallContact != null && i == houseCallContact.callPriority - 1) {
                    // A row whose priority has no contact is not refreshed here, so it keeps its
                    // previous text and gets no watcher or delete handler from this pass.
                    setupViewHolder(i, houseCallContactViewHolders[i], houseCallContact);
                    break;
                }
            }
        }

        // Also applies read-only styling to rows just created.
        setEditMode(false);
    }

    /**
     * Fills the row from the contact, or blanks it for null, shows the delete button only for a
     * contact with a non-empty id, and leaves the fields read-only. Each call adds two more text
     * watchers to the same fields; they all run the same check.
     */
    void setupViewHolder(final int i, final HouseCallContactViewHolder houseCallContactViewHolder, HouseCallContact houseCallContact) {
        houseCallContactViewHolders[i].txtHeader.setText(String.format("%d.", i+1));

        // Set the field from the houseCallContact
        if (houseCallContact != null) {
            houseCallContactViewHolder.edContactName.setText(houseCallContact.name);
            houseCallContactViewHolder.edContactNumber.setText(houseCallContact.fullContactNumber);
        } else {
            houseCallContactViewHolder.edContactName.setText("");
            houseCallContactViewHolder.edContactNumber.setText("");
        }

        if (houseCallContact != null && !houseCallContact.id.equals(""))
            Util.setVisibility(houseCallContactViewHolder.btnDelete, true, View.INVISIBLE);
        else
            Util.setVisibility(houseCallContactViewHolder.btnDelete, false, View.INVISIBLE);

        // Hide the background as well as "block" the focus of the EditText boxes
        houseCallContactViewHolder.edContactName.setBackground(null);
        houseCallContactViewHolder.edContactNumber.setBackground(null);
        houseCallContactViewHolder.edContactName.setFocusable(false);
        // The fields cannot be typed into until setEditMode(true) makes them focusable again.
        houseCallContactViewHolder.edContactNumber.setFocusable(false);

        houseCallContactViewHolder.edContactName.addTextChangedListener(new MyTextWatcher(houseCallContactViewHolder));
        houseCallContactViewHolder.edContactNumber.addTextChangedListener(new MyTextWatcher(houseCallContactViewHolder));

        houseCallContactViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cleared row keeps its contact in the list, so a later Save all still sends
                // it because it has an id; Cancel all restores the texts.
                houseCallContactViewHolder.edContactName.setText("");
                houseCallContactViewHolder.edContactNumber.setText("");
            }
        });
    }

    public void toggleEditMode () {
        setEditMode(!editMode);
    }

    public void setEditMode (boolean newEditMode) {
        editMode = newEditMode;

        // Set the background drawable accordingly
        Drawable backgroundDrawable = null;
        if (editMode) {
            // While editing, the fields get the edit_text_box drawable; otherwise the null
            // background leaves them looking like plain text.
            backgroundDrawable = getResources().getDrawable(R.drawable.edit_text_box);
        }

        // Hide the keyboard when it is time to hide
        if (!editMode) {
            // The keyboard is hidden with btnSaveAll as the view, before that button is hidden
            // below.
            hideKeyboard(btnSaveAll);
        }

        // Toggle the save / cancel button
        Util.setVisibility(btnSaveAll, editMode, View.GONE);
        Util.setVisibility(btnCancelAll, editMode, View.GONE);
        btnMenuEdit.setVisible(!editMode);

        for (int i = 0; i < maxContacts; i++) {

            //Set the background of edit texts
            houseCallContactViewHolders[i].edContactName.setBackground(backgroundDrawable);
            houseCallContactViewHolders[i].edContactNumber.setBackground(backgroundDrawable);

            // Set the Focus of the edit texts
            houseCallContactViewHolders[i].edContactName.setFocusable(editMode);
            // setFocusable(false) also clears touch-mode focusability, so both flags must be set
            // again for the field to take focus on touch.
            houseCallContactViewHolders[i].edContactName.setFocusableInTouchMode(editMode);
            houseCallContactViewHolders[i].edContactNumber.setFocusable(editMode);
            houseCallContactViewHolders[i].edContactNumber.setFocusableInTouchMode(editMode);

            final View viewDelete = houseCallContactViewHolders[i].holderView
                    .findViewById(R.id.viewDelete);

            if (editMode) {
                // The delete area of each row is shown only while editing.
                viewDelete.setVisibility(View.VISIBLE);
            } else {
                viewDelete.setVisibility(View.GONE);
            }
        }
    }

    void save(final int i, final HouseCallContactViewHolder houseCallContactViewHolder, HouseCallContact houseCallContact) {

        if (houseCallContact == null) {
            // An empty slot becomes a new contact with no id.
            houseCallContact = new HouseCallContact();
        }

        houseCallContact.name = houseCallContactViewHolder.edContactName.getText().toString();
        houseCallContact.fullContactNumber = houseCallContactViewHolder.edContactNumber.getText().toString();
        // The priority comes from the header, e.g. "3." becomes "3" and then 3.
        houseCallContact.callPriority = Integer.parseInt(houseCallContactViewHolder.txtHeader.getText().toString().replace(".", ""));

        // && binds tighter than ||, so the contact is sent if it already has an id, even with both
        // fields cleared, or if both fields are filled. A new row with a blank field takes the
        // else branch.
        if (houseCallContact.id != null || !houseCallContact.name.equals("") && !houseCallContact.fullContactNumber.equals("")) {
            // The success callback receives the saved contact as its first argument, redraws the
            // row and stores the contact at index i; errors appear in a dialog.
            CreateOrUpdateHouseCallContacttTaskFactory.executeCreateOrUpdateHouseCallContacttTask(houseCallContactViewHolder, null, new GenericAsyncTaskFactory.TaskSuccessCallable() {
                @Override
                public Object call(Object... arg0) throws Exception {
                    HouseCallContact mHouseCallContact = (HouseCallContact) arg0[0];

                    setupViewHolder(i, houseCallContactViewHolder, mHouseCallContact);
                    houseCallContacts.set(i, mHouseCallContact);

                    return super.call();
                }
            }, null, null, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX, houseCallContact);
        } else {
            // A new contact that is not sent is shown as an empty read-only row.
            setupViewHolder(i, houseCallContactViewHolder, null);
        }
    }

    void cancel(final int i, final HouseCallContactViewHolder houseCallContactViewHolder, HouseCallContact houseCallContact) {
        houseCallContactViewHolder.edContactName.setText(houseCallContact == null ? "" : houseCallContact.name);
        houseCallContactViewHolder.edContactNumber.setText(houseCallContact == null ? "" : houseCallContact.fullContactNumber);
    }

    /**
     * && short-circuits, so rows after the first invalid one are not checked; the result is true
     * only if every row passes.
     */
    boolean checkAllValidSaves() {
        boolean isValid = true;

        for (int i = 0; i < maxContacts; i++) {
            isValid = isValid && checkValidSave(houseCallContactViewHolders[i]);
        }

        return isValid;
    }

    /**
     * A row is valid when name and number are both filled or both empty; e.g. a name with no
     * number fails.
     */
    boolean checkValidSave(HouseCallContactViewHolder houseCallContactViewHolders) {
        return (!houseCallContactViewHolders.edContactName.getText().toString().equals("") && !houseCallContactViewHolders.edContactNumber.getText().toString().equals(""))
                || (houseCallContactViewHolders.edContactName.getText().toString().equals("") && houseCallContactViewHolders.edContactNumber.getText().toString().equals(""));
    }

    // This is use to listen to all the edit text change
    private class MyTextWatcher implements TextWatcher {

        HouseCallContactViewHolder houseCallContactViewHolder;

        MyTextWatcher(HouseCallContactViewHolder houseCallContactViewHolder) {
            this.houseCallContactViewHolder = houseCallContactViewHolder;
        }

        /**
         * Rechecks every row, not only the watched one, so fixing any row can re-enable Save all.
         */
        public void afterTextChanged(Editable s) {
            // Enable the SaveAll when all the data are valid
            btnSaveAll.setEnabled(checkAllValidSaves());
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

    }
}
