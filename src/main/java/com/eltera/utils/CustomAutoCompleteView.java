package com.eltera.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The zip-code search field of ZipCodeActivity. The matches are listed by the screen itself (see
 * com.eltera.wetti.zipcode.CustomAutoCompleteTextChangedListener), not in a drop-down.
 */
public class CustomAutoCompleteView extends AutoCompleteTextView {

	/**
	 * The layout inflater calls this two-argument constructor for the view declared in XML.
	 */
	public CustomAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
