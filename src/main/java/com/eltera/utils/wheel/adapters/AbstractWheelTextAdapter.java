package com.eltera.utils.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the text adapters: each item is a centred TextView showing getItemText(index) in the
 * adapter's text colour and size.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Defaults until setTextColor or setTextSize is called: black text of 24 sp. */
	private int textColor = 0xFF000000;
	private int textSize = 24;
	protected Context context;
	private List<DataSetObserver> dataSetObservers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/** The text size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * The text of the item at the index, or null when there is none.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside 0..getItemsCount()-1 give null without asking getItemText.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView = getTextView(convertView);
		textView.setText(getItemText(index));
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		// Blank text in the same styling, for positions that have no item.
		textView.setText("");
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservers.remove(observer);
	}

	private TextView getTextView(View convertView) {
		// A recycled view is reused only when it is a TextView. Colour and size are set again
		// either way, so a changed setting shows on the next bind.
		TextView textView = (convertView instanceof TextView) ? (TextView) convertView : new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(textColor);
		// TextView.setTextSize(float) takes sp, matching the unit documented on setTextSize.
		textView.setTextSize(textSize);
		return textView;
	}
}
