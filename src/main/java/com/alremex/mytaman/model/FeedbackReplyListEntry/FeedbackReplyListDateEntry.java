/*
 * Feedback reply list entry that holds a single date value.
 */
package com.alremex.mytaman.model.FeedbackReplyListEntry;

import java.util.Date;

class FeedbackReplyListDateEntry extends FeedbackReplyListEntry {
    Date date;
}
