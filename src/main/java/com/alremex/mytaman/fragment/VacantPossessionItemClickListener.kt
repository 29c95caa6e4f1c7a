/*
 * Forwards a tap on a vacant-possession row to the adapter's item callback with false, the flag
 * the PDF button sets to true.
 */
package com.alremex.mytaman.fragment

import com.alremex.mytaman.pegasuswork.data.model.VacantPossession

internal class VacantPossessionItemClickListener(
    private val item: PersonalUnitDefectsFragment.VacantPossessionsRecyclerViewAdapter.VPItem,
    private val vp: VacantPossession
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        item.adapter.onItemClick.invoke(vp, false)
    }
}
