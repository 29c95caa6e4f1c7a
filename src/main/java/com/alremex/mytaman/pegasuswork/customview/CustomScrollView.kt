/*
 * Extends ScrollView so scrolling can be switched off. While isEnableScrolling is false, the view
 * neither takes touches from its children nor scrolls on its own touches.
 */
package com.alremex.mytaman.pegasuswork.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class CustomScrollView : ScrollView {
    var isEnableScrolling = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Returning false leaves the gesture with the child that received it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) =
        if (isEnableScrolling) super.onInterceptTouchEvent(ev) else false

    override fun onTouchEvent(ev: MotionEvent) = if (isEnableScrolling) super.onTouchEvent(ev) else false
}
