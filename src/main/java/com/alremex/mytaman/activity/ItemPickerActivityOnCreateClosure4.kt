package com.alremex.mytaman.activity

import org.jetbrains.anko.sdk27.coroutines.__TextWatcher

internal class ItemPickerActivityOnCreateClosure4(private val activity: ItemPickerActivity) : Function1<__TextWatcher, Unit> {
    override fun invoke(it: __TextWatcher) = it.onTextChanged { text, _, _, _ ->
        text?.let {
            activity.stringFilteredList.clear()
            if (it.isNotBlank()) {
                for (item in activity.stringList) {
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
