package com.alremex.mytaman.activity

import org.jetbrains.anko.sdk27.coroutines.__TextWatcher

internal class ItemPickerActivityOnCreateClosure2(val activity: ItemPickerActivity) : Function1<__TextWatcher, Unit> {
    override fun invoke(it: __TextWatcher) = it.onTextChanged(ItemPickerActivityOnCreateClosure2x1(this))
}
