/*
 * Reply row holder that also records which side, LEFT or RIGHT, its view was inflated for, so
 * binding can hide the name on right-side bubbles.
 */
package com.alremex.mytaman.adapter;

public class FeedbackReplyPostingViewHolder extends ReplyPostingViewHolder {
	public SideType side;

	public enum SideType {
		LEFT ,RIGHT
	}
}
