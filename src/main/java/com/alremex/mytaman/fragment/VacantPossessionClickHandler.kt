/*
 * Decides what tapping a vacant possession does from its sync status: while syncing it shows a
 * wait toast or, after ten minutes, offers a retry; on failure it offers a retry and shows the
 * error; otherwise it downloads the file or opens the summary, as the flag asks.
 */
package com.alremex.mytaman.fragment

import android.view.View
import android.widget.Toast

import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession

import java.util.Date

internal class VacantPossessionClickHandler(private val fragment: PersonalUnitDefectsFragment) :
    (VacantPossession, Boolean) -> Unit {
    override fun invoke(vp: VacantPossession, shouldDownloadFile: Boolean) {
        if (vp.sync_status == VacantPossession.SyncStatus.Syncing.code) {
            (vp.unique_timestamp_identifier?.let {
                // Milliseconds since the identifier's timestamp, since it is subtracted from the
                // current time in milliseconds.
                val diff = Date().time - it
                // 10 * 60 * 1000 is 600000 ms; a sync begun 11 minutes ago gives 660000 and gets
                // the retry dialog, one begun 5 minutes ago gets the toast.
                if (diff > 10 * 60 * 1000) {
                    PositiveNegativeDialogFragment.buildAndShow(
                        fragment.baseTabActivity,
                        "Sync has been running for more than 10 minutes",
                        "Retry?",
                        "Yes",
                        object : AbstractCustomDialogFragment.MyDialogOnClickListener() {
                            override fun onClick(v: View) {
                                fragment.viewModel.retryFailedVacantPossession(vp)
                            }
                        },
                        "No",
                        null
                    )
                    // Both branches end with Unit, so let never yields null here and the elvis
                    // toast below runs only when the identifier is null.
                    return@let
                } else {
                    Toast.makeText(
                        fragment.requireActivity(),
                        "Defect is syncing with the server, please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@let
                }
            })
                ?: Toast.makeText(
                    fragment.requireActivity(),
                    "Defect is syncing with the server, please try again later",
                    Toast.LENGTH_SHORT
                ).show()
        } else if (vp.sync_status == VacantPossession.SyncStatus.Fail.code) {
            PositiveNegativeDialogFragment.buildAndShow(
                fragment.baseTabActivity,
                "Sync Failed",
                "Retry?",
                "Yes",
                object : AbstractCustomDialogFragment.MyDialogOnClickListener() {
                    override fun onClick(v: View) {
                        fragment.viewModel.retryFailedVacantPossession(vp)
                    }
                },
                "No",
                null
            )
            // This toast appears together with the retry dialog, not instead of it.
            Toast.makeText(
                fragment.requireActivity(),
                "Sync failed: " + vp.sync_error,
                Toast.LENGTH_SHORT
            )
                .show()
        } else if (shouldDownloadFile) {
            fragment.downloadFile(vp)
        } else {
            // unitOwner and floorPlan must already be set on the fragment, or the !! throws.
            fragment.mainTabActivity.pushNextFragment(
                PersonalUnitDefectSummaryFragment.newInstance(
                    fragment.unitOwner!!,
                    fragment.floorPlan!!,
                    vp
                )
            )
        }
    }
}
