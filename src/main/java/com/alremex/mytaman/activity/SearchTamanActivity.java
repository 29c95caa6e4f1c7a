/*
 * Lists tamans fetched from the server, filters them by the name typed into a text field, and on
 * selection confirms the choice before moving to an agreement or profile screen. A fetch runs on
 * every onResume and on a swipe of either the list or its empty view. A successful fetch replaces
 * the cached tamans and re-filters them into the adapter, and each of the success, failure and
 * pre-task-failure callbacks stops the list's refresh spinner. Typing re-filters the cached list
 * without contacting the server.
 */
package com.alremex.mytaman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.TamanAdapter;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.VerificationAndRegistration;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Taman.GetTamanListTaskFactory;
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask;

import java.util.ArrayList;
import java.util.List;

public class SearchTamanActivity extends BaseActivity implements AdapterView.OnItemClickListener, ListUtil.UpdateList<Taman> {

    //region LOCAL VARIABLES//
    private ArrayList<Taman> tamans = new ArrayList<>();
    private ListView lvTamans = null;
    private EditText editFilter;
    private TamanAdapter mAdapter;
    private SwipeRefreshLayout swipeContainer;
    private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getListFromServer();
        }
    };

    /**
     * Casts results[0] unchecked to a Taman list; anything else in that slot throws
     * ClassCastException when it is first used as one.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable getTamanListTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... results) throws Exception {
            //region GET TAMAN LIST TASK SUCCESS CALLABLE//
            tamans = (ArrayList<Taman>) results[0];
            updateList(tamans);
            return super.call();
            //endregion
        }

    };

    /**
     * Stopping the spinner in the success-cleanup, failure and pre-task-failure callbacks clears
     * the indicator on each of these outcomes.
     */
    private GenericAsyncTaskFactory.TaskSuccessCleanupCallable getTamanListTaskSuccessCleanupCallable = new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
        @Override
        public Object call() {
            //region GET TAMAN LIST TASK SUCCESS CLEANUP CALLABLE//
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
            return super.call();
            //endregion
        }

    };

    private GenericAsyncTaskFactory.TaskFailureCallable getTamanTaskListFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            //region GET TAMAN TASK LIST FAILURE CALLABLE//
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
            return super.call();
            //endregion
        }
    };

    private GenericAsyncTaskFactory.TaskPreTaskFailureCallable getTamanTaskPreTaskFailureCallable = new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            //region GET TAMAN TASK PRE TASK FAILURE CALLABLE//
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
            return super.call();
            //endregion
        }
    };
    //endregion

    //region OVERRIDES//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //region ON CREATE//
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_taman);

        lvTamans = (ListView) findViewById(R.id.listTaman);
        // The empty view appears whenever the adapter has no rows, including when a fetch
        // succeeded but the filter matches nothing.
        lvTamans.setEmptyView(findViewById(android.R.id.empty));
        // The adapter starts on the initially empty list until the first fetch completes.
        mAdapter = new TamanAdapter(tamans);
        lvTamans.setAdapter(mAdapter);
        lvTamans.setOnItemClickListener(this);
        editFilter = (EditText) findViewById(my.tm.tmone.R.id.editFilter);

        editFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-filters the cached full list after each edit; no server call is made.
                updateList(tamans);
            }
        });

        swipeContainer = (SwipeRefreshLayout) findViewById(my.tm.tmone.R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(listRefreshListener);

        // The empty view is itself a SwipeRefreshLayout. Its spinner is stopped at once because
        // the fetch callbacks only stop swipeContainer, and the list's refresh listener is reused
        // to run the fetch.
        final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout) findViewById(android.R.id.empty);
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh();
            }
        });
        //endregion
    }

    @Override
    protected void onResume() {
        //region ON RESUME//
        super.onResume();
        // Fetching on every resume reloads the list when the user returns from another screen.
        getListFromServer();

        //endregion
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {

    }

    @Override
    public void getCurrentVersionUpdateContent(String content) {

    }
    //endregion

    //region HELPERS//
    private void getListFromServer() {
        //region GET TAMAN LIST FROM SERVER//
        GetTamanListTaskFactory.executeGetMyTamanTask(this
                , null
                , getTamanListTaskSuccessCallable
                , getTamanListTaskSuccessCleanupCallable
                , getTamanTaskListFailureCallable
                , getTamanTaskPreTaskFailureCallable
                , BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
        //endregion
    }

    @Override
    public void updateList(ArrayList<Taman> object) {
        //region UPDATE LIST//
        tamans = object;
        ArrayList<Taman> filteredTaman = filterTaman(tamans);
        mAdapter.setAdapterList(filteredTaman);
        mAdapter.notifyDataSetChanged();
        //endregion
    }

    private void logList(){
        //region LOG LIST//
        ArrayList<Taman> mList = tamans;
        String[] logMeArray = new String[]{"name"};
        ListUtil.logList(mList, logMeArray);
        //endregion
    }

    private ArrayList<Taman> filterTaman(List<Taman> tamans){
        //region FILTER TAMAN//
        ArrayList<Taman> retValList = new ArrayList<>();
        String filterKeyWord = editFilter.getText().toString();

        for(Taman taman : tamans){
            //region FOR EACH TAMAN//
            boolean isValid = taman.name.toLowerCase().contains(filterKeyWord.toLowerCase());
           if(isValid){
                //region VALID//
               retValList.add(taman);
                //endregion
            }
            //endregion
        }

        return retValList;
        //endregion
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int i, long l) {
        //region ON ITEM CLICK//
        Taman taman = (Taman) adapter.getItemAtPosition(i);
        showTamanConfirmationDialog(taman);
        //endregion
    }

    private void proceedToMain() {
        //region PROCEED TO MAIN//
        Intent activity = new Intent(this, MainTabActivity.class);
        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(activity);
        //endregion
    }

    private void proceedToProfile() {
        //region PROCEED TO PROFILE//
        Intent activity = new Intent(this, ProfileActivity.class);

        // An UPDATE registration is opened as UPDATE_FROM_NEW; any other action type is passed
        // through unchanged.
        CreateOrUpdateUserTask.ActionType profileAction = VerificationAndRegistration.User.getRegistrationActionType() == CreateOrUpdateUserTask.ActionType.UPDATE ?
                CreateOrUpdateUserTask.ActionType.UPDATE_FROM_NEW :
                VerificationAndRegistration.User.getRegistrationActionType();

        activity.putExtra("profileAction", profileAction.name());
        startActivity(activity);
        //endregion
    }

    private void proceedToAgreement(Taman taman) {
        //region PROCEED TO AGREEMENT//
        Intent activity = TamanAgreementActivity.newInstance(this, taman);
        startActivity(activity);
        //endregion
    }

    private void showTamanConfirmationDialog(final Taman taman) {
        //region SHOW TAMAN CONFIRMATION DIALOG//
        String tamanConfirmationTitle = "Select Taman";
        String tamanConfirmationMessage = "Join " + taman.name + "?";
        String tamanConfirmationOk = "Yes";
        String tamanConfirmationCancel = "No";

        PositiveNegativeDialogFragment.buildAndShow(this, tamanConfirmationTitle, tamanConfirmationMessage, tamanConfirmationOk, new AbstractCustomDialogFragment.MyDialogOnClickListener() {
            @Override
            public void onClick(View v) throws Exception {
                //region ON CLICK//
                if (taman.hasAgreement && taman.agreementUrl != null && !taman.agreementUrl.isEmpty()) {
                    proceedToAgreement(taman);
                } else {
                    VerificationAndRegistration.Taman.setTamanCreationProcessFlag(false);
                    VerificationAndRegistration.Taman.set(taman);
                    proceedToProfile();
                }
                //endregion
            }
        }, tamanConfirmationCancel, null);
        //endregion
    }
    //endregion
}
