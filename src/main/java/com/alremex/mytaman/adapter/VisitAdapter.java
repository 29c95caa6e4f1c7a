/*
 * Fills one visit list row from a Visit. setDataInViewHolder sets the resident name and address, a
 * status colour, the arrival, ETA, departure and remarks lines, the plate, the description, the
 * visitor's ID number on committee screens, and the contact number. The constructor sets the
 * layout id, type label and prompt text in fields it inherits from BaseListAdapter. Tapping the
 * add-new row calls newVisit on the VisitUIHandlers given at construction, if one was given.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.TextView;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Visit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class VisitAdapter extends BaseListAdapter<Visit, VisitViewHolder, ViewHolderForNewItem> {

    private VisitUIHandlers visitUIHandlers;
    /**
     * When true, the resident name and address lines are hidden in every row.
     */
    private boolean hideSelfData = false;
    /**
     * When true, rows show the visitor's identification card number.
     */
    private boolean isCommitteeActivity = false;
    private boolean listHasDeparture = false;
    private boolean listHasArrivsl = false;

    public VisitAdapter(ArrayList<Visit> list, VisitUIHandlers _visitUIHandlers, boolean _hideSelfData, boolean _isCommitteeActivity) {
        listResource = R.layout.list_item_visit;
        this.list = list;
        this.visitUIHandlers = _visitUIHandlers;
        this.hideSelfData = _hideSelfData;
        this.isCommitteeActivity = _isCommitteeActivity;
        typeString = "Visitor";
        customString = "Add a New Visitor";
    }

    public void setListHasArrivsl(boolean listHasArrivsl) {
        this.listHasArrivsl = listHasArrivsl;
    }

    public void setListHasDeparture(boolean listHasDeparture) {
        this.listHasDeparture = listHasDeparture;
    }

    @Override
    public void setDataInViewHolder(Visit visit, VisitViewHolder viewHolder) {
        super.setDataInViewHolder(visit, viewHolder);

        // A new formatter is built on each bind. It gives month name, day, year and a 12-hour time
        // with an AM/PM marker, in the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy - hh:mm a", Locale.getDefault());

        if (hideSelfData) {
            viewHolder.txtUserName.setVisibility(View.GONE);
            viewHolder.txtUserAddress.setVisibility(View.GONE);

        } else {

            // An empty userName or houseAddress leaves the view's current text as it is.
            if (!visit.userName.equals("")) {
                viewHolder.txtUserName.setText(visit.userName);
            }
            if (!visit.houseAddress.equals("")) {
                viewHolder.txtUserAddress.setText(visit.houseAddress);
            }
        }


        // Colour precedence: an objection comes first, then a visit with no actual arrival time,
        // then an arrived visit.
        if (visit.hasUserObjection) {
            viewHolder.ivItemImageContainer.setBackgroundColor(MyApplication.getApplication().getResources().getColor(R.color.colorAlert));
        } else if (visit.arrivalTimeActual == null) {
            viewHolder.ivItemImageContainer.setBackgroundColor(MyApplication.getApplication().getResources().getColor(R.color.materialYellow));
        } else {
            viewHolder.ivItemImageContainer.setBackgroundColor(MyApplication.getApplication().getResources().getColor(R.color.materialGreen));
        }


        // For each time, the last argument is true exactly when the time exists. A null
        // arrivalTimeActual makes s "Arrived at: ". That is not blank, but the value is null, so
        // the text becomes "Arrived" and the view is removed.
        notYet(viewHolder.txtVisitTimeActual, visit.arrivalTimeActual, "Arrived at: " + (visit.arrivalTimeActual == null ? "" : (sdf.format(visit.arrivalTimeActual)) + " "), "Arrived", visit.arrivalTimeActual != null);
        notYet(viewHolder.txtVisitTimeExpected, visit.arrivalTimeExpected, "ETA: " + (visit.arrivalTimeExpected == null ? "" : (sdf.format(visit.arrivalTimeExpected)) + " "), "Arrived", visit.arrivalTimeExpected != null);
        notYet(viewHolder.txtVisitTimeDeparted, visit.departureTime, "Departed at: " + (visit.departureTime == null ? "" : (sdf.format(visit.departureTime)) + " "), "Departed", visit.departureTime != null);

        // The flag here is true when remarks is null, so a null remark shows "No additional
        // remarks". An empty remark still shows, because s is "Remarks:  ", which is not blank.
        notYet(viewHolder.txtVisitRemarks, visit.remarks, "Remarks: " + visit.remarks + " ", "No additional remarks", visit.remarks == null);



            viewHolder.txtName.setText(visit.visitorName);

        viewHolder.txtVehicleNumber.setText(visit.visitorVehiclePlate);
        // The text is set first. An empty plate or the literal NO-PLATE-NUMBER then hides the
        // line.
        if (visit.visitorVehiclePlate.equals("") || visit.visitorVehiclePlate.equals("NO-PLATE-NUMBER")) {
            viewHolder.txtVehicleNumber.setVisibility(View.GONE);
        } else {
            viewHolder.txtVehicleNumber.setVisibility(View.VISIBLE);
        }

            // An objection overrides the description. With no description but an actual arrival,
            // the row reads "Registered by Guard". Otherwise the description is shown as it is.
            if (visit.hasUserObjection) {
                viewHolder.txtDescription.setText("This is not my visitor");
            } else {
                viewHolder.txtDescription.setText(visit.description == null && visit.arrivalTimeActual != null ? "Registered by Guard" : visit.description);
            }


        if (isCommitteeActivity) {
            viewHolder.txtIdentificationNumber.setVisibility(View.VISIBLE);
            viewHolder.txtIdentificationNumber.setText(visit.visitorIdentificationCard);
        } else {
            viewHolder.txtIdentificationNumber.setVisibility(View.GONE);
        }
        viewHolder.txtContactNumber.setText(visit.visitorContactNumber);
    }

    @Override
    public VisitViewHolder buildVH() {
        return new VisitViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String optTitle) {
        return new ViewHolderForNewItem(optTitle);
    }

    @Override
    public void setForNewItem(ViewHolderForNewItem viewHolder) {
        viewHolder.trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the adapter be built without handlers.
                if (visitUIHandlers != null) {
                    visitUIHandlers.newVisit();
                }
            }
        });
    }


    /**
     * Hides and clears the view when the source object is null or s is blank; otherwise shows s.
     */
    private void showTextViewIfNotBlank(TextView textView, Object visit, String s) {
        if (visit == null || s.trim().equals("")) {
            textView.setVisibility(View.GONE);
            textView.setText("");
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(s);
        }
    }

    /**
     * Shows s when the value is non-null and s is not blank. Otherwise it shows dfault and keeps
     * the view only when _visibility is true. Visibility is reset to VISIBLE first, so a recycled
     * row hidden by an earlier bind can reappear.
     */
    private void notYet(TextView textView, Object visit, String s, String dfault, boolean _visibility) {
        textView.setVisibility(View.VISIBLE);
        if (visit == null || s.trim().equals("")) {
            textView.setText(dfault);
            if (_visibility) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setText(s);
        }
    }


    /**
     * Callbacks to the hosting screen. Within this adapter only newVisit is invoked.
     */
    public interface VisitUIHandlers {
        void editVisit(Visit visit);
        void newVisit();
    }
}
