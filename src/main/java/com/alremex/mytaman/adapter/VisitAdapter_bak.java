/*
 * Binds a Visit to a visit list row, reading name, address, plate and ID from the visit's nested
 * creator and contact objects. A null field in those objects clears its line, so a recycled row
 * does not keep another visit's text. The listHasArrivsl and listHasDeparture flags are set from
 * outside and read on every bind. They decide whether a missing arrival or departure line keeps
 * its space or is removed. The add-new row gets a "Scheduled Visitors" subtitle, and tapping it
 * calls newVisit on the optional handler.
 */
package com.alremex.mytaman.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Visit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class VisitAdapter_bak extends BaseListAdapter<Visit, VisitViewHolder, ViewHolderForNewItem> {

    private VisitUIHandlers visitUIHandlers;
    private boolean hideSelfData = false;
    private boolean isCommitteeActivity = false;
    /**
     * When false, a visit without a departure time has its departed line removed. When true, the
     * line stays as an empty gap.
     */
    private boolean listHasDeparture = false;
    /**
     * Like listHasDeparture, this only matters for visits whose actual arrival time is null.
     */
    private boolean listHasArrivsl = false;

    public VisitAdapter_bak(ArrayList<Visit> list, VisitUIHandlers _visitUIHandlers, boolean _hideSelfData, boolean _isCommitteeActivity) {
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

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy - hh:mm a", Locale.getDefault());

        // When hiding, only visibility changes; otherwise a null name clears the text.
        if (hideSelfData) {
            viewHolder.txtUserName.setVisibility(View.GONE);
        } else {
            if (visit.creator.name != null) {
                viewHolder.txtUserName.setText(visit.creator.name);
            } else {
                viewHolder.txtUserName.setText("");
            }
        }

        if (hideSelfData) {
            viewHolder.txtUserAddress.setVisibility(View.GONE);
        } else {
            if (visit.creator.address != null) {
                // When the creator's role is exactly "Guard", the address line shows the visit
                // description instead of the address. A null address clears the line whatever the
                // role.
                if(visit.creator.role != null && visit.creator.role.equals("Guard")){
                    viewHolder.txtUserAddress.setText(visit.description);
                }else {
                    viewHolder.txtUserAddress.setText(visit.creator.address);
                }
            } else {
                viewHolder.txtUserAddress.setText("");
            }
        }


        // Colour precedence: objection first, then no actual arrival time, then arrived.
        if (visit.hasUserObjection) {
            viewHolder.ivItemImageContainer.setBackgroundColor(Color.parseColor("#E35E5F"));
        } else if (visit.arrivalTimeActual == null) {
            viewHolder.ivItemImageContainer.setBackgroundColor(Color.parseColor("#FBD101"));
        } else {
            viewHolder.ivItemImageContainer.setBackgroundColor(Color.parseColor("#00A844"));
        }


        // A missing arrival time blanks this line, and listHasArrivsl decides if the blank line
        // keeps its space. The ETA line always keeps its space, blank when there is no ETA.
        notYet(viewHolder.txtVisitTimeActual, visit.arrivalTimeActual, "Arrived at: " + (visit.arrivalTimeActual == null ? "" : (sdf.format(visit.arrivalTimeActual)) + " "), "Arrived", listHasArrivsl);
        notYet(viewHolder.txtVisitTimeExpected, visit.arrivalTimeExpected, "ETA: " + (visit.arrivalTimeExpected == null ? "" : (sdf.format(visit.arrivalTimeExpected)) + " "), "Arrived", true);
        notYet(viewHolder.txtVisitTimeDeparted, visit.departureTime, "Departed at: " + (visit.departureTime == null ? "" : (sdf.format(visit.departureTime)) + " "), "Departed", listHasDeparture);

        // The flag is true only when remarks is null, so a null remark leaves an empty visible
        // line. A non-null remark, even an empty one, shows "Remarks: " followed by its text.
        notYet(viewHolder.txtVisitRemarks, visit.remarks, "Remarks: " + visit.remarks + " ", "Remarks", visit.remarks == null);


        if (visit.contact.name != null) {
            viewHolder.txtName.setText(visit.contact.name);
        } else {
            viewHolder.txtName.setText("");
        }

        if (visit.contact.vehiclePlate != null) {
            viewHolder.txtVehicleNumber.setText(visit.contact.vehiclePlate);
        } else {
            viewHolder.txtVehicleNumber.setText("");
        }

        if (!isCommitteeActivity) {
            viewHolder.txtIdentificationNumber.setVisibility(View.GONE);
        } else {
            viewHolder.txtIdentificationNumber.setVisibility(View.VISIBLE);
            // The ID line is filled only when it is shown, that is on committee screens.
            if (visit.contact.identificationCard != null) {
                viewHolder.txtIdentificationNumber.setText(visit.contact.identificationCard);
            } else {
                viewHolder.txtIdentificationNumber.setText("");
            }
        }
        // With no description the line is cleared even when there is an objection. The objection
        // text replaces only a description that is present.
        if (visit.description != null) {
            if (visit.hasUserObjection) {
                viewHolder.txtDescription.setText("This is not my visitor");
            } else {
                viewHolder.txtDescription.setText(visit.description);
            }
        } else {
            viewHolder.txtDescription.setText("");
        }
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
        // The subtitle is set on every bind of the add-new row, before the click listener is
        // attached.
        viewHolder.setSubTitleText("Scheduled Visitors");
        viewHolder.trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (visitUIHandlers != null) {
                    visitUIHandlers.newVisit();
                }
            }
        });
    }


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
     * On a missing value or blank s the text is cleared rather than set to dfault. _visibility
     * then decides whether the empty line keeps its space.
     */
    private void notYet(TextView textView, Object visit, String s, String dfault, boolean _visibility) {
        textView.setVisibility(View.VISIBLE);
        if (visit == null || s.trim().equals("")) {
            textView.setText("");
            if (_visibility) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setText(s);
        }
    }


    public interface VisitUIHandlers {
        void editVisit(Visit visit);
        void newVisit();
    }
}
