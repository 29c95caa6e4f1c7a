/*
 * Opens a photo-editing screen on one bitmap and hands the result back through ImageCache under
 * imageCacheName rather than through the result Intent. With no URI extra the bitmap comes from
 * that cache; otherwise Glide loads it from the URI while a loading indicator shows. PhotoEditor
 * wraps the view, the toolbar adapter reports tool taps to onToolSelected, and the colour picker
 * dialog reports brush changes to the three property callbacks. Done renders the edits to a new
 * bitmap, while Cancel keeps the original; both write the bitmap back under the same key before
 * the screen closes.
 */
package com.alremex.mytaman.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alremex.mytaman.R
import com.alremex.mytaman.adapter.PhotoEditorAdapter
import com.alremex.mytaman.fragment.dialog.BottomColorPickerDialogFragment
import com.alremex.mytaman.util.cache.ImageCache
import com.alremex.mytaman.util.customViews.ButtonOpenSans
import com.alremex.mytaman.util.customViews.OpenSansView
import com.alremex.mytaman.util.customViews.TextViewOpenSans
import ja.burhanrashid52.photoeditor.OnSaveBitmap
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import java.lang.ref.WeakReference

class EditImageActivity : BaseActivity(), View.OnClickListener, PhotoEditorAdapter.OnItemSelected,
        BottomColorPickerDialogFragment.Properties {

    /**
     * Used by the Glide callbacks and the delayed Handler to reach showLoading and cancelLoading.
     */
    lateinit var baseActivity: WeakReference<BaseActivity>
    lateinit var mPhotoEditor: PhotoEditor
    lateinit var mPhotoEditorView: PhotoEditorView
    private lateinit var mBottomColorPickerDialogFragment: BottomColorPickerDialogFragment
    /**
     * Holds the shown image and is replaced by the rendered bitmap on Done; it stays null if the
     * Glide load fails.
     */
    var imgBitmap: Bitmap? = null

    companion object {
        /**
         * Key shared with the caller: it holds the input bitmap on entry and the result on exit.
         */
        const val imageCacheName = "SelectGalleryImage-SelectGalleryImageHelper"
        const val REQUEST_CODE: Int = 1099
        private const val TITLE = "TITLE"
        private const val IMAGE_URI = "IMAGE_URI"

        @JvmStatic
        fun newInstance(activity: Activity, title: String, imageUri: String = ""): Intent {
            val intent = Intent(activity, EditImageActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(IMAGE_URI, imageUri)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_image)
        baseActivity = WeakReference(this)
        mPhotoEditorView = findViewById(R.id.photoEditorView)

        // A null or empty URI extra selects the cache path.
        if (intent.getStringExtra(IMAGE_URI).isNullOrEmpty()) {
            imgBitmap = ImageCache.getAndDelete(imageCacheName)
            mPhotoEditorView.source.setImageBitmap(imgBitmap)
        } else {
            baseActivity.get()?.showLoading("Loading Image", "please wait...")
            // The !! holds because this branch runs only when the extra is non-empty.
            Glide.with(this).asBitmap().load(Uri.parse(intent.getStringExtra(IMAGE_URI)!!)).into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    imgBitmap = resource
                    mPhotoEditorView.source.setImageBitmap(imgBitmap)

                    // The loading indicator stays up for one second after the bitmap is set.
                    Handler().postDelayed({
                        baseActivity.get()?.cancelLoading()
                    }, 1000)
                }

                // On failure the view source is left unset and imgBitmap stays null.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    baseActivity.get()?.cancelLoading()
                }
            })
        }

        // The regular OpenSans constant is turned into a typeface by looking it up again through
        // its lowercased name.
        val typeface = OpenSansView.OpenSans.fromString(OpenSansView.OpenSans.OPENSANS_REGULAR.name.toLowerCase()).asTypeface(this)

        mPhotoEditor = PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true)
                .setDefaultTextTypeface(typeface)
                .build()

        val rcvPhotoEditorToolbar = findViewById<RecyclerView>(R.id.rcvPhotoEditorToolbar)
        // The adapter gets this activity as its OnItemSelected listener, so toolbar taps arrive in
        // onToolSelected.
        val photoEditorToolbarAdapter = PhotoEditorAdapter(this)
        rcvPhotoEditorToolbar.adapter = photoEditorToolbarAdapter

        mBottomColorPickerDialogFragment = BottomColorPickerDialogFragment()
        // The dialog sends colour, opacity and size changes to onColorChanged, onOpacityChanged
        // and onBrushSizeChanged.
        mBottomColorPickerDialogFragment.setPropertiesChangeListener(this)

        findViewById<ImageView>(R.id.imvUndo).setOnClickListener(this)
        findViewById<ImageView>(R.id.imvRedo).setOnClickListener(this)
        findViewById<ButtonOpenSans>(R.id.btnCancel).setOnClickListener(this)
        findViewById<ButtonOpenSans>(R.id.btnDone).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imvRedo -> {
                mPhotoEditor.redo()
                // Undo and redo both reset the tool label to the default text.
                findViewById<TextViewOpenSans>(R.id.txvCurrentTool).setText(R.string.photo_editor_current_tool_default)
            }
            R.id.imvUndo -> {
                mPhotoEditor.undo()
                findViewById<TextViewOpenSans>(R.id.txvCurrentTool).setText(R.string.photo_editor_current_tool_default)
            }
            R.id.btnDone -> finish(true)
            R.id.btnCancel -> finish(false)
        }
    }

    override fun onToolSelected(toolType: PhotoEditorAdapter.ToolType) {
        // BRUSH turns on drawing and opens the colour picker, and ERASER switches the brush to
        // erasing. Other tool types do nothing.
        when (toolType) {
            PhotoEditorAdapter.ToolType.BRUSH -> {
                mPhotoEditor.setBrushDrawingMode(true)
                mBottomColorPickerDialogFragment.show(supportFragmentManager, mBottomColorPickerDialogFragment.tag)
                findViewById<TextViewOpenSans>(R.id.txvCurrentTool).setText(R.string.photo_editor_brush)
            }
            PhotoEditorAdapter.ToolType.ERASER -> {
                mPhotoEditor.brushEraser()
                findViewById<TextViewOpenSans>(R.id.txvCurrentTool).setText(R.string.photo_editor_eraser)
            }
            else -> {
            }
        }
    }

    /**
     * Each of the three brush callbacks sets the editor property and then labels the current tool
     * as brush.
     */
    override fun onColorChanged(colorCode: Int) {
        mPhotoEditor.brushColor = colorCode
        findViewById<TextViewOpenSans>(R.id.txvCurrentTool).setText(R.string.photo_editor_brush)
    }

    override fun onOpacityChanged(opacity: Int) {
        mPhotoEditor.setOpacity(opacity)
        findViewById<TextViewOpenSans>(R.id.txvCurrentTool).setText(R.string.photo_editor_brush)
    }

    override fun onBrushSizeChanged(brushSize: Int) {
        mPhotoEditor.brushSize = brushSize.toFloat()
        findViewById<TextViewOpenSans>(R.id.txvCurrentTool).setText(R.string.photo_editor_brush)
    }

    /**
     * Both inherited callbacks are left empty, so this screen does nothing on them.
     */
    override fun getCurrentVersionPreTaskFailure() {

    }

    override fun getCurrentVersionUpdateContent(androidReqVersion: String) {

    }

    /**
     * Done is asynchronous: the screen closes only once onBitmapReady runs. Cancel stores the
     * unedited bitmap and closes at once.
     */
    private fun finish(isEdited: Boolean) {
        if (isEdited) {
            mPhotoEditor.saveAsBitmap(object : OnSaveBitmap {
                override fun onBitmapReady(saveBitmap: Bitmap) {
                    saveBitmap?.let {
                        imgBitmap = it

                        ImageCache.add(imageCacheName, imgBitmap)

                        // parent is non-null only for an activity embedded in another, and the
                        // result then goes to that parent.
                        if (parent == null)
                            setResult(Activity.RESULT_OK, Intent())
                        else
                            parent.setResult(Activity.RESULT_OK, Intent())
                    }
                    // This calls the no-argument Activity.finish, not this overload, so it does
                    // not recurse.
                    finish()
                }
            })
        } else {
            // On cancel the shared key again holds the unedited bitmap, so the caller finds an
            // image in the same place as after Done.
            ImageCache.add(imageCacheName, imgBitmap)

            if (parent == null)
                setResult(Activity.RESULT_CANCELED)
            else
                parent.setResult(Activity.RESULT_CANCELED)

            finish()
        }
    }

}
