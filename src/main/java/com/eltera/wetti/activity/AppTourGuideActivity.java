/*
 * Shows a swipeable tour of four pages, each combining a drawable and a string, through a
 * ViewPager and AppTourGuideAdapter, starting on the first page; the page-change callbacks do
 * nothing.
 */
package com.eltera.wetti.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.eltera.wetti.R;
import com.eltera.wetti.adapter.AppTourGuideAdapter;

public class AppTourGuideActivity extends GAFActivity implements ViewPager.OnPageChangeListener {

    private AppTourGuideAdapter mAdapter;
    private ViewPager mVpAppTourGuide;

    /**
     * Parallel arrays indexed by page; both hold four entries, and the adapter receives them
     * together.
     */
    private int[] listAppTourGuide = { R.drawable.tour_guide_1, R.drawable.tour_guide_2,
            R.drawable.tour_guide_3, R.drawable.tour_guide_4 };
    private int[] listGuideText = { R.string.guide1, R.string.guide3, R.string.guide4, R.string.guide5, };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_tour_guide);

        mVpAppTourGuide = (ViewPager) findViewById(R.id.vpAppTourGuide);
        mAdapter = new AppTourGuideAdapter(this, listAppTourGuide, listGuideText);
        mVpAppTourGuide.setAdapter(mAdapter);
        mVpAppTourGuide.setCurrentItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

}
