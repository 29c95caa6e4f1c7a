/*
 * Shows the user's pending trustee invitations and lets them accept or decline each one. Loading
 * starts from loadData or a swipe refresh: the inner task factory calls the inverse-trustee web
 * service, keeps only Pending entries from the "trustees" JSON array and hands them to updateList,
 * which filters them by the text in editFilter and pushes them to the adapter. Accepting or
 * declining runs SetTrusteeStatusAsyncTask, which sends the new status, shows a result dialog and
 * then reloads the whole list from the server whether the update worked or not.
 */
package com.alremex.mytaman.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.TrusteeRequestAdapter;
import com.alremex.mytaman.jsonparser.TrusteeJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Trustee;
import com.alremex.mytaman.util.ErrorProcessing;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;
import com.alremex.mytaman.util.webservice.Api.TrusteeUserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the list updater for fetched invitations and as the adapter's accept/decline handler,
 * so row buttons call straight back into accept and decline here.
 */
public class TrusteeRequestFragment extends BaseFragmentWithTextWatcher<Trustee> implements ListUtil.UpdateList<Trustee>, TrusteeRequestAdapter.TrusteeAcceptDecline {

    public static TrusteeRequestFragment newInstance() {
        TrusteeRequestFragment fragment = new TrusteeRequestFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    public TrusteeRequestFragment() {
        setTitle("Invitations");
    }

    TrusteeRequestAdapter adapter;
    /**
     * Starts empty, which makes the first fetch supply an activity to the task factory; updateList
     * later replaces this reference rather than filling it in place.
     */
    private ArrayList<Trustee> trustees = new ArrayList<>();
    private GetTrusteeInvitationsTaskFactory getTrusteeInvitationsTaskFactory = new GetTrusteeInvitationsTaskFactory();
    private TrusteeRequestAdapter mAdapter;
    private SwipeRefreshLayout swipeContainer;
    private EditText editFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists, around the still empty list, so no rows show until
        // updateList pushes a filtered list into it.
        mAdapter = new TrusteeRequestAdapter(trustees, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_trustee_request, container, false);
        AbsListView listView = (AbsListView) v.findViewById(R.id.listInvitations);
        View emptyView = v.findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);
        listView.setAdapter(mAdapter);

