/*
 * Shows one visit to a resident and lets them confirm or reject the visitor. The Visit arrives in
 * the argument bundle built by newInstance and is read back in onCreate. onCreateView binds the
 * views and wires the buttons. loadData fills the fields from that local copy without touching the
 * confirmation panel, then GetVisitAsyncTaskFactory fetches the visit from the server and calls
 * updateFields again, so the panel follows the server's data. Yes and No set the visit's response
 * flags, send them through UserVisitObjectionTaskFactory and redraw the panel from the Visit
 * passed back.
 */
package com.alremex.mytaman.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.jsonparser.VisitJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.Visit;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.UserVisitObjectionTaskFactory;
import com.alremex.mytaman.util.webservice.Api.VisitWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorConfirmationFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Current visit, read by every view update and replaced by each success callback, so the
     * screen always reflects the last Visit a task handed back.
     */
    Visit visit;
    Button btnYes;
    Button btnNo;

    TextView tvNameLabel;
    TextView tvName;
    TextView tvDateTime;
    TextView tvDepartDateTimeLabel;
    TextView tvDepartDateTime;
    TextView tvCallGuards;
    TextView tvTalkToCommittee;
    TextView tvVehicleNumberLbl;
    TextView tvVehicleNumber;

    View viewConfirmationDialog;
    TextView tvConirmationMessage;

    /**
     * Initial responded state taken from the arguments in onCreate.
     */
    boolean hasResponded;

    /**
     * Lets the anonymous listeners below pass the fragment itself, because inside them "this"
     * refers to the listener object.
     */
    VisitorConfirmationFragment visitorConfirmationFragment = this;

    /**
     * Android recreates fragments through this public no-argument constructor, so data must travel
     * in the argument bundle rather than constructor parameters; the screen title is set here for
     * every instance.
     */
    public VisitorConfirmationFragment() {
        // Required empty public constructor
        setTitle("Visitor arrival");

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param visit Specify the visit
     * @param hasResponded initial responded state
     * @return A new instance of fragment VisitorConfirmationFragment.
     */
    public static VisitorConfirmationFragment newInstance(Visit visit, boolean hasResponded) {
        // Both values go into the argument bundle so they are still there if the system rebuilds
        // the fragment and calls onCreate again.
        VisitorConfirmationFragment fragment = new VisitorConfirmationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, visit);
        args.putSerializable(ARG_PARAM2, hasResponded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            visit = (Visit) getArguments().getSerializable(ARG_PARAM1);
            // The flag was stored as a Serializable Boolean and is unboxed here by the cast.
            hasResponded = (boolean) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_visitor_confirmation, container, false);

        tvNameLabel = (TextView) v.findViewById(R.id.tvNameLabel);
        tvName = (TextView) v.findViewById(R.id.tvName);

        tvVehicleNumberLbl = (TextView) v.findViewById(R.id.tvVehicleNumberLbl);
        tvVehicleNumber = (TextView) v.findViewById(R.id.tvVehicleNumber);
        tvDateTime = (TextView) v.findViewById(R.id.tvDateTime);
        tvDepartDateTimeLabel = (TextView) v.findViewById(R.id.tvDepartDateTimeLabel);
        tvDepartDateTime = (TextView) v.findViewById(R.id.tvDepartDateTime);
        tvCallGuards = (TextView) v.findViewById(R.id.tvCallGuards);
        tvTalkToCommittee = (TextView) v.findViewById(R.id.tvTalkToCommittee);
        viewConfirmationDialog = v.findViewById(R.id.viewConfirmationDialog);
        tvConirmationMessage = (TextView) v.findViewById(R.id.tvConfirmationMessage);
        btnNo = (Button) v.findViewById(my.tm.tmone.R.id.btnNo);
        btnYes = (Button) v.findViewById(my.tm.tmone.R.id.btnYes);

        // Guard list request, only when the host activity is a MainTabActivity or a subclass; on
        // the thread pool executor the task can run beside other AsyncTasks instead of queueing on
        // the serial default.
        tvCallGuards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainTabActivity.class.isAssignableFrom(getBaseTabActivity().getClass())) {
                    new MainTabActivity.GetGuardsTask((MainTabActivity) getBaseTabActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // Opens the committee feedback screen, again only when the host is a MainTabActivity.
        tvTalkToCommittee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTabActivity baseTabActivity = getBaseTabActivity();
                if (MainTabActivity.class.isAssignableFrom(baseTabActivity.getClass())) {
                    MainTabActivity mainTabActivity = (MainTabActivity) baseTabActivity;
                    mainTabActivity.proceedToFeedbackReplies();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set on the shared Visit before the call so the request carries the
                // answer; No means the user objects to this visitor.
                visit.hasRespondedToHasUserObjection = true;
                visit.hasUserObjection = true;
                UserVisitObjectionTaskFactory.executeUserVisitObjectionTask(visitorConfirmationFragment, getBaseTabActivity(), visit, new GenericAsyncTaskFactory.TaskSuccessCallable() {
                    @Override
                    public Object call(Object... objects) throws Exception {
                        visit = (Visit) objects[0];
                        if (visit != null) {
                            // Same panel rule as updateFields: for example,
                            // hasRespondedToHasUserObjection false and no departure keeps the
                            // question showing, while an objection shows the rejection text even
                            // when a departure time is present.
                            if (!visit.hasRespondedToHasUserObjection && visit.departureTime == null) {
                                viewConfirmationDialog.setVisibility(View.VISIBLE);
                                tvConirmationMessage.setText("Is this your visitor?");
                            } else {
                                viewConfirmationDialog.setVisibility(View.GONE);
                                if (visit.hasUserObjection) {
                                    tvConirmationMessage.setText("This is not my Visitor.");
                                } else if (visit.departureTime != null) {
                                    tvConirmationMessage.setText("Visitor departed.");
                                } else {
                                    tvConirmationMessage.setText("Arrival acknowledged.");
                                }
                            }
                        }
                        return super.call();
                    }
                }, null, null, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yes records a response with no objection, so a reply with no departure time ends
                // on the acknowledgement text.
                visit.hasRespondedToHasUserObjection = true;
                visit.hasUserObjection = false;
                UserVisitObjectionTaskFactory.executeUserVisitObjectionTask(visitorConfirmationFragment, getBaseTabActivity(), visit, new GenericAsyncTaskFactory.TaskSuccessCallable() {
                    @Override
                    public Object call(Object... objects) throws Exception {
                        visit = (Visit) objects[0];
                        if (visit != null) {
                            if (!visit.hasRespondedToHasUserObjection && visit.departureTime == null) {
                                viewConfirmationDialog.setVisibility(View.VISIBLE);
                                tvConirmationMessage.setText("Is this your visitor?");
                            } else {
                                viewConfirmationDialog.setVisibility(View.GONE);
                                if (visit.hasUserObjection) {
                                    tvConirmationMessage.setText("This is not my Visitor.");
                                } else if (visit.departureTime != null) {
                                    tvConirmationMessage.setText("Visitor departed.");
                                } else {
                                    tvConirmationMessage.setText("Arrival acknowledged.");
                                }
                            }
                        }
                        return super.call();
                    }
                }, null, null, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
            }
        });

        // The panel starts hidden and is only shown once server data calls updateFields with
        // skipConfirmationDialog false, so it does not flash from stale local data.
        viewConfirmationDialog.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Two-step refresh: the cached visit fills the fields at once, then the server copy overwrites
     * them and decides the panel state.
     */
    @Override
    public void loadData() {
        updateFields(visit, true);
        getFieldsFromServer();
    }


    @Override
    public void onShow() {
        super.onShow();

    }

    @Override
    public void onHide() {
        super.onHide();

    }

    /**
     * Task factory that loads a single visit by its ID and hands the parsed Visit to updateFields.
     */
    private class GetVisitAsyncTaskFactory extends GenericAsyncTaskFactory {

        /**
         * Only the success callback does work; the cleanup, failure and pre-task callbacks just
         * defer to their default behaviour, and network errors are shown as a toast.
         */
        AsyncTask<Void, Void, Util.BaseResponse> executeGetVisitAsyncTask(String id) {
            return executeGenericAsyncTask(getBaseActivity(), this.getClass().getSimpleName(),
                    new TaskSuccessCallable() {
                        @Override
                        public Object call(Object... objects) throws Exception {
                            // This Visit is local and is not stored in the field, so only the
                            // views change after a fetch.
                            Visit visit = (Visit) objects[0];

                            updateFields(visit, false);

                            return super.call();
                        }
                    },
                    new TaskSuccessCleanupCallable() {
                        @Override
                        public Object call() {
                            return super.call();
                        }
                    },
                    new TaskFailureCallable() {
                        @Override
                        public Object call() throws Exception {
                            return super.call();
                        }
                    },
                    new TaskPreTaskFailureCallable() {
                        @Override
                        public Object call() throws Exception {

                            return super.call();
                        }
                    },
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST,
                    id);
        }

        @Override
        public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(BaseAsyncTaskWithoutActivity task, Object... objects) {
            // Expects the visit ID as the first extra argument.
            final String visitID = (String) objects[0];

            return new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    // The raw response is kept on the task so the post-execution block can read
                    // its JSON.
                    task.response = VisitWS.show_visit(0, LoginUser.getCurrentUser(), visitID, installationId);
                    return ((Util.Response) task.response);
                }
            };
        }

        @Override
        public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, Object... objects) {

            return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    try {
                        // The reply must hold a "visit" object; VisitJSON turns it into a Visit
                        // for the success callback.
                        JSONObject jsonObjectVisit = ((Util.Response) task.response).json.getJSONObject("visit");
                        Visit visit = jsonObjectVisit == null ? null : VisitJSON.parseVisit(jsonObjectVisit);

                        if (taskSuccessCallable != null) {
                            taskSuccessCallable.call(visit);
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only printed, so the screen keeps what the cached
                        // visit showed.
                        e.printStackTrace();
                    } finally {
                        // Cleanup runs in the finally block, so it happens whether parsing
                        // succeeded or threw.
                        if (taskSuccessCleanupCallable != null) {
                            taskSuccessCleanupCallable.call();
                        }
                    }

                    return super.call();
                }
            };
        }
    }

    private void getFieldsFromServer() {
        // Needs the visit field to be set from the arguments, since its ID picks the record to
        // fetch.
        new GetVisitAsyncTaskFactory().executeGetVisitAsyncTask(visit.id);
    }

    /**
     * Fills every detail row from the given visit and, unless skipConfirmationDialog is true, sets
     * the confirmation panel and message; a null visit leaves the views unchanged.
     */
    private void updateFields(Visit visit, boolean skipConfirmationDialog) {
        if (visit != null) {
            // Pattern gives an abbreviated month, two-digit day, year, then a 12-hour time with
            // AM/PM, using the device locale for names.
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM dd, yyyy - hh:mm a", Locale.getDefault());

            // Actual arrival wins when known; otherwise the expected time is shown with an
            // "(Expected)" suffix so the two cases stay distinguishable.
            String dateString = dateTimeFormat.format(visit.arrivalTimeActual != null ? visit.arrivalTimeActual : visit.arrivalTimeExpected);
            tvDateTime.setText(String.format(visit.arrivalTimeActual != null ? "%s" : "%s (Expected)", dateString));

            // When the name equals the plate the name row is hidden so the same value is not shown
            // twice.
            if (visit.visitorName.equals(visit.visitorVehiclePlate)) {
                tvNameLabel.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
            } else {
                tvNameLabel.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(visit.visitorName);
            }

            // The second detail row depends on the current taman's type: offices show a contact
            // number, residential and any other type show the vehicle plate.
            String tamanType = Taman.getCurrentTaman().tamanType;

            if (tamanType.equals("residential")) {
                tvVehicleNumberLbl.setText("Vehicle Number:");
                tvVehicleNumber.setText(visit.visitorVehiclePlate);
            } else if (tamanType.equals("office")) {
                tvVehicleNumberLbl.setText("Contact Number:");
                tvVehicleNumber.setText(visit.visitorContactNumber);
            } else {    //Default
                tvVehicleNumberLbl.setText("Vehicle Number:");
                tvVehicleNumber.setText(visit.visitorVehiclePlate);
            }

            // The departure row is visible only when a departure time exists.
            if (visit.departureTime != null) {
                tvDepartDateTimeLabel.setVisibility(View.VISIBLE);
                tvDepartDateTime.setVisibility(View.VISIBLE);
                tvDepartDateTime.setText(String.format("%s", dateTimeFormat.format(visit.departureTime)));
            } else {
                tvDepartDateTimeLabel.setVisibility(View.GONE);
                tvDepartDateTime.setVisibility(View.GONE);
            }

            com.alremex.mytaman.util.Log.d("hasRespondedToHasUserObjection, hasUserObjection", visit.hasRespondedToHasUserObjection + "," + visit.hasUserObjection);
            // With no response and no departure the question panel shows; otherwise it hides and
            // the message picks, in order, objection, departed, then acknowledged.
            if (!skipConfirmationDialog) {
                if (!visit.hasRespondedToHasUserObjection && visit.departureTime == null) {
                    viewConfirmationDialog.setVisibility(View.VISIBLE);
                    tvConirmationMessage.setText("Is this your visitor?");
                } else {
                    viewConfirmationDialog.setVisibility(View.GONE);
                    if (visit.hasUserObjection) {
                        tvConirmationMessage.setText("This is not my Visitor.");
                    } else if (visit.departureTime != null) {
                        tvConirmationMessage.setText("Visitor departed.");
                    } else {
                        tvConirmationMessage.setText("Arrival acknowledged.");
                    }
                }
            }
        }
    }

    /**
     * Replaces the text with a spannable copy underlined from index 0 to its full length.
     */
    void undelineText(TextView tv) {
        String xx = (String) tv.getText().toString();
        SpannableString content = new SpannableString(xx);
        content.setSpan(new UnderlineSpan(), 0, xx.length(), 0);
        tv.setText(content);
    }
}
