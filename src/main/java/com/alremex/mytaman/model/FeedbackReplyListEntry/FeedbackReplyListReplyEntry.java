/*
 * Feedback reply list row that wraps one FeedbackReply object.
 */
package com.alremex.mytaman.model.FeedbackReplyListEntry;

import com.alremex.mytaman.model.FeedbackReply;

class FeedbackReplyListReplyEntry extends FeedbackReplyListEntry {
    FeedbackReply feedbackReply;
}
