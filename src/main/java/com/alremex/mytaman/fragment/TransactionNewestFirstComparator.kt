package com.alremex.mytaman.fragment

import com.alremex.mytaman.model.TamanHouseAccountTransaction
import kotlin.comparisons.compareValues

// Orders transactions by creation time, newest first.
class TransactionNewestFirstComparator<T> : Comparator<T> {
  /**
   * Arguments are swapped to sort descending; a null created_at compares lowest and therefore
   * lands last.
   */
  override fun compare(o1: T, o2: T): Int {
    return compareValues(
      (o2 as TamanHouseAccountTransaction).created_at,
      (o1 as TamanHouseAccountTransaction).created_at
    )
  }
}
