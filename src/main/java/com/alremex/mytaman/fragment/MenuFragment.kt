/*
 * Builds the user's menu screen. loadData starts two server requests. One returns the user's
 * houses, tamans and taman house accounts; it fills the horizontal taman card list and then shows
 * or hides each menu row according to flags on the current Taman. The other returns the invoices
 * that drive the outstanding-amount line. userHouses, userTamans and tamanHouseAccounts are
 * replaced by the first request's callback and read later by click handlers, so those handlers act
 * on the latest fetch. Picking another taman card stores the chosen house in the current LoginUser
 * and sends a user update. updateDone then refetches the current taman, clears local notification
 * and announcement tables if its id changed, and reloads everything.
 */
package com.alremex.mytaman.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alremex.mytaman.R
import com.alremex.mytaman.activity.SettingsActivity
import com.alremex.mytaman.adapter.MyTamansCardViewAdapter
import com.alremex.mytaman.adapter.UserHouseAdapter
import com.alremex.mytaman.database.AnnoucementDBHelper
import com.alremex.mytaman.database.PushNotificationDBHelper
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment
import com.alremex.mytaman.fragment.dialog.ListViewDialogFragment
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment
import com.alremex.mytaman.model.Invoice
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.model.TamanHouseAccount
import com.alremex.mytaman.model.UserHouse
import com.alremex.mytaman.util.CommonImages
import com.alremex.mytaman.util.Log
import com.alremex.mytaman.util.RoundedAvatarDrawable
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTaskManager
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.asyncTask.GetInvoiceListTaskFactory
import com.alremex.mytaman.util.asyncTask.Taman.GetMyTamanTaskFactory
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask
import com.alremex.mytaman.util.asyncTask.User.GetUserHousesAndTamansTaskFactory
import com.alremex.mytaman.util.customViews.ImageViewWrapper
import com.alremex.mytaman.util.customViews.TextViewOpenSans
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.atomic.AtomicReference

/**
 * Acts as its own callback target for three flows: completion of the user update (updateDone),
 * completion of the profile image download (updateImage) and clicks on taman cards
 * (joinNewTamanClicked, userTamanClicked and the two empty handlers at the end).
 */
class MenuFragment : BaseFragment(), CreateOrUpdateUserTask.CreateOrUpdateUserTaskDelegate, DownloadImageTask.DownloadImageDelegate, MyTamansCardViewAdapter.MyTamanCardViewUIHandler {
    /**
     * Assigned in onCreateView; loadFragmentView reads it when queuing the profile image, so the
     * view must be created before data loading completes.
     */
    private lateinit var profileImgViewRef: ImageViewWrapper<ImageView>
    /**
     * Replaced as a whole by each successful profile fetch; userTamanClicked and the VP row's
     * click handler search it by taman id and house id.
     */
    private var userHouses: ArrayList<UserHouse> = arrayListOf()
    /**
     * Holds one Taman per distinct taman in which the user has a house, sorted by name with the
     * logged-in taman moved to the front by updateList; it is the list bound to the card adapter.
     */
    internal var userTamans: ArrayList<Taman> = arrayListOf()
    /**
     * Replaced by each profile fetch and searched by getCurrentTamanHouseAccount when the MyTaman
     * Pay row is tapped.
     */
    internal var tamanHouseAccounts: ArrayList<TamanHouseAccount> = arrayListOf()

    init {
        setTitle("Menu")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_menu, container, false)

        // Wraps the profile ImageView so it can be handed to the image download manager later in
        // loadFragmentView.
        profileImgViewRef = ImageViewWrapper(rootView.findViewById<ImageView>(R.id.ivProfileImage))

