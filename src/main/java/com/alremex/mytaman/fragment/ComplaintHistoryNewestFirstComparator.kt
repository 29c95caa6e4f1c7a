/*
 * Orders complaint histories newest first by comparing b's created_at to a's; a null entry or date
 * throws.
 */
package com.alremex.mytaman.fragment

import com.alremex.mytaman.model.ComplaintHistory

internal object ComplaintHistoryNewestFirstComparator : Comparator<ComplaintHistory?> {
    override fun compare(a: ComplaintHistory?, b: ComplaintHistory?): Int =
        b!!.created_at!!.compareTo(a!!.created_at!!)
}
