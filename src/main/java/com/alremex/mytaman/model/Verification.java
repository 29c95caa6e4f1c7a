/*
 * Keeps the phone verification details (country code, contact number, passcode) and a completion
 * flag in the app's private "User" SharedPreferences. retrieve reads the three strings back and
 * store writes them. The static flag helpers set, clear and read completedVerification separately
 * from those strings. Every write uses commit, so it finishes before the method returns.
 */
package com.alremex.mytaman.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;

public class Verification {
    public String countryCode;
    public String contactNumber;
    public String passcode;

    /**
     * Normalises the stored raw number through Util.StringUtils.cleanContactNumber and leaves the
     * field itself unchanged.
     */
    public String cleanContactNumber()
    {
        return Util.StringUtils.cleanContactNumber(contactNumber);
    }

    /**
     * Missing keys read as empty strings, not null, so a Verification read when nothing was stored
     * has three empty fields.
     */
    public static Verification retrieve()
    {
        Verification verification = new Verification();
        SharedPreferences sharedPref = MyApplication.getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        verification.countryCode = sharedPref.getString("countryCode", "");
        verification.contactNumber = sharedPref.getString("contactNumber", "");
        verification.passcode = sharedPref.getString("passcode", "");
        return verification;
    }

    public void store()
    {
        Log.d(this.getClass().getSimpleName(), "Writing contact number " + contactNumber);
        // Save the collected information into shared preferences
        SharedPreferences sharedPref = MyApplication.getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("countryCode", countryCode);
        editor.putString("contactNumber", contactNumber);
        editor.putString("passcode", passcode);

        // commit writes synchronously and returns a success boolean, which is ignored here.
        editor.commit();
    }

    /**
     * Clears only the completion flag and keeps the stored number and passcode, unlike
     * resetVerification.
     */
    public static void resetCompletedVerification() {
        SharedPreferences sharedPref = MyApplication.getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("completedVerification");
        editor.commit();
    }

    public static void setCompletedVerification()
    {
        SharedPreferences sharedPref = MyApplication.getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("completedVerification", true);
        editor.commit();
    }

    /**
     * Returns false when the flag was never set or has been removed.
     */
    public static boolean checkCompletedValidation()
    {
        SharedPreferences sharedPref = MyApplication.getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("completedVerification", false);
    }

    /**
     * Removes the flag and all three strings, so a later retrieve returns empty strings.
     */
    public static void resetVerification() {
        SharedPreferences sharedPref = MyApplication.getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("completedVerification");
        editor.remove("countryCode");
        editor.remove("contactNumber");
        editor.remove("passcode");
        editor.commit();
    }
}
