/*
 * Binds push notifications to posting-style rows. Each row gets a type-specific icon, the message
 * text and a relative creation time, and a tap passes the notification to a caller-supplied
 * handler. The base adapter builds a PostingViewHolder per row and calls setDataInViewHolder. That
 * method passes the work to the static helper, handing over the adapter itself as the
 * image-download delegate.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.jsonparser.AnnouncementJSON;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.PushNotification;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.alremex.mytaman.util.TimeZoneUtil;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationAdapter extends BaseListAdapter<PushNotification, ViewHolder, ViewHolderForNewItem> {

    /**
     * Called on every row tap without a null check, so it must be non-null by the time rows can be
     * tapped.
     */
    private PushNotificationUIHandlers pushNotificationUIHandlers;

    public PushNotificationAdapter(ArrayList<PushNotification> notifications, PushNotificationUIHandlers pushNotificationUIHandlers){
        this.listResource = R.layout.list_item_push_notification;
        this.list = notifications;
        this.pushNotificationUIHandlers = pushNotificationUIHandlers;
        this.typeString = PushNotification.class.getSimpleName();
        this.customString = "Post PushNotification";
    }


    @Override
    public void setDataInViewHolder(final PushNotification pushNotification, final ViewHolder viewHolder){
        super.setDataInViewHolder(pushNotification, viewHolder);
        setDataInViewHolderStatic(pushNotification, viewHolder, pushNotificationUIHandlers, this);
    }

    @Override
    public PostingViewHolder buildVH() {
        return new PostingViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String resourceIdentifier){
        return new ViewHolderForNewItem(resourceIdentifier);
    }

    @Override
    public void setForNewItem(ViewHolderForNewItem viewHolderForNewItem){
        // The trigger gets an empty listener, so taps on the new-item row have no effect in this
        // adapter.
        viewHolderForNewItem.trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Chooses the icon from the notification type, and splits announcements further by their
     * parsed payload. A null notification skips all binding, but the row still gets a tap
     * listener, which then passes null to the handler.
     */
    static void setDataInViewHolderStatic(final PushNotification pushNotification, final ViewHolder postingViewHolder, final PushNotificationUIHandlers pushNotificationUIHandlers, final DownloadImageTask.DownloadImageDelegate downloadImageDelegate){
        if(null != pushNotification) {
            // The icon is made visible on every bind, whatever state a reused row left it in.
            postingViewHolder.getImgItemImage().setVisibility(View.VISIBLE);
            if (pushNotification.type == MyFirebaseListenerService.NotificationType.ANNOUNCEMENT){
                try {
                    // A malformed payload throws JSONException, which is caught below and falls
                    // back to the chat icon.
                    Announcement a = AnnouncementJSON.parseAnnouncement(new JSONObject(pushNotification.dataInPayload));
                    // An announcement counts as an alarm when its announcementType equals "Alarm"
                    // or its title contains "has turned on alarm!". Because && binds tighter than
                    // ||, either test alone is enough once a and the payload are non-null. For
                    // example, a title "Block B has turned on alarm!" with a null type still gets
                    // the alarm icon.
                    if(null != a && null != pushNotification.dataInPayload && (null != a.announcementType && a.announcementType.equals("Alarm") || null != a.title && a.title.contains("has turned on alarm!"))){
                        postingViewHolder.getImgItemImage().setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.v3_alarm));
                    }
                    else{
                        postingViewHolder.getImgItemImage().setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.v3_chat));
                    }
                } catch (JSONException e) {
                    postingViewHolder.getImgItemImage().setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.v3_chat));
                    e.printStackTrace();
                }

            }
            else if(pushNotification.type == MyFirebaseListenerService.NotificationType.ANNOUNCEMENT_REPLY){
                postingViewHolder.getImgItemImage().setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.v3_comments));

            }
            else if(pushNotification.type == MyFirebaseListenerService.NotificationType.VISITOR){

                postingViewHolder.getImgItemImage().setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.v3_visitor));

            }
            else if(pushNotification.type == MyFirebaseListenerService.NotificationType.FEEDBACK_REPLY){
                postingViewHolder.getImgItemImage().setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.v3_chat));

            }
            else if(pushNotification.type == MyFirebaseListenerService.NotificationType.TAMAN_REQUEST){
                postingViewHolder.getImgItemImage().setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.v3_user));

            }
            else if(pushNotification.type == MyFirebaseListenerService.NotificationType.ISSUE_REPORT_STATUS_UPDATE){
                postingViewHolder.getImgItemImage().setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.v3_support));

            }
            else{
                postingViewHolder.getImgItemImage().setImageDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.v3_notification));
            }
            postingViewHolder.txtTitle.setText(pushNotification.message);
            // Shows only the largest elapsed time unit of createdAt, as produced by TimeZoneUtil.
            postingViewHolder.txtDescription.setText(TimeZoneUtil.mostSignificantTimeUnit(pushNotification.createdAt));
        }

        // Attached outside the null check, so every row is tappable; the handler receives the
        // notification captured for this bind.
        postingViewHolder.holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushNotificationUIHandlers.viewContents(pushNotification);
            }
        });
    }

    public interface PushNotificationUIHandlers{
        public void viewContents(PushNotification pushNotification);
    }
}
