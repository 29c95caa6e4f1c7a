/*
 * Shows a profile form for name, email and address and saves it with CreateOrUpdateUserTask.
 * onCreate reads the action and the focus flag from the intent extras, binds the road spinner to
 * its adapter, and then fills the form. It fills it either at once from a stored taman or after a
 * network profile fetch that receives callables. loadUserInfo picks one of three address layouts:
 * hidden while a taman is being created, a tappable address that opens HousesActivity, or a
 * house-number field plus a road spinner loaded by GetTamanAddressesTaskFactory. The Done button
 * builds the address, validates it, stores the user and sends it, and the delegate callbacks then
 * store the results and either finish or jump to the pending-approval screen.
 */
package com.alremex.mytaman.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Toast
import com.alremex.mytaman.R
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.model.TamanAddress
import com.alremex.mytaman.model.VerificationAndRegistration
import com.alremex.mytaman.util.Log
import com.alremex.mytaman.util.SelectGalleryImageHelper
import com.alremex.mytaman.util.Util
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.asyncTask.Taman.CreateOrUpdateTamanListTask
import com.alremex.mytaman.util.asyncTask.Taman.GetTamanAddressesTaskFactory
import com.alremex.mytaman.util.asyncTask.Taman.SendTamanRequestAsyncTask
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask
import com.alremex.mytaman.util.asyncTask.User.GetUserProfileTaskFactory
import com.alremex.mytaman.util.customViews.ButtonOpenSans
import com.alremex.mytaman.util.customViews.EditTextOpenSans
import com.alremex.mytaman.util.customViews.ImageViewWrapper
import com.alremex.mytaman.util.customViews.TextViewOpenSans

class ProfileActivity : BaseActivity(), SendTamanRequestAsyncTask.SendTamanRequestAsyncTaskDelegate, CreateOrUpdateUserTask.CreateOrUpdateUserTaskDelegate, CreateOrUpdateTamanListTask.CreateOrUpdateTamanListTaskDelegate {
    /**
     * Placeholder saved as the user's address when isCreatingTaman() hides the address section.
     */
    private val defaultAddress: String = "-"
    internal lateinit var action: CreateOrUpdateUserTask.ActionType
    internal lateinit var selectGalleryImageHelper: SelectGalleryImageHelper
    internal lateinit var imvProfileRef: ImageViewWrapper<ImageView>
    /**
     * The backing list that mAdapter holds by reference; updateAddressList refills this same
     * instance and calls notifyDataSetChanged, so reassigning the field would leave the spinner
     * showing the old list.
     */
    private var tamanAddresses: ArrayList<String> = arrayListOf()
    private lateinit var mAdapter: ArrayAdapter<String>

    private val callables = ProfileUserDataRetrievedCallable(this)

    /**
     * Read from the PROFILE_ADDRESS_FOCUS extra and used only in the spinner layout, to put focus
     * on the house-number field.
     */
    private var addressFocus = false

