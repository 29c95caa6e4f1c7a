/*
 * Feedback reply list row that holds a count of unopened replies.
 */
package com.alremex.mytaman.model.FeedbackReplyListEntry;

class FeedbackReplyListRepliesRemainingEntry extends FeedbackReplyListEntry {
    int unopenedCount;
}
