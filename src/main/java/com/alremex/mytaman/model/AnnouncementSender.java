package com.alremex.mytaman.model;

/**
 * Model class to show coordinating entity of Announcement
 */
public class AnnouncementSender extends Sender {

    // constructors
    public AnnouncementSender(String senderName, String senderID){
        // Both constructors only delegate to Sender; this subclass adds no state.
        super(senderName, senderID);
    }

    public AnnouncementSender(TamanUser tamanUser){
        super(tamanUser);
    }
}
