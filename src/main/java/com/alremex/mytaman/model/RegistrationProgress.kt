/*
 * Persists a user's registration progress in the "User" shared preferences, one key per value,
 * each key built from a common prefix. Nested holders read and write terms acceptance, the contact
 * number being verified, the chosen taman and the registering user, and each getter rebuilds its
 * value from storage on every read. getRegistrationState checks these in a fixed order to pick the
 * next step and stores it in the shared currentRegistrationState, which
 * getRegistrationStateFromUserJSON may also change.
 */
package com.alremex.mytaman.model

import android.content.SharedPreferences
import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.asyncTask.User.GetUserProfileTaskFactory
import org.json.JSONObject

class RegistrationProgress {
    /**
     * Of these steps, the methods here assign START, APP_TERMS_AND_CONDITIONS,
     * CREATE_OR_SELECT_TAMAN, ENTER_CONTACT_NUMBER, ENTER_VERIFICATION_CODE and CREATE_USER.
     */
    enum class RegistrationState {
        START,
        APP_TERMS_AND_CONDITIONS,
        ENTER_CONTACT_NUMBER,
        ENTER_VERIFICATION_CODE,
        CREATE_USER,
        UPDATE_USER,
        CREATE_OR_SELECT_TAMAN,
        CREATE_TAMAN,
        SELECT_TAMAN,
        PENDING_TAMAN_APPROVAL,
        PENDING_USER_APPROVAL,
        COMPLETE
    }

