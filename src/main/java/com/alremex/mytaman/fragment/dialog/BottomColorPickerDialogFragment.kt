/*
 * Bottom sheet that reports brush colour, opacity and size changes to a single Properties
 * listener. The sheet is its own listener for both seek bars and for the colour adapter, and
 * routes each event to the matching Properties method. Picking a colour closes the sheet, while
 * moving a seek bar leaves it open.
 */
package com.alremex.mytaman.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alremex.mytaman.R
import com.alremex.mytaman.adapter.PhotoEditorColorPickerAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

// Bottom sheet of the photo editor's brush: colour, opacity and size
class BottomColorPickerDialogFragment : BottomSheetDialogFragment(), SeekBar.OnSeekBarChangeListener,
    PhotoEditorColorPickerAdapter.OnColorPickerClickListener {

    /**
     * This stays null until setPropertiesChangeListener is called, and the safe calls drop any
     * event that arrives before then.
     */
    private var mProperties: Properties? = null

    interface Properties {
        fun onColorChanged(colorCode: Int)
        fun onOpacityChanged(opacity: Int)
        fun onBrushSizeChanged(brushSize: Int)
    }

    fun setPropertiesChangeListener(properties: Properties) {
        mProperties = properties
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_color_picker_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SeekBar>(R.id.sbOpacity).setOnSeekBarChangeListener(this)
        view.findViewById<SeekBar>(R.id.sbSize).setOnSeekBarChangeListener(this)
        val rvColors = view.findViewById<RecyclerView>(R.id.rvColors)
        rvColors.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        rvColors.setHasFixedSize(true)
        // The adapter is handed this sheet as its colour click listener.
        rvColors.adapter = PhotoEditorColorPickerAdapter(requireActivity(), this)
    }

    override fun onColorPickerClickListener(colorCode: Int) {
        mProperties?.onColorChanged(colorCode)
        dismiss()
    }

    /**
     * Both seek bars share this callback and are told apart by view id. fromUser is ignored, so
     * progress changes made in code are forwarded too.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (seekBar.id) {
            R.id.sbOpacity -> mProperties?.onOpacityChanged(progress)
            R.id.sbSize -> mProperties?.onBrushSizeChanged(progress)
        }
    }

    /**
     * Only progress changes matter, so the start and end of a drag need no action.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
