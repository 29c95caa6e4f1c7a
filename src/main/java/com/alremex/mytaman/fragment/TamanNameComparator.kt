/*
 * Orders Taman items by name; non-Taman items fail the cast, null names sort first.
 */
package com.alremex.mytaman.fragment

import com.alremex.mytaman.model.Taman

class TamanNameComparator<T>: Comparator<T>{
    override fun compare(first: T, second: T): Int {
        return compareValues((first as Taman).name, (second as Taman).name)
    }
}
