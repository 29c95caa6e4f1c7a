/*
 * Shows a vendor's upcoming visit slots and lets the user book one. loadData starts two background
 * tasks: one fetches the vendor's schedule and the other fetches the user's vendor requests. Each
 * result handler narrows its data, stores it in fields and calls setVisibility, which picks what
 * to show from the shared action value and currentVendorRequest. Tapping a slot opens a Yes/No
 * dialog; Yes fills in a request and sends it with CreateVendorRequestTask. When that succeeds, a
 * completion dialog appears and its OK button navigates back.
 */
package com.alremex.mytaman.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.ScheduleAdapter;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.jsonparser.VendorJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.model.VendorRequest;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;
import com.alremex.mytaman.util.webservice.Api.VendorWS;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

public class VendorScheduleFragment extends BaseFragment implements AdapterView.OnItemClickListener, DownloadImageTask.DownloadImageDelegate {

    /**
     * Refers to the fragment from inside anonymous listeners, where `this` is the listener; the
     * confirmation dialog uses it to start CreateVendorRequestTask.
     */
    final private VendorScheduleFragment vendorScheduleFragment = this;
    private TextView tvVendorSchedule;
    TextView tvName, tvType, tvService, tvDescription;
    View viewVendor;
    ImageViewWrapper<ImageView> ivItemImageRef;
    private Vendor vendor;
    private static final String ARG_PARAM1 = "vendor";
    private ScheduleAdapter mAdapter;
    private ListView lvSchedule;
    /**
     * Starts empty so the adapter built in onCreate has a list before any data arrives; after a
     * fetch it holds only future slots, sorted by date.
     */
    private ArrayList<Vendor.Schedule> schedule = new ArrayList<>();
    /**
     * The user's existing request for this vendor, if the request list returned one; otherwise it
     * is created when a slot is confirmed. setVisibility reads it to choose the message text.
     */
    private com.alremex.mytaman.model.VendorRequest currentVendorRequest = null;


    public VendorScheduleFragment() {
        // Required empty public constructor
        super();
        setTitle("Vendor's schedule");
    }

