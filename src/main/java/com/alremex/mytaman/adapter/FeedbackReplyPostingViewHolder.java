package com.alremex.mytaman.adapter;

public class FeedbackReplyPostingViewHolder extends PostingViewHolder_2 {
	public SideType side;

	public enum SideType {
		LEFT ,RIGHT
	}
}
