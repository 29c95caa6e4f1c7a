/*
 * An edit text that applies the OpenSans typeface, adds sentence capitalisation to its input type
 * and reads its line limits from layout attributes. A nested text watcher checks each edit: it may
 * restore the text from before the edit, and it may resize the field to its current line count.
 * Within one edit, beforeTextChanged takes the snapshot, onTextChanged sets the two flags, and
 * afterTextChanged acts on them, so these callbacks share state through the watcher's fields.
 */
package com.alremex.mytaman.util.customViews;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextOpenSans extends AppCompatEditText implements OpenSansView {

	private static final String sScheme = "http://schemas.android.com/apk/res/android";
	private String sSchemeMyTaman = "http://schemas.android.com/apk/res-auto";

	private boolean ignoreTextLimit = false;
	private boolean allowTextOverflow = false;
	private boolean allowHeightChange = false;

	private int editTextRowMaxLimit;
	public int editTextRowMinLimit;

	int actualMaxHeight = 0;

	private MyTextWatcher textWatcher;

	/**
	 * Holds per-field state across the three TextWatcher callbacks. It is registered once per
	 * field by the constructor below.
	 */
	public static class MyTextWatcher implements TextWatcher {

		String oldText;
		boolean cancelChangeText = false;
		boolean changeHeight = false;


		private EditTextOpenSans mEditText;

		MyTextWatcher(EditTextOpenSans editText) {
			super();
			mEditText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
			// Clears a cancel flag left over from an earlier edit. The restoring setText in
			// afterTextChanged also passes through this watcher.
			if (cancelChangeText) {
				cancelChangeText = false;
			}
			// When the previous edit flagged a height change, that flag is cleared and no new
			// snapshot is taken. oldText then still holds the text from before the previous edit.
			if (changeHeight) {
				changeHeight = false;
			} else {
				oldText = mEditText.getText().toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			// A change is undone if it breaks the line limit, or if it adds a carriage return to a
			// one-line field.
			cancelChangeText = cancelForLineLimit(s, start, before, count) ||
					cancelForCarriageReturn(s, start, before, count);
			// Example: with minLines 2 and maxLines 5, text that wraps to 3 lines while
			// getMaxLines() is 2 sets the flag, and afterTextChanged then calls setLines(3).
			changeHeight = mEditText.allowHeightChange &&
					mEditText.getLineCount() >= mEditText.editTextRowMinLimit &&
					mEditText.getLineCount() != mEditText.getMaxLines();
		}

		boolean cancelForLineLimit(CharSequence s, int start, int before, int count) {
			// With maxLines 3, a fourth line cancels the edit. A one-line field with
			// allow_overflow set skips this check, but the carriage return check still applies to
			// it.
			return (mEditText.editTextRowMaxLimit > 1 || !mEditText.allowTextOverflow) &&
					mEditText.getLineCount() > mEditText.editTextRowMaxLimit;
		}

		boolean cancelForCarriageReturn(CharSequence s, int start, int before, int count) {
			return mEditText.editTextRowMaxLimit == 1 &&
					s.toString().contains("\r");
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (cancelChangeText) {
				// Puts back the snapshot and moves the caret to the end, because setText does not
				// keep the old selection.
				mEditText.setText(oldText);
				mEditText.setSelection(mEditText.length());
			}

			if (changeHeight) {
				mEditText.setLines(mEditText.getLineCount());
			}
		}
	}

	public EditTextOpenSans(Context context, AttributeSet attrs) {
		super(context, attrs);
		OpenSansView.OpenSans.setFont(this, context, attrs);

		int inputCharacteristics = getInputType();

		// The OR keeps the existing input type bits and adds capitalisation on top.
		setInputType((inputCharacteristics |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));


		// lines defaults to 1, and it is the fallback for both limits. For example, lines="3"
		// alone gives max = min = 3, and maxLines="5" with minLines="2" gives max 5 and min 2.
		int lines = attrs.getAttributeIntValue(sScheme, "lines", 1);
		editTextRowMaxLimit = attrs.getAttributeIntValue(sScheme, "maxLines", lines);
		editTextRowMinLimit = attrs.getAttributeIntValue(sScheme, "minLines", lines);
		// The custom booleans come from the app namespace, not the android one.
		allowTextOverflow = attrs.getAttributeBooleanValue(sSchemeMyTaman, "allow_overflow", allowTextOverflow);

		// Height changes are on when the attribute asks for them, or whenever the min and max
		// limits differ.
		allowHeightChange = attrs.getAttributeBooleanValue(sSchemeMyTaman, "allow_height_change", allowHeightChange)
				|| editTextRowMaxLimit != editTextRowMinLimit;
		textWatcher = new MyTextWatcher(this);
		addTextChangedListener(textWatcher);

	}

	/**
	 * Passing true detaches the watcher, so edits are no longer checked or resized. Passing false
	 * attaches it again.
	 */
	public void setIgnoreTextLimit(boolean ignoreTextLimit) {
		this.ignoreTextLimit = ignoreTextLimit;
		if (ignoreTextLimit) {
			removeTextChangedListener(textWatcher);
		} else {
			// avoid registering the same watcher twice
			removeTextChangedListener(textWatcher);
			addTextChangedListener(textWatcher);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int lineCount = getLineCount();
		return super.onKeyDown(keyCode, event);
	}

	private void showTextTooLongError() {
		Toast toast = Toast.makeText(getContext(), "Cannot fit text.", Toast.LENGTH_LONG);
		toast.show();
	}
}
