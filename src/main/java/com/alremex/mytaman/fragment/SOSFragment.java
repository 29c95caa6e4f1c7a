/*
 * Runs the dashboard screen: an SOS button that turns the alarm on after a confirmation dialog, an
 * alarm-off button that turns it off at once, and a panel showing the newest announcement. Both
 * buttons go through sendSOS, which runs SendSOSAsyncTaskFactory. On success,
 * sendSOSTaskSuccessCallable swaps which button is usable and then refetches announcements.
 * Announcement results land in getAnnouncementTaskSuccessCallable, which fills the panel through
 * updateLatestAnnouncement. Refetches also run on every onShow and on two local broadcasts, which
 * are received only between onResume and onPause.
 */
package com.alremex.mytaman.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.PostingViewHolder;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.AlarmPositiveNegativeDialogFragment;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.RoundedAvatarDrawable;
import com.alremex.mytaman.util.TimeZoneUtil;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.GetAnnouncementsFactory;
import com.alremex.mytaman.util.asyncTask.SendSOSAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.User.GetUserProfileTaskFactory;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.webservice.Api.UserWS;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own DownloadImageDelegate, so the sender thumbnail started in
 * updateLatestAnnouncement comes back through updateImage.
 */
public class SOSFragment extends BaseFragment implements DownloadImageTask.DownloadImageDelegate{
    /**
     * Kept so the anonymous callbacks and the inner task can pass this fragment to the task
     * factories without qualifying the outer instance.
     */
    private SOSFragment thisFragment;
    /**
     * The buttons and the panel are held only through weak references; onCreateView checks both
     * buttons for null before attaching listeners to them.
     */
    private WeakReference<ImageButton> btnSOS;
    private WeakReference<ImageButton> btnAlarmOff;
    private WeakReference<View> announcementView;
    private ImageViewWrapper<ImageView> announcementImage;
    private TextView announcementTextView;
    private TextView instrTextTextView;
    private TextView announcementDateTextView;
    private TextView senderNameTextView;
    /**
     * Set to true in the constructor; onShow reads it to choose between reloading the user profile
     * and applying the stored alarm status directly.
     */
    private boolean firstLaunch = false;
    /**
     * Stays null until an announcements response holds at least one item; until then, taps on the
     * panel do nothing.
     */
    private Announcement latestAnnouncement;

    public SOSFragment() {
        super();
        thisFragment = this;
        setTitle("Dashboard");
        firstLaunch = true;
    }

    public static SOSFragment newInstance() {
        SOSFragment fragment = new SOSFragment();
        return fragment;
    }

    /**
     * Task variant that does the alarm call itself: its network block picks alarm_on or alarm_off
     * from newStatus, and its success block updates the buttons and refetches announcements.
     */
    public class SendSOSAsyncTask extends BaseFragment.BaseAsyncTask {
        SendSOSAsyncTask(final boolean newStatus){
            super(thisFragment,  BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
                    MyApplication app = thisFragment.getApp();
                    // Stores the requested state in the application before the request is sent, so
                    // getAlarmStatus reports the new state while the call is in flight.
                    if (newStatus) {
                        app.setAlarmStatus(true);
                        response = UserWS.alarm_on(LoginUser.getCurrentUser(), installationId);
                    }else {
                        app.setAlarmStatus(false);
                        response = UserWS.alarm_off(LoginUser.getCurrentUser(), installationId);
                    }
                    return (com.alremex.mytaman.util.webservice.Util.Response) response;
                }
            };

