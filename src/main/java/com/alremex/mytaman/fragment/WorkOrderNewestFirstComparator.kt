/*
 * Orders work orders by updated_at, newest first; swapping the arguments also places null
 * timestamps last.
 */
package com.alremex.mytaman.fragment

import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import kotlin.comparisons.compareValues

class WorkOrderNewestFirstComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val wo_a = a as WorkOrder
        val wo_b = b as WorkOrder
        return compareValues(wo_b.updated_at, wo_a.updated_at)
    }
}