    companion object {
        /**
         * Prefix of every key below; changing it makes values already stored under the old keys
         * unreadable.
         */
        private val CLASS_NAME : String = "javaClass"

        private val APP_TERMS_AND_CONDITION : String = CLASS_NAME + "_TERMS_HAS_ACCEPTED_TERMS"

        private val VERIFY_CONTACT_COUNTRY_CODE : String = CLASS_NAME + "_VERIFICATION_COUNTRY_CODE"
        private val VERIFY_CONTACT_NUMBER : String = CLASS_NAME + "_VERIFICATION_CONTACT_NUMBER"
        private val VERIFY_CONTACT_COMPLETED : String = CLASS_NAME + "_VERIFICATION_HAS_COMPLETED"

        private val TAMAN_IS_CREATED : String = CLASS_NAME + "_REGISTRATION_TAMAN_ACTION"
        private val TAMAN_ID : String = CLASS_NAME + "_REGISTRATION_TAMAN_ID"
        private val TAMAN_NAME : String = CLASS_NAME + "_REGISTRATION_TAMAN_NAME"
        private val TAMAN_ADDRESS : String = CLASS_NAME + "_REGISTRATION_TAMAN_ADDRESS"
        private val TAMAN_ADDRESSES_ARE_READY : String = CLASS_NAME + "_REGISTRATION_TAMAN_ADDRESSES_ARE_READY"

        private val USER_ACTION : String = CLASS_NAME + "_REGISTRATION_USER_ACTION"
        private val USER_ID : String = CLASS_NAME + "_REGISTRATION_USER_ID"
        private val USER_NAME : String = CLASS_NAME + "_REGISTRATION_USER_NAME"
        private val USER_ADDRESS : String = CLASS_NAME + "_REGISTRATION_USER_ADDRESS"
        private val USER_COUNTRY_CODE : String = CLASS_NAME + "_REGISTRATION_USER_COUNTRY_CODE"
        private val USER_CONTACT_NUMBER : String = CLASS_NAME + "_REGISTRATION_USER_CONTACT_NUMBER"

        /**
         * Opened once when the companion is first used, in private mode (0), so MyApplication's
         * context must be ready by then.
         */
        val sharedPreferences: SharedPreferences = MyApplication.getContext().getSharedPreferences("User", 0)

        /**
         * Shared across callers; getRegistrationState resets it to START on every call.
         */
        var currentRegistrationState : RegistrationState = RegistrationState.START

        /**
         * Checks run in order and the first match wins: terms not accepted, then no stored taman
         * id, then no stored user id with the contact unverified. Example: terms accepted, a taman
         * id stored, no user id, unverified and contact number "" gives ENTER_CONTACT_NUMBER,
         * while a stored number gives ENTER_VERIFICATION_CODE.
         */
        fun getRegistrationState(userDataRetrievedCallableArray : ArrayList<GetUserProfileTaskFactory.UserDataRetrievedCallable>, taskPreTaskFailureCallable: GenericAsyncTaskFactory.TaskPreTaskFailureCallable ): RegistrationState {
            currentRegistrationState = RegistrationState.START

            if(!VerifyTermsAndConditions.accepted){
                currentRegistrationState = RegistrationState.APP_TERMS_AND_CONDITIONS
            } else if(VerifyTaman.taman.id.isNullOrEmpty()){
                currentRegistrationState = RegistrationState.CREATE_OR_SELECT_TAMAN
            } else if(VerifyUser.user.id.isNullOrEmpty() && !VerifyContactNumber.hasVerfied){
                // Only an empty stored number counts as not entered, and a missing key also reads
                // as "".
                currentRegistrationState = if(VerifyContactNumber.contactNumber.contactNumber == ""){
                    RegistrationState.ENTER_CONTACT_NUMBER
                } else {
                    RegistrationState.ENTER_VERIFICATION_CODE
                }
            } else {
                // When every check passes, the profile fetch is started with the given callables
                // and START is returned, since this branch sets no state.
                GetUserProfileTaskFactory.executeUserTask(null, userDataRetrievedCallableArray, taskPreTaskFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.NONE, null)
            }

            return currentRegistrationState
        }

        /**
         * A null JSON sets CREATE_USER; any other JSON leaves the current state unchanged and
         * returns it.
         */
        fun getRegistrationStateFromUserJSON(userJSON: JSONObject?, userInvite: UserInvite):RegistrationState{
            if(userJSON == null){
                currentRegistrationState = RegistrationState.CREATE_USER
            }

            return currentRegistrationState
        }

        class VerifyTermsAndConditions {
            companion object {
                /**
                 * Reads false while the key is absent, so a fresh or cleared install starts at the
                 * terms step.
                 */
                public var accepted: Boolean
                    get() = sharedPreferences.getBoolean(APP_TERMS_AND_CONDITION, false)
                    set(accepted) {
                        val editor = sharedPreferences.edit()
                        editor.putBoolean(APP_TERMS_AND_CONDITION, accepted)
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the getter sees the new value immediately.
                        editor.apply()
                    }

                public fun clearSettings(){
                    val editor = sharedPreferences.edit()

                    // Removing the key makes accepted read false again.
                    editor.remove(APP_TERMS_AND_CONDITION)

                    editor.apply()
                }
            }
        }

        /**
         * Value holder for a country code and number; the companion getter builds a new one from
         * storage on every read.
         */
        class VerifyContactNumber(countryCode : String, contactNumber : String) {
            public var countryCode : String = ""
            public var contactNumber : String = ""

            init {
                this.countryCode = countryCode
                this.contactNumber = contactNumber
            }

            companion object {

                /**
                 * A missing or null stored value becomes "", so both fields are never null.
                 */
                public val contactNumber: VerifyContactNumber
                    get() = VerifyContactNumber(sharedPreferences.getString(VERIFY_CONTACT_COUNTRY_CODE, "")?: "", sharedPreferences.getString(VERIFY_CONTACT_NUMBER, "")?:"")

                /**
                 * Both values go into one editor and one apply, so they are stored together.
                 */
                public fun setContactNumber(countryCode: String, contactNumber: String) {
                    val editor = sharedPreferences.edit()
                    editor.putString(VERIFY_CONTACT_COUNTRY_CODE, countryCode)
                    editor.putString(VERIFY_CONTACT_NUMBER, contactNumber)
                    editor.apply()
                }

                /**
                 * False until set, so getRegistrationState treats the number as unverified by
                 * default.
                 */
                public var hasVerfied: Boolean
                    get() = sharedPreferences.getBoolean(VERIFY_CONTACT_COMPLETED, false)
                    set(verified) {
                        val editor = sharedPreferences.edit()
                        editor.putBoolean(VERIFY_CONTACT_COMPLETED, verified)
                        editor.apply()
                    }

                public fun clearSettings(){
                    val editor = sharedPreferences.edit()

                    editor.remove(VERIFY_CONTACT_COUNTRY_CODE)
                    editor.remove(VERIFY_CONTACT_NUMBER)
                    // With all three keys gone, the next read gives an unverified holder with
                    // empty fields.
                    editor.remove(VERIFY_CONTACT_COMPLETED)

                    editor.apply()
                }
            }
        }

        public class VerifyTaman {
            public enum class ApprovalType {
                CREATE,
                JOIN
            }

            public enum class CreationState {
                APPROVED,
                REJECTED,
                PENDING,
                BLANK
            }

            companion object {
                public var taman: Taman
                    get() {
                        // Rebuilt on every read; a missing id reads as "", which
                        // getRegistrationState treats as no taman chosen.
                        val taman = Taman(sharedPreferences.getString(TAMAN_ID, ""), sharedPreferences.getString(TAMAN_NAME, ""), sharedPreferences.getString(TAMAN_ADDRESS, ""))
                        taman.addressAreReady = sharedPreferences.getBoolean(TAMAN_ADDRESSES_ARE_READY, false)
                        return taman
                    }

                    set(taman) {
                        val editor = sharedPreferences.edit()
                        // Writing a null id or name removes that key, as SharedPreferences does
                        // for null strings, so it later reads as "".
                        editor.putString(TAMAN_ID, taman.id)
                        editor.putString(TAMAN_NAME, taman.name)

                        // A null address is skipped rather than written, so an address stored
                        // earlier stays in place.
                        if (taman.address != null) {
                            editor.putString(TAMAN_ADDRESS, taman.address)
                        }

                        editor.putBoolean(TAMAN_ADDRESSES_ARE_READY, taman.addressAreReady)

                        editor.apply()
                    }

                public var isCreated: Boolean
                    get() = sharedPreferences.getBoolean(TAMAN_IS_CREATED, false)
                    set(created) {
                        val editor = sharedPreferences.edit()
                        editor.putBoolean(TAMAN_IS_CREATED, created)
                        editor.apply()
                    }

                /**
                 * With false, the taman details are removed but isCreated keeps its stored value.
                 */
                public fun clearSettings(includeCreationFlag : Boolean){
                    val editor = sharedPreferences.edit()

                    editor.remove(TAMAN_ID)
                    editor.remove(TAMAN_NAME)
                    editor.remove(TAMAN_ADDRESS)
                    editor.remove(TAMAN_ADDRESSES_ARE_READY)

                    if(includeCreationFlag) {
                        editor.remove(TAMAN_IS_CREATED)
                    }
                    editor.apply()
                }
            }
        }

        public class VerifyUser {
            companion object {
                public var user: LoginUser
                    get() {
                        // A new LoginUser on each read; missing fields read as "", so an absent id
                        // counts as empty in getRegistrationState.
                        val user = LoginUser()
                        user.id = sharedPreferences.getString(USER_ID, "")
                        user.name = sharedPreferences.getString(USER_NAME, "")
                        user.countryCode = sharedPreferences.getString(USER_COUNTRY_CODE, "")
                        user.contactNumber = sharedPreferences.getString(USER_CONTACT_NUMBER, "")
                        user.address = sharedPreferences.getString(USER_ADDRESS, "")

                        return user
                    }

                    set(user) {
                        val editor = sharedPreferences.edit()
                        // A null id, name, country code or number removes its key, as with the
                        // taman setter.
                        editor.putString(USER_ID, user.id)
                        editor.putString(USER_NAME, user.name)
                        editor.putString(USER_COUNTRY_CODE, user.countryCode)
                        editor.putString(USER_CONTACT_NUMBER, user.contactNumber)

                        // As with the taman address, a null address keeps the previously stored
                        // one.
                        if (user.address != null) {
                            editor.putString(USER_ADDRESS, user.address)
                        }

                        editor.apply()
                    }

                /**
                 * Removes every user key, so the next read yields a LoginUser with all fields "".
                 */
                public fun clearSettings(){
                    val editor = sharedPreferences.edit()

                    editor.remove(USER_ID)
                    editor.remove(USER_NAME)
                    editor.remove(USER_COUNTRY_CODE)
                    editor.remove(USER_CONTACT_NUMBER)
                    editor.remove(USER_ADDRESS)

                    editor.apply()
                }

            }
        }
    }
}