    companion object {
        const val PROFILE_ACTION = "profileAction"
        const val PROFILE_ADDRESS_FOCUS = "PROFILE_ADDRESS_FOCUS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        val extras = intent?.extras
        // A missing extra falls back to CREATE; valueOf throws IllegalArgumentException for a
        // string that is not an ActionType name.
        action = extras?.getString(PROFILE_ACTION)
                ?.let { CreateOrUpdateUserTask.ActionType.valueOf(it) } ?: CreateOrUpdateUserTask.ActionType.CREATE
        // getBoolean yields false when the key is absent, so the focus behaviour is opt-in.
        addressFocus = extras?.getBoolean(PROFILE_ADDRESS_FOCUS) ?: false

        // Up navigation is offered only when editing an existing profile (UPDATE), not during
        // registration flows.
        supportActionBar?.setDisplayHomeAsUpEnabled(action == CreateOrUpdateUserTask.ActionType.UPDATE);
        supportActionBar?.show()

        try {
            selectGalleryImageHelper = SelectGalleryImageHelper(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        imvProfileRef = ImageViewWrapper(findViewById(R.id.imgProfile))
        mAdapter = ArrayAdapter(this, R.layout.spinner_item_taman_address, tamanAddresses)
        val spinnerTamanAddresses = findViewById<Spinner>(R.id.spinnerTamanAddresses)
        spinnerTamanAddresses.adapter = mAdapter

        // With a local image already loaded or in CREATE mode, the form is filled from the
        // registration taman, falling back to the current taman, with no network call; otherwise
        // the profile is fetched first.
        if (selectGalleryImageHelper.loadedLocalImage || action == CreateOrUpdateUserTask.ActionType.CREATE) {
            loadUserInfo(VerificationAndRegistration.Taman.get() ?: Taman.currentTaman)
        } else {
            GetUserProfileTaskFactory.executeUserTask(this, arrayListOf(callables), null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX)
        }

        findViewById<ButtonOpenSans>(R.id.btnDone).setOnClickListener {
            val currentUser = LoginUser.getCurrentUser()
            currentUser.name = findViewById<EditTextOpenSans>(R.id.etName).text.toString()
            currentUser.email = findViewById<EditTextOpenSans>(R.id.etEmail).text.toString()
            // Which address is saved depends on the layout loadUserInfo chose. It is the
            // placeholder while creating a taman, the picked address text when etAddress is
            // visible, and otherwise "<house>, <road>". For example, house "12" and road "Jalan
            // Mawar" give "12, Jalan Mawar", which updateAddressList later splits back on the
            // comma.
            currentUser.address = if (isCreatingTaman()) defaultAddress else
                if (findViewById<TextViewOpenSans>(R.id.etAddress).visibility == View.VISIBLE) {
                    findViewById<TextViewOpenSans>(R.id.etAddress).text.toString()
                } else {
                    val etAddress = findViewById<EditTextOpenSans>(R.id.etAddress0).text.toString()
                    "${Util.StringUtils.cleanAddressPrefix(etAddress.trim())}, " +
                    "${findViewById<Spinner>(R.id.spinnerTamanAddresses).selectedItem}"
                }
            currentUser.usingTamanAddress = hasMadeTamanAddressSelection()
            currentUser.isInitialInvitedUser = false
            // Only a user that passes verifyUser is stored and sent; otherwise nothing is saved
            // and the reasons are shown as a toast.
            if (verifyUser(currentUser)) {
                LoginUser.storeAsCurrentUser(currentUser,"")
                sendUserInfo()
            } else {
                showVerificationErrorDialogBox(currentUser)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the helper always draws into this activity's current image view.
        selectGalleryImageHelper.setProfileImgView(imvProfileRef.get())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8000: address picked in HousesActivity
        if (requestCode == 8000 && resultCode == Activity.RESULT_OK) {
            // HousesActivity returns the address as the result intent's data Uri in string form; a
            // null or empty result leaves the shown address unchanged.
            val address = data?.data?.toString()
            if (!address.isNullOrEmpty())
                findViewById<TextViewOpenSans>(R.id.etAddress).text = address
        } else {
            selectGalleryImageHelper.activityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The taman argument matters only outside taman creation, where its addressAreReady,
     * useHouseAsAddress, id and lockAddresses flags select the layout.
     */
    internal fun loadUserInfo(taman: Taman) {
        findViewById<EditTextOpenSans>(R.id.etName).setText(LoginUser.getCurrentUser().name)
        findViewById<EditTextOpenSans>(R.id.etEmail).setText(LoginUser.getCurrentUser().email)

        if (isCreatingTaman()) {
            findViewById<FrameLayout>(R.id.address).visibility = View.GONE
            lockAddresses(false)
        } else {
            findViewById<FrameLayout>(R.id.address).visibility = View.VISIBLE
            // When the taman's addresses are not ready, both address layouts are hidden and name,
            // email and Done are disabled, so the form cannot be submitted at all.
            if (!taman.addressAreReady) {
                findViewById<TextViewOpenSans>(R.id.etAddress).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.viewAddress).visibility = View.GONE
                findViewById<TextViewOpenSans>(R.id.tvTamanNotReady).visibility = View.VISIBLE
                findViewById<EditTextOpenSans>(R.id.etName).isEnabled = false
                findViewById<EditTextOpenSans>(R.id.etEmail).isEnabled = false
                findViewById<ButtonOpenSans>(R.id.btnDone).isEnabled = false
            } else {
                if (taman.useHouseAsAddress) {
                    findViewById<TextViewOpenSans>(R.id.etAddress).visibility = View.VISIBLE
                    findViewById<TextViewOpenSans>(R.id.etAddress).text = LoginUser.getCurrentUser().address
                    findViewById<RelativeLayout>(R.id.viewAddress).visibility = View.GONE
                    // Tapping the address opens the house picker for this taman; request code 8000
                    // is what onActivityResult matches to read the result.
                    findViewById<TextViewOpenSans>(R.id.etAddress).setOnClickListener {
                        val intent = Intent(this@ProfileActivity, HousesActivity::class.java)
                        intent.putExtra("tamanId", taman.id)
                        startActivityForResult(intent, 8000)
                    }
                } else {
                    // The address fetch is asynchronous. The visibility changes below take effect
                    // before the list arrives, and the callback assumes results[0] is an
                    // ArrayList<TamanAddress>.
                    GetTamanAddressesTaskFactory.execute(this, this, object : GenericAsyncTaskFactory.TaskSuccessCallable() {
                        @Suppress("UNCHECKED_CAST")
                        override fun call(vararg results: Any?): Any {
                            updateAddressList(results[0] as ArrayList<TamanAddress>)
                            return super.call(*results)
                        }
                    }, null, null, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST, taman.id)
                    findViewById<TextViewOpenSans>(R.id.etAddress).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.viewAddress).visibility = View.VISIBLE

                    if (addressFocus)
                        findViewById<EditTextOpenSans>(R.id.etAddress0).requestFocus()
                }
                findViewById<TextViewOpenSans>(R.id.tvTamanNotReady).visibility = View.GONE
                findViewById<EditTextOpenSans>(R.id.etName).isEnabled = true
                findViewById<EditTextOpenSans>(R.id.etEmail).isEnabled = true
                findViewById<ButtonOpenSans>(R.id.btnDone).isEnabled = true
            }

            // Applied after both the ready and not-ready branches, so the lock notice reflects the
            // taman's flag in either case.
            lockAddresses(taman.lockAddresses)
        }
    }

    /**
     * Restores the saved split address into the two controls. With "12, Jalan Mawar", the house
     * field gets "12" and the spinner selects the entry equal to "Jalan Mawar". An address without
     * a comma, such as "-", leaves the house field untouched and selects nothing. An empty list
     * hides the spinner and keeps the old entries.
     */
    private fun updateAddressList(addresses: ArrayList<TamanAddress>) {
        val address = LoginUser.getCurrentUser().address
        val addressSplit = address.split(',')
        if (addressSplit.size > 1)
            findViewById<EditTextOpenSans>(R.id.etAddress0).setText(addressSplit[0].trim())
        Util.setVisibility(findViewById<Spinner>(R.id.spinnerTamanAddresses), addresses.size > 0, View.GONE)
        if (addresses.size > 0) {
            tamanAddresses.clear()
            for (i in 0 until addresses.size) {
                tamanAddresses.add(addresses[i].address)
                if (addressSplit.size > 1 && addressSplit[1].trim() == addresses[i].address)
                    findViewById<Spinner>(R.id.spinnerTamanAddresses).setSelection(i)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * True only when the taman-creation flag is set and the action is CREATE or UPDATE_FROM_NEW; a
     * plain UPDATE never counts as creating.
     */
    private fun isCreatingTaman() = VerificationAndRegistration.Taman.getTamanCreationProcessFlag() && (action == CreateOrUpdateUserTask.ActionType.CREATE || action == CreateOrUpdateUserTask.ActionType.UPDATE_FROM_NEW)

    /**
     * Controls are disabled only when locking applies to an UPDATE, but the "change disabled"
     * notice follows the lock flag alone, whatever the action.
     */
    internal fun lockAddresses(lock: Boolean) {
        val enabled = !(action == CreateOrUpdateUserTask.ActionType.UPDATE && lock)
        findViewById<TextViewOpenSans>(R.id.etAddress).isEnabled = enabled
        findViewById<EditTextOpenSans>(R.id.etAddress0).isEnabled = enabled
        findViewById<Spinner>(R.id.spinnerTamanAddresses).isEnabled = enabled
        findViewById<TextViewOpenSans>(R.id.txtAddressChangeDisabled).visibility = if (lock) View.VISIBLE else View.GONE
    }

    /**
     * During taman creation every check is skipped. Otherwise the composed address is never empty
     * in the spinner layout, because it always contains ", ", so the house field and the road
     * selection are checked separately.
     */
    private fun verifyUser(user: LoginUser): Boolean {
        return if (isCreatingTaman())
            true
        else
            user.name.isNotEmpty() && user.address.isNotEmpty() && (findViewById<TextViewOpenSans>(R.id.etAddress).visibility == View.VISIBLE || !findViewById<EditTextOpenSans>(R.id.etAddress0).text.isNullOrEmpty()) && hasMadeTamanAddressSelection()
    }

    /**
     * Rebuilds the specific reasons behind verifyUser's checks, joining them with CRLF. Email is
     * not checked.
     */
    private fun showVerificationErrorDialogBox(user: LoginUser) {
        Log.d("user.address", user.address)
        var errorMessage = ""

        if (user.name.isEmpty()) errorMessage += "Name cannot be blank."

        if (!isCreatingTaman()) {
            if (findViewById<TextViewOpenSans>(R.id.etAddress).visibility == View.VISIBLE) {
                if (findViewById<TextViewOpenSans>(R.id.etAddress).text.isEmpty()) {
                    if (errorMessage.isNotEmpty()) errorMessage += "\r\n"
                    errorMessage += "Address cannot be blank."
                }
            } else {
                if (findViewById<EditTextOpenSans>(R.id.etAddress0).text.isNullOrEmpty()) {
                    if (errorMessage.isNotEmpty()) errorMessage += "\r\n"
                    errorMessage += "House no. cannot be blank."
                }

                if (!hasMadeTamanAddressSelection()) {
                    if (errorMessage.isNotEmpty()) errorMessage += "\r\n"
                    errorMessage += "Road name must be selected"
                }
            }
        }

        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
    }

    /**
     * In the house-picker layout, a selection means non-empty address text. In the spinner layout,
     * it means a non-null selected item whose string is non-empty, which fails while the address
     * list is still empty.
     */
    private fun hasMadeTamanAddressSelection(): Boolean
            = if (findViewById<TextViewOpenSans>(R.id.etAddress).visibility == View.VISIBLE)
                findViewById<TextViewOpenSans>(R.id.etAddress).text.isNotEmpty()
            else (findViewById<Spinner>(R.id.spinnerTamanAddresses).selectedItem != null
                    && findViewById<Spinner>(R.id.spinnerTamanAddresses).selectedItem.toString().isNotEmpty())

    private fun sendUserInfo() {
        try {
            // Exceptions thrown while creating or starting the task are only printed, so the
            // screen stays open without feedback.
            CreateOrUpdateUserTask(this, this, this, selectGalleryImageHelper, action, VerificationAndRegistration.readSharedPreferences()).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 2 is handled, and only a grant of the first requested permission is
        // forwarded to the gallery helper.
        when (requestCode) {
            2 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectGalleryImageHelper.onPermissionGranted()
                }
            }
        }
    }

    override fun setCurrentTaman(taman: Taman?) {
        Taman.storeAsCurrentTaman(taman, true)
    }

    override fun proceed(taman: Taman?) {
        proceedToPending(taman?.name)
    }

    /**
     * The user returned by the task replaces the stored current user before the screen closes.
     */
    override fun updateDone(user: LoginUser?) {
        LoginUser.storeAsCurrentUser(user)
        finish()
    }

    override fun sendTamanRequest(taman: Taman?) {
        SendTamanRequestAsyncTask(this, this, taman).execute()
    }

    override fun proceedToPending(lastApprovalTamanName: String?) {
        val s = Intent(this@ProfileActivity, PendingTamanApprovalActivity::class.java)
        val b = Bundle()
        // The value passed in is only tested for null; when it is non-null, the name actually sent
        // is read from Taman.getCurrentTaman().
        b.putSerializable("Taman", if (null != lastApprovalTamanName) Taman.getCurrentTaman().name else null)
        s.putExtras(b)
        // Clearing the task means Back from the pending screen cannot return to this profile form.
        s.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(s)
    }

    override fun getCurrentVersionPreTaskFailure() {
    }

    override fun getCurrentVersionUpdateContent(androidReqVersion: String?) {
    }

    /**
     * Once the taman list has been created or updated, this callback takes the same
     * pending-approval path as proceed.
     */
    override fun createOrUpdateTamanListTaskDelegateProcess(taman: Taman?) {
        proceedToPending(taman?.name)
    }
}
