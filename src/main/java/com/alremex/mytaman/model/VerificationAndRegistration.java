/*
 * Stores a multi-step onboarding flow as keys in the private "User" SharedPreferences file, and
 * turns that stored state, plus a server user JSON, into a RegistrationState. The steps are terms
 * acceptance, phone verification, profile entry, and choosing or creating a taman and waiting for
 * its approval. Each nested class owns one group of keys built from the outer class's simple name,
 * so every key here shares one prefix. getRegistrationStatus either answers from local flags or
 * starts a profile fetch whose result arrives through the supplied callbacks.
 * getRegistrationStatusFromUserSON derives a state from a user JSON and persists it through
 * maintainData, and proceed maps any state to the next screen.
 */
package com.alremex.mytaman.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.activity.ContactNumberEntryActivity;
import com.alremex.mytaman.activity.CreateOrSearchTamanActivity;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.activity.PasscodeEntryActivity;
import com.alremex.mytaman.activity.PendingTamanApprovalActivity;
import com.alremex.mytaman.activity.ProfileActivity;
import com.alremex.mytaman.activity.RecentlyApprovedActivity;
import com.alremex.mytaman.activity.TermsAndConditionsActivity;
import com.alremex.mytaman.jsonparser.UserJSON;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.UpdateGCMTokenTask;
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask;
import com.alremex.mytaman.util.asyncTask.User.GetUserProfileTaskFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static. Every read and write goes to the same "User" preferences file, through
 * either the cached settings field or a fresh getSharedPreferences call with the same name and
 * mode. The nested groups therefore see each other's values, and the flow survives process
 * restarts.
 */
public class VerificationAndRegistration {

    /**
     * Stored by name through set and get, so renaming a constant makes an already stored value
     * fail in valueOf. proceed gives a screen to only some of these constants; START, INVALID and
     * the others fall into its reset-and-restart branch.
     */
    public static enum RegistrationState {
        START,
        START_TERMS_AND_CONDITIONS,
        VERIFICATION_ENTER_CONTACT_NUMBER, VERIFICATION_ENTER_VERIFICATION_CODE,
        CREATE_USER,
        CREATE_USER_SELECT_TAMAN,
        CREATE_USER_CREATE_TAMAN,
        CREATE_USER_SELECT_TAMAN_CREATE_USER,
        CREATE_USER_CREATE_TAMAN_CREATE_USER,
        UPDATE_USER,
        UPDATE_USER_SELECT_TAMAN,
        UPDATE_USER_CREATE_TAMAN,
        UPDATE_USER_SELECT_TAMAN_UPDATE_USER,
        UPDATE_USER_CREATE_TAMAN_UPDATE_USER,
        WAIT_TAMAN_JOINING_APPROVAL,
        WAIT_TAMAN_CREATION_APPROVAL,
        WELCOME, WELCOME_TAMAN_JOINING, WELCOME_TAMAN_CREATION,
        FINISHED, INVALID
    }


    /*
    Step 1: validate with contact number and passcode
    Step 2: register with user info
    Step 3: [1] search for a taman
            [2] Enter taman info and user request to add taman

    */

    public static class Verification {

        /**
         * Middle segment of every key in this group. For example, the country code key becomes
         * "VerificationAndRegistration" + "_VERIFICATION" + "_COUNTRY_CODE".
         */
        private static final String VERIFICATION = "_VERIFICATION";

        private static final String REGISTRATION_VALIDATION_COUNTRY_CODE_FULL = CLASS_NAME
                + VERIFICATION + "_COUNTRY_CODE_FULL";
        private static final String REGISTRATION_VALIDATION_COUNTRY_CODE = CLASS_NAME
                + VERIFICATION + "_COUNTRY_CODE";
        private static final String REGISTRATION_VALIDATION_CONTACT_NUMBER = CLASS_NAME
                + VERIFICATION + "_CONTACT_NUMBER";
        private static final String REGISTRATION_VALIDATION_PASSCODE = CLASS_NAME
                + VERIFICATION + "_PASSCODE";
        private static final String REGISTRATION_VALIDATION_HAS_COMPLETED = CLASS_NAME
                + VERIFICATION + "_HAS_COMPLETED";

        /**
         * Clears the country code, contact number and passcode but leaves the completed flag in
         * place; resetVerification is the variant that clears all four keys.
         */
        public static void reset() {
            SharedPreferences.Editor editor = VerificationAndRegistration.settings
                    .edit();
            editor.remove(REGISTRATION_VALIDATION_COUNTRY_CODE);
            editor.remove(REGISTRATION_VALIDATION_CONTACT_NUMBER);
            editor.remove(REGISTRATION_VALIDATION_PASSCODE);
            editor.commit();
            com.alremex.mytaman.util.Log
                    .println("verification stored");
        }

        /**
         * Builds a new model object on each call. Any key never written reads back as "", so
         * callers test for absence with equals(""), as getRegistrationStatus does.
         */
        public static com.alremex.mytaman.model.Verification get() {
            com.alremex.mytaman.model.Verification verification = new com.alremex.mytaman.model.Verification();
            verification.countryCode = VerificationAndRegistration.settings.getString(
                    REGISTRATION_VALIDATION_COUNTRY_CODE, "");
            verification.contactNumber = VerificationAndRegistration.settings.getString(
                    REGISTRATION_VALIDATION_CONTACT_NUMBER, "");
            verification.passcode = VerificationAndRegistration.settings.getString(
                    REGISTRATION_VALIDATION_PASSCODE, "");
            return verification;
        }

        /**
         * Writes all three fields in one editor and one commit, so a reader never sees a country
         * code from one save paired with a number from another.
         */
        public static void set(com.alremex.mytaman.model.Verification verification) {
            SharedPreferences.Editor editor = VerificationAndRegistration.settings
                    .edit();
            editor.putString(REGISTRATION_VALIDATION_COUNTRY_CODE,
                    verification.countryCode);
            editor.putString(REGISTRATION_VALIDATION_CONTACT_NUMBER,
                    verification.contactNumber);
            editor.putString(REGISTRATION_VALIDATION_PASSCODE,
                    verification.passcode);
            editor.commit();
            com.alremex.mytaman.util.Log
                    .println("verification stored");
        }

        /**
         * Removing the key makes checkCompletedValidation read false again, the same as a fresh
         * install.
         */
        public static void resetCompletedVerification() {
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(REGISTRATION_VALIDATION_HAS_COMPLETED);
            editor.commit();
        }

        public static void setCompletedVerification() {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(REGISTRATION_VALIDATION_HAS_COMPLETED, true);
            editor.commit();
        }

        /**
         * Together with the user's performed-registration flag, this decides whether
         * getRegistrationStatus skips the verification screens and goes to the server instead.
         */
        public static boolean checkCompletedValidation() {
            return settings.getBoolean(REGISTRATION_VALIDATION_HAS_COMPLETED, false);

        }

        /**
         * The full wipe of this group, used by proceed's fallback branch before sending the user
         * back to contact number entry.
         */
        public static void resetVerification() {
            SharedPreferences.Editor editor = VerificationAndRegistration.settings
                    .edit();
            editor.remove(REGISTRATION_VALIDATION_HAS_COMPLETED);
            editor.remove(REGISTRATION_VALIDATION_COUNTRY_CODE);
            editor.remove(REGISTRATION_VALIDATION_CONTACT_NUMBER);
            editor.remove(REGISTRATION_VALIDATION_PASSCODE);
            editor.commit();
        }

    }

