/*
 * Models a request by a TamanUser with a JoinState and a date, maps states to and from their enum
 * names, and stores one pending request id in the "User" preferences file.
 */
package com.alremex.mytaman.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alremex.mytaman.MyApplication;

import java.util.Date;

public class TamanRequest {
    private static final String TAMAN_REQUEST_ID = "TAMAN_REQUEST_ID";
    public String id;
    public TamanUser user;
    public JoinState status;
    public Date requestDate;

    public enum JoinState {
        Approved,
        Rejected,
        Pending,
        Cancelled,
        Blank
    }

    public static String toStatusString(JoinState status) {
        return status.name();
    }

    /**
     * valueOf is case-sensitive: "Pending" works, while "pending" throws IllegalArgumentException.
     */
    public static JoinState fromStatusString(String status) {
        return JoinState.valueOf(status);
    }

    /**
     * Gives "" when no id has been stored.
     */
    public static String getPendingTamanRequestID() {
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        return preferences.getString(TAMAN_REQUEST_ID, "");
    }

    /**
     * A null id removes the key, so the getter then returns "".
     */
    public static void setPendingTamanRequestID(String id) {
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TAMAN_REQUEST_ID, id);
        editor.commit();
    }
}
