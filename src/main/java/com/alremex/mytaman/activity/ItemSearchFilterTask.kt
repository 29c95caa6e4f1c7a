/*
 * Runs on each search text change and rebuilds the activity's shared filteredList from
 * parcelableList. An item is kept when its name contains the typed text, ignoring case. Only
 * Location and the four defect case category types are matched. The adapter is then pointed at the
 * filtered list, or back at the full parcelableList when the text is blank. Null text leaves both
 * lists and the adapter unchanged.
 */
package com.alremex.mytaman.activity

import com.alremex.mytaman.pegasuswork.data.model.Location
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryFour
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOne
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryThree
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwo
import com.alremex.mytaman.util.Log
import kotlinx.coroutines.CoroutineScope

// Filters the parcelable items by name whenever the search text changes
internal class ItemSearchFilterTask(
        private val closure: ItemSearchTextWatcher
) : suspend (CoroutineScope, CharSequence?, Int, Int, Int) -> Unit {

    /**
     * Only the text argument affects the result; the scope and the position counts are taken to
     * fit the function type.
     */
    override suspend fun invoke(scope: CoroutineScope, text: CharSequence?, start: Int, before: Int, count: Int) {
        with(closure.activity) {
            text?.let {
                // The list is cleared first so matches from the previous keystroke do not carry
                // over, even when the new text is blank.
                filteredList.clear()
                // Empty or whitespace-only text skips matching and shows every item.
                if (!it.isBlank()) {
                    for (item in parcelableList) {
                        when (item) {
                            is Location -> {
                                // With ignoreCase true, typing "lob" keeps an item named "Main
                                // Lobby". The !! means each item's name must be non-null.
                                if (item.name!!.contains(it.toString(), true))
                                    filteredList.add(item)
                            }
                            is CategoryOne -> {
                                if (item.name!!.contains(it.toString(), true))
                                    filteredList.add(item)
                            }
                            is CategoryTwo -> {
                                if (item.name!!.contains(it.toString(), true))
                                    filteredList.add(item)
                            }
                            is CategoryThree -> {
                                if (item.name!!.contains(it.toString(), true))
                                    filteredList.add(item)
                            }
                            is CategoryFour -> {
                                if (item.name!!.contains(it.toString(), true))
                                    filteredList.add(item)
                            }
                            else -> {
                                // Items of any other type are logged and left out of the results.
                                Log.e("ItemPickerActivity", "Invalid Class")
                            }
                        }
                    }
                    // If mAdapter is null, the rebuilt list is kept but nothing is redisplayed.
                    mAdapter?.setAdapter(filteredList)
                } else
                    mAdapter?.setAdapter(parcelableList)
            }
        }
    }
}
