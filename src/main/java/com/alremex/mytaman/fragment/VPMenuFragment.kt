/*
 * Shows a menu of vacant-possession web pages for one house, revealing only the entries that the
 * server reports as enabled for the current project. loadData first hides every entry and shows
 * the empty layout. Then, when the device is online and the project has an id, it logs in,
 * requests the master phase with the bearer token, and switches each entry on or off from the
 * first project's flags. The house arrives in the argument bundle built by newInstance and is read
 * in onCreate. The click listeners set in onActivityCreated use its unit id to build each page's
 * URL and open it in a web view.
 */
package com.alremex.mytaman.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.alremex.mytaman.R
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.model.UserHouse
import com.alremex.mytaman.pegasuswork.data.network.PegasusServiceFactory
import com.alremex.mytaman.pegasuswork.data.network.Util
import com.alremex.mytaman.pegasuswork.data.network.response.vp.GetMasterPhaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.vp.LoginResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VPMenuFragment : BaseFragment() {

    /**
     * Must come in through newInstance; the click handlers read its unit id, and reading a
     * lateinit property before it is assigned throws.
     */
    lateinit var userHouse: UserHouse

    // Access key appended to the VP web page links
    private val LONG_STRING =
        "YOUR_VP_ACCESS_KEY"

    /**
     * Each getter looks the view up again through requireView on every access, so these may only
     * be read while the fragment's view exists.
     */
    private val llMenuVPSignOff get() = requireView().findViewById<View>(R.id.llMenuVPSignOff)
    private val llMenuAppointments get() = requireView().findViewById<View>(R.id.llMenuAppointments)
    private val llMenuKeyHandover get() = requireView().findViewById<View>(R.id.llMenuKeyHandover)
    private val llMenuSurvey get() = requireView().findViewById<View>(R.id.llMenuSurvey)
    private val layoutEmpty get() = requireView().findViewById<View>(R.id.layoutEmpty)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.title_vp_menu))
        arguments?.let {
            // Reads the bundle that newInstance built under ARG_USER_HOUSE.
            userHouse = it.getSerializable(ARG_USER_HOUSE) as UserHouse
        }
    }

    override fun loadData() {
        // Resets to the empty state before any request, so a skipped, offline or failed lookup
        // leaves only layoutEmpty visible.
        llMenuVPSignOff.visibility = View.GONE
        llMenuAppointments.visibility = View.GONE
        llMenuKeyHandover.visibility = View.GONE
        llMenuSurvey.visibility = View.GONE
        layoutEmpty.visibility = View.VISIBLE

        // Without a project id there is nothing to query, so the menu stays empty and no request
        // or toast happens.
        if (Taman.getCurrentTaman().pegasusVPProjectId.isNullOrEmpty()) {
            return
        }

        if (Util.isOnline(baseActivity)) {
            // The main dispatcher keeps the view changes and toasts on the UI thread, while the
            // awaits suspend without blocking it.
            GlobalScope.launch(Dispatchers.Main) {
                // Taken before the awaits so that the early-return paths can still cancel the
                // loading dialog on this activity.
                val hostActivity = baseActivity

                try {
                    baseActivity.showLoading(
                        "Please wait...",
                        "Retrieving vacant possession info."
                    )

                    val deferredService =
                        PegasusServiceFactory.getVPDeferredService(baseActivity.pegasusVPBaseUrl)
                    val authResponse = deferredService.loginAsync().await()
                    // The fragment's view may be gone when the await resumes; returning here keeps
                    // the requireView-based getters below from being touched.
                    if (view == null) {
                        hostActivity.cancelLoading()
                        return@launch
                    }

                    // isSuccessful covers 2xx codes; any other code, for example 401, ends in the
                    // toast in the else branch, which shows that code.
                    if (authResponse.isSuccessful) {
                        val authData = authResponse.body()

                        // The type check also rejects a null body, which falls through to the
                        // invalid authentication toast.
                        if (authData is LoginResponse) {
                            // The !! throws if the token is null, and the catch below turns that
                            // into an error toast.
                            val accessToken = "Bearer ${authData.accessToken!!}"
                            val projectId = Taman.getCurrentTaman().pegasusVPProjectId
                            val masterPhaseResponse = deferredService
                                .getMasterPhaseAsync(accessToken, projectId)
                                .await()
                            if (view == null) {
                                hostActivity.cancelLoading()
                                return@launch
                            }

                            if (masterPhaseResponse.isSuccessful) {
                                val masterPhaseData = masterPhaseResponse.body()

                                if (masterPhaseData is GetMasterPhaseResponse) {
                                    // A null or empty project list leaves the empty layout shown,
                                    // with no toast.
                                    if (!masterPhaseData.projects.isNullOrEmpty()) {
                                        layoutEmpty.visibility = View.VISIBLE
                                        // Only the first project is read. A flag equal to 1 shows
                                        // its entry and hides layoutEmpty, and any other value
                                        // hides the entry, so layoutEmpty stays visible only when
                                        // all four flags are off; for example, flags 1, 0, 0, 0
                                        // show just VP Sign Off.
                                        if (masterPhaseData.projects[0].is_vpchecklist_on == 1) {
                                            layoutEmpty.visibility = View.GONE
                                            llMenuVPSignOff.visibility = View.VISIBLE
                                        } else {
                                            llMenuVPSignOff.visibility = View.GONE
                                        }

                                        if (masterPhaseData.projects[0].is_vpbooking_on == 1) {
                                            layoutEmpty.visibility = View.GONE
                                            llMenuAppointments.visibility = View.VISIBLE
                                        } else {
                                            llMenuAppointments.visibility = View.GONE
                                        }

                                        if (masterPhaseData.projects[0].is_keyhandover_on == 1) {
                                            layoutEmpty.visibility = View.GONE
                                            llMenuKeyHandover.visibility = View.VISIBLE
                                        } else {
                                            llMenuKeyHandover.visibility = View.GONE
                                        }

                                        if (masterPhaseData.projects[0].is_survey_on == 1) {
                                            layoutEmpty.visibility = View.GONE
                                            llMenuSurvey.visibility = View.VISIBLE
                                        } else {
                                            llMenuSurvey.visibility = View.GONE
                                        }
                                    }
                                } else {
                                    Toast.makeText(
                                        activity,
                                        "Invalid response body",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                Toast.makeText(
                                    activity,
                                    "Failed to retrieve info. Error: ${masterPhaseResponse.code()}",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Toast.makeText(
                                activity,
                                "Invalid authentication response body",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            activity,
                            "Failed to authenticate. Error: ${authResponse.code()}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (exception: Exception) {
                    // Any exception thrown by the calls above ends up here, including a failure
                    // surfaced by an await, and the toast is skipped once the view is gone.
                    if (view != null) Toast.makeText(
                        activity,
                        "Error: ${exception.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // Every path reaches this line except the two early returns, which cancel loading
                // themselves, so each path closes the loading dialog.
                hostActivity.cancelLoading()
            }
        } else {
            // Offline: no request is made, and the empty layout set above stays shown.
            Toast.makeText(activity, "No network detected!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vp_menu, container, false)
    }

    /**
     * The listeners are attached after the view has been created, because the getters depend on
     * requireView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        llMenuVPSignOff.setOnClickListener {
            // The base URL is joined directly to the path, so it needs a trailing slash; the unit
            // id and the access key follow as path segments.
            mainTabActivity.proceedToGenericWebView(
                "VP Sign Off",
                "${baseActivity.pegasusVPBaseUrl}vp/vp-checklist/${userHouse.pegasusVPUnitId}/${LONG_STRING}",
                false
            )
        }

        llMenuAppointments.setOnClickListener {
            // Unlike the other three pages, this path carries no access key segment.
            mainTabActivity.proceedToGenericWebView(
                "VP Appointment",
                "${baseActivity.pegasusVPBaseUrl}vp/home/${userHouse.pegasusVPUnitId}",
                false
            )
        }

        llMenuKeyHandover.setOnClickListener {
            mainTabActivity.proceedToGenericWebView(
                "Key Handover",
                "${baseActivity.pegasusVPBaseUrl}vp/key/form/unit/index/${userHouse.pegasusVPUnitId}/${LONG_STRING}",
                false
            )
        }

        llMenuSurvey.setOnClickListener {
            mainTabActivity.proceedToGenericWebView(
                "Surveys",
                "${baseActivity.pegasusVPBaseUrl}survey/${userHouse.pegasusVPUnitId}/${LONG_STRING}",
                false
            )
        }
    }

    companion object {
        /**
         * Shared by newInstance, which writes the house, and onCreate, which reads it back.
         */
        private const val ARG_USER_HOUSE = "user_house"

        @JvmStatic
        fun newInstance(userHouse: UserHouse) =
            VPMenuFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_USER_HOUSE, userHouse)
                }
            }
    }
}
