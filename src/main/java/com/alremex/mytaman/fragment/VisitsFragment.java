/*
 * Shows the logged-in user's visits in a pull-to-refresh list and routes taps on them to follow-up
 * screens. getListFromServer builds a date range starting one day back and runs a background
 * request through the inner factory. In that request, wsCallable picks the web-service call from a
 * boolean flag. postExecutionSuccessBlock then parses the JSON into Visit objects and hands them
 * to updateList. updateList replaces the shared visits field and pushes the list, plus flags for
 * whether any visit has an arrival or departure time, into the adapter. Row taps go through
 * editVisit, which picks a screen or dialog from the visit's objection flags, arrival time and
 * status.
 */
package com.alremex.mytaman.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.HouseCallContactsActivity;
import com.alremex.mytaman.adapter.VisitAdapter;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.jsonparser.VisitJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.Visit;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.TimeZoneUtil;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;
import com.alremex.mytaman.util.webservice.Api.VisitWS;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class VisitsFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListUtil.UpdateList<Visit>, VisitAdapter.VisitUIHandlers {

    /**
     * Wires the get-visits request. executeGetVisitsTask passes start date, end date and load flag
     * as trailing arguments, and wsCallable and postExecutionSuccessBlock read them back by
     * position (0, 1, 2), so all three must keep the same order.
     */
    public class GetVisitsAsyncTaskFactory extends GenericAsyncTaskFactory {

        /**
         * The success callback feeds the parsed list to updateList. The cleanup, failure and
         * pre-task failure callbacks each stop the swipe spinner. Network errors are reported as a
         * toast.
         */
        AsyncTask<Void, Void, com.alremex.mytaman.util.webservice.Util.BaseResponse> executeGetVisitsTask(Date startDate, Date endDate, boolean initialVisitFragmentLoad) {
            // only show progress on the activity when there is nothing to display yet
            return executeGenericAsyncTask(ListUtil.listIsEmpty(visits) ? VisitsFragment.this.getBaseTabActivity() : null,
                    getClass().getSimpleName(),
                    new TaskSuccessCallable() {
                        @Override
                        public Object call(Object... results) throws Exception {
                            // results[0] is the list built in postExecutionSuccessBlock, which may
                            // start with a null placeholder entry.
                            updateList((ArrayList<Visit>) results[0]);
                            return super.call();
                        }
                    }, new TaskSuccessCleanupCallable() {
                        @Override
                        public Object call() {
                            // swipeContainer is assigned only in onCreateView, so it is still null
                            // if a task finishes before the view exists.
                            if (swipeContainer != null) {
                                swipeContainer.setRefreshing(false);
                            }
                            return super.call();
                        }
                    }, new TaskFailureCallable() {
                        @Override
                        public Object call() throws Exception {
                            if (swipeContainer != null) {
                                swipeContainer.setRefreshing(false);
                            }
                            return super.call();
                        }
                    }, new TaskPreTaskFailureCallable() {
                        @Override
                        public Object call() throws Exception {
                            if (swipeContainer != null) {
                                swipeContainer.setRefreshing(false);
                            }
                            return super.call();
                        }
                    }, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST, startDate, endDate, initialVisitFragmentLoad);
        }

        @Override
        public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, Object... params) {
            // The casts follow the argument order of executeGetVisitsTask; unboxing index 2 throws
            // if the flag is missing or null.
            final Date startDate = (Date) params[0];
            final Date endDate = (Date) params[1];
            final boolean initialVisitFragmentLoad = (boolean) params[2];
            return new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
                    if (startDate == null) {
                        Log.d("GetVisitsAsyncTask", "startDate is null");
                    } else {
                        Log.d("GetVisitsAsyncTask", startDate.toString());
                    }

                    if (endDate == null) {
                        Log.d("GetVisitsAsyncTask", "endDate is null");
                    } else {
                        Log.d("GetVisitsAsyncTask", endDate.toString());
                    }

                    // True calls my_house_visits, false calls my_taman_visits with a leading 0.
                    // The response is stored on the task so the post-execution block can read it.
                    if (initialVisitFragmentLoad) {
                        task.response = VisitWS.my_house_visits(LoginUser.getCurrentUser(), startDate, endDate, installationId);
                    } else {
                        task.response = VisitWS.my_taman_visits(0, LoginUser.getCurrentUser(), startDate, endDate, installationId);
                    }
                    return (com.alremex.mytaman.util.webservice.Util.Response) task.response;
                }
            };
        }

        @Override
        public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, Object... params) {
            // This flag must match the one wsCallable saw, because it selects the JSON key:
            // "visits" for the house request, "visits_list" otherwise.
            final boolean initialVisitFragmentLoad = (boolean) params[2];

                    /*
                     * create visit objects from response
                     */
            return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    try {

                        JSONArray jsonArray = null;
                        if (initialVisitFragmentLoad) {
                            jsonArray = ((com.alremex.mytaman.util.webservice.Util.Response) task.response).json.getJSONArray("visits");
                        } else {
                            jsonArray = ((com.alremex.mytaman.util.webservice.Util.Response) task.response).json.getJSONArray("visits_list");
                        }

                        ArrayList<Visit> alVisits = null;
                        // A missing key makes org.json's getJSONArray throw JSONException rather
                        // than return null, so a missing key lands in the catch below.
                        if (jsonArray == null) {
                            alVisits = new ArrayList<Visit>();
                        } else {
                            alVisits = VisitJSON.parseVisitList(jsonArray);
                        }

                        // With editing allowed, every successful load gets one extra row. For
                        // example, two parsed visits become a three-item list whose index 0 is
                        // null.
                        if (allowEdit) {
                            //add pseudo visit for Add Visit button
                            alVisits.add(0, null);
                        }

                        if (taskSuccessCallable != null) {
                            taskSuccessCallable.call(alVisits);
                        }
                    } catch (JSONException e) {

                        // On a parse error the success callback is skipped, so the displayed list
                        // keeps its previous contents.
                        e.printStackTrace();
                    } finally {
                        // Runs after both a successful parse and a JSONException, so the refresh
                        // indicator is always cleared once parsing ends.
                        if (taskSuccessCleanupCallable != null) {
                            taskSuccessCleanupCallable.call();
                        }
                    }
                    return super.call();
                }
            };
        }
    }

    VisitAdapter mAdapter;
    /**
     * Read by the factory to decide whether to show activity-level progress. updateList replaces
     * this reference instead of changing the list in place.
     */
    private ArrayList<Visit> visits = new ArrayList<Visit>();

    /**
     * When true, each load prepends the null Add Visit row and the adapter is told editing is
     * allowed.
     */
    boolean allowEdit = true;
    /**
     * Passed to the adapter only once, in onCreate.
     */
    boolean hideSelfData = true;

    GetVisitsAsyncTaskFactory getVisitsAsyncTaskFactory = new GetVisitsAsyncTaskFactory();


    public static VisitsFragment newInstance() {
        return new VisitsFragment();
    }

    public VisitsFragment() {
        setTitle("Visitors");
    }


    //gets called ONLY once when the fragment is created

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The adapter is created here, before onCreateView attaches it, starting with the
        // initially empty list.
        mAdapter = new VisitAdapter(visits, this, hideSelfData, getBaseActivity().isInCommitteeMode());
    }

    ListView lvVisits = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_visits, container, false);


        lvVisits = (ListView) view.findViewById(R.id.listVisits);
        lvVisits.setEmptyView(view.findViewById(android.R.id.empty));
        lvVisits.setAdapter(mAdapter);
        lvVisits.setOnItemClickListener(this);

        visitorGuide = new ImageViewWrapper<ImageView>((ImageView) view.findViewById(R.id.visitor_guide));

        //pull to refresh

        swipeContainer = (SwipeRefreshLayout) view.findViewById(my.tm.tmone.R.id.swipeContainer);
        // listRefreshListener is a field initializer, so it is already set by the time
        // onCreateView runs.
        swipeContainer.setOnRefreshListener(listRefreshListener);

        // The empty view is itself a SwipeRefreshLayout, so users can pull to refresh when there
        // are no rows. Its own spinner is stopped at once and the work goes to the shared
        // listener.
        final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout) view.findViewById(android.R.id.empty);
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh();
            }
        });


        layoutHouseContact = (RelativeLayout) view.findViewById(R.id.layoutHouseContact);
        // Hidden when the current taman disables house contacts. The click listener is still
        // attached but cannot fire on a GONE view.
        if (!Taman.getCurrentTaman().showHouseContacts) {
            layoutHouseContact.setVisibility(View.GONE);
        }
        layoutHouseContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(getBaseTabActivity(), HouseCallContactsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The contacts screen receives the logged-in user's address under the "address"
                // extra.
                i.putExtra("address", LoginUser.getCurrentUser().address);
                startActivity(i);
            }

        });

        return view;


    }

    RelativeLayout layoutHouseContact;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // Every load goes to the server; getListFromServer returns without a request while the
        // fragment is hidden.
        getListFromServer();
    }


    private SwipeRefreshLayout swipeContainer;

    private ImageViewWrapper<ImageView> visitorGuide;


    @Override
    public void updateList(ArrayList<Visit> visits) {
        // The adapter receives this same list through setAdapterList below.
        this.visits = visits;

        //show the load visit option only when showing just the Add Visit option for the user
        if (visitorGuide != null) {
            // With allowEdit true, size 1 means only the placeholder row is present. For example,
            // an empty response yields [null], so the guide is shown.
            Util.setVisibility(visitorGuide.get(), this.visits.size() == 1, View.GONE);
        }

        // Both scans skip the null placeholder and stop at the first visit with an actual arrival
        // time or departure time. The adapter gets only these two yes/no flags.
        boolean hasArrivals = false;
        for (Visit v : visits) {
            if (v != null && v.arrivalTimeActual != null) {
                hasArrivals = true;
                break;
            }

        }

        boolean hasDepartures = false;

        for (Visit v : visits) {
            if (v != null && v.departureTime != null) {
                hasDepartures = true;
                break;

            }

        }

        mAdapter.setListHasArrivsl(hasArrivals);
        mAdapter.setListHasDeparture(hasDepartures);
        mAdapter.allowEdit = allowEdit;
        mAdapter.setAdapterList(this.visits);
        mAdapter.notifyDataSetChanged();


    }

    /**
     * Logs the id and description fields of the current visits through ListUtil.
     */
    private void logList() {
        String[] fieldNamesToLog = new String[]{"id", "description"};
        ListUtil.logList(visits, fieldNamesToLog);
    }

    void getListFromServer() {
        // Skips the request entirely while the fragment is hidden.
        if (isHidden()) {
            return;
        }

        Calendar cal = Calendar.getInstance();

        // The calendar is truncated by TimeZoneUtil, and the start is moved one day earlier. The
        // end is TimeZoneUtil.getMAXDATE(), and the true flag selects my_house_visits.
        TimeZoneUtil.clearTime(cal);

        Calendar startCal = (Calendar) cal.clone();
        //subtract 1 day
        startCal.add(Calendar.DAY_OF_YEAR, -1);

        getVisitsAsyncTaskFactory.executeGetVisitsTask(startCal.getTime(), TimeZoneUtil.getMAXDATE(), true);

    }

    /**
     * Sets the 12-hour fields to midnight of the calendar's day in its own time zone. For example,
     * 3:45:10.500 PM becomes 12:00:00.000 AM on the same day. getListFromServer uses
     * TimeZoneUtil.clearTime instead.
     */
    void clearTime(Calendar cal) {
        cal.set(Calendar.AM_PM, Calendar.AM);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }


    SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getListFromServer();
        }
    };

    @Override
    public void editVisit(Visit v) {


        // Any objection or objection response sends the visit to the confirmation screen, passing
        // whether the user has responded.
        if (v.hasRespondedToHasUserObjection || v.hasUserObjection) {
            VisitorConfirmationFragment fragment = VisitorConfirmationFragment.newInstance(v, v.hasRespondedToHasUserObjection);
            getBaseTabActivity().pushNextFragment(fragment);
        } else {

            // Reached only when neither objection flag is set, so an arrived visit opens the
            // confirmation screen with false.
            if (v.arrivalTimeActual != null) {
                if (!v.hasRespondedToHasUserObjection) {

                    VisitorConfirmationFragment fragment = VisitorConfirmationFragment.newInstance(v, v.hasRespondedToHasUserObjection);
                    getBaseTabActivity().pushNextFragment(fragment);
                } else {
                    String msgTitle = "Edit not allowed.";
                    String msg = "Visitor has arrived.";
                    ProcessCompletedDialog dialog = new ProcessCompletedDialog(getBaseActivity(), msgTitle, msg, false);
                    dialog.setImageTitle(getResources().getDrawable(R.drawable.sos));
                    dialog.setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
                    dialog.start();
                }
            } else if (v.status == Visit.VisitStatus.Expired) {

                String msgTitle = "Edit not allowed.";
                String msg = "Validity expired.";
                ProcessCompletedDialog dialog = new ProcessCompletedDialog(getBaseActivity(), msgTitle, msg, false);
                dialog.setImageTitle(getResources().getDrawable(R.drawable.sos));
                dialog.setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }
                });
                dialog.start();


            } else {
                // A visit with no objection, no arrival and an unexpired status opens the edit
                // screen in UPDATE mode.
                EditVisitFragment fragment = EditVisitFragment.newInstance(v, EditVisitFragment.ActionType.UPDATE);
                getBaseTabActivity().pushNextFragment(fragment);
            }
        }
    }

    @Override
    public void newVisit() {
        // Called by the adapter through VisitUIHandlers, and opens contact selection as the first
        // step of a new visit.
        SelectContactFragment fragment = SelectContactFragment.newInstance();
        getBaseTabActivity().pushNextFragment(fragment);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's list, which holds the null placeholder at 0 when editing
        // is allowed.
        Visit v = this.mAdapter.getItem(position);
        editVisit(v);


    }
}
