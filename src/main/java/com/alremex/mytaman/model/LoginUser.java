/*
 * Keeps the signed-in user's profile in the private "User" SharedPreferences file and caches one
 * LoginUser in the static currentUser field. getCurrentUser rebuilds that cache from preferences
 * whenever it is empty or its contact number no longer matches the stored one. storeAsCurrentUser
 * writes the preferences and replaces the cache. resetCurrentUser removes keys and clears the
 * cache, so the next read rebuilds it. The other static getters read single values straight from
 * the same file. Every method that touches preferences needs MyApplication.getContext() to return
 * a usable Context.
 */
package com.alremex.mytaman.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask;

import java.io.Serializable;

public class LoginUser extends AbstractUser implements Serializable {
    /**
     * Process-wide cache shared by all the static methods. Null means the next getCurrentUser call
     * loads a fresh user from preferences.
     */
    private static LoginUser currentUser = null;
    /**
     * Loaded from the pendingApprovalJoiningTamanStatus key. Neither storeAsCurrentUser overload
     * writes it back.
     */
    public TamanRequest.JoinState joinTamanStatus;
    public String lastTamanRequestId;
    public boolean isInitialInvitedUser;
    private static String pendingApprovalJoiningTamanString = "pendingApprovalJoiningTamanStatus";

    /**
     * Indicates whether the user has selected using Taman address
     */
    public boolean usingTamanAddress;
    public static boolean useDefaultDeviceName;

    private static Context getContext(){
        return MyApplication.getContext();
    }

    public static void clearCurrentUserFromMemory(){
        currentUser = null;
    }

    /**
     * The cached user is kept only while its contact number is non-empty and equals the stored
     * one. For example, if the cache holds "123" and the file holds "456", the user is rebuilt. If
     * both hold "123", the cached object is returned unchanged, even when other keys in the file
     * have changed since.
     */
    public static LoginUser getCurrentUser() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("User", Context.MODE_PRIVATE);

        SharedPreferences readPrefs = sharedPreferences;
        String readContactNumber = readPrefs.getString("contactNumber", "");

        boolean useLatestUserInSP = currentUser == null ||
                currentUser.contactNumber == null ||
                currentUser.contactNumber.equals("") ||
                !currentUser.contactNumber.equals(readContactNumber);

        if (useLatestUserInSP){
            Log.d("getCurrentUser", "is null. start loading");
            LoginUser user = new LoginUser();

            user.id = readPrefs.getString("id", "");
            // When no name key exists, the default comes from
            // Util.StringUtils.getContactDisplayName.
            user.name = readPrefs.getString("name", Util.StringUtils.getContactDisplayName());
            user.email = readPrefs.getString("email", "");
            // countryCode is passed through removeLeadingZeros on read, while the store methods
            // write it raw. For contactNumber it is the other way round: it is trimmed on write
            // and read raw.
            user.countryCode = Util.StringUtils.removeLeadingZeros(readPrefs.getString("countryCode", ""));
            user.contactNumber = readPrefs.getString("contactNumber", "");
            user.address = readPrefs.getString("address", "");
            user.tamanRole = readPrefs.getString("tamanRole", "");
            // A missing key yields Pending. Stored text that is not a JoinState constant name
            // makes Enum.valueOf throw IllegalArgumentException.
            user.joinTamanStatus = TamanRequest.JoinState.valueOf(readPrefs.getString(pendingApprovalJoiningTamanString, TamanRequest.JoinState.Pending.toString()));
            user.usingTamanAddress = readPrefs.getBoolean("usingTamanAddress", false);
            // Missing house and taman ids default to the string "-1", not to an empty string.
            user.houseId = readPrefs.getString("houseId", "-1");
            user.tamanId = readPrefs.getString("tamanId", "-1");
            user.selectedTamanId = readPrefs.getString("selectedTamanId", "-1");
            currentUser = user;
            Log.d("user.countryCode", user.countryCode);
            Log.d("user.contactNumber", user.contactNumber);
        }

