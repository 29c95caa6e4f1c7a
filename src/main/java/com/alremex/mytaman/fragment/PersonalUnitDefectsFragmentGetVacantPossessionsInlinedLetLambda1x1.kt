package com.alremex.mytaman.fragment

import com.alremex.mytaman.pegasuswork.data.model.VacantPossession

import kotlin.comparisons.compareValues

class PersonalUnitDefectsFragmentGetVacantPossessionsInlinedLetLambda1x1<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues(
            (second as VacantPossession).updated_at,
            (first as VacantPossession).updated_at
        );
    }
}
