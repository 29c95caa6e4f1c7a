/*
 * Base for the app's screens: it turns lifecycle and visibility changes into onShow and onHide,
 * and onShow configures the host activity before calling the subclass's loadData. onShow runs from
 * onResume only when this fragment is the tab activity's current one, and from onHiddenChanged
 * when the fragment is revealed. onHide runs on stop and when the fragment is hidden. The typed
 * activity getters return the host cast to one kind, or null when there is no host or it is
 * another kind.
 */
package com.alremex.mytaman.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.activity.RA_TabActivity;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;

public abstract class BaseFragment extends Fragment {
    /**
     * Action bar title applied on every onShow; stays empty unless setTitle is called.
     */
    String TITLE = "";
    public boolean parentRequiresReload = false;
    public boolean ignoreSuspenssion = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onBackPressed() {
        Util.KeyboardUtils.hideKeyboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(this.getClass().getSimpleName(), "onActivityResult");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside a tab activity onResume never calls onShow; inside one, only the selected
        // fragment reacts, so hidden tabs do not reload on resume.
        if (getBaseTabActivity() != null) {
            if (getBaseTabActivity().getCurrentFragment() == this)
                onShow();
        }
    }

    @Override
    public void onStop() {
        onHide();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onPause();
        MyApplication.isVisible = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("onHiddenChanged", Boolean.toString(hidden));
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }


    public abstract void loadData();

    void onHide() {
        // Only tab activities are notified; in any other host, hiding does nothing here.
        if (getBaseTabActivity() != null) {
            getBaseTabActivity().checkSuspendedAction();
        }

    }

    void onShow() {
        // Host setup has its own try, so an exception there, such as a null activity, still lets
        // loadData run in the second block.
        try {
            Log.d("TITLE", TITLE);
            getBaseActivity().setDefaultBackCallable();
            getBaseActivity().setActionBarTitle(TITLE);

            if (getBaseTabActivity() != null) {
                getBaseTabActivity().setMenuDone(false, null);
            } else {
                getBaseActivity().setMenuDone(false, null);
            }

            if (getBaseTabActivity() != null) {
                getBaseTabActivity().setActionBarTitle(TITLE);
            }
            if (getBaseTabActivity() != null) {
                // Asks the tab activity to refresh its own data each time a fragment is shown.
                getBaseTabActivity().getData();
            }
            MyFirebaseListenerService.checkAndResetNotificationToken(getBaseActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try{
            loadData();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    MyApplication getApp() {
        return getBaseActivity().getApp();
    }

    void setTitle(String title) {
        TITLE = title;
    }

    protected void showKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The SHOW_FORCED toggle acts on the whole window rather than on the given field; calling
        // it while the keyboard is already up hides the keyboard.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public static abstract class BaseAsyncTask extends BaseActivity.BaseAsyncTask {

        public BaseAsyncTask(BaseFragment parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode) {
            // Binds the task to the fragment's current activity, so it must be created while the
            // fragment is attached.
            super(parentFragment.getBaseActivity(), networkConnectionErrorMessageMode);
        }
    }

    BaseTabActivity getBaseTabActivity() {
        if (getActivity() != null) {
            // isAssignableFrom also accepts subclasses, so any activity extending BaseTabActivity
            // qualifies.
            if (BaseTabActivity.class.isAssignableFrom(getActivity().getClass())) {
                return (BaseTabActivity) getActivity();
            }
        }
        return null;
    }

    MainTabActivity getMainTabActivity() {
        if (getActivity() != null) {
            if (MainTabActivity.class.isAssignableFrom(getActivity().getClass())) {
                return (MainTabActivity) getActivity();
            }
        }
        return null;
    }

    RA_TabActivity getRATabActivity() {
        if (getActivity() != null) {
            if (RA_TabActivity.class.isAssignableFrom(getActivity().getClass())) {
                return (RA_TabActivity) getActivity();
            }
        }
        return null;
    }
}
