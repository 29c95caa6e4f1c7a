package com.alremex.mytaman.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Generalized model class containing common attributes for message objects (e.g. Announcement, Feedback, etc.)
 */
public abstract class AbstractMessage implements Serializable {

	public String id;
	public Date created_at;
	public Date updated_at;
	/**
	 * Announcement and FeedbackReply declare their own sender field, which hides this one.
	 */
	public Sender sender;            
}