            // Runs after a successful call: it redraws the buttons for newStatus, then asks for
            // the newest announcement, whose errors are reported as a toast rather than a dialog.
            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    setlarmOffButtonImage(newStatus);
                    GetAnnouncementsFactory.executeAnnouncementsTask(
                            thisFragment,
                            null,
                            null,
                            1,
                            getAnnouncementTaskSuccessCallable,
                            null,
                            null,
                            null,
                            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
                    return super.call();
                }
            };
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sos, container, false);
        // All view lookups happen here, so every method that touches these fields needs
        // onCreateView to have run first.
        btnSOS = new WeakReference<ImageButton>((ImageButton) view.findViewById(R.id.btnSOS));
        btnAlarmOff = new WeakReference<ImageButton>((ImageButton) view.findViewById(R.id.btnAlarmOff));
        announcementView = new WeakReference<>(view.findViewById(R.id.announcement));
        announcementImage = new ImageViewWrapper<>((ImageView)view.findViewById(R.id.announcement_profile));
        announcementTextView = view.findViewById(R.id.announcement_text);
        instrTextTextView = view.findViewById(R.id.tvInstrText);
        announcementDateTextView = view.findViewById(R.id.date);
        senderNameTextView = view.findViewById(R.id.name);
        //pad the text view with ideographic space characters on API levels 12-15
        String ideographicSpace = "";
        // Only API levels 12 to 15 get the padding; on other levels an empty string is added on
        // both sides, which leaves the text unchanged.
        if(Build.VERSION.SDK_INT >= 12 && Build.VERSION.SDK_INT <=15){
            ideographicSpace = "\u3000";
        }
        instrTextTextView.setText(ideographicSpace+instrTextTextView.getText()+ideographicSpace);

        if (btnSOS.get() != null) {
            // The drawing cache has to be on for getDrawingCache in the touch listener to return
            // the button's rendered pixels.
            btnSOS.get().setDrawingCacheEnabled(true);
            btnSOS.get().setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());

                            // Stays 0 when getPixel throws, for example on a touch outside the
                            // bitmap bounds, so such touches count as transparent.
                            int pixel = 0;
                            try {
                                pixel = bitmap.getPixel((int) event.getX(), (int) event.getY());
                            } catch (Exception e) {

                            }

                            // Only an ARGB value of exactly 0 counts as see-through: a touch on a
                            // transparent corner of a round button image reads 0 and is passed to
                            // the parent, while any painted pixel is handled here.
                            boolean touchedOpaque = (pixel != 0);

                            if (!touchedOpaque) { // if the touched pixel is fully transparent, the touch event is bubbled up to the parent of this View
                                return false;
                            } // otherwise handle the touch and return
                            // Only ACTION_DOWN opens the dialog, but MOVE and UP events on opaque
                            // pixels are still consumed because the method returns true.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    showSOSConfirmationDialog(true);
                                    break;
                            }
                            return true;
                        }
                    }
            );
        }

        // Unlike the SOS button, turning the alarm off sends the request right away, with no
        // confirmation dialog.
        if (btnAlarmOff.get()!= null)
            btnAlarmOff.get().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendSOS(false);
                }
            });

        // Opens the reply thread of the announcement currently shown; before the first one loads,
        // the null check makes a tap do nothing.
        announcementView.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(latestAnnouncement != null) {
                    viewReplies(latestAnnouncement);
                }
            }
        });

        return view;
    }

    /**
     * Intentionally empty; onResume calls it, but data loading here is driven by onShow and by the
     * broadcast receivers.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the receivers here and unregisters them in onPause, so each one is registered
        // at most once per resume and gets no events while the fragment is paused.
        localBroadcastRegistration();
        loadData();
    }

    @Override
    public void onPause() {
        localBroadcastUnregistration();
        super.onPause();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();
        // When firstLaunch is false, the user profile is fetched and the buttons are updated from
        // its callback in callables; otherwise they are set from the alarm status the application
        // already holds.
        if(!firstLaunch) {
            GetUserProfileTaskFactory.executeUserTask(null, new ArrayList<>(Arrays.asList(callables)), null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
        }
        else
        {
            setlarmOffButtonImage(getBaseActivity().getApp().getAlarmStatus());
        }

        // The newest announcement is refetched every time the fragment is shown, whichever branch
        // ran above.
        GetAnnouncementsFactory.executeAnnouncementsTask(
                thisFragment,
                null,
                null,
                1,
                getAnnouncementTaskSuccessCallable,
                null,
                null,
                null,
                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
    }

    /**
     * Handles the new-announcement event by refetching the newest announcement into the panel.
     */
    private BroadcastReceiver mMessageReceiver0 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GetAnnouncementsFactory.executeAnnouncementsTask(
                    thisFragment,
                    null,
                    null,
                    1,
                    getAnnouncementTaskSuccessCallable,
                    null,
                    null,
                    null,
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
        }
    };
    /**
     * The trustee-alarm event triggers the same announcement refetch as the new-announcement
     * event, not a change of button state.
     */
    private BroadcastReceiver mMessageReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GetAnnouncementsFactory.executeAnnouncementsTask(
                    thisFragment,
                    null,
                    null,
                    1,
                    getAnnouncementTaskSuccessCallable,
                    null,
                    null,
                    null,
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
        }
    };

    /**
     * Each receiver gets its own filter, keyed by an action name from string resources, on the
     * activity's LocalBroadcastManager.
     */
    private void localBroadcastRegistration(){
        IntentFilter intentFilter0 = new IntentFilter();
        intentFilter0.addAction(getString(R.string.evt_new_announcement));
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mMessageReceiver0,
                intentFilter0);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(getString(R.string.evt_trustee_alarm));
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mMessageReceiver1,
                intentFilter1);
    }

    private void localBroadcastUnregistration(){
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mMessageReceiver0);
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mMessageReceiver1);
    }

    /**
     * Success handler for sendSOS: it casts param[0] to Boolean, applies it to the buttons, and
     * then refetches the announcement panel.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable sendSOSTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable(){
        @Override
        public Object call(Object... param) throws Exception{
            boolean status = (Boolean)param[0];
            setlarmOffButtonImage(status);
            GetAnnouncementsFactory.executeAnnouncementsTask(
                    thisFragment,
                    null,
                    null,
                    1,
                    getAnnouncementTaskSuccessCallable,
                    null,
                    null,
                    null,
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
            return super.call();
        }
    };

    /**
     * b is the requested alarm state: true from the confirmed SOS dialog and false from the
     * alarm-off button. Network errors are shown in a dialog box.
     */
    private void sendSOS(boolean b) {
        SendSOSAsyncTaskFactory.executeSendSOSAsyncTask(this, getBaseTabActivity(), b, sendSOSTaskSuccessCallable, null, null, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

    }

    /**
     * Only the Yes button has an action, which calls sendSOS with the same flag used to build the
     * title and message; No has no listener attached.
     */
    private void showSOSConfirmationDialog(final boolean b) {
        String title = b ? "Activate Alarm":"Dectivate Alarm";
        String message = b ? "Do you want to activate the alarm?":"Do you want to deactivate the alarm?";
        AlarmPositiveNegativeDialogFragment.buildAndShow(getBaseActivity(),
                title,
                message,
                "Yes",
                new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                    @Override
                    public void onClick(View v) throws Exception {
                        sendSOS(b);
                    }
                },
                "No", null);
    }

    /**
     * With status true, the alarm-off button is shown, the instruction text is set to GONE and SOS
     * is disabled; with false, the reverse. The parent relayout is needed because GONE views
     * change the space that siblings get.
     */
    private void setlarmOffButtonImage(boolean status) {

        Util.setVisibility(btnAlarmOff.get(), status,View.GONE);
        Util.setVisibility(instrTextTextView, !status,View.GONE);
        btnSOS.get().setEnabled(!status);
        //forces a relayout of the SOS button's parent
        btnSOS.get().getParent().requestLayout();
    }

    /**
     * Reads param[0] as the list of announcements and shows only the element at index 0.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable getAnnouncementTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable(){
        @Override
        public Object call(Object... param) throws Exception{
            ArrayList<Announcement> announcements = (ArrayList<Announcement>)param[0];
            // An empty list leaves the panel and latestAnnouncement as they were.
            if(announcements.size() > 0)
                updateLatestAnnouncement(announcements.get(0));
            return super.call();
        }
    };

    /**
     * Stores the announcement for the panel's click handler, tags the panel view with a fresh
     * PostingViewHolder, fills the text fields, and starts the thumbnail download.
     */
    private void updateLatestAnnouncement(Announcement announcement) {
        this.latestAnnouncement = announcement;
        PostingViewHolder rowViewHolder = new PostingViewHolder().setupViewHolder(announcementView.get());
        announcementView.get().setTag(rowViewHolder);
        // The title is trimmed and each run of newlines becomes one space: "Hi\n\nall\n" turns
        // into "Hi all" before ellipsizing.
        Util.setEllipsizedText(announcementTextView, announcement.title.trim().replaceAll("\n+"," "));
        announcementDateTextView.setText(TimeZoneUtil.mostSignificantTimeUnit(announcement.created_at));
        senderNameTextView.setText(announcement.sender.name);
        // Runs on the thread pool executor so it can run alongside other AsyncTasks; the result
        // comes back through updateImage.
        DownloadImageTask downloadImageTask = new DownloadImageTask(announcementImage.get(), announcement.sender.imageThumbUrl, false, this);
        downloadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void updateImage(ImageView imv, Bitmap bitmap, String url, boolean isFromURL) {
        try {
            Util.setImageView(
                    imv,
                    bitmap,
                    CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID),
                    isFromURL);
        } catch (RoundedAvatarDrawable.EmptyBitmapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to GetUserProfileTaskFactory in onShow; after the base call, it syncs the buttons
     * with the application's alarm status. Any exception is printed, and null is always returned.
     */
    private GetUserProfileTaskFactory.UserDataRetrievedCallable[] callables = new GetUserProfileTaskFactory.UserDataRetrievedCallable[]{
        new GetUserProfileTaskFactory.UserDataRetrievedCallable(){
        @Override
        public Object call() {
            try {
                super.call();
                setlarmOffButtonImage(getBaseActivity().getApp().getAlarmStatus());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    };
    /**
     * Pushes a ReplyFragment for the announcement onto the tab activity's stack, with an empty
     * string as the second argument.
     */
    private void viewReplies(Announcement announcement){
        ReplyFragment fragment = ReplyFragment.newInstance(announcement, "");
        getBaseTabActivity().pushNextFragment(fragment);
    }
}