    public static class User {

        /**
         * Middle segment for the user draft keys, giving names such as
         * "VerificationAndRegistration_REGISTRATION_USER_NAME".
         */
        private static final String REGISTRATION_USER = "_REGISTRATION_USER";

        private static final String REGISTRATION_USER_ACTION = CLASS_NAME
                + REGISTRATION_USER + "_ACTION";
        private static final String REGISTRATION_USER_ID = CLASS_NAME
                + REGISTRATION_USER + "_ID";
        private static final String REGISTRATION_USER_NAME = CLASS_NAME
                + REGISTRATION_USER + "_NAME";
        private static final String REGISTRATION_USER_ADDRESS = CLASS_NAME
                + REGISTRATION_USER + "_ADDRESS";
        private static final String REGISTRATION_USER_COUNTRY_CODE = CLASS_NAME
                + REGISTRATION_USER + "_COUNTRY_CODE";
        private static final String REGISTRATION_USER_CONTACT_NUMBER = CLASS_NAME
                + REGISTRATION_USER + "_CONTACT_NUMBER";
        private static final String REGISTRATION_USER_HAS_IMAGE = CLASS_NAME
                + REGISTRATION_USER + "_HAS_IMAGE";
        private static final String REGISTRATION_USER_HAS_PERFORMED_REGISTRATION = CLASS_NAME
                + REGISTRATION_USER + "_HAS_PERFORMED_REGISTRATION";
        private static final String REGISTRATION_USER_LAST_TAMAN_REQ_ID = CLASS_NAME
                + REGISTRATION_USER + "_LAST_TAMAN_REQ_ID";

        /**
         * reset already removes all nine user keys in one commit. The three calls after it remove
         * the performed-registration, action and image keys again, each with its own commit.
         */
        public static void resetAll() {
            reset();
            resetHasPerformedRegistration();
            resetRegistrationActionType();
            resetHasImage();
        }

        public static void resetHasPerformedRegistration() {
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(REGISTRATION_USER_HAS_PERFORMED_REGISTRATION);
            editor.commit();
        }

        /**
         * Stores the given value as is, so a stored false reads the same as an absent key in
         * getHasPerformedRegistration.
         */
        public static void setHasPerformedRegistration(boolean tmp) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(REGISTRATION_USER_HAS_PERFORMED_REGISTRATION, tmp);
            editor.commit();
        }

        public static boolean getHasPerformedRegistration() {
            return settings.getBoolean(REGISTRATION_USER_HAS_PERFORMED_REGISTRATION,
                    false);
        }

        public static void resetRegistrationActionType() {
            resetSettings(REGISTRATION_USER_ACTION);
        }

        /**
         * Stored by enum name so that getRegistrationActionType can restore it with valueOf.
         */
        public static void setRegistrationActionType(CreateOrUpdateUserTask.ActionType action) {
            SharedPreferences.Editor editor = VerificationAndRegistration.settings
                    .edit();
            editor.putString(REGISTRATION_USER_ACTION, action.name());
            editor.commit();
        }

        /**
         * Returns UPDATE_FROM_NEW when nothing is stored. Stored text that is not exactly an
         * ActionType constant name makes valueOf throw IllegalArgumentException.
         */
        public static CreateOrUpdateUserTask.ActionType getRegistrationActionType() {
            return CreateOrUpdateUserTask.ActionType
                    .valueOf(VerificationAndRegistration.settings.getString(
                            REGISTRATION_USER_ACTION, CreateOrUpdateUserTask.ActionType.UPDATE_FROM_NEW.name()));
        }

        public static void resetHasImage() {
            resetSettings(REGISTRATION_USER_HAS_IMAGE);
        }