        return rootView
    }

    /**
     * Called by the base fragment to refresh content; getDataFromServer does nothing while the
     * fragment is not visible.
     */
    override fun loadData() {
        getDataFromServer()
    }

    /**
     * Called back by the download manager. A null bitmap falls back to the default list-view user
     * image. If RoundedAvatarDrawable throws EmptyBitmapException, the stack trace is printed and
     * the view keeps whatever it showed before.
     */
    override fun updateImage(bmImage: ImageView, bitmap: Bitmap?, url: String, useRoundedImage: Boolean) {
        Log.d(this.javaClass.simpleName, "updateImage $url")

        val image = bitmap ?: CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID)

        if (useRoundedImage) {
            try {
                bmImage.setImageDrawable(RoundedAvatarDrawable(image))
            } catch (e: RoundedAvatarDrawable.EmptyBitmapException) {
                e.printStackTrace()
            }

        } else {
            bmImage.setImageBitmap(image)
        }
    }

    /**
     * Joining a new taman is not handled yet; the tap only shows a short toast.
     */
    override fun joinNewTamanClicked() {
        Toast.makeText(baseActivity, "Coming soon . . .", Toast.LENGTH_SHORT).show()
    }

    /**
     * Collects the user's houses whose tamanId, as a string, equals the tapped taman's id.
     * Example: houses in tamans 5, 5 and 7 with taman "5" tapped gives two houses, so a selection
     * dialog is shown. With one house, a Yes/No confirmation switches to that house directly.
     */
    override fun userTamanClicked(taman: Taman) {
        val houseInTaman = ArrayList<UserHouse>()

        userHouses.forEach {
            if (it.tamanId.toString() == taman.id) {
                houseInTaman.add(it)
            }
        }

        // Both HouseSelectedHandler and the confirmation listener receive this holder and read the
        // user from it only when the choice is made.
        val user = AtomicReference<LoginUser?>(LoginUser.getCurrentUser())

        if (houseInTaman.size > 1) {
            val newFragment = ListViewDialogFragment.newInstance(
                            "Select house",
                            UserHouseAdapter(houseInTaman))
            newFragment.setListViewOptionSelectedHandler(HouseSelectedHandler(this, user))

            // The dialog is only added while the activity is not finishing.
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, where a plain commit would throw.
            if (!baseActivity.isFinishing) {
                val ft = baseActivity.supportFragmentManager.beginTransaction()
                ft.add(newFragment, "Select house")
                ft.commitAllowingStateLoss()
            }
        } else {
            // The Yes listener copies the single house's taman id into both selectedTamanId and
            // tamanId, along with its address and houseId. "No" has no listener and only closes
            // the dialog.
            PositiveNegativeDialogFragment.buildAndShow(baseActivity, "Switch taman", "Are you sure to switch taman?", "Yes", object: AbstractCustomDialogFragment.MyDialogOnClickListener() {
                override fun onClick(v: View?) {
                    user.get()!!.selectedTamanId = houseInTaman[0].tamanId.toString()
                    user.get()!!.tamanId = houseInTaman[0].tamanId.toString()
                    user.get()!!.address = houseInTaman[0].address
                    user.get()!!.houseId = houseInTaman[0].houseId.toString()

                    // The changed user is stored as current before switchTaman runs, so later
                    // reads of LoginUser.getCurrentUser already carry the new house.
                    LoginUser.storeAsCurrentUser(user.get())

                    switchTaman()
                }
            }, "No", null)
        }
    }

    /**
     * Sends the stored user to the server with the UPDATE action; completion returns through
     * updateDone. It is internal so the house-selection handler path can trigger the same switch.
     */
    internal fun switchTaman() {
        CreateOrUpdateUserTask(baseActivity, this, null, null, CreateOrUpdateUserTask.ActionType.UPDATE, null).execute()
    }

    /**
     * The taman in effect before the switch is captured first. After the server returns the user's
     * taman, the two ids are compared and the local push notification and announcement tables are
     * cleared only when the taman changed. A full reload follows in either case. Network errors
     * here show no message (mode NONE).
     */
    override fun updateDone(user: LoginUser?) {
        val currentTaman = Taman.getCurrentTaman()
        GetMyTamanTaskFactory.executeGetMyTamanTask(baseTabActivity, baseActivity, object: GenericAsyncTaskFactory.TaskSuccessCallable() {
            override fun call(vararg results: Any?): Any? {
                val newTaman = results[0] as Taman

                if (currentTaman.id != newTaman.id) {
                   clearLocalDb()
                }

                getDataFromServer()

                return super.call()
            }
        }, null, null, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.NONE)
    }

    /**
     * Runs from the profile fetch callback and fills the profile header, card list and menu rows
     * from LoginUser and Taman.getCurrentTaman(). Each optional row is set GONE or VISIBLE from a
     * taman flag, and a click listener is attached only on the path that shows it. It uses
     * requireView, so it must only run while the fragment has a view.
     */
    private fun loadFragmentView() {
        // Profile section
        val txtProfileName = requireView().findViewById<View>(R.id.tvProfileName) as TextViewOpenSans
        txtProfileName.text = LoginUser.getCurrentUser().name
        val txtProfileAddress = requireView().findViewById<View>(R.id.tvProfileAddress) as TextViewOpenSans
        txtProfileAddress.text = LoginUser.getCurrentUser().address

        val downloadImageTaskManager = DownloadImageTaskManager.commonManager
        // false asks for a square image; the result comes back through updateImage on this
        // fragment.
        downloadImageTaskManager.enqueue(this.profileImgViewRef.get(), LoginUser.getCurrentUser().imageThumbUrl, false, this)

        val rlViewProfile = requireView().findViewById<View>(R.id.rlViewProfile) as RelativeLayout
        rlViewProfile.setOnClickListener {mainTabActivity.proceedToProfileDashboard()}

        // Recycler view (Taman)
        val rvTamans = requireView().findViewById<View>(R.id.rvTamans) as RecyclerView
        // Cards scroll sideways.
        rvTamans.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)

        val rvTamansV = requireView().findViewById<View>(R.id.rvTamans) as RecyclerView
        // Binds the adapter to the current userTamans; updateList rebinds it after sorting.
        rvTamansV.adapter = MyTamansCardViewAdapter(false, userTamans, this)

        val currentUser = LoginUser.getCurrentUser()

        // Menu option section
        //// Switch to RA
        if (!currentUser.isCommitteeMember) {
            val llMenuSwitchToCommittee = requireView().findViewById<View>(R.id.llMenuSwitchToCommittee) as LinearLayout
            llMenuSwitchToCommittee.visibility = View.GONE
        } else {
            val llMenuSwitchToCommittee = requireView().findViewById<View>(R.id.llMenuSwitchToCommittee) as LinearLayout
            llMenuSwitchToCommittee.visibility = View.VISIBLE

            val llMenuSwitchToCommittee1 = requireView().findViewById<View>(R.id.llMenuSwitchToCommittee) as LinearLayout
            llMenuSwitchToCommittee1.setOnClickListener { mainTabActivity.gotoRA_Tab() }
        }

        //// notification
        val llMenuNotifications = requireView().findViewById<View>(R.id.llMenuNotifications) as LinearLayout
        llMenuNotifications.setOnClickListener { mainTabActivity.proceedToNotifications() }

        //// Inbox
        val llMenuInbox = requireView().findViewById<View>(R.id.llMenuInbox) as LinearLayout
        llMenuInbox.setOnClickListener {mainTabActivity.proceedToTrusteeRequest()}

        //// Neighbours
        if (Taman.getCurrentTaman().enableAlarmModule) {
            val llMenuNeighbours = requireView().findViewById<View>(R.id.llMenuNeighbour) as LinearLayout
            llMenuNeighbours.visibility = View.VISIBLE

            val llMenuNeighbours1 = requireView().findViewById<View>(R.id.llMenuNeighbour) as LinearLayout
            llMenuNeighbours1.setOnClickListener { mainTabActivity.proceedToTrustee() }
        } else {
            val llMenuNeighbours = requireView().findViewById<View>(R.id.llMenuNeighbour) as LinearLayout
            llMenuNeighbours.visibility = View.GONE
        }

        //// MyTaman Pay
        if (Taman.getCurrentTaman().hideEBilling) {
            val llMenuMyTamanPay = requireView().findViewById<View>(R.id.llMenuMyTamanPay) as LinearLayout
            llMenuMyTamanPay.visibility = View.GONE
        } else {
            val llMenuMyTamanPay = requireView().findViewById<View>(R.id.llMenuMyTamanPay) as LinearLayout
            llMenuMyTamanPay.visibility = View.VISIBLE

            val llMenuMyTamanPay1 = requireView().findViewById<View>(R.id.llMenuMyTamanPay) as LinearLayout
            // If a house account matches the user's current house and taman, its transactions
            // screen is pushed using the account id. Otherwise the invoice list opens. The lookup
            // runs at tap time against the latest tamanHouseAccounts.
            llMenuMyTamanPay1.setOnClickListener { getCurrentTamanHouseAccount()?.let { mainTabActivity.pushNextFragment(TamanHouseAccountTransactionsFragment.newInstance(it.id)) } ?: mainTabActivity.proceedToInvoices() }
        }

        //// Smart Access
        val llMenuSmartHome = requireView().findViewById<View>(R.id.llMenuSmartHome) as LinearLayout
        // Hidden by default and shown again only when smart door access is enabled for the taman.
        llMenuSmartHome.visibility = View.GONE

        if (Taman.getCurrentTaman().enableSmartDoorAccess) {
            val llMenuSmartHome1 = requireView().findViewById<View>(R.id.llMenuSmartHome) as LinearLayout
            llMenuSmartHome1.visibility = View.VISIBLE

            val llMenuSmartHome2 = requireView().findViewById<View>(R.id.llMenuSmartHome) as LinearLayout
            llMenuSmartHome2.setOnClickListener { mainTabActivity.proceedToSmartAccess() }
        }

        // B Wave
        val llMenuB_Wave = requireView().findViewById<View>(R.id.llMenuBWave) as LinearLayout
        // This row is always visible and always gets its listener, regardless of taman flags.
        llMenuB_Wave.setOnClickListener { mainTabActivity.getBWaveApp() }

        //// Recommendation/Vendor
        if (Taman.getCurrentTaman().hideRecommendation) {
            val llMenuRecommendation = requireView().findViewById<View>(R.id.llMenuRecommendation) as LinearLayout
            llMenuRecommendation.visibility = View.GONE
        } else {
            val llMenuRecommendation = requireView().findViewById<View>(R.id.llMenuRecommendation) as LinearLayout
            llMenuRecommendation.visibility = View.VISIBLE

            val llMenuRecommendation1 = requireView().findViewById<View>(R.id.llMenuRecommendation) as LinearLayout
            llMenuRecommendation1.setOnClickListener { mainTabActivity.proceedToVendorSchedule() }
        }

        if (Taman.getCurrentTaman().hideFacilityBooking) {
            val llMenuFacilityBooking = requireView().findViewById<View>(R.id.llMenuFacilityBooking) as LinearLayout
            llMenuFacilityBooking.visibility = View.GONE
        } else {
            val llMenuFacilityBooking = requireView().findViewById<View>(R.id.llMenuFacilityBooking) as LinearLayout
            llMenuFacilityBooking.visibility = View.VISIBLE

            val llMenuFacilityBooking1 = requireView().findViewById<View>(R.id.llMenuFacilityBooking) as LinearLayout
            llMenuFacilityBooking1.setOnClickListener { mainTabActivity.proceedToFacilityBooking() }
        }

        //// Feedback
        if (Taman.getCurrentTaman().disableChat) {
            val llMenuFeedback = requireView().findViewById<View>(R.id.llMenuFeedbacks) as LinearLayout
            llMenuFeedback.visibility = View.GONE
        } else {
            val llMenuFeedback = requireView().findViewById<View>(R.id.llMenuFeedbacks) as LinearLayout
            llMenuFeedback.visibility = View.VISIBLE

            val llMenuFeedback1 = requireView().findViewById<View>(R.id.llMenuFeedbacks) as LinearLayout
            llMenuFeedback1.setOnClickListener { mainTabActivity.proceedToFeedbackReplies() }
        }

        //// Complaint
        if (Taman.getCurrentTaman().enableIssueReport) {
            val llMenuComplaints = requireView().findViewById<View>(R.id.llMenuComplaints) as LinearLayout
            llMenuComplaints.visibility = View.VISIBLE

            if (Taman.getCurrentTaman().pegasusIntegration) {
                if (Taman.getCurrentTaman().pegasusEnableCommonAreaDefect) {
                    val llMenuComplaints1 = requireView().findViewById<View>(R.id.llMenuComplaints) as LinearLayout
                    llMenuComplaints1.setOnClickListener { mainTabActivity.proceedToCommonDefects() }
                } else {
                    val llMenuComplaint = requireView().findViewById<View>(R.id.llMenuComplaints) as LinearLayout
                    llMenuComplaint.visibility = View.GONE
                }
            } else {
                val llMenuComplaints1 = requireView().findViewById<View>(R.id.llMenuComplaints) as LinearLayout
                llMenuComplaints1.setOnClickListener { mainTabActivity.proceedToComplaints() }
            }
        } else {
            val llMenuComplaint = requireView().findViewById<View>(R.id.llMenuComplaints) as LinearLayout
            llMenuComplaint.visibility = View.GONE
        }

        //// Unit defects
        if (Taman.getCurrentTaman().pegasusIntegration) {
            if (Taman.getCurrentTaman().pegasusEnablePersonalUnitDefect) {
                val llMenuUnitDefects = requireView().findViewById<View>(R.id.llMenuUnitDefects) as LinearLayout
                llMenuUnitDefects.visibility = View.VISIBLE

                val llMenuUnitDefects1 = requireView().findViewById<View>(R.id.llMenuUnitDefects) as LinearLayout
                llMenuUnitDefects1.setOnClickListener { mainTabActivity.proceedToUnitDefects() }
            } else {
                val llMenuUnitDefects = requireView().findViewById<View>(R.id.llMenuUnitDefects) as LinearLayout
                llMenuUnitDefects.visibility = View.GONE
            }
        } else {
            val llMenuUnitDefects = requireView().findViewById<View>(R.id.llMenuUnitDefects) as LinearLayout
            llMenuUnitDefects.visibility = View.GONE
        }

        if (Taman.getCurrentTaman().pegasusIntegration) {
            val llMenuVP = requireView().findViewById<View>(R.id.llMenuVP) as LinearLayout
            llMenuVP.visibility = View.VISIBLE

            val llMenuVP1 = requireView().findViewById<View>(R.id.llMenuVP) as LinearLayout
            // At tap time, proceedToVPMenu is called for each house in userHouses whose houseId
            // string equals the current user's houseId.
            llMenuVP1.setOnClickListener {
                for (h in userHouses) {
                    if (h.houseId.toString() == LoginUser.getCurrentUser().houseId) {
                        mainTabActivity.proceedToVPMenu(h)
                    }
                }
            }
        } else {
            val llMenuVP = requireView().findViewById<View>(R.id.llMenuVP) as LinearLayout
            llMenuVP.visibility = View.GONE
        }

        //// Useful Contact
        if (Taman.getCurrentTaman().hideUsefulContact) {
            val llMenuUsefulContact = requireView().findViewById<View>(R.id.llMenuUsefulContact) as LinearLayout
            llMenuUsefulContact.visibility = View.GONE
        } else {
            val llMenuUsefulContact = requireView().findViewById<View>(R.id.llMenuUsefulContact) as LinearLayout
            llMenuUsefulContact.visibility = View.VISIBLE

            val llMenuUsefulContact1 = requireView().findViewById<View>(R.id.llMenuUsefulContact) as LinearLayout
            llMenuUsefulContact1.setOnClickListener { mainTabActivity.proceedToUsefulContacts() }
        }

        //// House Rule
        if (Taman.getCurrentTaman().houseRuleUrl.isNullOrEmpty()) {
            val llMenuHouseRule = requireView().findViewById<View>(R.id.llMenuHouseRule) as LinearLayout
            llMenuHouseRule.visibility = View.GONE
        } else {
            val llMenuHouseRule = requireView().findViewById<View>(R.id.llMenuHouseRule) as LinearLayout
            llMenuHouseRule.visibility = View.VISIBLE

            val llMenuHouseRule1 = requireView().findViewById<View>(R.id.llMenuHouseRule) as LinearLayout
            // The URL is read again from the current taman at tap time, not captured when the
            // listener is set.
            llMenuHouseRule1.setOnClickListener { mainTabActivity.proceedToGenericWebView("House Rule", Taman.getCurrentTaman().houseRuleUrl, true) }
        }

        //// Resident Forms
        if (Taman.getCurrentTaman().residentFormUrl.isNullOrEmpty()) {
            val llMenuResidentForms = requireView().findViewById<View>(R.id.llMenuResidentForms) as LinearLayout
            llMenuResidentForms.visibility = View.GONE
        } else {
            val llMenuResidentForms = requireView().findViewById<View>(R.id.llMenuResidentForms) as LinearLayout
            llMenuResidentForms.visibility = View.VISIBLE

            val llMenuResidentForms1 = requireView().findViewById<View>(R.id.llMenuResidentForms) as LinearLayout
            // Same as the house rule row but for the forms URL, with the last argument false
            // instead of true.
            llMenuResidentForms1.setOnClickListener { mainTabActivity.proceedToGenericWebView("Forms", Taman.getCurrentTaman().residentFormUrl, false) }
        }

        //// Settings
        val llMenuSettings = requireView().findViewById<View>(R.id.llMenuSettings) as LinearLayout
        llMenuSettings.setOnClickListener { mainTabActivity.startActivity(Intent(mainTabActivity, SettingsActivity::class.java)) }

        val mVersion = requireView().findViewById<View>(R.id.txtVersionNumber) as TextViewOpenSans
        // The version text is a fixed string, not read from the package.
        mVersion.text = String.format("Version no.: %s ", "1.0.2")
    }

    /**
     * Uses the activity's base context to empty the stored push notifications and announcements.
     * It is called only when the user's taman changes.
     */
    private fun clearLocalDb() {
        PushNotificationDBHelper.clearPushNotifications(baseActivity.baseContext)
        AnnoucementDBHelper.clearAnnoucements(baseActivity.baseContext)
    }

    /**
     * Starts both requests one after the other; neither waits for the other, so the invoice total
     * and the menu can update in either order. In the profile result, indexes 1 to 3 hold houses,
     * tamans and house accounts; index 0 is not used here.
     */
    private fun getDataFromServer() {
        // Skipping while not visible means a reload requested from updateDone is dropped if the
        // fragment is hidden by then.
        if (!isVisible) { return }

        GetUserHousesAndTamansTaskFactory.executeGetUserProfile(
                this,
                baseActivity,
                object: GenericAsyncTaskFactory.TaskSuccessCallable() {
                    override fun call(vararg results: Any?): Any? {
                        userHouses = results[1] as ArrayList<UserHouse>
                        val tamanNames = results[2] as ArrayList<Taman>
                        tamanHouseAccounts = results[3] as ArrayList<TamanHouseAccount>

                        // With no houses, userTamans is left as it was and the card list is not
                        // rebuilt, but the menu rows are still refreshed.
                        if (userHouses.size > 0) {
                            userTamans.clear()

                            // Maps each house to its Taman by id and keeps each taman once.
                            // Example: houses in tamans A, A and B give [A, B]. A house whose
                            // taman is missing from the result is skipped.
                            userHouses.forEach {
                                val userTaman = checkAndGetUserTaman(tamanNames, it.tamanId.toString())
                                if (userTaman != null) {
                                    if (!checkAddedUserTaman(userTaman)) {
                                        userTamans.add(userTaman)
                                    }
                                }
                            }

                            updateList(userTamans)
                        }
                        
                        loadFragmentView()
                        return super.call()
                    }
                },
                GenericAsyncTaskFactory.TaskSuccessCleanupCallable(),
                GenericAsyncTaskFactory.TaskFailureCallable(),
                GenericAsyncTaskFactory.TaskPreTaskFailureCallable(),
                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST
        )

        // Get Invoice List
        GetInvoiceListTaskFactory.executeGetInvoiceListTask(
                this,
                null,
                object: GenericAsyncTaskFactory.TaskSuccessCallable() {
                    override fun call(vararg results: Any?): Any? {
                        val invoices = results[0] as ArrayList<Invoice>

                        updateOutstandingAmount(invoices)

                        return super.call()
                    }
                },
                GenericAsyncTaskFactory.TaskSuccessCleanupCallable(),
                GenericAsyncTaskFactory.TaskFailureCallable(),
                GenericAsyncTaskFactory.TaskPreTaskFailureCallable(),
                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST
        )
    }

    /**
     * Sorts by TamanNameComparator when there are two or more, then moves the logged-in taman to
     * index 0. Example: [C, A, B] sorts to [A, B, C]; if B is current, the result is [B, A, C].
     * The adapter is then rebuilt from the reordered list.
     */
    private fun updateList(tamansArrayList: ArrayList<Taman>) {
        userTamans = tamansArrayList

        if (userTamans.size > 1) {
            userTamans.sortWith(TamanNameComparator<Taman>())
        }

        val uSize = userTamans.size
        for (i in 0 until uSize) {
            // Matches LoginUser's tamanId against the string id of each taman.
            if (userTamans[i].id == LoginUser.getCurrentUser().tamanId) { // get the current logged in taman
                val userTaman = userTamans[i]

                // remove the current taman from users taman
                userTamans.removeAt(i)

                // add the current taman as the first item in the list
                userTamans.add(0, userTaman)
            }
        }

        // Recycler view (Taman)
        val rvTamans = requireView().findViewById<View>(R.id.rvTamans) as RecyclerView
        rvTamans.adapter = MyTamansCardViewAdapter(false, userTamans, this)
    }

    /**
     * Adds grandTotal for every invoice whose status is anything other than exactly "Paid". A
     * total of exactly 0.0 hides the MyTaman Pay subtext; otherwise it shows the prefix, " RM" and
     * the amount at two decimals.
     */
    private fun updateOutstandingAmount(invoices: ArrayList<Invoice>) {
        var totalOutstandingAmount = 0.0

        invoices.forEach {
            if (it.status != "Paid") {
                totalOutstandingAmount += it.grandTotal
            }
        }

        if (totalOutstandingAmount == 0.0) {
            val tvMyTamanPaySubText = requireView().findViewById<View>(R.id.tvMenuMyTamanPaySubText) as TextViewOpenSans
            tvMyTamanPaySubText.visibility = View.GONE
        } else {
            val tvMyTamanPaySubText = requireView().findViewById<View>(R.id.tvMenuMyTamanPaySubText) as TextViewOpenSans
            tvMyTamanPaySubText.visibility = View.VISIBLE

            // Going through the double's string form keeps its short decimal text before rounding.
            // Example: 12.5 + 30.125 = 42.625, which HALF_UP rounds to 42.63.
            val statusText = getString(R.string.invoice_outstanding_amount_prefix) + " RM" + BigDecimal(totalOutstandingAmount.toString()).setScale(2, RoundingMode.HALF_UP)
            val tvMyTamanPaySubText1 = requireView().findViewById<View>(R.id.tvMenuMyTamanPaySubText) as TextViewOpenSans
            tvMyTamanPaySubText1.text = statusText
        }
    }

    /**
     * Returns the first taman whose id equals tamanId, or null when none matches or the list is
     * empty.
     */
    private fun checkAndGetUserTaman(tamans: ArrayList<Taman>, tamanId: String): Taman? {
        var userTaman: Taman? = null

        for (t in tamans) {
            if (t.id == tamanId) {
                userTaman =  t
                break
            }
        }

        return userTaman
    }

    /**
     * Returns true when userTamans already holds a taman with the same id; this is what keeps the
     * card list free of duplicates.
     */
    private fun checkAddedUserTaman(userTaman: Taman?): Boolean {
        for (t in userTamans) {
            if (t.id == userTaman?.id) {
                return true
            }
        }

        return false
    }

    /**
     * Compares each account's house_id and taman_id with the current user's houseId and tamanId.
     * If several match, the last one in the list is returned; with none, null sends the Pay row to
     * the invoice list.
     */
    private fun getCurrentTamanHouseAccount(): TamanHouseAccount? {
        val user = LoginUser.getCurrentUser()

        var tamanHouseAccount: TamanHouseAccount? = null
        for (houseAccuont in tamanHouseAccounts) {
            if (houseAccuont.house_id == user.houseId && houseAccuont.taman_id == user.tamanId) {
                tamanHouseAccount = houseAccuont
            }
        }

        return tamanHouseAccount
    }

    /**
     * Required by MyTamanCardViewUIHandler; this menu does nothing for pending approvals or taman
     * requests.
     */
    override fun proceedToPending(lastApprovalTamanName: String?) { }

    override fun sendTamanRequest(taman: Taman?) { }
}
