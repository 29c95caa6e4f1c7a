/*
 * Binds a list of replies beneath a header row that shows the announcement they answer, by filling
 * in the hooks of BaseListWithHeaderAdapter. The constructor sets inherited fields: the row and
 * header layouts, the header item and the reply list. The build and tag-check overrides create
 * each kind of view holder and recognise it again. The two bind methods fill reply rows and the
 * header. Clicks are passed to a ReplyUIHandlers for reply actions and the new-comment row, and to
 * an optional AnnouncementRAUIHandlers for header edit and delete. Edit and delete buttons are
 * shown or hidden based on allowEdit, the inherited currentUser and committee membership.
 */
package com.alremex.mytaman.adapter;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.AbstractUser;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.Reply;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.TimeZoneUtil;
import com.alremex.mytaman.util.Util;

import java.util.ArrayList;

public class ReplyAdapter extends BaseListWithHeaderAdapter<Reply, Announcement, PostingViewHolder, ReplyAnnouncementViewHolder, ViewHolderForNewItem> {

    /**
     * Every click handler checks this for null, so a null handler turns reply clicks into no-ops.
     */
    private ReplyUIHandlers replyUIHandlers;
    /**
     * Set only through setAnnouncementRAUIHandlers; until that is called, the header's edit and
     * delete buttons do nothing when clicked.
     */
    private AnnouncementAdapter.AnnouncementRAUIHandlers announcementRAUIHandlers;
    public ReplyAdapter(ArrayList<Reply> replies, Announcement announcement, boolean allowEdit, ReplyUIHandlers replyUIHandlers){
        this.listResource = R.layout.list_item_reply_2;
        this.headerResource = R.layout.list_item_whats_new;
        this.headerItem = announcement;
        this.list = replies;
        this.replyUIHandlers = replyUIHandlers;
        this.allowEdit = allowEdit;
        // typeString is the simple class name, "Reply".
        this.typeString = Reply.class.getSimpleName();
    }

    public void setAnnouncementRAUIHandlers(AnnouncementAdapter.AnnouncementRAUIHandlers announcementRAUIHandlers){
        this.announcementRAUIHandlers = announcementRAUIHandlers;
    }

