package com.eltera.wetti.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view for layouts; it draws with the theme's font (no font file is named).
 */
public class FontizeTextView extends TextView {

	/**
	 * Layout inflation calls this two-argument constructor; it is the only one.
	 */
	public FontizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
