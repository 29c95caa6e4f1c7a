/*
 * Renders a feedback conversation as chat bubbles. Replies sent by the feedback owner use the
 * right-hand layout and all others use the left-hand one. getItemViewType returns the side so that
 * recycled views only come back for rows of the same side. getView chooses a bubble or, for a null
 * item while editing is allowed, the add-new row. It also adds top spacing where the sender
 * changes from the row above. A click on the add-new row calls
 * FeedbackReplyUIHandlers.newFeedbackReply.
 */
package com.alremex.mytaman.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.AbstractUser;
import com.alremex.mytaman.model.FeedbackReply;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.TimeZoneUtil;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.customViews.FlowTextViewOpenSans;

import java.util.ArrayList;

public class FeedbackReplyAdapter extends	BaseListAdapter<FeedbackReply, FeedbackReplyPostingViewHolder, ViewHolderForNewItem> {

	/**
	 * Two bubble layouts chosen per reply. listResource is set as well, but getHolderAndView
	 * inflates only these two.
	 */
	private int leftListResource, rightListResource;
	private FeedbackReplyUIHandlers feedbackReplyUIHandlers;
	
	/**
	 * Replies whose sender id equals this user's id are drawn on the right.
	 */
	private AbstractUser currentFeedbackOwner;
	
	public interface FeedbackReplyUIHandlers{
		void editFeedbackReply(FeedbackReply feedbackReply);
		void newFeedbackReply();
	}
	
	public FeedbackReplyAdapter(ArrayList<FeedbackReply> list, AbstractUser user, FeedbackReplyUIHandlers tokenUIHandlers) {
		super();
		this.listResource = R.layout.list_item_reply;
		this.leftListResource = R.layout.list_item_feedback_reply_left;
		this.rightListResource = R.layout.list_item_feedback_reply_right;
		this.list = list;
		this.feedbackReplyUIHandlers = tokenUIHandlers;
		this.typeString = "Feedback";
		this.currentFeedbackOwner = user;
		// Enables the add-new row that getView builds for a null item.
		this.allowEdit = true;
	}

	public void setFeedbackReplyUIHandlers(FeedbackReplyUIHandlers tokenUIHandlers) {
		this.feedbackReplyUIHandlers = tokenUIHandlers;
	}