        return currentUser;
    }

    /**
     * Reads the file directly and bypasses the cache, with the same Pending default and the same
     * valueOf behaviour.
     */
    public static TamanRequest.JoinState getPendingApprovalTamanJoiningStatus(){
        return TamanRequest.JoinState.valueOf(getContext().getSharedPreferences("User", Context.MODE_PRIVATE)
                .getString(pendingApprovalJoiningTamanString, TamanRequest.JoinState.Pending.toString()));
    }

    /**
     * Returns false when the key was never written.
     */
    public static boolean checkFirstTimeApproved() {
        return getContext().getSharedPreferences("User", Context.MODE_PRIVATE)
                .getBoolean("firstTimeApproved", false);
    }

    /**
     * Returns "" when nothing has been stored. Only the two-argument storeAsCurrentUser writes
     * this key.
     */
    public static String getCountryCodeFull(){
        return getContext().getSharedPreferences("User", Context.MODE_PRIVATE)
                .getString("countryCodeFull", "");
    }

    /**
     * Passing false keeps countryCodeFull, countryCode and contactNumber. The next getCurrentUser
     * then builds a user with the same number but an id of "" and ids of "-1". The join status,
     * firstTimeApproved and the registration flag are never removed here.
     */
    public static void resetCurrentUser(boolean resetCountryCode){
        SharedPreferences.Editor editor = getContext().getSharedPreferences("User", Context.MODE_PRIVATE).edit();

        editor.remove("id");
        editor.remove("name");
        editor.remove("email");
        editor.remove("address");
        editor.remove("tamanRole");
        editor.remove("usingTamanAddress");
        if (resetCountryCode) {
            editor.remove("countryCodeFull");
            editor.remove("countryCode");
            editor.remove("contactNumber");
        }
        editor.remove("houseId");
        editor.remove("tamanId");
        editor.remove("selectedTamanId");
        // commit writes synchronously. The cache is cleared only after it, so the next
        // getCurrentUser rebuilds from the trimmed file.
        editor.commit();

        clearCurrentUserFromMemory();
    }

    /**
     * Store the new user in shared preferences
     * @param newCurrentUser
     */
    public static void storeAsCurrentUser(LoginUser newCurrentUser) {
        Log.d(LoginUser.class.getSimpleName(), "Writing contact number " + newCurrentUser.contactNumber);

        SharedPreferences.Editor editor = getContext().getSharedPreferences("User", Context.MODE_PRIVATE).edit();

        editor.putString("id", newCurrentUser.id);
        editor.putString("name", newCurrentUser.name);
        editor.putString("email", newCurrentUser.email);
        editor.putString("countryCode", newCurrentUser.countryCode);
        // The stored number goes through removeLeadingZeros while the cached object keeps the raw
        // value. The two can therefore differ, and that triggers a reload on the next
        // getCurrentUser.
        editor.putString("contactNumber", Util.StringUtils.removeLeadingZeros(newCurrentUser.contactNumber));
        // A null address leaves any previously stored address in place rather than removing it.
        if (newCurrentUser.address != null) {
            editor.putString("address", newCurrentUser.address);
        }
        editor.putString("tamanRole", newCurrentUser.tamanRole);

        editor.putBoolean("usingTamanAddress", newCurrentUser.usingTamanAddress);
        editor.putString("houseId", newCurrentUser.houseId);
        editor.putString("tamanId", newCurrentUser.tamanId);
        editor.putString("selectedTamanId", newCurrentUser.selectedTamanId);
        editor.commit();

        // The cache holds the caller's object itself. Later changes to its fields show up through
        // getCurrentUser without being written to preferences.
        currentUser = newCurrentUser;
    }

    /**
     * Store the new User in shared preferences including country code full if not empty
     * @param newCurrentUser user object that will be stored in the shared preferences
     * @param countryCodeFull countryCodeFull eg CN for China
     */
    public static void storeAsCurrentUser(LoginUser newCurrentUser, String countryCodeFull) {
        Log.d(LoginUser.class.getSimpleName(), "Writing contact number " + newCurrentUser.contactNumber);
        SharedPreferences.Editor editor = getContext().getSharedPreferences("User", Context.MODE_PRIVATE).edit();

        editor.putString("id", newCurrentUser.id);
        editor.putString("name", newCurrentUser.name);
        editor.putString("email", newCurrentUser.email);
        editor.putString("countryCode", newCurrentUser.countryCode);
        editor.putString("contactNumber", Util.StringUtils.removeLeadingZeros(newCurrentUser.contactNumber));
        if (newCurrentUser.address != null) {
            editor.putString("address", newCurrentUser.address);
        }
        // A null or empty countryCodeFull keeps whatever value was stored before.
        if (countryCodeFull != null && !countryCodeFull.equalsIgnoreCase("")) {
            editor.putString("countryCodeFull", countryCodeFull);
        }

        editor.putString("tamanRole", newCurrentUser.tamanRole);

        editor.putBoolean("usingTamanAddress", newCurrentUser.usingTamanAddress);
        editor.putString("houseId", newCurrentUser.houseId);
        editor.putString("tamanId", newCurrentUser.tamanId);
        editor.putString("selectedTamanId", newCurrentUser.selectedTamanId);
        editor.commit();

        currentUser = newCurrentUser;
    }

    /**
     * Overwrites fields of the existing cached object in place from whichever SharedPreferences is
     * passed in. currentUser must be non-null, or the first assignment throws
     * NullPointerException. email, usingTamanAddress and the house and taman ids are left as they
     * were.
     */
    public static void readIntoCurrentUser(SharedPreferences readPrefs) {
        currentUser.id = readPrefs.getString("id", "");
        currentUser.name = readPrefs.getString("name", Util.StringUtils.getContactDisplayName());
        currentUser.countryCode = Util.StringUtils.removeLeadingZeros(readPrefs.getString("countryCode", ""));
        currentUser.contactNumber = readPrefs.getString("contactNumber", "");
        currentUser.address = readPrefs.getString("address", "");
        currentUser.tamanRole = readPrefs.getString("tamanRole", "");
        currentUser.joinTamanStatus = TamanRequest.JoinState.valueOf(readPrefs.getString(pendingApprovalJoiningTamanString, TamanRequest.JoinState.Pending.toString()));
    }

    private static void setHasPerformedRegistration(boolean hasPerformedRegistration){
        SharedPreferences.Editor editor = getContext().getSharedPreferences("User", Context.MODE_PRIVATE).edit();
        editor.putBoolean("hasPerormedRegistration", hasPerformedRegistration);
        editor.commit();
    }

    /**
     * A non-empty stored id also persists the flag as true. For example, with id "abc" the flag is
     * written and true is returned. After resetCurrentUser removes the id, the flag still makes
     * this return true.
     */
    public static boolean getHasPerformedRegistration(){
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("User", Context.MODE_PRIVATE);

        boolean hasID = sharedPreferences.contains("id") && !sharedPreferences.getString("id", "").equals("");

        if (hasID) {
            setHasPerformedRegistration(true);
        }

        boolean performedRegistration = sharedPreferences.getBoolean("hasPerormedRegistration", false);

        return performedRegistration || hasID ;
    }

    /**
     * Defaults to UPDATE when the key is absent. Unrecognised stored text makes valueOf throw
     * IllegalArgumentException.
     */
    public static CreateOrUpdateUserTask.ActionType getRegistrationActionType(){
        return CreateOrUpdateUserTask.ActionType.valueOf(getContext().getSharedPreferences("User", Context.MODE_PRIVATE)
                .getString("RegistrationActionType", CreateOrUpdateUserTask.ActionType.UPDATE.name()));
    }
}
