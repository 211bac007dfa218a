/*
 * Each page is inflated fresh from one layout when the pager asks for it and removed when the
 * pager lets it go. The page count is the image array's length, so the text array needs at least
 * as many entries. The activity is kept for inflating, for reaching the application object and for
 * starting the next screen.
 */
package com.eltera.wetti.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltera.sprinkler.WettiApplication;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.LoginScreenActivity;

/**
 * First-launch tour pager: page n shows image n with text n. Only the last page has the exit
 * button, which records that the tour was seen and goes on to the login screen.
 */
public class AppTourGuideAdapter extends PagerAdapter {

	private Activity mActivity;
	private int[] mImageAppTour;
	private int[] mTextAppTour;
	private LayoutInflater mInflater;

	public AppTourGuideAdapter(Activity activity, int[] imageAppTour, int[] textAppTour) {
		mActivity = activity;
		mImageAppTour = imageAppTour;
		mTextAppTour = textAppTour;
		mInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		return mImageAppTour.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent so the view is not attached early; the container gets it
		// below.
		View v = mInflater.inflate(R.layout.activity_get_started, null);
		((ImageView) v.findViewById(R.id.img)).setImageResource(mImageAppTour[position]);
		((TextView) v.findViewById(R.id.textView)).setText(mTextAppTour[position]);
		Button btnExitAppTour = (Button) v.findViewById(R.id.btnExitAppTour);
		// The button is set visible or gone on every page, so only the last one offers it, e.g.
		// position 2 when there are 3 images.
		if (position == getCount() - 1) {
			btnExitAppTour.setVisibility(View.VISIBLE);
			btnExitAppTour.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// From now on WelcomePageActivity skips the tour.
					((WettiApplication) mActivity.getApplication()).setSecondTime(true);
					mActivity.startActivity(new Intent(mActivity, LoginScreenActivity.class));
					// Finishing the hosting activity drops it from the back stack, so Back on the
					// login screen does not return to the tour.
					mActivity.finish();
				}
			});
		} else {
			btnExitAppTour.setVisibility(View.GONE);
		}
		container.addView(v);
		return v;
	}
}
