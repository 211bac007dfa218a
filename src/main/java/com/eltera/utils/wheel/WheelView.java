package com.eltera.utils.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel that the OnWheelChangedListener, OnWheelClickedListener and OnWheelScrollListener
 * callbacks report about. The screens use CycleWheelView; this type only names the wheel in
 * those callbacks.
 */
public class WheelView extends View {

	/**
	 * Used by the layout inflater. The view adds no drawing of its own to View.
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
