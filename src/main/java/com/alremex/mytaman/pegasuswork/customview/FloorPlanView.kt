/*
 * Draws a floor plan bitmap centred on white, with one oval pin per WorkOrder at its stored
 * coordinates, labelled with its running number in its workflow colour. Stored coordinates are in
 * the unscaled bitmap's pixels. scaleFloorPlan fits the bitmap to the view and keeps the factor in
 * scale, and onDraw maps each point to the screen with that factor plus the centring offsets. In
 * add mode, a tap goes through the reverse mapping before reaching defectCoordinatesListener.
 * animateSelectedLocation makes one pin blink through redraws reposted every 500 ms.
 */
package com.alremex.mytaman.pegasuswork.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.alremex.mytaman.R
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import kotlin.math.roundToInt

class FloorPlanView : View {

    private val paint = Paint()
    /**
     * This placeholder is shown until setFloorPlanImage supplies a plan, and it is scaled in place
     * on each size change.
     */
    private var mBitmap = BitmapFactory.decodeResource(resources, R.drawable.pictures_icon)
    private var defectPressed = false
    private var canvasTopSpacing = 0f
    private var canvasLeftSpacing = 0f
    private val defects = ArrayList<WorkOrder>()
    /**
     * Starting at -1 lets the first blink check pass at once.
     */
    private var lastBlinkState = -1L
    private var blinkCounter = 0
    private val blinkCount = 7

    var defectCoordinatesListener: DefectCoordinatesListener? = null
    var enableAddDefect = false
    /**
     * The factor from stored bitmap coordinates to screen pixels. A value of 1 means no factor has
     * been recorded since the last reset.
     */
    private var scale = 1f
    private var defectShowLocation: WorkOrder? = null

    interface DefectCoordinatesListener {
        fun onDefectPressed(x: Float, y: Float)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * It is only called with a non-zero size: from onSizeChanged, or from setFloorPlanImage after
     * checking width and height.
     */
    private fun scaleFloorPlan() {
        val scaleFactorWidth = width.toFloat() / mBitmap.width.toFloat()
        val scaleFactorHeight = height.toFloat() / mBitmap.height.toFloat()
        // Takes the smaller factor so the whole plan fits. For example, a 1000x500 bitmap in an
        // 800x700 view gives 0.8 and 1.4, so 0.8 is used, producing 800x400.
        val scaleFactor = scaleFactorWidth.coerceAtMost(scaleFactorHeight)
        // scale records only the first factor applied after a reset to 1. Later size changes
        // rescale the already-scaled bitmap without updating scale.
        if (scale == 1.0f && scaleFactor != 1.0f) {
            scale = scaleFactor
        }

        val scaledWidth = (mBitmap.width.toFloat() * scaleFactor).roundToInt()
        val scaledHeight = (mBitmap.height.toFloat() * scaleFactor).roundToInt()
        mBitmap = Bitmap.createScaledBitmap(mBitmap, scaledWidth, scaledHeight, true)
    }

    /**
     * Every call returns the same Paint object, so only the colour from the latest call applies.
     * In drawPin, textPaint is used only to measure text, which depends on size, not colour.
     */
    private fun getPaint(color: Int): Paint {
        paint.color = color
        paint.isAntiAlias = true
        paint.textSize = 12 * resources.displayMetrics.scaledDensity
        paint.isFakeBoldText = true
        return paint
    }

    /**
     * Builds a rectangle centred on x around text whose baseline is y, at least 26 px wide.
     */
    private fun getTextBackgroundSize(x: Float, y: Float, text: String, paint: Paint): RectF {
        val spacing: Float = 2f
        val moreSpacing: Float = 13f
        val width: Float = if (paint.measureText(text) < moreSpacing * 2) moreSpacing * 2 else paint.measureText(text)
        val halfWidth = width / 2
        return RectF(
            x - halfWidth,
            y + (paint.fontMetrics.top) - spacing,
            x + halfWidth,
            y + paint.fontMetrics.bottom + spacing
        )
    }

