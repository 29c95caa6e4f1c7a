/*
 * Renders a mixed feed list in which each row's layout is picked from the item's runtime class.
 * getItemType maps an item to an ItemType constant, and its ordinal is the list's view type.
 * getHolderAndView either inflates a fresh layout with a matching holder or reuses the holder
 * tagged on a recycled view. setDataInViewHolder then sends the item to one static filler per
 * type. The static hideRecommendation flag is shared by every instance and is read both by the
 * header row and by request_vendor announcements.
 */
package com.alremex.mytaman.adapter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.WhatsNewFragment;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.InvoiceAggregate;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.model.WhatsNewObject;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.TimeZoneUtil;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTaskManager;

import java.util.ArrayList;
import java.util.Locale;

public class WhatsNewAdapter extends BaseListAdapter<WhatsNewObject, ViewHolder, WhatsNewViewHolderForNewItem> {
    /**
     * An announcement title longer than this, or any post with an image, uses 14sp. Otherwise it
     * uses 22sp. For example, a 30-character title with no image gets 22sp, and a 31-character one
     * gets 14sp.
     */
    private static final int SHORT_MSG_LENGTH = 30;
    private static final int SHORT_MSG_TEXT_SIZE = 22;
    private static final int DEFAULT_MSG_TEXT_SIZE = 14;
    /**
     * Static and public, so setting it affects every adapter instance the next time rows are
     * bound. When true it hides the header's recommendation panel and the recommend button on
     * request_vendor posts.
     */
    public static boolean hideRecommendation = false;

    public interface WhatsNewUIHandlers extends AnnouncementAdapter.AnnouncementUIHandlers, InvoiceAggregateAdapter.InvoiceAggregateUIHandlers {
        void viewVendor(WhatsNewFragment.WhatsNewFragmentVendorEvent event);
    }

    /**
     * Receives actions from the header row and announcement rows. It is set after construction
     * through setAnnouncementRAUIHandlers, so every call site checks it for null.
     */
    public interface WhatsNewRAUIHandlers extends AnnouncementAdapter.AnnouncementRAUIHandlers {
        void requestRecommendation();
        void giveRecommendation(Announcement announcement);
        void inviteUser();
    }

    private WhatsNewUIHandlers whatsNewUIHandlers;
    private WhatsNewRAUIHandlers whatsNewRAUIHandlers;

    /**
     * listResource, typeString and customString are stored for the base adapter. The row layouts
     * themselves are chosen per item in getHolderAndView.
     */
    public WhatsNewAdapter(ArrayList<WhatsNewObject> list, WhatsNewUIHandlers whatsNewUIHandlers) {
        this.listResource = R.layout.list_item_section_header;
        this.list = list;
        this.whatsNewUIHandlers = whatsNewUIHandlers;
        this.typeString = Announcement.class.getSimpleName();
        this.customString = "Post Announcement";
    }

    public void setAnnouncementRAUIHandlers(WhatsNewRAUIHandlers whatsNewRAUIHandlers) {
        this.whatsNewRAUIHandlers = whatsNewRAUIHandlers;
    }

    /**
     * Ordinals double as list view type ids, so reordering or inserting constants changes the ids.
     * Adding one also raises getViewTypeCount.
     */
    private enum ItemType {
        UNDEFINED,    // 0
        SECTION_HEADER,
        NEW_POST,
        WELCOME_BACK, // 3
        ANNOUNCEMENTS,
        VENDOR_EVENT,
        INVOICE_AGGREGATE
    }

    @Override
    public int getViewTypeCount() {
        // Equals the number of constants, so every ordinal returned by getItemViewType falls
        // within zero to count minus one, as ListView requires.
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(getItem(position)).ordinal();
    }

    /**
     * Checks run in order and the first match wins, so a class assignable to two listed types
     * takes the earlier one. A null item becomes NEW_POST. A non-null item matching none of the
     * checks stays UNDEFINED, and UNDEFINED is drawn like a section header from its toString.
     */
    private static ItemType getItemType(Object o) {
        ItemType type = ItemType.UNDEFINED;
        if (o == null)
            type = ItemType.NEW_POST;
        else if (String.class.isAssignableFrom(o.getClass()))
            type = ItemType.SECTION_HEADER;
        else if (WhatsNewFragment.WelcomeBackItem.class.isAssignableFrom(o.getClass()))
            type = ItemType.WELCOME_BACK;
        else if (Announcement.class.isAssignableFrom(o.getClass()))
            type = ItemType.ANNOUNCEMENTS;
        else if (Vendor.Event.class.isAssignableFrom(o.getClass()))
            type = ItemType.VENDOR_EVENT;
        else if (InvoiceAggregate.class.isAssignableFrom(o.getClass()))
            type = ItemType.INVOICE_AGGREGATE;
        return type;
    }

