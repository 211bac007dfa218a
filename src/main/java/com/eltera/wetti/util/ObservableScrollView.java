/*
 * Passes each scroll change from the framework's onScrollChanged on to a single listener, after
 * the base class has run; with no listener set, the view scrolls as usual.
 */
package com.eltera.wetti.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports every scroll position change to its ScrollViewListener.
 */
public class ObservableScrollView extends HorizontalScrollView {

	/**
	 * Null until setScrollViewListener is called; a later call replaces the earlier listener, and
	 * passing null stops the reports.
	 */
	private ScrollViewListener scrollViewListener = null;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
