/*
 * Displays Announcement items as PostingViewHolder rows on top of BaseListAdapter. The constructor
 * sets the layout, the list and the reply handler, plus the type and label strings that the base
 * class uses for its new-item row. Each bind first runs the base step, which cancels the holder's
 * pending image tasks. It then calls the static helper, which fills the text, queues the sender
 * and posting image downloads, and attaches click listeners. The edit, delete and new-item clicks
 * reach a listener only after setAnnouncementRAUIHandlers has been called; the constructor's
 * handler only serves reply viewing.
 */
package com.alremex.mytaman.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.TimeZoneUtil;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;

import java.util.ArrayList;

public class AnnouncementAdapter extends BaseListAdapter<Announcement, PostingViewHolder, ViewHolderForNewItem> {
    public AnnouncementAdapter(ArrayList<Announcement> list, AnnouncementUIHandlers announcementUIHandlers) {
        super();
        this.listResource = R.layout.list_item_announcement;
        this.list = list;
        this.announcementUIHandlers = announcementUIHandlers;
        this.typeString = Announcement.class.getSimpleName();
        // Label handed to the new-item holder's setupViewHolder when the base getView builds an
        // add row, which only happens while allowEdit is true.
        this.customString = "Post Announcement";
    }

    public interface AnnouncementUIHandlers{
        public void viewReplies(final Announcement announcement);
    }
    
    /**
     * Extends the reply interface, so one object can serve both the reply click and the edit,
     * delete and new actions.
     */
    public interface AnnouncementRAUIHandlers extends AnnouncementUIHandlers{
        public void deleteAnnouncement(final Announcement announcement);
        public void deleteAnnouncementConfirmationDialog(final Announcement announcement);
        public void editAnnouncement(final Announcement announcement);
        public void newAnnouncement();
    }
    
    private AnnouncementUIHandlers announcementUIHandlers;
    /**
     * Stays null until the setter is called; every listener that uses it checks for null, so those
     * clicks then do nothing.
     */
    private AnnouncementRAUIHandlers announcementRAUIHandlers;
    
    
   
    public void setAnnouncementRAUIHandlers(AnnouncementRAUIHandlers announcementRAUIHandlers) {
        this.announcementRAUIHandlers = announcementRAUIHandlers;
    }





    @Override
    public void setDataInViewHolder(Announcement announcement, PostingViewHolder holder)
    {
        super.setDataInViewHolder(announcement,holder);
        // Passes false for extra, so the title keeps its newlines and is trimmed at 65536
        // characters rather than 255.
        AnnouncementAdapter.setDataInViewHolderStatic(announcement,holder,this.allowEdit,this.announcementUIHandlers,this.announcementRAUIHandlers,this,false);
    }

    /**
     * Static, so any caller can bind a PostingViewHolder with its own handlers and image delegate.
     * The click listeners are attached even when announcement is null, and in that case they pass
     * null to the handlers.
     */
    static void setDataInViewHolderStatic(final Announcement announcement, PostingViewHolder holder,boolean allowEdit, AnnouncementUIHandlers announcementUIHandlers, AnnouncementRAUIHandlers announcementRAUIHandlers,DownloadImageTask.DownloadImageDelegate adapter, boolean extra)
    {
        if(announcement!=null) {
            // The five-argument overload queues the download with validation on; the default
            // profile image shows until the thumbnail arrives.
            AnnouncementAdapter.setImageTask(holder.getImgItemImage(), announcement.sender.imageThumbUrl, holder, AnnouncementAdapter.getDefaultProfileImage(), adapter);
            // With extra set, each run of newlines becomes "." and each run of dots then becomes
            // ". ", so "Hi\n\nAll" turns into "Hi.All" and then "Hi. All" before the 255-character
            // trim.
            holder.txtTitle.setText(Util.StringUtils.trimText(extra ? announcement.title.replaceAll("\n+", ".").replaceAll("\\.+",". ") : announcement.title, extra ? 255 : 65536));
            holder.txtTime.setText(TimeZoneUtil.mostSignificantTimeUnit(announcement.created_at));

            holder.txtName.setText(announcement.sender.name);

            // Edit and delete are hidden on every bind, even though their listeners are attached
            // further down.
            Util.setVisibility(holder.viewDelete,false,View.GONE);
            Util.setVisibility(holder.viewEdit,false,View.GONE);
            holder.txtDrillDownCount.setText(Integer.toString(announcement.repliesCount));

            // The posting image view is shown only when the announcement has an image URL, and it
            // is GONE otherwise.
            Util.setVisibility(holder.postingImageRef.get(), announcement.imageUrl != null, View.GONE);

            if (announcement.imageUrl != null) {
                Bitmap image = CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER);
                // The placeholder shows at once, and the download is queued with validation off,
                // unlike the sender thumbnail.
                AnnouncementAdapter.setImageTask(holder.postingImageRef.get(), announcement.imageUrl, holder, image, adapter,false);
                holder.postingImageRef.get().setUrl(announcement.imageUrl);
                holder.postingImageRef.get().setDescription("Announcement" + announcement.id);
            }
            else
            {
                // Clearing the URL and description stops a recycled row from keeping the previous
                // announcement's image data.
                holder.postingImageRef.get().setUrl(null);
                holder.postingImageRef.get().setDescription(null);
            }
        }

        holder.holderView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(announcementUIHandlers!=null){
                    announcementUIHandlers.viewReplies(announcement);
                }
            }
        });

        holder.viewEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(announcementRAUIHandlers!=null){
                    announcementRAUIHandlers.editAnnouncement(announcement);
                }
            }
        });

        holder.viewDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(announcementRAUIHandlers!=null){
                    announcementRAUIHandlers.deleteAnnouncement(announcement);
                }
            }
        });

    }

    @Override public PostingViewHolder buildVH() {
        return new PostingViewHolder();
    }

    @Override public ViewHolderForNewItem buildVHNI(String typeString)
    {
        return new  ViewHolderForNewItem(typeString);
    }

    @Override public void setForNewItem(ViewHolderForNewItem holder)
    {
        // The new-item trigger reaches newAnnouncement only when the RA handlers have been set.
        holder.trigger.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(announcementRAUIHandlers!=null){
                    announcementRAUIHandlers.newAnnouncement();
                }
            }
        });
    }

}
