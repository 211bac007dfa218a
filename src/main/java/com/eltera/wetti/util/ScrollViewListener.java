/*
 * Callback receiving an ObservableScrollView's new and previous scroll coordinates.
 */
package com.eltera.wetti.util;

public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx,
			int oldy);

}
