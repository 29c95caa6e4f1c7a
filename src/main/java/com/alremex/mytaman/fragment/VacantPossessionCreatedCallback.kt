/*
 * Receives the local id of a newly stored vacant possession, records it on the object and, if the
 * fragment still has an activity, ends the loading indicator and opens that possession's summary.
 */
package com.alremex.mytaman.fragment

import com.alremex.mytaman.pegasuswork.data.model.FloorPlan
import com.alremex.mytaman.pegasuswork.data.model.UnitOwner
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession

internal class VacantPossessionCreatedCallback(
    private val fragment: PersonalUnitDefectsFragment,
    private val unitOwner: UnitOwner,
    private val floorPlan: FloorPlan,
    private val vacantPossession: VacantPossession
) : (Long) -> Unit {
    override fun invoke(localVacantPossessionId: Long) {
        vacantPossession.localId = localVacantPossessionId
        // The id is assigned before this check, so it is kept even when the UI steps are skipped.
        fragment.activity ?: return
        fragment.baseActivity.cancelLoading()
        fragment.mainTabActivity.pushNextFragment(
            PersonalUnitDefectSummaryFragment.newInstance(
                unitOwner,
                floorPlan,
                vacantPossession
            )
        )
    }
}
