// Stand-in for the SlidingMenu library (jfeinstein10): an Activity with a sliding menu behind its content.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The menu goes into the window's decor view beside the content frame (android.R.id.content), so
 * the content keeps its own views and findViewById finds the menu's views too.
 */
public class SlidingActivity extends Activity {
    private SlidingMenu mSlidingMenu;

    public SlidingActivity() {
    }

    public SlidingMenu getSlidingMenu() {
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
            ((ViewGroup) getWindow().getDecorView()).addView(mSlidingMenu,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mSlidingMenu;
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    /**
     * Shows or hides at once; the library animates the slide.
     */
    public void toggle() {
        getSlidingMenu().toggle();
    }
}
