/*
 * Filters the activity's plain string list synchronously on every text change. It rebuilds
 * stringFilteredList with entries that contain the typed text, ignoring case, and shows them.
 * Blank text shows the whole stringList, and null text changes nothing.
 */
package com.alremex.mytaman.activity

import android.text.Editable
import android.text.TextWatcher

internal class StringSearchTextWatcher(private val activity: ItemPickerActivity) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(editable: Editable?) {}
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        text?.let {
            activity.stringFilteredList.clear()
            if (it.isNotBlank()) {
                for (item in activity.stringList) {
                    // For example, "ke" keeps "Kedah" and "Lake View".
                    if (item.contains(it, true))
                        activity.stringFilteredList.add(item)
                }
                activity.mStringAdapter?.setAdapter(activity.stringFilteredList)
            } else {
                activity.mStringAdapter?.setAdapter(activity.stringList)
            }
        }
    }
}