    private fun drawPin(canvas: Canvas, defect: WorkOrder, isBlinking: Boolean = false) {
        // Assumes a non-null number and non-null coordinates. onDraw skips pins with empty
        // coordinates before calling this.
        val defectId = defect.case_running_number!!.toString()
        // Maps to the screen. For example, x=500 with scale 0.8 and a left offset of 20 lands at
        // 420.
        val x = defect.coordinate_x!!.toFloat() * scale + canvasLeftSpacing
        val y = defect.coordinate_y!!.toFloat() * scale + canvasTopSpacing
        val personColor = ContextCompat.getColor(context, defect.workFlowEnum.color)
        val textPaint = getPaint(personColor)
        // A blinking pin is filled with the open-workflow colour instead of its own.
        val opaquePaint = getPaint(ContextCompat.getColor(context, if (isBlinking) R.color.colorWorkflowOpen else defect.workFlowEnum.color))

        // background
        val spacing = 3f
        val moreSpacing: Float = 13f
        // The oval is at least 26 px wide plus 3 px on each side, so a one-digit label still gets
        // a round pin.
        val textWidth: Float = if (textPaint.measureText(defectId) < moreSpacing * 2) moreSpacing * 2 else textPaint.measureText(defectId)
        val textHalfWidth = textWidth / 2

        canvas.drawOval(
            RectF(
                (x - textHalfWidth) - spacing,
                (y + (textPaint.fontMetrics.top)) - 1,
                (x + textHalfWidth) + spacing,
                (y + (textPaint.fontMetrics.bottom)) + 1
            ), opaquePaint
        )

        // text
        canvas.drawText(defectId, x - (textPaint.measureText(defectId) / 2), y, getPaint(Color.WHITE))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val screenHeight: Int = resources.displayMetrics.heightPixels
        // Ignores the height spec. Screens under 1300 px tall get the screen height minus 600
        // (1200 gives 600), and all others get 700.
        val scrolledDistance: Int = if (1300 > screenHeight) screenHeight - 600 else 700
        var computedWidth: Int = measuredWidth

        // never measure narrower than the floor plan bitmap
        if (computedWidth < mBitmap.width) {
            computedWidth = mBitmap.width
        }
        setMeasuredDimension(computedWidth, scrolledDistance)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        scaleFloorPlan()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(Color.WHITE)
        // center bitmap
        canvasLeftSpacing = (width - mBitmap.width) / 2f
        canvasTopSpacing = (height - mBitmap.height) / 2f
        canvas.drawBitmap(mBitmap, canvasLeftSpacing, canvasTopSpacing, null)

        val now = System.currentTimeMillis()

        // update blinking state
        if (now - lastBlinkState > 500 && blinkCounter < blinkCount && defectShowLocation != null) {
            // blink once every 500 ms, blink 7 for 3.5 sec
            blinkCounter++
            lastBlinkState = now
        } else {
            blinkCounter = 0
            defectShowLocation = null
        }

        for (defect in defects) {
            if (defect.coordinate_x.isNullOrEmpty() || defect.coordinate_y.isNullOrEmpty()) {
                continue
            }

            // The selected pin is left out here and drawn below with blinking.
            if (defectShowLocation?.id != defect.id) {
                drawPin(canvas, defect)
            }
        }

        if (defectShowLocation != null && defectShowLocation?.coordinate_x.isNullOrEmpty().not() && defectShowLocation?.coordinate_y.isNullOrEmpty().not()) {
            // The counter runs from 1 to 7, so the pin is hidden on odd steps and shown on steps
            // 2, 4 and 6.
            if (blinkCounter % 2 == 0) {
                drawPin(canvas, defectShowLocation!!, true)
            }
        }

        if (defectShowLocation != null && blinkCounter > 0) {
            // Redraws keep being scheduled only while a selection is blinking, and they stop once
            // the else branch clears it.
            postInvalidateDelayed(500)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches are consumed only when the view is enabled and in add mode. Otherwise returning
        // false leaves them to parent views.
        if (isEnabled && enableAddDefect) {
            when(event?.action) {
                MotionEvent.ACTION_UP -> {
                    // Add mode ends after one tap, so each tap needs a new enable.
                    enableAddDefect = false
                    // The inverse of drawPin's mapping: a tap at 420 with offset 20 and scale 0.8
                    // gives 500.
                    defectCoordinatesListener?.onDefectPressed((event!!.x - canvasLeftSpacing) / scale, (event.y - canvasTopSpacing) / scale)
                    performClick()
                }
                else -> {
                    defectPressed = false
                }
            }

            return true
        }

        return false
    }

    override fun performClick(): Boolean {
        super.performClick()
        defectPressed = true
        return true
    }

    fun setFloorPlanImage(bitmap: Bitmap) {
        mBitmap = bitmap
        // The scale is reset so the next scaleFloorPlan records the factor for the new bitmap.
        scale = 1f
        // If the view has not been laid out yet, onSizeChanged does the scaling later.
        if (width > 0 && height > 0) {
            scaleFloorPlan()
        }
        invalidate()
    }

    fun updateCoordinates(defects: ArrayList<WorkOrder>) {
        this.defects.clear()
        // Copies the elements, so later changes to the caller's list do not affect the pins.
        this.defects += defects
        requestLayout()
        invalidate()
    }

    fun animateSelectedLocation(workOrder: WorkOrder) {
        this.defectShowLocation = workOrder
        invalidate()
    }
}