	/**
	 * Must match the number of SideType values, because getItemViewType returns their ordinals.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}


	@Override
    public int getItemViewType(int position) {

        // LEFT gives 0 and RIGHT gives 1. With this split, the list reuses a right-inflated view
        // only for another right-side reply.
        return getSide(getItem(position)).ordinal();

    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FeedbackReply feedbackReply = getItem(position);
		// The first row has no predecessor, so it never gets extra top space.
		FeedbackReply previousFeedbackReply = position>0?getItem(position - 1):null;

		boolean addTopSpace = false;
		// For senders A, A, B, only the third row gets the space, because the sender ids differ
		// from the row above.
		if (previousFeedbackReply != null && feedbackReply != null) {
			if (!feedbackReply.sender.id.equals(previousFeedbackReply.sender.id)) {
				addTopSpace = true;
			}
		}

		if (feedbackReply != null) {
			return createViewAndSetItems(feedbackReply,convertView, addTopSpace);
		} else {
			if (allowEdit) {
				ViewHolderForNewItem h = buildVHNI(typeString);
				View v = inflater.inflate(h.layout, null);
				h.setupViewHolder(v, customString);
				setForNewItem(h);
				convertView=v;
			} else {
				// Without editing, a null item is only logged, and the incoming convertView,
				// possibly null, is returned.
				try {
					throw new Exception("Unhandled case in BaseListAdapter");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return convertView;
	}
	
	@Override
	public View createViewAndSetItems(FeedbackReply feedbackReply,
			View convertView) {
		return createViewAndSetItems(feedbackReply,convertView, false);
	}
	
	private View createViewAndSetItems(FeedbackReply feedbackReply,
			View convertView, boolean addTopSpace) {
		// Inflation picks the side from the sender on a fresh view. Recycled views get the same
		// side because of the view type.
		HolderAndView hAndv = getHolderAndView(feedbackReply, convertView);

		View v = hAndv.convertView;
		FeedbackReplyPostingViewHolder holder = (FeedbackReplyPostingViewHolder) hAndv.viewHolder;

		setDataInViewHolder(feedbackReply, holder, addTopSpace);
		
		return v;
	}
	
	private HolderAndView getHolderAndView(FeedbackReply feedbackReply,
			View convertView) {
		FeedbackReplyPostingViewHolder holder;

		// The base adapter decides whether convertView can be reused. The reply argument is not
		// consulted.
		if (toUseNewConvertView(feedbackReply, convertView)) {
			//build the holder
			FeedbackReplyPostingViewHolder.SideType side = currentFeedbackOwner.id.equals(feedbackReply.sender.id) ?
					FeedbackReplyPostingViewHolder.SideType.RIGHT : FeedbackReplyPostingViewHolder.SideType.LEFT;
			
			if (side == FeedbackReplyPostingViewHolder.SideType.RIGHT){
				convertView = inflater.inflate(rightListResource,null);
			}else{
                convertView = inflater.inflate(leftListResource,null);
            }
			
			holder = buildVH();
			holder.setupViewHolder(convertView);
			holder.side = side;

			// Stored so the next recycle of this view returns the same holder.
			convertView.setTag(holder);
		} else {
			holder = (FeedbackReplyPostingViewHolder) convertView.getTag();
		}

		// Dropping the tag makes the next bind of this view inflate afresh.
		if (!allowCellReuse) {
			convertView.setTag(null);
		}

		return new HolderAndView(holder, convertView);
	
	}
	
	private boolean toUseNewConvertView(FeedbackReply feedbackReply, View convertView) {
		return super.toUseNewConvertView(convertView);
	}

	@Override
	public void setDataInViewHolder(FeedbackReply item, FeedbackReplyPostingViewHolder holder) {
		super.setDataInViewHolder(item, holder);
		// The public binding path binds without top spacing.
		setDataInViewHolder(item, holder, false);
	}
	
	private void setDataInViewHolder(FeedbackReply item,
			FeedbackReplyPostingViewHolder holder, boolean addTopSpace) {
		super.setDataInViewHolder(item, holder);

		if (item == null){
			return;
		}

        // Spacing is applied only if the inflated layout defines top_space.
        View topSpaceView = holder.holderView.findViewById(R.id.top_space);
        if (topSpaceView != null)
            if (addTopSpace)
                topSpaceView.setVisibility(View.VISIBLE);
            else
                topSpaceView.setVisibility(View.GONE);

		setImageTask(holder.getImgItemImage(), item.sender.imageThumbUrl, holder, getDefaultProfileImage(), this, false);

        // Empty messages and the "[Photo]" placeholder show no text, leaving the attached image as
        // the content.
        if(item.message == null || item.message.trim().equals("") || item.message.trim().equals("[Photo]")){
            holder.txtTitle.setText("");
        }else{
            holder.txtTitle.setText(item.message);
            // The text is put on the clipboard while the context menu is being built, before any
            // item is chosen.
            holder.txtTitle.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.add(0, v.getId(), 0, "Copy");
                    FlowTextViewOpenSans selectedTextView = (FlowTextViewOpenSans) v;
                    ClipboardManager clipboard = (ClipboardManager) MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(selectedTextView.getText());
                }
            });
        }

		if(item.created_at != null){
			holder.txtTime.setText(TimeZoneUtil.localTimeStringFromUTCDate(item.created_at));
		}else{
			holder.txtTime.setText("");
		}

        // Names longer than 25 characters are shortened by Util.StringUtils.trimText.
        holder.txtName.setText(Util.StringUtils.trimText(item.sender.name,25));

       // The owner's own bubbles do not show a name.
       if(holder.side == FeedbackReplyPostingViewHolder.SideType.RIGHT){
			holder.txtName.setVisibility(View.GONE);
        }

        // The image container is shown only when the reply has an image and is otherwise gone.
        Util.setVisibility(holder.postingImageContainer, item.imageUrl != null, View.GONE);

		if(item.imageUrl != null){
			Bitmap defaultImage = CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER);
			setImageTask(holder.postingImageRef.get(), item.imageUrl, holder, defaultImage, this, false);
			holder.postingImageRef.get().setUrl(item.imageUrl);
			// The description takes the form "Feedback_" plus the reply id, for example
			// "Feedback_42".
			holder.postingImageRef.get().setDescription("Feedback" + "_" + item.id);
		}else{
			// Cleared so a recycled bubble does not keep the previous reply's image URL.
			holder.postingImageRef.get().setUrl(null);
			holder.postingImageRef.get().setDescription(null);
		}

	}
	
	/**
	 * Same owner-versus-sender comparison as in getHolderAndView, used here for view types.
	 */
	private FeedbackReplyPostingViewHolder.SideType getSide(FeedbackReply feedbackReply) {
        return currentFeedbackOwner.id.equals(feedbackReply.sender.id) ? FeedbackReplyPostingViewHolder.SideType.RIGHT : FeedbackReplyPostingViewHolder.SideType.LEFT;
    }
	
	@Override
	public FeedbackReplyPostingViewHolder buildVH() {
		return new FeedbackReplyPostingViewHolder();
	}
	
	@Override
	public ViewHolderForNewItem buildVHNI(String typeString) {
		return defaultBuildVHNI(typeString);
	}
	
	@Override
	public void setForNewItem(ViewHolderForNewItem holder){
		// The add-new row is labelled Feedback and defers to the handler if one is set.
		holder.setSubTitleText("Feedback");
		holder.trigger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (feedbackReplyUIHandlers != null) {
					feedbackReplyUIHandlers.newFeedbackReply();
				}
			}
		});
	}
}
