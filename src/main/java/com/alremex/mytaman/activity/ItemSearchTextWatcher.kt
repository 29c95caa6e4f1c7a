/*
 * Forwards each text change to a new ItemSearchFilterTask launched on the main dispatcher, so
 * filtering reads and writes the activity's lists on the UI thread. The before and after callbacks
 * do nothing.
 */
package com.alremex.mytaman.activity

import android.text.Editable
import android.text.TextWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ItemSearchTextWatcher(val activity: ItemPickerActivity) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(editable: Editable?) {}
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        GlobalScope.launch(Dispatchers.Main) { ItemSearchFilterTask(this@ItemSearchTextWatcher)(this, text, start, before, count) }
    }
}