    @Override
    public void setDataInViewHolder(final Reply r, final PostingViewHolder replyViewHolder){
        // The base binding runs first; the sender's thumbnail then loads, with the default profile
        // image as fallback.
        super.setDataInViewHolder(r, replyViewHolder);
        // Download thumb image
        this.setImageTask(replyViewHolder.getImgItemImage(), r.sender.imageThumbUrl, replyViewHolder, getDefaultProfileImage(), ReplyAdapter.this);

        if(null != r) {
            // A non-empty objectId marks a reply that refers to another object; its message is
            // shown in italics through HTML. For a Vendor reference the vendor's name is appended
            // in bold, e.g. "<i>Try this</i><b>name</b>".
            if(null != r.objectId && !r.objectId.equals("")) {
                String txtTitle = "<i>" + r.message + "</i>";
                if(r.objectReferenceType.equals(Vendor.class.getSimpleName())){
                    txtTitle += "<b>" + ((Vendor)r.objectReference).name + "</b>";
                }
                replyViewHolder.txtTitle.setText(Html.fromHtml(txtTitle));
            }
            else{
                // Replies without a reference are set as plain text, so their HTML is not
                // interpreted.
                replyViewHolder.txtTitle.setText(r.message);
            }
            replyViewHolder.txtTime.setText(TimeZoneUtil.mostSignificantTimeUnit(r.created_at));
            String userName = "<b>" + r.sender.name + "</b>";
            replyViewHolder.txtName.setText(Html.fromHtml(userName));
            // Delete shows for the reply's own sender when editing is allowed, and for any
            // committee member even when allowEdit is false.
            if((this.allowEdit && AbstractUser.userMatchByID(this.currentUser, r.sender)) || this.currentUser.isCommitteeMember()) {
                replyViewHolder.viewDelete.setVisibility(View.VISIBLE);
            }
            else{
                replyViewHolder.viewDelete.setVisibility(View.GONE);
            }
            // Edit also requires the sender match and allowEdit, but only for replies without an
            // object reference, so referenced replies can be deleted but never edited.
            if(this.allowEdit && AbstractUser.userMatchByID(this.currentUser, r.sender) && (r.objectId == null || r.objectId.equals(""))) {
                replyViewHolder.viewEdit.setVisibility(View.VISIBLE);
            }
            else{
                replyViewHolder.viewEdit.setVisibility(View.GONE);
            }

            if(null != r.objectId && !r.objectId.equals("") && r.objectReferenceType.equals(Vendor.class.getSimpleName())){
                replyViewHolder.txtTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != replyUIHandlers) {
                            replyUIHandlers.viewVendor(r.objectId);
                        }
                    }
                });
            }
            else{
                // Clearing the listener matters because holders are reused; otherwise a vendor
                // link from an earlier row would stay on this one.
                replyViewHolder.txtTitle.setOnClickListener(null);
            }
        }

        // Listeners are rebound on every bind so they capture this row's reply; the null checks
        // cover layouts that lack these views.
        if(null != replyViewHolder.viewEdit) {
            replyViewHolder.viewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != replyUIHandlers) {
                        replyUIHandlers.editReply(r);
                    }
                }
            });
        }
        if(null != replyViewHolder.viewDelete) {
            replyViewHolder.viewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != replyUIHandlers) {
                        replyUIHandlers.deleteReply(r);
                    }
                }
            });
        }
    }

    @Override
    public PostingViewHolder buildVH() {
        return new PostingViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String resourceIdentifier){
        // The new-item row label is always "Comment".
        return this.defaultBuildVHNI("Comment");
    }

    @Override
    public void setForNewItem(ViewHolderForNewItem viewHolderForNewItem){
        // Tapping the new-item trigger asks the handler to start a new reply.
        viewHolderForNewItem.trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != replyUIHandlers) {
                    replyUIHandlers.newReply();
                }
            }
        });
    }

    @Override
    public boolean isViewHolderClass(View view) {
        // A reusable view is recognised by the type of its tag.
        return view.getTag() instanceof PostingViewHolder;
    }

    @Override
    public boolean isHeaderViewHolderClass(View view) {
        return view.getTag() instanceof ReplyAnnouncementViewHolder;
    }

    @Override
    public void setDataInHeaderViewHolder(final Announcement announcement, final ReplyAnnouncementViewHolder postingViewHolder) {
        // Download thumb image
        setImageTask(postingViewHolder.imgItemImage.get(), announcement.sender.imageThumbUrl, postingViewHolder, getDefaultProfileImage(), ReplyAdapter.this);

        // The image container is shown only when imageUrl is set. The drill-down view is always
        // hidden, and the reply header is always shown.
        Util.setVisibility(postingViewHolder.postingImageContainer, null != announcement.imageUrl, View.GONE);

        Util.setVisibility(postingViewHolder.viewDrillDown, false, View.GONE);

        postingViewHolder.viewReplyHeader.setVisibility(View.VISIBLE);

        if (null != announcement.imageUrl) {
            postingViewHolder.postingImage.get().setVisibility(View.VISIBLE);

            // The placeholder bitmap shows while the announcement image loads.
            Bitmap defaultImage = CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER);
            setImageTask(postingViewHolder.postingImage.get(), announcement.imageUrl, postingViewHolder, defaultImage, ReplyAdapter.this, false);

            postingViewHolder.postingImage.get().setUrl(announcement.imageUrl);
            // The description joins a prefix and the id; for id 42 it is "Announcement_42".
            postingViewHolder.postingImage.get().setDescription("Announcement_" + announcement.id);
        } else {
            postingViewHolder.postingImage.get().setVisibility(View.GONE);
        }

        if (null != announcement) {
            postingViewHolder.txtTitle.setText(announcement.title);
            postingViewHolder.txtTime.setText(TimeZoneUtil.mostSignificantTimeUnit(announcement.created_at));
            String userName = "<b>" + announcement.sender.name + "</b>";
            // For the "request_vendor" type the name line becomes "<b>name</b> is looking for:".
            if (announcement.announcementType.equals("request_vendor")) {
                userName += " is looking for:";
            }
            postingViewHolder.txtName.setText(Html.fromHtml(userName));

            // The reply count is converted to text, e.g. 3 becomes "3".
            postingViewHolder.txtDrillDownCount.setText(Integer.toString(announcement.repliesCount));

        }

        // This is the same delete rule as for replies; edit, below, has no object-reference
        // condition.
        if((this.allowEdit && AbstractUser.userMatchByID(this.currentUser, announcement.sender)) || this.currentUser.isCommitteeMember()) {
            postingViewHolder.viewDelete.setVisibility(View.VISIBLE);
        }
        else{
            postingViewHolder.viewDelete.setVisibility(View.GONE);
        }
        if(this.allowEdit && AbstractUser.userMatchByID(this.currentUser, announcement.sender)) {
            postingViewHolder.viewEdit.setVisibility(View.VISIBLE);
        }
        else{
            postingViewHolder.viewEdit.setVisibility(View.GONE);
        }
        // Header buttons go to announcementRAUIHandlers, not to the reply handlers.
        postingViewHolder.viewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != announcementRAUIHandlers) {
                    announcementRAUIHandlers.editAnnouncement(announcement);
                }
            }
        });
        postingViewHolder.viewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != announcementRAUIHandlers) {
                    announcementRAUIHandlers.deleteAnnouncement(announcement);
                }
            }
        });

    }

    @Override
    public ReplyAnnouncementViewHolder buildHVH(){
        return new ReplyAnnouncementViewHolder();
    }

    /**
     * Callbacks the host screen implements; this adapter calls newReply, editReply, deleteReply
     * and viewVendor.
     */
    public interface ReplyUIHandlers{
        public void newReply();
        public void deleteReply(Reply reply);
        public void editReply(Reply reply);
        public void deleteReplyConfirmationDialog(Reply reply);
        public void updateListHeight();
        public void viewVendor(String vendorID);
    }
}
