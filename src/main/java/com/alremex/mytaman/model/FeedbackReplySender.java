package com.alremex.mytaman.model;

/**
 * Model class to facilitate coordinating entity of FeedbackReply
 */
public class FeedbackReplySender extends Sender {

    public FeedbackReplySender(TamanUser tamanUser){
        // Unlike AnnouncementSender, only a TamanUser can build one.
        super(tamanUser);
    }
}