        editFilter = (EditText) v.findViewById(my.tm.tmone.R.id.editFilter);
        // filterText is not declared here, so this assignment hands the filter field to the
        // inherited text-watcher base class.
        filterText = editFilter;
        swipeContainer = (SwipeRefreshLayout) v.findViewById(my.tm.tmone.R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(listRefreshListener);
        // The empty view is itself a SwipeRefreshLayout, so pull-to-refresh still works when there
        // are no invitations and the list view is hidden.
        final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout) v.findViewById(android.R.id.empty);
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This layout's spinner is stopped at once because the task callbacks only stop
                // swipeContainer's spinner; the refresh then follows the same path as a list pull.
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shared by both refresh layouts, so either gesture causes one server fetch.
     */
    private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getListFromServer();
        }
    };

    @Override
    public void loadData() {
        getListFromServer();
    }

    private void getListFromServer() {
        getTrusteeInvitationsTaskFactory.executeGetTrusteeInvitationsTask();
    }

    @Override
    public void updateList(ArrayList<Trustee> trustees) {
        // Keeps the server list unfiltered in the field, so later text changes can filter from the
        // full set rather than from an already narrowed list.
        this.trustees = trustees;
        // Registers a watcher built over this new list each time data arrives, so typing filters
        // the latest result.
        editFilter.addTextChangedListener(setFilterTextWatcher(this.trustees));
        // allowNull is false, so only the name query applies; the Pending filter has already run
        // in the task's success block.
        mAdapter.setAdapterList(filterTrustee(this.trustees, false));
        mAdapter.notifyDataSetChanged();
    }

    private void logList() {
        String[] displayFields= new String[] {"name"};
        ListUtil.logList(trustees, displayFields);
    }


    /**
     * Keeps trustees whose user name contains the query, ignoring case. For example, query "an"
     * over "Anna" and "Bob" keeps only "Anna"; an empty query keeps every entry.
     */
    private ArrayList<Trustee> filterTrustee(List<Trustee> objects, boolean allowNull) {
        ArrayList<Trustee> list = new ArrayList<>();
        String query = editFilter.getText().toString();

        // when allowNull is set, only pending trustees are kept
        for (Trustee trustee : objects)
            if (trustee.user.name.toLowerCase().contains(query.toLowerCase())
                    && (!allowNull || trustee.status == Trustee.JoinState.Pending))
                list.add(trustee);

        return list;
    }

    @Override
    public void accept(Trustee trustee) {
        // The adapter passes the row's own Trustee object, and the task below changes its status
        // directly.
        new SetTrusteeStatusAsyncTask(this, trustee, Trustee.JoinState.Accepted).execute();
    }

    @Override
    public void decline(Trustee trustee) {
        new SetTrusteeStatusAsyncTask(this, trustee, Trustee.JoinState.Declined).execute();
    }

    private void showCompletionDialog(String name, String status) {
        // Builds the message as the name, then "'s request has been ", then the status string,
        // then a full stop.
        new ProcessCompletedDialog(getBaseActivity(), "Completed", name + "'s request has been " + status + ".", false).start();
    }

    private void showFailureDialog(String name, String status, String failureMessage) {
        new ProcessCompletedDialog(getBaseActivity(), "Failed to complete", name + "'s request. " + failureMessage, false).start();
    }


    /**
     * Changes one invitation's status on the server and then refreshes the list; all three blocks
     * are set up in the constructor, so each instance runs once through execute.
     */
    class SetTrusteeStatusAsyncTask extends BaseFragment.BaseAsyncTask {

        SetTrusteeStatusAsyncTask(TrusteeRequestFragment trusteeRequestFragment, final Trustee trustee, final Trustee.JoinState newStatus) {
            super(trusteeRequestFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
            // The status is written onto the shared Trustee before the request runs, so the
            // request body carries the new state; the reload that follows replaces this object
            // either way.
            trustee.status = newStatus;
            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    // The response is stored in the inherited field as well, so the base task can
                    // inspect it after the call.
                    response = TrusteeUserWS.update_trustee_user(LoginUser.getCurrentUser(), trustee, installationId);
                    return (Util.Response) response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    showCompletionDialog(trustee.user.name, Trustee.toStatusString(newStatus));
                    // Reloading after success makes the answered invitation drop out, since only
                    // Pending entries are kept.
                    getListFromServer();
                    return super.call();
                }
            };

            postExecutionFailureBlock = new BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable() {
                @Override
                public Object call() throws Exception {
                    showFailureDialog(trustee.user.name, Trustee.toStatusString(newStatus), ErrorProcessing.errorMessagesString(error_messages));
                    // Reloading after failure discards the status that was set locally in the
                    // constructor and shows the server's state again.
                    getListFromServer();
                    return super.call();
                }
            };
        }
    }


    /**
     * Wraps the generic task factory for the invitation fetch; executeGetTrusteeInvitationsTask
     * supplies the callbacks, and the two overrides supply the web call and the parsing step.
     */
    class GetTrusteeInvitationsTaskFactory extends GenericAsyncTaskFactory {

        AsyncTask<Void, Void, Util.BaseResponse> executeGetTrusteeInvitationsTask() {
            // An activity is passed only while no trustees are held, so the first load runs with
            // it and later refreshes run without it.
            return executeGenericAsyncTask(
                    ListUtil.listIsEmpty(trustees) ? getBaseTabActivity() : null,
                    getClass().getSimpleName(),
                    new GenericAsyncTaskFactory.TaskSuccessCallable() {
                        @Override
                        public Object call(Object... params) throws Exception {
                            updateList((ArrayList<Trustee>) params[0]);
                            return super.call();
                        }
                    },
                    new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
                        @Override
                        public Object call() {
                            // swipeContainer is assigned only in onCreateView, so a fetch
                            // finishing before the view is built must not touch it; each of the
                            // three endings stops the spinner.
                            if (swipeContainer != null)
                                swipeContainer.setRefreshing(false);
                            return super.call();
                        }
                    },
                    new GenericAsyncTaskFactory.TaskFailureCallable() {
                        @Override
                        public Object call() throws Exception {
                            if (swipeContainer != null)
                                swipeContainer.setRefreshing(false);
                            return super.call();
                        }
                    },
                    new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
                        @Override
                        public Object call() throws Exception {
                            if (swipeContainer != null)
                                swipeContainer.setRefreshing(false);
                            return super.call();
                        }
                    },
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST
            );
        }

        @Override
        public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, Object... params) {
            return new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    // The result goes into task.response, which the success block below reads back
                    // as a Util.Response.
                    task.response = TrusteeUserWS.my_inverse_trustee_users(LoginUser.getCurrentUser(), installationId);
                    return (Util.Response) task.response;
                }
            };
        }

        @Override
        public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final GenericAsyncTaskFactory.TaskSuccessCallable taskSuccessCallable, final GenericAsyncTaskFactory.TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... params) {
            return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    // Only Pending entries are copied. For example, a parsed list with statuses
                    // Pending, Accepted, Pending leaves two entries for updateList.
                    ArrayList<Trustee> list = new ArrayList<>();
                    try {
                        JSONArray jsonArray = ((Util.Response) task.response).json.getJSONArray("trustees");
                        ArrayList<Trustee> parsedList = jsonArray == null ? new ArrayList<Trustee>() : TrusteeJSON.parseInverseTrusteeList(jsonArray);

                        for (int i=0; i<parsedList.size(); i++) {
                            Trustee trustee = parsedList.get(i);
                            if (trustee.status == Trustee.JoinState.Pending)
                                list.add(trustee);
                        }

                        // On a JSONException this call is skipped, so the displayed list stays as
                        // it was.
                        if (taskSuccessCallable != null)
                            taskSuccessCallable.call(list);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs in finally, so the refresh spinner is stopped even when parsing
                        // throws.
                        if (taskSuccessCleanupCallable != null)
                            taskSuccessCleanupCallable.call();
                    }
                    return super.call();
                }
            };
        }
    }
}