    @Override
    public View createViewAndSetItems(WhatsNewObject whatsNewObject, View itemContainerView) {
        HolderAndView holderAndView = getHolderAndView(whatsNewObject, itemContainerView);
        View convertView = holderAndView.convertView;
        ViewHolder viewHolder = holderAndView.viewHolder;
        setDataInViewHolder(whatsNewObject, viewHolder);
        return convertView;
    }

    /**
     * Inflates a new row only when toUseNewConvertView says the given view cannot be reused. For a
     * type with no layout here, the passed view is returned together with a null holder.
     */
    private HolderAndView getHolderAndView(WhatsNewObject o, View itemContainerView) {
        ViewHolder viewHolder = null;
        View convertView;
        if (toUseNewConvertView(itemContainerView)) {
            if (getItemType(o) == ItemType.SECTION_HEADER || getItemType(o) == ItemType.UNDEFINED) {
                convertView = inflater.inflate(R.layout.list_item_section_header, null);
                viewHolder = new SectionHeaderViewHolder();
            } else if (getItemType(o) == ItemType.WELCOME_BACK) {
                convertView = inflater.inflate(R.layout.list_item_welcome_back, null);
                viewHolder = new ViewHolder();
            } else if (getItemType(o) == ItemType.ANNOUNCEMENTS) {
                convertView = inflater.inflate(R.layout.list_item_whats_new, null);
                viewHolder = new WhatsNewViewHolder();
            } else if (getItemType(o) == ItemType.VENDOR_EVENT) {
                convertView = inflater.inflate(R.layout.list_item_whats_new_vendor_event, null);
                viewHolder = new WhatsNewVendorEventViewHolder();
            }else if (getItemType(o) == ItemType.INVOICE_AGGREGATE) {
                convertView = inflater.inflate(R.layout.list_item_invoice, null);
                viewHolder = new InvoiceViewHolder();
            } else {
                Log.d("getHolderAndView", "cannot get ItemType. " + o.getClass());
                convertView = itemContainerView;
            }
            // Tagging the root is what lets the reuse branch below recover the holder without
            // repeating findViewById.
            if (viewHolder != null) {
                viewHolder.setupViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
        } else {
            convertView = itemContainerView;
            // ListView only hands back views recycled from the same view type, so the tagged
            // holder matches the cast that setDataInViewHolder applies.
            viewHolder = (ViewHolder) itemContainerView.getTag();
        }
        return new HolderAndView(viewHolder, convertView);
    }

    @Override
    public void setDataInViewHolder(WhatsNewObject o, ViewHolder viewHolder) {
        // Base binding runs first, then the type-specific filler overwrites the fields it owns.
        super.setDataInViewHolder(o, viewHolder);

        if (getItemType(o) == ItemType.SECTION_HEADER || getItemType(o) == ItemType.UNDEFINED) {
            viewHolder.txtTitle.setText(Util.StringUtils.trimText(o.toString(), 25));
        } else if (getItemType(o) == ItemType.WELCOME_BACK) {
            setWelcomeBackDataInViewHolder((WhatsNewFragment.WelcomeBackItem) o, viewHolder, this);
        } else if (getItemType(o) == ItemType.ANNOUNCEMENTS) {
            // whatsNewRAUIHandlers is passed twice: once as the edit and delete target and once
            // for recommendations. Both are captured at bind time, so changing the handlers later
            // only reaches rows bound afterwards.
            setAnnouncementDataInViewHolder((Announcement) o, (WhatsNewViewHolder) viewHolder, allowEdit, whatsNewUIHandlers, whatsNewRAUIHandlers, whatsNewRAUIHandlers, this, false);
        } else if (getItemType(o) == ItemType.VENDOR_EVENT) {
            setVendorEventDataInViewHolder((WhatsNewFragment.WhatsNewFragmentVendorEvent) o, (WhatsNewVendorEventViewHolder) viewHolder, whatsNewUIHandlers, this);
        } else if (getItemType(o) == ItemType.INVOICE_AGGREGATE) {
            setInvoiceAggregateDataInViewHolder((InvoiceAggregate) o, (InvoiceViewHolder) viewHolder);
        }
    }

    @Override
    public ViewHolder buildVH() {
        return new ViewHolder();
    }

    @Override
    public WhatsNewViewHolderForNewItem buildVHNI(String title) {
        return WhatsNewViewHolderForNewItem.buildVHNI(this);
    }

    @Override
    public void setForNewItem(final ViewHolderForNewItem viewHolderForNewItem) {
        WhatsNewViewHolderForNewItem whatsNewViewHolderForNewItem = (WhatsNewViewHolderForNewItem)viewHolderForNewItem;
        if (Taman.getCurrentTaman().allowUserCreateAnnouncement || currentUser.isCommitteeMember()) {
            whatsNewViewHolderForNewItem.txvDashboardHeader.setText("Post a new update");
            whatsNewViewHolderForNewItem.trigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (whatsNewRAUIHandlers != null) {
                        whatsNewRAUIHandlers.newAnnouncement();
                    }
                }
            });
        } else {
            whatsNewViewHolderForNewItem.txvDashboardHeader.setText("Welcome Back!");
        }

        if (!hideRecommendation && Taman.getCurrentTaman().allowUserCreateAnnouncement) {
            whatsNewViewHolderForNewItem.viewHideRecommendation.setVisibility(View.VISIBLE);
            whatsNewViewHolderForNewItem.btnNeedSomething.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (whatsNewRAUIHandlers != null)
                        whatsNewRAUIHandlers.requestRecommendation();
                }
            });
        } else {
            whatsNewViewHolderForNewItem.viewHideRecommendation.setVisibility(View.GONE);
        }

        // Invite is wired for every user, whatever the posting rights.
        whatsNewViewHolderForNewItem.btnInviteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (whatsNewRAUIHandlers != null)
                    whatsNewRAUIHandlers.inviteUser();
            }
        });
    }

    /**
     * An empty user name gives "Welcome Back!", and a name X gives "Welcome Back X!". The avatar
     * download is queued with this adapter as the delegate.
     */
    private static void setWelcomeBackDataInViewHolder(WhatsNewFragment.WelcomeBackItem o, ViewHolder viewHolder, DownloadImageTask.DownloadImageDelegate downloadImageDelegate) {
        viewHolder.txtTitle.setText(String.format("Welcome Back%s!", LoginUser.getCurrentUser().name.equals("") ? "" : (" " + LoginUser.getCurrentUser().name)));

        // download image
        DownloadImageTaskManager.commonManager.enqueue(viewHolder.getImgItemImage(), LoginUser.getCurrentUser().imageUrl, false, downloadImageDelegate);
    }

    /**
     * If announcement is null, data binding is skipped but the three listeners are still attached,
     * and they pass null to their handlers.
     */
    private static void setAnnouncementDataInViewHolder(final Announcement announcement, final WhatsNewViewHolder viewHolder, boolean allowEdit, final AnnouncementAdapter.AnnouncementUIHandlers handlers, final AnnouncementAdapter.AnnouncementRAUIHandlers rahandlers, final WhatsNewRAUIHandlers whatsNewRAUIHandlers, DownloadImageTask.DownloadImageDelegate downloadImageDelegate, boolean drillDownToImage) {
        // set data
        if (announcement != null) {
            // download image
            setImageTask(viewHolder.getImgItemImage(), announcement.sender.imageThumbUrl, viewHolder, getDefaultProfileImage(), downloadImageDelegate);

            viewHolder.txtTitle.setText(announcement.title);
            viewHolder.txtTime.setText(TimeZoneUtil.mostSignificantTimeUnit(announcement.created_at));

            // The sender name is wrapped in bold HTML and rendered through Html.fromHtml.
            // request_vendor posts add " is looking for:" and show the recommend button unless
            // hideRecommendation is set.
            String str = "<b>" + announcement.sender.name + "</b>";
            if (announcement.announcementType.equals("request_vendor")) {
                str += " is looking for:";
                if (hideRecommendation) {
                    viewHolder.viewRecommend.setVisibility(View.GONE);
                } else {
                    viewHolder.viewRecommend.setVisibility(View.VISIBLE);
                    viewHolder.viewRecommend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (whatsNewRAUIHandlers != null) {
                                whatsNewRAUIHandlers.giveRecommendation(announcement);
                            }
                        }
                    });
                }
            } else {
                viewHolder.viewRecommend.setVisibility(View.GONE);
            }
            viewHolder.txtName.setText(Html.fromHtml(str));

            // Edit and delete are hidden on every announcement row drawn here, even though their
            // listeners are attached below.
            Util.setVisibility(viewHolder.viewDelete, false, View.GONE);
            Util.setVisibility(viewHolder.viewEdit, false, View.GONE);

            viewHolder.txtDrillDownCount.setText(getCommentCounterText(announcement.repliesCount));

            // When there is no image, the URL and description are reset to null so that a recycled
            // holder does not keep the previous post's image data.
            Util.setVisibility(viewHolder.postingImageContainer, (announcement.imageUrl != null), View.GONE);
            if (announcement.imageUrl != null) {
                Bitmap placeHolderImage = CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER);
                setImageTask(viewHolder.postingImageRef.get(), announcement.imageUrl, viewHolder, placeHolderImage, downloadImageDelegate, false);
                viewHolder.postingImageRef.get().setUrl(announcement.imageUrl);
                // Combines a fixed prefix with the announcement id, so for example id 42 gives
                // "Announcement42".
                viewHolder.postingImageRef.get().setDescription("Announcement" + announcement.id);
            } else {
                viewHolder.postingImageRef.get().setUrl(null);
                viewHolder.postingImageRef.get().setDescription(null);
            }
            if (announcement.title.length() > SHORT_MSG_LENGTH || announcement.imageUrl != null) {
                viewHolder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MSG_TEXT_SIZE);
            } else {
                viewHolder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SHORT_MSG_TEXT_SIZE);
            }
        }

        // add click listener
        viewHolder.holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handlers != null)
                    handlers.viewReplies(announcement);
            }
        });

        viewHolder.viewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rahandlers != null)
                    rahandlers.editAnnouncement(announcement);
            }
        });
        viewHolder.viewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rahandlers != null)
                    rahandlers.deleteAnnouncement(announcement);
            }
        });
    }

    private static void setVendorEventDataInViewHolder(final WhatsNewFragment.WhatsNewFragmentVendorEvent o, final WhatsNewVendorEventViewHolder viewHolder, final WhatsNewUIHandlers handlers, DownloadImageTask.DownloadImageDelegate downloadImageDelegate) {
        // Vendor events are marked "Sponsored content" and hide the interaction bar. The logo
        // falls back to the default profile image, and the posting image falls back to the shared
        // placeholder.
        Bitmap placeHolderImage = CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER);


        // Trimmed so stray whitespace in the vendor name does not show inside the bold text.
        String cleanedVendorString = o.vendorName.trim();
        viewHolder.txtTime.setText("Sponsored content");
        String html = "<b>" + cleanedVendorString + "</b>";
        viewHolder.txtName.setText(Html.fromHtml(html));

        setImageTask(viewHolder.getImgItemImage(), o.vendorLogoImage, viewHolder, getDefaultProfileImage(), downloadImageDelegate);

        Util.setVisibility(viewHolder.viewInteractions, false, View.GONE);
        setImageTask(viewHolder.postingImageRef.get(), o.imageUrl, viewHolder, placeHolderImage, downloadImageDelegate, false);
    }

    private static void setInvoiceAggregateDataInViewHolder(final InvoiceAggregate o, final InvoiceViewHolder viewHolder) {
        viewHolder.txtInvoiceTitle.setText("Total Outstanding Amount");
        viewHolder.txtInvoiceTitle.setTypeface(null, Typeface.NORMAL);
        Util.setVisibility(viewHolder.txtInvoiceDate, false, View.GONE);
        Util.setVisibility(viewHolder.txtDueDate, false, View.GONE);
        // Uses the default locale with grouping and two decimals, so 1234.5 prints as "RM
        // 1,234.50" in an English locale.
        viewHolder.txtInvoiceAmount.setText(String.format(Locale.getDefault(), "RM" + " %1$,.2f", o.totalAmount));

        // Only an exact zero counts as paid and shows green with the paid badge. Any other value,
        // negative included, shows red. INVISIBLE hides the badge but keeps its space in the
        // layout.
        if (o.totalAmount == 0) {
            viewHolder.imgPaidIndicator.setBackgroundColor(MyApplication.getContext().getResources().getColor(android.R.color.holo_green_dark));
            viewHolder.viewPaid.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgPaidIndicator.setBackgroundColor(MyApplication.getContext().getResources().getColor(android.R.color.holo_red_dark));
            viewHolder.viewPaid.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Zero gives the bare label "Comment", 1 gives "1 Comment", and 5 gives "5 Comments".
     */
    private static String getCommentCounterText(int announcementCount) {
        if (announcementCount == 0) {
            return "Comment";
        } else if (announcementCount == 1) {
            return "1 Comment";
        } else {
            return String.format(Locale.getDefault(), "%d Comments", announcementCount);
        }
    }
}