        public static void setHasImage(boolean tmp) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(REGISTRATION_USER_HAS_IMAGE, tmp);
            editor.commit();
        }

        public static boolean getHasImage() {
            return settings.getBoolean(REGISTRATION_USER_HAS_IMAGE,
                    false);
        }


        /**
         * Reads the user draft kept during registration. Every unset field comes back as "" rather
         * than null, so name.equals("") is how getRegistrationStatusFromUserSON detects that no
         * profile has been entered.
         */
        public static LoginUser get() {
            LoginUser user = new LoginUser();
            user.id = VerificationAndRegistration.settings.getString(
                    REGISTRATION_USER_ID, "");
            user.name = VerificationAndRegistration.settings.getString(
                    REGISTRATION_USER_NAME, "");
            user.countryCode = VerificationAndRegistration.settings.getString(
                    REGISTRATION_USER_COUNTRY_CODE, "");
            user.contactNumber = VerificationAndRegistration.settings.getString(
                    REGISTRATION_USER_CONTACT_NUMBER, "");
            user.address = VerificationAndRegistration.settings.getString(
                    REGISTRATION_USER_ADDRESS, "");
            user.lastTamanRequestId = VerificationAndRegistration.settings
                    .getString(REGISTRATION_USER_LAST_TAMAN_REQ_ID, "");
            return user;
        }

        /**
         * Opens the same "User" file that settings points to. The contact number passes through
         * removeLeadingZeros first, so a later get returns that stripped form instead of the value
         * given here.
         */
        public static void set(LoginUser user) {
            SharedPreferences.Editor editor = MyApplication.getContext()
                    .getSharedPreferences(
                            "User",
                            Context.MODE_PRIVATE).edit();
            editor.putString(REGISTRATION_USER_ID, user.id);
            editor.putString(REGISTRATION_USER_NAME, user.name);
            editor.putString(REGISTRATION_USER_COUNTRY_CODE, user.countryCode);
            editor.putString(REGISTRATION_USER_CONTACT_NUMBER,
                    com.alremex.mytaman.util.Util.StringUtils.removeLeadingZeros(user.contactNumber));
            editor.putString(REGISTRATION_USER_LAST_TAMAN_REQ_ID,
                    user.lastTamanRequestId);
            // A null address skips the write, so an address stored earlier stays in place rather
            // than being cleared.
            if (user.address != null) {
                editor.putString(REGISTRATION_USER_ADDRESS, user.address);
            }
            editor.commit();
        }

        /**
         * Removes every user key, including the action, image and performed-registration flags.
         * maintainData calls this right after promoting the draft to the current user.
         */
        public static void reset() {
            SharedPreferences.Editor editor = VerificationAndRegistration.settings
                    .edit();
            editor.remove(REGISTRATION_USER_ACTION);
            editor.remove(REGISTRATION_USER_ID);
            editor.remove(REGISTRATION_USER_NAME);
            editor.remove(REGISTRATION_USER_COUNTRY_CODE);
            editor.remove(REGISTRATION_USER_CONTACT_NUMBER);
            editor.remove(REGISTRATION_USER_ADDRESS);
            editor.remove(REGISTRATION_USER_HAS_IMAGE);
            editor.remove(REGISTRATION_USER_HAS_PERFORMED_REGISTRATION);
            editor.remove(REGISTRATION_USER_LAST_TAMAN_REQ_ID);
            editor.commit();
        }
    }

    /**
     * Taman draft for the taman being selected or created, plus the creation-process flag that
     * tells those two paths apart.
     */
    public static class Taman {

        private static final String REGISTRATION_TAMAN = "_REGISTRATION_TAMAN";

        private static final String REGISTRATION_TAMAN_ACTION = CLASS_NAME
                + REGISTRATION_TAMAN + "_ACTION";
        private static final String REGISTRATION_TAMAN_ID = CLASS_NAME
                + REGISTRATION_TAMAN + "_ID";
        private static final String REGISTRATION_TAMAN_NAME = CLASS_NAME
                + REGISTRATION_TAMAN + "_NAME";
        private static final String REGISTRATION_TAMAN_ADDRESS = CLASS_NAME
                + REGISTRATION_TAMAN + "_ADDRESS";
        private static final String REGISTRATION_TAMAN_HAS_IMAGE = CLASS_NAME
                + REGISTRATION_TAMAN + "_HAS_IMAGE";
        private static final String REGISTRATION_TAMAN_ADDRESSES_ARE_READY = CLASS_NAME
                + REGISTRATION_TAMAN + "_ADDRESSES_ARE_READY";
        private static final String REGISTRATION_TAMAN_USE_HOUSE_AS_ADDRESS = CLASS_NAME
                + REGISTRATION_TAMAN + "_USE_HOUSE_AS_ADDRESS";


        /**
         * reset does not touch the creation-process flag, so this also clears that flag to return
         * the whole group to its defaults.
         */
        public static void resetAll() {
            reset();
            resetTamanCreationProcessFlag();
        }

        /**
         * Writes empty strings and false instead of removing the keys. get reads these back
         * exactly as it would read missing keys, so callers see "" and false either way. The
         * creation-process flag is left as it is.
         */
        public static void reset() {
            SharedPreferences.Editor editor = VerificationAndRegistration.settings
                    .edit();
            editor.putString(REGISTRATION_TAMAN_ID, "");
            editor.putString(REGISTRATION_TAMAN_NAME, "");
            editor.putString(REGISTRATION_TAMAN_ADDRESS, "");
            editor.putString(REGISTRATION_TAMAN_HAS_IMAGE, "");
            editor.putBoolean(REGISTRATION_TAMAN_ADDRESSES_ARE_READY, false);
            editor.putBoolean(REGISTRATION_TAMAN_USE_HOUSE_AS_ADDRESS, false);
            editor.commit();
        }

        /**
         * An empty name is the test used throughout this class for "no taman in the draft". id and
         * address are read the same way, with "" as the default.
         */
        public static com.alremex.mytaman.model.Taman get() {
            com.alremex.mytaman.model.Taman taman = new com.alremex.mytaman.model.Taman();
            taman.id = VerificationAndRegistration.settings.getString(
                    REGISTRATION_TAMAN_ID, "");
            taman.name = VerificationAndRegistration.settings.getString(
                    REGISTRATION_TAMAN_NAME, "");
            taman.address = VerificationAndRegistration.settings.getString(
                    REGISTRATION_TAMAN_ADDRESS, "");
            taman.addressAreReady = VerificationAndRegistration.settings.getBoolean(
                    REGISTRATION_TAMAN_ADDRESSES_ARE_READY, false);
            taman.useHouseAsAddress = VerificationAndRegistration.settings.getBoolean(
                    REGISTRATION_TAMAN_USE_HOUSE_AS_ADDRESS, false);
            return taman;
        }

        /**
         * id, name and both booleans are always written. A null address keeps whatever address was
         * stored before.
         */
        public static void set(com.alremex.mytaman.model.Taman taman) {
            SharedPreferences.Editor editor = MyApplication.getContext()
                    .getSharedPreferences(
                            "User",
                            Context.MODE_PRIVATE).edit();
            editor.putString(REGISTRATION_TAMAN_ID, taman.id);
            editor.putString(REGISTRATION_TAMAN_NAME, taman.name);
            editor.putBoolean(REGISTRATION_TAMAN_ADDRESSES_ARE_READY, taman.addressAreReady);
            editor.putBoolean(REGISTRATION_TAMAN_USE_HOUSE_AS_ADDRESS, taman.useHouseAsAddress);
            if (taman.address != null) {
                editor.putString(REGISTRATION_TAMAN_ADDRESS, taman.address);
            }
            editor.commit();
        }

        /**
         * The creation-process flag lives under REGISTRATION_TAMAN_ACTION.
         * getRegistrationStatusFromUserSON maps true to the *_CREATE_TAMAN states, and false or
         * absent to the *_SELECT_TAMAN states.
         */
        public static void resetTamanCreationProcessFlag() {
            SharedPreferences.Editor editor = MyApplication.getContext()
                    .getSharedPreferences(
                            "User",
                            Context.MODE_PRIVATE).edit();
            editor.remove(REGISTRATION_TAMAN_ACTION);
            editor.commit();
        }

        public static void setTamanCreationProcessFlag(boolean tmp) {
            SharedPreferences.Editor editor = MyApplication.getContext()
                    .getSharedPreferences(
                            "User",
                            Context.MODE_PRIVATE).edit();
            editor.putBoolean(REGISTRATION_TAMAN_ACTION, tmp);
            editor.commit();
        }

        public static boolean getTamanCreationProcessFlag() {
            return MyApplication.getContext().getSharedPreferences(
                    "User",
                    Context.MODE_PRIVATE).getBoolean(
                    REGISTRATION_TAMAN_ACTION, false);
        }

        /**
         * Blank is the stored default and the value used when no creation approval applies to the
         * user's current taman.
         */
        public static enum CreationState {
            Approved,
            Rejected,
            Pending,
            Blank
        }

        /**
         * maintainData sets JOINING whenever the join status is not Blank; CREATION is what
         * getPendingApprovalType returns when nothing is stored.
         */
        public static enum ApprovalType {
            CREATION,
            JOINING
        }
    }

    /**
     * Until setAcceptedTerms(true) is stored, getRegistrationStatus returns
     * START_TERMS_AND_CONDITIONS and checks nothing else.
     */
    public static class TermsAndConditions {
        private static final String TERMS = "_TERMS";

        private static final String HAS_ACCEPTED_TERMS = CLASS_NAME
                + TERMS + "_HAS_ACCEPTED_TERMS";

        public static void setAcceptedTerms(boolean tmp) {
            SharedPreferences.Editor editor = MyApplication.getContext()
                    .getSharedPreferences(
                            "User",
                            Context.MODE_PRIVATE).edit();
            editor.putBoolean(HAS_ACCEPTED_TERMS, tmp);
            editor.commit();
        }

        public static boolean getAcceptedTerms() {
            return MyApplication.getContext().getSharedPreferences(
                    "User",
                    Context.MODE_PRIVATE).getBoolean(HAS_ACCEPTED_TERMS, false);
        }
    }


    /**
     * Keeps the last approval outcome computed from the server. maintainData writes the join and
     * creation statuses on every call, so these keys mirror the most recent derivation.
     */
    public static class TamanApproval {
        private static final String TAMAN_APPROVAL = "_TAMAN_APPROVAL";

        private static final String REGISTRATION_PENDING_APPROVAL_TYPE = CLASS_NAME
                + TAMAN_APPROVAL + "_PENDING_APPROVAL_TYPE";
        private static final String REGISTRATION_PENDING_TAMAN_CREATION_STATUS = CLASS_NAME
                + TAMAN_APPROVAL + "_PENDING_TAMAN_CREATION_STATUS";
        private static final String REGISTRATION_PENDING_TAMAN_JOINING_STATUS = CLASS_NAME
                + TAMAN_APPROVAL + "_PENDING_TAMAN_JOINING_STATUS";
        private static final String REGISTRATION_PENDING_TAMAN_FIRST_APPROVAL = CLASS_NAME
                + TAMAN_APPROVAL + "_FIRST_APPROVAL";


        /**
         * Returns every approval key to its read default: CREATION type, Blank creation, Pending
         * joining, and not first-time approved.
         */
        public static void resetAll() {
            resetPendingApprovalType();
            resetPendingApprovalTamanCreation();
            resetPendingApprovalTamanJoiningStatus();
            resetFirstTimeApproved();
        }


        /*
         * Pending Approval Type
         * use to know to follow creation or joining approval path
         */
        public static void resetPendingApprovalType() {
            SharedPreferences.Editor editor = VerificationAndRegistration.settings
                    .edit();
            editor.remove(REGISTRATION_PENDING_APPROVAL_TYPE);
            editor.commit();
        }

        /**
         * Saved with toString, which for these plain enum constants equals name(), so valueOf in
         * getPendingApprovalType reads it back.
         */
        public static void setPendingApprovalType(Taman.ApprovalType joinState) {
            SharedPreferences.Editor editor = MyApplication.getContext()
                    .getSharedPreferences(
                            "User",
                            Context.MODE_PRIVATE).edit();
            editor.putString(REGISTRATION_PENDING_APPROVAL_TYPE,
                    joinState.toString());
            editor.commit();
        }

        /**
         * Defaults to CREATION when no type has been stored.
         */
        public static Taman.ApprovalType getPendingApprovalType() {
            return Taman.ApprovalType
                    .valueOf(MyApplication.getContext()
                            .getSharedPreferences(
                                    "User",
                                    Context.MODE_PRIVATE)
                            .getString(REGISTRATION_PENDING_APPROVAL_TYPE,
                                    Taman.ApprovalType.CREATION.toString()));
        }


        /*
         * Pending Creation Status
         * use to know what stage the taman creation is at
         *
         */
        public static void resetPendingApprovalTamanCreation() {
            SharedPreferences.Editor editor = VerificationAndRegistration.settings
                    .edit();
            editor.remove(REGISTRATION_PENDING_TAMAN_CREATION_STATUS);
            editor.commit();
        }

        /**
         * Saved by name; getPendingApprovalTamanCreation restores it with valueOf.
         */
        public static void setPendingApprovalTamanCreation(Taman.CreationState status) {
            SharedPreferences.Editor editor = VerificationAndRegistration.settings
                    .edit();
            editor.putString(REGISTRATION_PENDING_TAMAN_CREATION_STATUS,
                    status.name());
            editor.commit();
        }

        /**
         * Defaults to Blank when nothing is stored.
         */
        public static Taman.CreationState getPendingApprovalTamanCreation() {
            return Taman.CreationState
                    .valueOf(VerificationAndRegistration.settings.getString(
                            REGISTRATION_PENDING_TAMAN_CREATION_STATUS,
                            Taman.CreationState.Blank.name()));
        }


        /*
        Pending Joining Status
        use to know what stage the user's taman joining request is at
        */
        public static void resetPendingApprovalTamanJoiningStatus() {
            SharedPreferences.Editor editor = VerificationAndRegistration.settings
                    .edit();
            editor.remove(REGISTRATION_PENDING_TAMAN_JOINING_STATUS);
            editor.commit();
        }

        /**
         * Saved with toString, which maintainData calls on every derivation, including when the
         * status is Blank.
         */
        public static void setPendingApprovalTamanJoiningStatus(TamanRequest.JoinState joinState) {
            SharedPreferences.Editor editor = VerificationAndRegistration.settings
                    .edit();
            editor.putString(REGISTRATION_PENDING_TAMAN_JOINING_STATUS,
                    joinState.toString());
            editor.commit();
        }

        /**
         * An absent key reads as Pending rather than Blank, so after
         * resetPendingApprovalTamanJoiningStatus a caller sees Pending until maintainData stores a
         * value again.
         */
        public static TamanRequest.JoinState getPendingApprovalTamanJoiningStatus() {
            return TamanRequest.JoinState
                    .valueOf(VerificationAndRegistration.settings.getString(
                            REGISTRATION_PENDING_TAMAN_JOINING_STATUS,
                            TamanRequest.JoinState.Pending.toString()));
        }


        /*
        First Time Approved
         */
        public static void resetFirstTimeApproved() {
            SharedPreferences.Editor editor = MyApplication.getContext()
                    .getSharedPreferences(
                            "User",
                            Context.MODE_PRIVATE).edit();
            editor.remove(REGISTRATION_PENDING_TAMAN_FIRST_APPROVAL);
            editor.commit();
        }

        /**
         * Once set, the WELCOME result in getRegistrationStatusFromUserSON becomes FINISHED, so
         * the welcome screen is reached only while this flag is unset.
         */
        public static void setFirstTimeApproved() {
            SharedPreferences.Editor editor = MyApplication.getContext()
                    .getSharedPreferences(
                            "User",
                            Context.MODE_PRIVATE).edit();
            editor.putBoolean(REGISTRATION_PENDING_TAMAN_FIRST_APPROVAL, true);
            editor.commit();
        }

        public static boolean getFirstTimeApproved() {
            return MyApplication.getContext().getSharedPreferences(
                    "User",
                    Context.MODE_PRIVATE).getBoolean(REGISTRATION_PENDING_TAMAN_FIRST_APPROVAL, false);
        }
    }


    /**
     * getSimpleName gives "VerificationAndRegistration". Every key in this class therefore starts
     * with "VerificationAndRegistration_", which is the prefix readSharedPreferences filters on.
     */
    private static final String CLASS_NAME = VerificationAndRegistration.class
            .getSimpleName();
    private static final String LAST_REGISTRATION_STATE = CLASS_NAME
            + "_LAST_REGISTRATION_STATE";
    /**
     * Fetched once when the class initializes, so MyApplication.getContext() must already return a
     * context the first time any member here is touched.
     */
    private static SharedPreferences settings = MyApplication.getContext()
            .getSharedPreferences(
                    "User",
                    Context.MODE_PRIVATE);

    /**
     * Removes one key with its own commit; used by the user group's single-key resets.
     */
    private static void resetSettings(String key) {
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Written only by getRegistrationStatus. getRegistrationStatusFromUserSON uses a local
     * variable with the same name and leaves this field unchanged.
     */
    public static RegistrationState currentRegistrationState;

    /**
     * Decides from local flags in a fixed order: terms, then registered-or-verified, then how far
     * verification got. In the registered-or-verified branch it starts the profile fetch with the
     * filtered preference snapshot and returns START at once, so the real next state must come
     * from the success or failure callables. Example: terms accepted and neither flag set, with
     * country code "60" but contact number "", gives VERIFICATION_ENTER_CONTACT_NUMBER; with both
     * non-empty it gives VERIFICATION_ENTER_VERIFICATION_CODE.
     */
    public static RegistrationState getRegistrationStatus(BaseActivity act,
                                                          ArrayList<GetUserProfileTaskFactory.UserDataRetrievedCallable> getUserSuccessCallables,
                                                          GenericAsyncTaskFactory.TaskPreTaskFailureCallable getUserFailCallable,
                                                          boolean forceCallNetwork) {
        // Reset on every call so a value from an earlier call never leaks into this result.
        currentRegistrationState = RegistrationState.START;
        if (!TermsAndConditions.getAcceptedTerms()) {
            currentRegistrationState = RegistrationState.START_TERMS_AND_CONDITIONS;
        } else if (User.getHasPerformedRegistration()
                || Verification.checkCompletedValidation()) {
            GetUserProfileTaskFactory.executeUserTask(null,
                    getUserSuccessCallables, getUserFailCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.NONE, VerificationAndRegistration.readSharedPreferences());
        } else {
            // Each Verification.get() call re-reads the preferences, and either empty field is
            // enough to send the user back to number entry.
            if (Verification.get().countryCode.equals("") ||
                    Verification.get().contactNumber.equals("")) {
                currentRegistrationState = RegistrationState.VERIFICATION_ENTER_CONTACT_NUMBER;
            } else {
                currentRegistrationState = RegistrationState.VERIFICATION_ENTER_VERIFICATION_CODE;
            }
        }
        return currentRegistrationState;
    }

    /**
     * Derives the state from a server user. A null JSON means there is no server user, and the
     * result comes from the local drafts only. An invite means the join is already approved.
     * Otherwise the taman fields of the JSON are read, and the result is persisted through
     * maintainData. The branches run in that order.
     */
    public static RegistrationState getRegistrationStatusFromUserSON(JSONObject userJson, UserInvite userInvite) {
        // Local on purpose: it shadows the static field of the same name, so only the return value
        // carries the result.
        RegistrationState currentRegistrationState = RegistrationState.CREATE_USER;
        // Here the draft taman name picks the create or select path, and an empty draft user name
        // adds the _CREATE_USER suffix. For example, a draft name "A" with the flag false and no
        // user name gives CREATE_USER_SELECT_TAMAN_CREATE_USER. Nothing is persisted in this
        // branch, and with no draft taman the result stays CREATE_USER.
        if (userJson == null) {
            if (!Taman.get().name.equals("")) {
                if (Taman.getTamanCreationProcessFlag()) {
                    currentRegistrationState = RegistrationState.CREATE_USER_CREATE_TAMAN;
                } else {
                    currentRegistrationState = RegistrationState.CREATE_USER_SELECT_TAMAN;
                }
                if (User.get().name.equals("") && currentRegistrationState == RegistrationState.CREATE_USER_CREATE_TAMAN) {
                    currentRegistrationState = RegistrationState.CREATE_USER_CREATE_TAMAN_CREATE_USER;
                } else if (User.get().name.equals("") && currentRegistrationState == RegistrationState.CREATE_USER_SELECT_TAMAN) {
                    currentRegistrationState = RegistrationState.CREATE_USER_SELECT_TAMAN_CREATE_USER;
                }
            }
        } else if (userInvite != null) {
            // With an invite, UPDATE_USER_SELECT_TAMAN_UPDATE_USER is stored with join and
            // creation both Approved. The taman argument is null, so the taman draft is left
            // untouched.
            currentRegistrationState = RegistrationState.UPDATE_USER_SELECT_TAMAN_UPDATE_USER;
            LoginUser loginUser = UserJSON.parseLoginUser(userJson);
            maintainData(currentRegistrationState, loginUser, null, TamanRequest.JoinState.Approved, Taman.CreationState.Approved);
        } else {
            String tamanId;
            // Starting point taken from the local draft; the server statuses below may override
            // it.
            currentRegistrationState = RegistrationState.UPDATE_USER;
            if (!Taman.get().name.equals("")) {
                if (Taman.getTamanCreationProcessFlag()) {
                    currentRegistrationState = RegistrationState.UPDATE_USER_CREATE_TAMAN;
                } else {
                    currentRegistrationState = RegistrationState.UPDATE_USER_SELECT_TAMAN;
                }
            }
            try {
                // taman_id must be present. getString throws JSONException when the key is
                // missing, which skips all storing and returns the state computed so far.
                tamanId = userJson.getString("taman_id");
                JSONObject approveStatusJSON = null;
                JSONObject lastTamanRequestJSON = null;
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case leaves the object null.
                if (!userJson.isNull("taman_approval_status")) {
                    approveStatusJSON = userJson
                            .getJSONObject("taman_approval_status");
                }
                if (!userJson.isNull("last_taman_request")) {
                    lastTamanRequestJSON = userJson
                            .getJSONObject("last_taman_request");
                }
                String statusTamanId = null;
                // A present last request must carry its own taman_id; without it getString throws
                // and the catch below ends the derivation.
                if (lastTamanRequestJSON != null) {
                    statusTamanId = lastTamanRequestJSON
                            .getString("taman_id");
                }
                // if the saved taman id is not equal to the id from last taman request, set last taman req to null
                if (lastTamanRequestJSON == null || !statusTamanId.equals(Taman.get().id)) {
                    lastTamanRequestJSON = null;
                }
                // "Blank" matches a JoinState constant name, so the valueOf calls below also
                // accept it when no request applies.
                String lastTamanReqStatus = "Blank";

                if (lastTamanRequestJSON != null) {
                    lastTamanReqStatus = lastTamanRequestJSON
                            .getString("status");
                }

                // True when the server reports a non-empty taman_id for this user.
                boolean tamanHasSelected = !(tamanId == null || tamanId
                        .equals(""));
                boolean tamanHasCreated = !(Taman.get().name.equals(""));

                TamanRequest.JoinState tamanJoinStatus = TamanRequest.JoinState.Blank;
                Taman.CreationState tamanCreationStatus = Taman.CreationState.Blank;
                // With a taman id, a creation approval object and no matching request, the
                // creation path decides. Example: taman_id "494", {"approved":true} and no request
                // give creation Approved and later WELCOME. {"approved":null} gives Pending, and
                // false gives Rejected.
                if (tamanHasSelected) {
                    if (approveStatusJSON != null && lastTamanRequestJSON == null) {
                        // no join request for this taman: follow the creation approval, "approved" is null while pending
                        if (approveStatusJSON.isNull("approved")) {
                            tamanCreationStatus = Taman.CreationState.Pending;
                        } else if (approveStatusJSON.getBoolean("approved")) {
                            tamanCreationStatus = Taman.CreationState.Approved;
                        } else {
                            tamanCreationStatus = Taman.CreationState.Rejected;
                        }
                    } else if (approveStatusJSON != null && lastTamanRequestJSON != null) {
                        // With both objects present and "approved" null, the join request decides.
                        // Only an Approved join survives; Pending, Rejected or Cancelled become
                        // Blank with UPDATE_USER, so the user repeats the profile step.
                        if (approveStatusJSON.isNull("approved")) {
                            tamanJoinStatus = TamanRequest.JoinState
                                    .valueOf(lastTamanReqStatus);
                            if (tamanJoinStatus != TamanRequest.JoinState.Approved) {
                                tamanJoinStatus = TamanRequest.JoinState.Blank;
                                currentRegistrationState = RegistrationState.UPDATE_USER;
                            }
                        } else if (approveStatusJSON.getBoolean("approved")) {
                            // The request status must spell a JoinState constant name exactly,
                            // since valueOf throws IllegalArgumentException on any other text.
                            tamanJoinStatus = TamanRequest.JoinState
                                    .valueOf(lastTamanReqStatus);
                        } else {
                            // A rejected creation approval marks the join as Rejected whatever the
                            // request said, which leads to UPDATE_USER below.
                            tamanJoinStatus = TamanRequest.JoinState.Rejected;
                        }
                    }
                } else {
                    // Without a taman id, any creation approval object sends the user back to
                    // UPDATE_USER. A request whose status is not Approved keeps that status, and
                    // an Approved one is cleared.
                    if (approveStatusJSON != null) {
                        currentRegistrationState = RegistrationState.UPDATE_USER;
                    } else if (lastTamanRequestJSON != null) {
                        // Example: a matching request with status "Pending" keeps Pending here and
                        // later yields WAIT_TAMAN_JOINING_APPROVAL.
                        tamanJoinStatus = TamanRequest.JoinState.valueOf(lastTamanReqStatus);
                        if (tamanJoinStatus == TamanRequest.JoinState.Approved) {
                            //user's requested taman is approved, why taman id is not approved?
                            //should not have this situation, but if it happen, let him register again
                            tamanJoinStatus = TamanRequest.JoinState.Blank;
                            currentRegistrationState = RegistrationState.UPDATE_USER;
                        }
                    } else if (lastTamanRequestJSON == null) {
                        //no last registration request?!
                        //should not have this situation, but if it happen, let him register again
                        currentRegistrationState = RegistrationState.UPDATE_USER;
                    }
                }

                // Server-side name of the taman; filled only by the approved and pending branches
                // below.
                String tamanName = "";

                // Working copy of the draft. Its id and name are overwritten below and then saved
                // or promoted by maintainData.
                com.alremex.mytaman.model.Taman taman = Taman.get();

                // The first match wins, in this order: creation approved, join approved, any
                // rejection or cancellation, creation pending, join pending. For example, creation
                // Pending with join Blank gives WAIT_TAMAN_CREATION_APPROVAL, with the name taken
                // from the approval's "taman" field.
                if (tamanCreationStatus == Taman.CreationState.Approved) {

                    String tamanS = "";

                    if (!approveStatusJSON.isNull("taman")) {
                        tamanS = approveStatusJSON.getString("taman");
                    }
                    tamanName = tamanS;
                    //approved, change to welcome screen
                    currentRegistrationState = RegistrationState.WELCOME;
                } else if (tamanJoinStatus == TamanRequest.JoinState.Approved) {
                    String tamanS = "";
                    if (!lastTamanRequestJSON.isNull("taman")) {
                        tamanS = lastTamanRequestJSON.getString("taman");
                    }
                    tamanName = tamanS;

                    //approved, change to welcome screen
                    currentRegistrationState = RegistrationState.WELCOME;
                } else if (tamanCreationStatus == Taman.CreationState.Rejected
                        || tamanJoinStatus == TamanRequest.JoinState.Rejected
                        || tamanJoinStatus == TamanRequest.JoinState.Cancelled) {
                    //rejected or cancelled,
                    currentRegistrationState = RegistrationState.UPDATE_USER;
                    // Blanks the draft and re-reads it, so the working copy starts with an empty
                    // name and id before the later writes.
                    Taman.reset();
                    taman = Taman.get();
                } else if (tamanCreationStatus == Taman.CreationState.Pending) {
                    // Reached only with creation Pending, which the code sets only when
                    // approveStatusJSON is non-null, so reading its "taman" field here has an
                    // object to read.
                    currentRegistrationState = RegistrationState.WAIT_TAMAN_CREATION_APPROVAL;
                    String tamanS = "";

                    if (!approveStatusJSON.isNull("taman")) {
                        tamanS = approveStatusJSON.getString("taman");
                    }
                    tamanName = tamanS;
                } else if (tamanJoinStatus == TamanRequest.JoinState.Pending) {
                    // Reached only with join Pending, which comes only from a non-null matching
                    // request, so lastTamanRequestJSON is set here.
                    currentRegistrationState = RegistrationState.WAIT_TAMAN_JOINING_APPROVAL;
                    String tamanS = "";
                    if (!lastTamanRequestJSON.isNull("taman")) {
                        tamanS = lastTamanRequestJSON.getString("taman");
                    }
                    tamanName = tamanS;
                }
                // a taman is already stored locally, continue with the profile step
                if (currentRegistrationState == RegistrationState.CREATE_USER && !Taman.get().name.equals("")) {
                    if (Taman.getTamanCreationProcessFlag()) {
                        currentRegistrationState = RegistrationState.CREATE_USER_CREATE_TAMAN_CREATE_USER;
                    } else {
                        currentRegistrationState = RegistrationState.CREATE_USER_SELECT_TAMAN_CREATE_USER;
                    }
                }
                // a taman is already stored locally, continue with the profile step
                if (currentRegistrationState == RegistrationState.UPDATE_USER && !Taman.get().name.equals("")) {
                    // UPDATE_USER with a draft taman still named moves on to the profile step.
                    // After a rejection, Taman.reset has just emptied the name, so the state stays
                    // plain UPDATE_USER and proceed shows the create-or-search screen.
                    if (Taman.getTamanCreationProcessFlag()) {
                        currentRegistrationState = RegistrationState.UPDATE_USER_CREATE_TAMAN_UPDATE_USER;
                    } else {
                        currentRegistrationState = RegistrationState.UPDATE_USER_SELECT_TAMAN_UPDATE_USER;
                    }
                }
                // Example: an approval computed as WELCOME becomes FINISHED once the first-time
                // flag has been stored, so proceed opens the main screen instead.
                if (currentRegistrationState == RegistrationState.WELCOME
                        && TamanApproval.getFirstTimeApproved()) {
                    currentRegistrationState = RegistrationState.FINISHED;
                }
                // The server taman id overwrites the draft id except in these two states, where
                // the draft keeps the id of the taman the user asked to join.
                if ((currentRegistrationState != RegistrationState.UPDATE_USER_SELECT_TAMAN_UPDATE_USER
                        && currentRegistrationState != RegistrationState.WAIT_TAMAN_JOINING_APPROVAL)) {
                    taman.id = tamanId;
                }

                //prefer the locally stored taman name, otherwise use the one from the server
                if (taman.name.equals("")) {
                    // The draft name wins when present. With draft "" and server "X" the result is
                    // "X"; with draft "A" it stays "A" whatever the server reports.
                    if (tamanName.equals("")) {
                        tamanName = Taman.get().name;
                    }
                } else {
                    tamanName = taman.name;
                }
                taman.name = tamanName;

                // Parsed only after all status checks succeed, so a JSON error above means no user
                // data is stored.
                LoginUser loginUser = UserJSON.parseLoginUser(userJson);
                maintainData(currentRegistrationState, loginUser, taman, tamanJoinStatus, tamanCreationStatus);
            } catch (JSONException e) {
                // On any JSON error nothing has been persisted for this call, and the state
                // computed so far is returned to the caller.
                e.printStackTrace();
            }
        }
        return currentRegistrationState;
    }

    /**
     * Stores the state first. The join and creation statuses are always written, even when Blank.
     * The approval type changes only for a non-Blank join, so otherwise the previously stored type
     * remains. loginUser is read for the log line before the null checks below, so callers pass a
     * parsed user.
     */
    private static void maintainData(RegistrationState currentRegistrationState, LoginUser loginUser, com.alremex.mytaman.model.Taman taman, TamanRequest.JoinState tamanJoinStatus, Taman.CreationState tamanCreationStatus) {
        set(currentRegistrationState);
        com.alremex.mytaman.util.Log.d("Maintainin data from server", loginUser.countryCode + ", " + loginUser.contactNumber);
        //store the pending approval statuses
        TamanApproval.setPendingApprovalTamanJoiningStatus(tamanJoinStatus);
        if (tamanJoinStatus != TamanRequest.JoinState.Blank) {
            TamanApproval.setPendingApprovalType(Taman.ApprovalType.JOINING);
        }
        TamanApproval.setPendingApprovalTamanCreation(tamanCreationStatus);
        if (currentRegistrationState == RegistrationState.WELCOME
                || currentRegistrationState == RegistrationState.FINISHED) {
            //store as current user and taman, then reset the registration settings
            if (loginUser != null) {
                // Promoting to the current user and then clearing the draft means that after a
                // welcome no draft user keys remain to steer a later derivation.
                LoginUser.storeAsCurrentUser(loginUser);
                User.reset();
            }

            if (taman != null) {
                // Same pattern for the taman: stored as current, then the draft is blanked with
                // Taman.reset.
                com.alremex.mytaman.model.Taman.storeAsCurrentTaman(taman, false);
                Taman.reset();
            }

        } else {

            // In every other state the drafts are overwritten with the latest values, so the next
            // screen reads what the server just reported.
            if (loginUser != null) {
                User.set(loginUser);
            }

            if (taman != null) {
                Taman.set(taman);
            }
        }
    }


    /**
     * Copies flags from older stores (LoginUser and the model Verification class) into this
     * class's keys. It only sets values to true and never clears them, so running it again gives
     * the same result.
     */
    public static void migration() {

        // Terms
        if (TermsAndConditions.getAcceptedTerms() || !LoginUser.getCurrentUser().id.equals("")) {
            // A non-empty current user id also counts as having accepted the terms.
            VerificationAndRegistration.TermsAndConditions.setAcceptedTerms(true);
        }

        // Verification
        if (com.alremex.mytaman.model.Verification.checkCompletedValidation()) {
            VerificationAndRegistration.Verification.setCompletedVerification();
        }

        // User
        if (LoginUser.getHasPerformedRegistration()) {
            // Inside this guard the value passed is always true.
            VerificationAndRegistration.User.setHasPerformedRegistration(LoginUser.getHasPerformedRegistration());
        }

        // TamanApproval
        if (LoginUser.checkFirstTimeApproved()) {
            VerificationAndRegistration.TamanApproval.setFirstTimeApproved();
        }

        if (com.alremex.mytaman.model.Verification.checkCompletedValidation()) {
            VerificationAndRegistration.Verification.setCompletedVerification();
        }
    }

    /**
     * Each branch builds an intent only when the calling activity is not already the target, so a
     * call from the target screen starts nothing. FINISHED also restarts MainTabActivity when
     * clearTop is true.
     */
    public static void proceed(Activity activity, RegistrationState registrationState, boolean clearTop) {
        com.alremex.mytaman.util.Log.d("proceed", registrationState.name());

        // Stays null when no navigation is needed, which the final check uses to skip
        // startActivity.
        Intent nextIntent = null;

		/*
        Terms and Conditions
		 */

        if (registrationState == RegistrationState.START_TERMS_AND_CONDITIONS) {
            // Terms and Conditions
            if (activity.getClass() != TermsAndConditionsActivity.class) {
                nextIntent = new Intent(activity, TermsAndConditionsActivity.class);
            }

		/*
        Verification
		 */

        } else if (registrationState == RegistrationState.VERIFICATION_ENTER_CONTACT_NUMBER) {
            if (activity.getClass() != ContactNumberEntryActivity.class) {
                // Built through the activity's own factory with false rather than a plain Intent.
                nextIntent = ContactNumberEntryActivity.newInstance(activity, false);
            }

        } else if (registrationState == RegistrationState.VERIFICATION_ENTER_VERIFICATION_CODE) {
            if (activity.getClass() != PasscodeEntryActivity.class) {
                nextIntent = new Intent(activity, PasscodeEntryActivity.class);
            }
        } else if (registrationState == RegistrationState.CREATE_USER || registrationState == RegistrationState.UPDATE_USER) {
            // Both CREATE_USER and UPDATE_USER open the same create-or-search screen.
            if (activity.getClass() != CreateOrSearchTamanActivity.class) {
                nextIntent = new Intent(activity, CreateOrSearchTamanActivity.class);
            }
        } else if (registrationState == RegistrationState.CREATE_USER_CREATE_TAMAN_CREATE_USER || registrationState == RegistrationState.CREATE_USER_SELECT_TAMAN_CREATE_USER) {
            // The CREATE_USER profile states open ProfileActivity without a profileAction extra.
            if (activity.getClass() != ProfileActivity.class) {
                nextIntent = new Intent(activity, ProfileActivity.class);
            }
        } else if (registrationState == RegistrationState.UPDATE_USER_CREATE_TAMAN_UPDATE_USER || registrationState == RegistrationState.UPDATE_USER_SELECT_TAMAN_UPDATE_USER) {

            if (activity.getClass() != ProfileActivity.class) {
                nextIntent = new Intent(activity, ProfileActivity.class);
            }
            // The extra is added only when an intent was built; its value tells ProfileActivity
            // which user action to perform.
            if (nextIntent != null) {
                nextIntent.putExtra("profileAction", CreateOrUpdateUserTask.ActionType.UPDATE_FROM_NEW.name());
            }

        } else if (registrationState == RegistrationState.WAIT_TAMAN_JOINING_APPROVAL) {


            if (activity.getClass() != PendingTamanApprovalActivity.class) {
                nextIntent = new Intent(activity, PendingTamanApprovalActivity.class);
            }
        } else if (registrationState == RegistrationState.WAIT_TAMAN_CREATION_APPROVAL) {

            if (activity.getClass() != PendingTamanApprovalActivity.class) {
                nextIntent = new Intent(activity, PendingTamanApprovalActivity.class);
            }

        } else if (registrationState == RegistrationState.WELCOME) {

            // The token update starts every time WELCOME is handled here, even when no navigation
            // follows because the caller is already the welcome screen.
            new UpdateGCMTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            if (activity.getClass() != RecentlyApprovedActivity.class) {
                nextIntent = new Intent(activity, RecentlyApprovedActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("action", LoginUser.getPendingApprovalTamanJoiningStatus().toString());
            }

        } else if (registrationState == RegistrationState.FINISHED) {

            // Same as for WELCOME: started on each FINISHED call, before the screen check.
            new UpdateGCMTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            // Main Menu
            if (activity.getClass() != MainTabActivity.class || clearTop) {
                com.alremex.mytaman.util.Log.d("registrationState", "MainTabActivity");
                nextIntent = new Intent(activity, MainTabActivity.class);
            }

        } else {
            // Catches START, INVALID, the four *_SELECT_TAMAN and *_CREATE_TAMAN states without a
            // profile suffix, and both WELCOME_TAMAN_* states. It wipes the verification, user,
            // taman and approval groups, but keeps the terms flag and the last stored state.
            com.alremex.mytaman.util.Log.d("LaunchFlow", "invalid flag states");
            Verification.resetVerification();
            User.resetAll();
            Taman.resetAll();
            TamanApproval.resetAll();
            if (activity.getClass() != ContactNumberEntryActivity.class) {
                nextIntent = ContactNumberEntryActivity.newInstance(activity, false);
            }

        }

        if (nextIntent != null) {

            // setFlags replaces any flags on the intent. NEW_TASK together with CLEAR_TASK removes
            // the existing task, so Back cannot return to an earlier registration screen.
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(nextIntent);
        }
    }

    /**
     * Removes only the last stored state; get then returns START.
     */
    public static void reset() {

        SharedPreferences.Editor editor = settings.edit();
        editor.remove(LAST_REGISTRATION_STATE);
        editor.commit();
        com.alremex.mytaman.util.Log.println("registration state reset");
    }

    /**
     * Restores the state by name, with START when nothing is stored. Unknown text makes valueOf
     * throw.
     */
    public static RegistrationState get() {
        RegistrationState registrationState = RegistrationState.valueOf(settings
                .getString(LAST_REGISTRATION_STATE,
                        RegistrationState.START.toString()));

        Log.d(VerificationAndRegistration.class.getSimpleName(), String.format("getting RegistrationState %s", registrationState.toString()));
        return registrationState;
    }

    /**
     * Saved with toString, which equals name() for these constants, so get can read it back with
     * valueOf.
     */
    public static void set(RegistrationState registrationState) {

        Log.d(VerificationAndRegistration.class.getSimpleName(), String.format("setting RegistrationState %s", registrationState.toString()));
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAST_REGISTRATION_STATE, registrationState.toString());
        editor.commit();
        com.alremex.mytaman.util.Log.println("RegistrationState stored");
    }

    /**
     * Runs 4 × 2 × 4 × 5 = 160 combinations and prints each result. Every run goes through
     * maintainData and rewrites the real preferences, so it leaves the device in the state of the
     * last combination.
     */
    public static void testGetRegistrationStatusFromUserSON() {
        //test generator
        String[] tamanIds = {
                "\"\""
                , "\"2\""
        };
        // Covers no approval object plus each of the three values of "approved": true, null and
        // false.
        String[] tamanApprovalStatuss = {
                "null"

                , "{\"taman\":\"Kuala Lumpur\",\"approved\":true}"

                , "{\"taman\":\"Kuala Lumpur\",\"approved\":null}"
                , "{\"taman\":\"Kuala Lumpur\",\"approved\":false}"
        };
        // Covers no request plus each join status; these request objects carry no taman_id.
        String[] lastTamanRequests = {
                "null"
                , "{\"taman\":\"Kuala Lumpur\",\"status\":\"Approved\"}"
                , "{\"taman\":\"Kuala Lumpur\",\"status\":\"Rejected\"}"
                , "{\"taman\":\"Kuala Lumpur\",\"status\":\"Cancelled\"}"
                , "{\"taman\":\"Kuala Lumpur\",\"status\":\"Pending\"}"
        };
        {
            // Starts from a blank taman draft with the creation flag cleared.
            com.alremex.mytaman.util.Log.d("LaunchFlowOld", "testLaunchFlow");
            Taman.resetTamanCreationProcessFlag();
            Taman.reset();

            try {
                TermsAndConditions.setAcceptedTerms(true);


                boolean tamanHasCreate = false;
                // i picks the local setup. Even i stores a draft taman with id "2", odd i blanks
                // it, and i / 2 sets the flag. So i = 0 is draft plus select, 1 is blank plus
                // select, 2 is draft plus create, and 3 is blank plus create.
                for (int i = 0; i < 4; ++i) {

                    for (String tamanId : tamanIds) {
                        for (String tamanApprovalStatus : tamanApprovalStatuss) {
                            for (String lastTamanRequest : lastTamanRequests) {
                                if (i % 2 == 0) {
                                    Taman.set(new com.alremex.mytaman.model.Taman("2", "Kuala Lumpur", "Nowhere"));
                                } else {
                                    Taman.reset();
                                }
                                tamanHasCreate = (i / 2) >= 1;
                                Taman.setTamanCreationProcessFlag(tamanHasCreate);


                                // Has no opening brace because it is appended after the fixed user
                                // fields, whose text ends with a comma; the println below adds "{"
                                // only for display.
                                String jsonString = "\"taman_id\":" + tamanId + ","
                                        + "\"taman_approval_status\":" + tamanApprovalStatus + ","
                                        + "\"last_taman_request\":" + lastTamanRequest
                                        + "}";
                                System.out.println("Iterative Test");
                                JSONObject userJson;
                                // A single catch wraps all loops, so the first exception thrown
                                // here or in the derivation ends every remaining run.
                                userJson = new JSONObject("{\"id\":\"507\",\"email\":\"\",\"name\":\"Test User One\",\"address\":\"10, Jalan Sample 1\",\"country_code\":\"60\",\"contact_number\":\"100000001\",\"image_url\":null,\"image_thumb_url\":null,\"created_at\":\"2016-01-07T05:25:02.000Z\",\"role\":\"User\",\"resident_type\":\"\",\"taman_role\":null,\"device_token\":\"DEVICE_TOKEN_PLACEHOLDER\",\"status\":false,\"approved_by\":null," +
                                        jsonString);
                                System.out.println("{" + jsonString);
                                System.out.println("Taman selected or created, creationflag: " + Boolean.toString(!Taman.get().name.equals("")) + ", " + Boolean.toString(Taman.getTamanCreationProcessFlag()));
                                // Passes no invite, so each run takes the JSON-driven branch.
                                System.out.println(VerificationAndRegistration.getRegistrationStatusFromUserSON(userJson, null).name());
                                System.out.println("-----------------------------------------------------------------------------------");

                            }
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }

    public static void testUserRegistrationStatusFromUserSON() {
        //test iterative process with fixed value
        JSONObject userJson;
        try {

                System.out.println("Iterative Test");
                // Fixed case: taman_id "494", "approved" true and no request give creation
                // Approved, so WELCOME, or FINISHED when the first-time flag is set.
                String jsonString = "{\"id\":\"5618\",\"email\":\"user.two@mail.example\",\"name\":\"Test User Two\",\"address\":\"16, Jalan Sample 2\",\"country_code\":\"60\",\"contact_number\":\"100000002\",\"image_url\":null,\"image_thumb_url\":null,\"created_at\":\"2016-12-03T07:35:30.000Z\",\"role\":\"User\",\"resident_type\":null,\"taman_id\":\"494\",\"approved_by\":null,\"device_token\":\"\",\"device_os\":null,\"is_suspend\":null,\"suspend_note\":null,\"using_taman_address\":null,\"do_not_show_contact_on_alarm\":true,\"status\":false,\"call_priority\":1,\"taman_approval_status\":{\"taman\":\"Ambang Botanic 1\",\"approved\":true},\"last_taman_request\":null,\"taman_role\":null}";
                userJson = new JSONObject(jsonString);
                System.out.println(jsonString);
                System.out.println("Taman selected or created, creationflag: " + Boolean.toString(!Taman.get().name.equals("")) + ", " + Boolean.toString(Taman.getTamanCreationProcessFlag()));
                // Like the loop test, this persists its result through maintainData.
                System.out.println(VerificationAndRegistration.getRegistrationStatusFromUserSON(userJson, null).name());
                System.out.println("-----------------------------------------------------------------------------------");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new map with the entries of the "User" file whose key contains
     * "VerificationAndRegistration_" or equals "hasPerormedRegistration". getRegistrationStatus
     * hands this map to the profile fetch. The values are the objects returned by getAll, not
     * copies.
     */
    public static HashMap<String, Object> readSharedPreferences() {

        Map<String, ?> registrationMap = MyApplication.getContext().getSharedPreferences(
                "User",
                Context.MODE_PRIVATE).getAll();

        HashMap<String, Object> copyOfRegistrationMap = new HashMap<>();
        // The raw Iterator makes the String cast below necessary; SharedPreferences keys are
        // always strings.
        Iterator it = registrationMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            // Every key built in this class matches the first test, since CLASS_NAME is followed
            // by a segment that starts with "_".
            if (key.contains("VerificationAndRegistration_") ||
                    key.equals("hasPerormedRegistration")) {
                copyOfRegistrationMap.put(key, registrationMap.get(key));
            }
        }
        return copyOfRegistrationMap;
    }
}
