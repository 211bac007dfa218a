// Stand-in for the SlidingMenu library (jfeinstein10): the menu panel, shown over the content from the left by toggle().
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the menu view, hidden at first. When shown it covers the screen but the behind offset
 * on the right, where a tap closes it. The touch modes, shadow width and above offset are kept
 * only.
 */
public class SlidingMenu extends FrameLayout {
    private int mTouchModeAbove;
    private int mTouchModeBehind;
    private int mShadowWidth;
    private int mBehindOffset;
    private int mAboveOffset;
    private View mMenu;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(View.GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setMenu(View view) {
        removeAllViews();
        mMenu = view;
        // Taps on the menu stay in the menu; only taps beside it close it.
        view.setClickable(true);
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows or hides at once, where the library slides the menu in and out with an animation.
     */
    public void toggle() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        } else {
            if (mMenu != null) {
                ((FrameLayout.LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
                mMenu.requestLayout();
            }
            setVisibility(View.VISIBLE);
        }
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setTouchModeBehind(int touchMode) {
        mTouchModeBehind = touchMode;
    }

    public void setShadowWidth(int width) {
        mShadowWidth = width;
    }

    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
    }

    public void setAboveOffset(int offset) {
        mAboveOffset = offset;
    }
}
