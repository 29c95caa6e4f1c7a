/*
 * Holds a trustee as an id, a TamanUser with name and contact details, and a JoinState status. The
 * two static status helpers turn the enum into its constant name and back, for storage as text.
 * Both duplicate-removal helpers build a new list and keep the first occurrence of each item in
 * input order.
 */
package com.alremex.mytaman.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Trustee of a user
 */
public class Trustee implements Serializable {
    public String id;
    public TamanUser user = new TamanUser();
    public JoinState status;

    public Trustee() {

    }

    /**
     * Stores contractNumber in user.contactNumber and sets status to Unknown, whereas the
     * no-argument constructor leaves status null.
     */
    public Trustee(String id, String name, String countryCode, String contractNumber) {
        this.id = id;
        this.user = new TamanUser();
        this.user.name = name;
        this.user.contactNumber = contractNumber;
        this.user.countryCode = countryCode;
        this.status = JoinState.Unknown;
    }

    /**
     * Returns the exact constant name, so Pending gives "Pending" and fromStatusString maps it
     * back.
     */
    public static String toStatusString(JoinState state) {
        return state.name();
    }

    /**
     * Matching is case-sensitive: "pending" or any unknown text throws IllegalArgumentException,
     * and null throws NullPointerException.
     */
    public static JoinState fromStatusString(String state) {
        return JoinState.valueOf(state);
    }

    public enum JoinState {
        Accepted,
        Declined,
        Pending,
        Removed,
        Unknown;

        /**
         * The contains check uses enum equality, so [Pending, Accepted, Pending] becomes [Pending,
         * Accepted]; the cost grows quadratically with the input length.
         */
        public static ArrayList<JoinState> removeDuplicates(JoinState[] values) {
            ArrayList<JoinState> newList = new ArrayList<JoinState>();
            for (JoinState d : values) {
                if (!newList.contains(d)) {
                    newList.add(d);
                }
            }
            return newList;
        }
    }

    /**
     * Compares users with AbstractUser.userMatch rather than equals. An item is dropped when it
     * matches any item already kept, so the earliest one wins.
     */
    public static <T extends Trustee> ArrayList<T> RemoveDuplicates(ArrayList<T> values) {
        ArrayList<T> newList = new ArrayList<T>();

        for (T t : values) {
            boolean found = false;

            for (int i = 0; i < newList.size(); i++) {
                Trustee trustee = newList.get(i);
                if (AbstractUser.userMatch(t.user, trustee.user)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                newList.add(t);
            }
        }
        return newList;
    }
}
