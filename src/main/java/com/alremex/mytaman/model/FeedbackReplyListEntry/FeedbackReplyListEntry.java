/*
 * Empty package-private supertype shared by the feedback reply list row classes.
 */
package com.alremex.mytaman.model.FeedbackReplyListEntry;

abstract class FeedbackReplyListEntry {
}
