/*
 * Orders vacant possessions by updated_at, newest first; the swapped arguments put null timestamps
 * last.
 */
package com.alremex.mytaman.fragment

import com.alremex.mytaman.pegasuswork.data.model.VacantPossession

import kotlin.comparisons.compareValues

class VacantPossessionNewestFirstComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues(
            (second as VacantPossession).updated_at,
            (first as VacantPossession).updated_at
        );
    }
}