    /**
     * Stores the vendor as a serializable argument so onCreate can read it back; arguments are
     * kept when Android recreates the fragment.
     */
    public static VendorScheduleFragment newInstance(Vendor vendor) {
        VendorScheduleFragment fragment = new VendorScheduleFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, vendor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vendor = (Vendor) getArguments().getSerializable(ARG_PARAM1);
        }
        super.onCreate(savedInstanceState);
        // Replaces the generic title set in the constructor with the vendor's name once the
        // argument has been read.
        setTitle(vendor.name);
        // The adapter wraps the initially empty schedule list; updateList later swaps in the
        // fetched list.
        mAdapter = new ScheduleAdapter(schedule);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_vendor_schedule, container, false);
        tvVendorSchedule = (TextView) v.findViewById(R.id.tvVendorSchedule);
        lvSchedule = (ListView) v.findViewById(R.id.lvCandidateDate);
        lvSchedule.setAdapter(mAdapter);
        lvSchedule.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // Resets to CREATE before each load, because the result handlers can only move the state
        // to VIEW.
        action = ActionType.CREATE;
        if (this.vendor != null) {
            // Both fetches start at once with no fixed order. Each handler can only change action
            // to VIEW, so the final screen is the same whichever task finishes last.
            new GetVendorScheduleListTask(this, this.vendor).execute();
            new GetVendorRequestListTask(this, this.vendor).execute();
        }
        else
            Log.d("onResume", "contact is null");
    }

    /**
     * CREATE and UPDATE show the slot list with a prompt; VIEW hides the list and shows only a
     * message.
     */
    public enum ActionType {
        CREATE, UPDATE, VIEW
    }
    private ActionType action = ActionType.CREATE;


    @Override
    public void updateImage(ImageView ivItemImage, Bitmap bitmap, String url, boolean isRoundImage) {
        try {
            com.alremex.mytaman.util.Util.setImageView(ivItemImage, bitmap, CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID), isRoundImage);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Fetches the vendor's schedule and hands the future slots to updateList; network errors are
     * reported as a toast.
     */
    class GetVendorScheduleListTask extends BaseAsyncTask {
        GetVendorScheduleListTask(final VendorScheduleFragment parentFrament, final Vendor vendor) {
            super(parentFrament, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
                    // Stores the reply in the base task's response field so the success block
                    // below reads the same object.
                    response = VendorWS.vendor_schedule(vendor, LoginUser.getCurrentUser(), installationId);
                    return (com.alremex.mytaman.util.webservice.Util.Response) response;
                }
            };
            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    try {
                        JSONArray vendorList = ((com.alremex.mytaman.util.webservice.Util.Response) response).json.getJSONArray("schedules_list");
                        ArrayList<Vendor.Schedule> list = vendorList == null ? new ArrayList<>() : VendorJSON.parseVendorScheduleList(vendorList);
                        ArrayList<Vendor.Schedule>schedules_list = new ArrayList<Vendor.Schedule>();
                        for(Vendor.Schedule s : list){
                            // Keeps only slots strictly after the current moment; a slot at or
                            // before now is dropped.
                            if(s.date.after(Calendar.getInstance().getTime())){
                                schedules_list.add(s);
                            }
                        }
                        // Sorts ascending by date. For example, slots for next week, yesterday and
                        // tomorrow come out as tomorrow then next week, because yesterday was
                        // filtered out above.
                        Collections.sort(schedules_list, new Comparator<Vendor.Schedule>() {
                            @Override
                            public int compare(Vendor.Schedule lhs, Vendor.Schedule rhs) {
                                return lhs.date.compareTo(rhs.date);
                            }
                        });

                        parentFrament.updateList(schedules_list, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return super.call();
                }
            };
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Casts the tapped row's item to a schedule slot and asks the user to confirm it.
        showScheduleConfirmationDialog((Vendor.Schedule) parent.getItemAtPosition(position));
    }

    /**
     * Fetches the user's vendor requests and passes only those for this vendor to
     * updateRequestList.
     */
    class GetVendorRequestListTask extends BaseAsyncTask {
        GetVendorRequestListTask(final VendorScheduleFragment parentFrament, final Vendor vendor) {
            super(parentFrament, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
                    response = VendorWS.vendor_requests_list(vendor, LoginUser.getCurrentUser(), installationId);
                    return (com.alremex.mytaman.util.webservice.Util.Response) response;
                }
            };
            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    try {
                        JSONArray vendorList = ((com.alremex.mytaman.util.webservice.Util.Response) response).json.getJSONArray("vendor_request_list");
                        ArrayList<com.alremex.mytaman.model.VendorRequest> list = vendorList == null ? new ArrayList<>() : VendorJSON.parseVendorRequestList(vendorList);
                        ArrayList<com.alremex.mytaman.model.VendorRequest> vendor_request_list = new ArrayList<com.alremex.mytaman.model.VendorRequest>();
                        for(com.alremex.mytaman.model.VendorRequest s : list){
                            // Matches by vendor id, so requests the user made to other vendors are
                            // ignored.
                            if(s.vendorID.equals(vendor.id)){
                                vendor_request_list.add(s);
                            }
                        }
                        parentFrament.updateRequestList(vendor_request_list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return super.call();
                }
            };
        }

    }

    /**
     * The first matching request becomes the current one and switches the screen to VIEW, so the
     * chosen date is shown instead of the list. An empty list leaves action unchanged.
     */
    private void updateRequestList(ArrayList<com.alremex.mytaman.model.VendorRequest> list) {
        if (list.size()>0) {
            currentVendorRequest = list.get(0);
            action = ActionType.VIEW;
        }
        setVisibility();
    }

    private void updateList(ArrayList<Vendor.Schedule> schedules_list, ArrayList<Vendor.VendorImage> photo_list) {
        Log.d("schedulesList size", Integer.toString(schedules_list.size()));
        // With no future slots there is nothing to pick, so the screen switches to VIEW and,
        // unless a request exists, says the vendor has not set any schedule.
        if (schedules_list.size()==0)
            action = ActionType.VIEW;
        this.schedule = schedules_list;
        // Hands the new list to the adapter and tells it to redraw.
        mAdapter.setAdapterList(schedule); mAdapter.notifyDataSetChanged();
        setVisibility();
    }

    /**
     * Shows the list or a message according to action. In CREATE and UPDATE the prompt is set only
     * when there is no current request; otherwise the label keeps its previous text.
     */
    private void setVisibility() {
        switch(action) {
            case CREATE:
                tvVendorSchedule.setVisibility(View.VISIBLE);
                lvSchedule.setVisibility(View.VISIBLE);
                if(currentVendorRequest == null)
                    tvVendorSchedule.setText("Please select a schedule:");
                break;
            case UPDATE:
                tvVendorSchedule.setVisibility(View.VISIBLE);
                lvSchedule.setVisibility(View.VISIBLE);
                if(currentVendorRequest == null)
                    tvVendorSchedule.setText("Please select a schedule:");
                break;
            case VIEW:
                tvVendorSchedule.setVisibility(View.VISIBLE);
                lvSchedule.setVisibility(View.GONE);
                if(currentVendorRequest == null)
                    tvVendorSchedule.setText(vendor.name + " has not set any schedule.");
                else
                    tvVendorSchedule.setText("You have already selected " + currentVendorRequest.dateString() + " for the next vendor visit." );
                break;
        }
    }


    public void logList() {
        ListUtil.logList(schedule, new String[]{"date"});
    }

    /**
     * On Yes, an existing request object is reused and its vendor id and date are overwritten; if
     * there is none, a new one is made. The No button has no listener.
     */
    private void showScheduleConfirmationDialog(final Vendor.Schedule schedule)
    {
        PositiveNegativeDialogFragment.buildAndShow(this.getBaseActivity(),
                "Vendor Request", "Do you want " + vendor.name + " to come on the " + schedule.dateString() + "?",
                "Yes", new AbstractCustomDialogFragment.MyDialogOnClickListener(){
                    @Override
                    public void onClick(View v) throws Exception {
                        if (currentVendorRequest == null)
                            currentVendorRequest = new com.alremex.mytaman.model.VendorRequest();
                        currentVendorRequest.vendorID = vendor.id;
                        currentVendorRequest.requestDate = schedule.date;
                        new CreateVendorRequestTask(vendorScheduleFragment, currentVendorRequest).execute();
                    }
                }, "No", null);
    }

    private void showCreationCompletionDialog(com.alremex.mytaman.model.VendorRequest vendorRequest) {
        // The dialog's OK button leaves the schedule screen through the activity's back handling.
        ProcessCompletedDialog dialog = new ProcessCompletedDialog(this.getBaseActivity(), "Success", " Your request will be send to " + vendor.name + " via SMS, 24 hours prior to your selected time.", false);
        dialog.setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        dialog.start();
    }

    /**
     * Sends the new request. A network error is shown in a dialog box rather than a toast, unlike
     * the two fetch tasks. On success only the completion dialog is shown; the fragment's lists
     * and state are not refreshed.
     */
    private class CreateVendorRequestTask extends BaseAsyncTask {

        CreateVendorRequestTask(final VendorScheduleFragment parentFragment, final com.alremex.mytaman.model.VendorRequest vendorRequest) {
            super(parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
                    response = VendorWS.create_vendor_request(vendorRequest, LoginUser.getCurrentUser(), installationId);

                    return (com.alremex.mytaman.util.webservice.Util.Response) response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {

                @Override
                public Object call() throws Exception {
                    showCreationCompletionDialog(vendorRequest);
                    return super.call();
                }
            };
        }
    }
}
