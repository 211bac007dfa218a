package com.eltera.wetti.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text input for layouts; it draws with the theme's font (no font file is named).
 */
public class FontEditTextView extends EditText {

	/**
	 * Layout inflation calls this two-argument constructor; it is the only one.
	 */
	public FontEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
