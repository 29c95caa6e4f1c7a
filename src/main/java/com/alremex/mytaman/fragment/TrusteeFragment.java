/*
 * Lists the current user's trusted neighbours and opens screens to add one or view one. A refresh
 * first runs the get-my-taman task. Whether that task succeeds, fails or fails before starting,
 * its callback then runs getListFromServer. That method posts the trustees task to the UI thread,
 * asking for Pending and Accepted entries. On success the list field is replaced, the guide image
 * is shown or hidden, and the adapter is given the new list. Every trustees outcome stops the
 * pull-to-refresh spinner. TrusteeAdapter calls back into newTrustee and viewTrustee, and the
 * image download task calls updateImage.
 */
package com.alremex.mytaman.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.TrusteeAdapter;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.Trustee;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.RoundedAvatarDrawable;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.GetTrusteesTaskFactory;
import com.alremex.mytaman.util.asyncTask.Taman.GetMyTamanTaskFactory;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

import java.util.ArrayList;

public class TrusteeFragment extends BaseFragment implements DownloadImageTask.DownloadImageDelegate, TrusteeAdapter.TrusteeUIHandlers {
    /**
     * Starts empty. Its emptiness decides whether the activity is handed to the async tasks, and
     * its size limits newTrustee.
     */
    private ArrayList<Trustee> trustees = new ArrayList<>();

    private TrusteeAdapter mAdapter;

    private SwipeRefreshLayout swipeContainer;

    private ImageViewWrapper<ImageView> tnnGuide;


    public TrusteeFragment() {
        setTitle("Trusted Neighbours");
    }

    public static TrusteeFragment newInstance() {
        TrusteeFragment fragment = new TrusteeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter gets the initial empty list; later lists arrive through setAdapterList, not
        // through this reference.
        mAdapter = new TrusteeAdapter(trustees, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_trustees, container, false);

        ListView listTamanUsers = (ListView) rootView.findViewById(R.id.listTamanUsers);

        listTamanUsers.setEmptyView(rootView.findViewById(android.R.id.empty));

        listTamanUsers.setAdapter(mAdapter);

        // This layout's filter bar is not used here.
        rootView.findViewById(R.id.filterComponent).setVisibility(View.GONE);
        tnnGuide = new ImageViewWrapper<ImageView>((ImageView) rootView.findViewById(R.id.ttn_guide));

        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(my.tm.tmone.R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(listRefreshListener);
        final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(android.R.id.empty);
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh();
            }
        });
        return rootView;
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
     * Shared by the list's and the empty view's refresh gestures, so both run the same two-step
     * load.
     */
    private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }
    };



    @Override
    public void loadData() {
        // The activity is passed only while no trustees are loaded; later reloads pass null.
        GetMyTamanTaskFactory.executeGetMyTamanTask(this,
                ListUtil.listIsEmpty(trustees) ? getBaseTabActivity() : null,
                getTamanTaskSuccessCallable,
                getTamanTaskSuccessCleanupCallable,
                getTamanTaskFailureCallable,
                getTamanTaskPreTaskFailureCallable,
                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
    }

    private void addTrusteeFragment() {
        TamanUserSearchFragment fragment = TamanUserSearchFragment.newInstance(Taman.getCurrentTaman());

        getBaseTabActivity().pushNextFragment(fragment);
    }

    /**
     * Adds nothing on success; the trustees fetch is started from the cleanup callable instead.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable getTamanTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... params) throws Exception {
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskSuccessCleanupCallable getTamanTaskSuccessCleanupCallable = new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
        @Override
        public Object call() {
            // Fetching trustees here and in both failure callables means the list loads even if
            // the taman request fails.
            getListFromServer();
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskFailureCallable getTamanTaskFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            getListFromServer();
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskPreTaskFailureCallable getTamanTaskPreTaskFailureCallable = new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            getListFromServer();
            return super.call();
        }
    };

    private void getListFromServer() {
        // The task is started from the UI thread because this method is also called from the taman
        // task callbacks. The anonymous Runnable is what gets passed as the first argument.
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetTrusteesTaskFactory.executeGetTrusteesTask(
                        this,
                        ListUtil.listIsEmpty(trustees) ? getBaseTabActivity() : null,
                        getTrusteeTaskSuccessCallable,
                        getTrusteeTaskSuccessCleanupCallable,
                        getTrusteeTaskFailureCallable,
                        getTrusteeTaskPreTaskFailureCallable,
                        BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST,
                        true,
                        new Trustee.JoinState[]{Trustee.JoinState.Pending, Trustee.JoinState.Accepted});
            }
        });


        // This runs as soon as the task is posted; the trustee callbacks below also stop the
        // spinner when the task finishes.
        if(swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    private GenericAsyncTaskFactory.TaskSuccessCallable getTrusteeTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... params) throws Exception {

            // The first parameter is taken to be the trustees list; the cast is not checked.
            updateTrusteeInfo((ArrayList<Trustee>) params[0]);

            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskSuccessCleanupCallable getTrusteeTaskSuccessCleanupCallable = new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
        @Override
        public Object call() {
            if(swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskFailureCallable getTrusteeTaskFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            if(swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskPreTaskFailureCallable getTrusteeTaskPreTaskFailureCallable = new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            if(swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
            return super.call();
        }
    };


    /**
     * The field now points at the server's list, so newTrustee counts that list. The guide shows
     * only when the list holds exactly one null entry. An empty list, or a list of trustees, hides
     * it.
     */
    private void updateTrusteeInfo(ArrayList<Trustee> trustees) {
        Log.d("Thread", Long.toString(Thread.currentThread().getId()));
        this.trustees = trustees;

        if(this.trustees.size() == 1 && this.trustees.get(0) == null){
            tnnGuide.get().setVisibility(View.VISIBLE);
        } else {
            tnnGuide.get().setVisibility(View.GONE);
        }

        mAdapter.setAdapterList(this.trustees);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateImage(final ImageView imageView, Bitmap bitmap, String url, boolean reloadImage) {
        // A missing bitmap falls back to the default user image. An EmptyBitmapException is
        // printed and ignored, leaving the view unchanged.
        try {
            Util.setImageView(imageView, bitmap, CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID), reloadImage);
        } catch (RoundedAvatarDrawable.EmptyBitmapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void newTrustee() {
        // Adding is only allowed below four entries; at four or more the tap does nothing. A
        // single null entry counts as one, so adding is still allowed.
        if(trustees.size() < 4) {
            addTrusteeFragment();
        }
    }

    @Override
    public void viewTrustee(Trustee trustee) {
        TrusteeProfileFragment trusteeProfileFragment = TrusteeProfileFragment.newInstance(trustee);

        getBaseTabActivity().pushNextFragment(trusteeProfileFragment);
    }
}
