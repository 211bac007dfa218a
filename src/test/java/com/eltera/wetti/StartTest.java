package com.eltera.wetti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eltera.wetti.activity.AppTourGuideActivity;
import com.eltera.wetti.activity.LoginScreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The start: the first launch shows the tour; its way out leads to the login screen, and so does the next launch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void standIns() {
        StandIns.start();
    }

    @Test
    public void firstLaunchShowsTourThenLoginScreen() {
        AppDriver app = new AppDriver();
        Activity tour = app.launch();
        assertTrue(tour instanceof AppTourGuideActivity);
        ViewPager pager = tour.findViewById(R.id.vpAppTourGuide);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(AppDriver.texts(pager).contains(tour.getString(R.string.guide1)));

        // Jumps to the last page without animation, and idle lets the pager lay that page out.
        pager.setCurrentItem(3, false);
        AppDriver.idle();
        View exit = null;
        // The pager keeps neighbouring pages as children too, so the button taken is the one that
        // is visible.
        for (int i = 0; i < pager.getChildCount() && exit == null; i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btnExitAppTour);
            if (button.getVisibility() == View.VISIBLE) exit = button;
        }
        assertNotNull("the last page offers the way out", exit);
        exit.performClick();
        Activity login = app.follow();
        assertTrue(login instanceof LoginScreenActivity);
        assertTrue(tour.isFinishing());

        Activity again = new AppDriver().launch();
        assertTrue(again instanceof LoginScreenActivity);
        assertNotNull(again.findViewById(R.id.etUserName));
        assertNotNull(again.findViewById(R.id.etPass));
        assertNotNull(again.findViewById(R.id.btnSignin));
    }
}
