package com.eltera.utils.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: a column of wheel-size rows whose middle row is the selected label.
 * Dragging up or down moves the selection one label per row height. With cycling enabled the
 * labels wrap around (after "12" comes "1" again); without it the rows beyond either end stay
 * empty and the selection stops at the ends.
 */
public class CycleWheelView extends LinearLayout {

	private List<String> mLabels = new ArrayList<String>();
	private List<TextView> mRows = new ArrayList<TextView>();
	/**
	 * Used until setWheelSize is called. It is odd so a middle row exists.
	 */
	private int mWheelSize = 5;
	private boolean mCycleEnable = false;
	/** Index into mLabels of the label in the middle row. */
	private int mSelection = 0;
	private int mSolidColor = Color.TRANSPARENT;
	private int mSelectedSolidColor = Color.TRANSPARENT;
	private int mLabelColor = Color.GRAY;
	private int mLabelSelectColor = Color.BLACK;
	private boolean mItemColor = false;
	/** Alpha factor per row of distance from the middle row; 1 keeps every row opaque. */
	private float mAlphaGradual = 1f;
	private float mDownY;
	private int mDownSelection;

	public CycleWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		createRows();
	}

	public void setLabels(List<String> labels) {
		// Copied so later changes to the caller's list don't reach the wheel. The old selection is
		// then wrapped or clamped to the new labels.
		mLabels = new ArrayList<String>(labels);
		setSelection(mSelection);
	}

	/**
	 * The number of rows shown. The selected row sits in the middle, so the size must be odd and
	 * at least 3.
	 */
	public void setWheelSize(int wheelSize) throws CycleWheelViewException {
		if (wheelSize < 3 || wheelSize % 2 == 0) {
			throw new CycleWheelViewException("Wheel size must be an odd number of 3 or more: " + wheelSize);
		}
		mWheelSize = wheelSize;
		createRows();
	}

	public void setCycleEnable(boolean cycleEnable) {
		mCycleEnable = cycleEnable;
		refreshRows();
	}

	/**
	 * Selects the label at the index; an index outside the labels wraps when cycling and is held
	 * at the nearest end otherwise.
	 */
	public void setSelection(int selection) {
		int count = mLabels.size();
		if (count == 0) {
			// With no labels the index is kept as given and fitted when setLabels brings labels.
			mSelection = selection;
		} else if (mCycleEnable) {
			// The double modulo keeps negatives in range: with 12 labels, -1 gives 11 and 13 gives
			// 1.
			mSelection = ((selection % count) + count) % count;
		} else {
			// With 12 labels, -3 gives 0 and 15 gives 11.
			mSelection = Math.max(0, Math.min(selection, count - 1));
		}
		refreshRows();
	}

	public int getSelection() {
		return mSelection;
	}

	/**
	 * Background colours of the other rows and of the selected row.
	 */
	public void setSolid(int unselectedSolidColor, int selectedSolidColor) {
		mSolidColor = unselectedSolidColor;
		mSelectedSolidColor = selectedSolidColor;
		refreshRows();
	}

	/** Text colour of the labels around the selected one. */
	public void setLabelColor(int labelColor) {
		mLabelColor = labelColor;
		refreshRows();
	}

	/** Text colour of the selected label. */
	public void setLabelSelectColor(int labelSelectColor) {
		mLabelSelectColor = labelSelectColor;
		refreshRows();
	}

	/**
	 * When true the rows around the selected one are painted in the label colour as well, so with
	 * a label colour equal to the page background only the selected label shows (as wanted for a
	 * wheel of two labels such as AM/PM).
	 */
	public void setItmeColor(boolean itemColor) {
		mItemColor = itemColor;
		refreshRows();
	}

	/**
	 * Rows fade with their distance from the selected row: a row n rows away gets the alpha
	 * alphaGradual to the power n.
	 */
	public void setAlphaGradual(float alphaGradual) {
		mAlphaGradual = alphaGradual;
		refreshRows();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDownSelection = mSelection;
			// Consuming the down event is what makes the move and up events come to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Before layout the height is 0, so a drag changes nothing.
			int rowHeight = getHeight() / mWheelSize;
			if (rowHeight > 0) {
				// Dragging up brings the following labels to the middle.
				int steps = (int) ((mDownY - event.getY()) / rowHeight);
				// Skips the refresh while the step count is unchanged.
				if (mDownSelection + steps != mSelection) {
					setSelection(mDownSelection + steps);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void createRows() {
		// Removing the old rows keeps a size change from stacking extra rows.
		removeAllViews();
		mRows.clear();
		for (int i = 0; i < mWheelSize; i++) {
			TextView row = new TextView(getContext());
			row.setGravity(Gravity.CENTER);
			row.setTextSize(20);
			row.setSingleLine(true);
			// Height 0 with weight 1 splits the view's height evenly among the rows.
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
			mRows.add(row);
		}
		refreshRows();
	}

	private void refreshRows() {
		int count = mLabels.size();
		int middle = mWheelSize / 2;
		for (int i = 0; i < mRows.size(); i++) {
			TextView row = mRows.get(i);
			int distance = Math.abs(i - middle);
			// Row i shows the label i - middle places from the selection. With 5 rows, row 0 shows
			// selection - 2.
			int index = mSelection + (i - middle);
			String label = "";
			if (count > 0) {
				if (mCycleEnable) {
					label = mLabels.get(((index % count) + count) % count);
				} else if (index >= 0 && index < count) {
					label = mLabels.get(index);
				}
			}
			row.setText(label);
			if (distance == 0) {
				row.setTextColor(mLabelSelectColor);
				row.setBackgroundColor(mSelectedSolidColor);
			} else {
				row.setTextColor(mLabelColor);
				row.setBackgroundColor(mItemColor ? mLabelColor : mSolidColor);
			}
			// With alphaGradual 0.6, the rows go 1, 0.6, 0.36 from the middle outwards.
			row.setAlpha((float) Math.pow(mAlphaGradual, distance));
		}
	}

	/**
	 * Thrown for a wheel size the view cannot lay out.
	 */
	public static class CycleWheelViewException extends Exception {
		public CycleWheelViewException(String detailMessage) {
			super(detailMessage);
		}
	}
}
