package com.eltera.wetti.zipcode;

import android.text.Editable;
import android.text.TextWatcher;

import com.eltera.wetti.activity.ZipCodeActivity;

import java.util.ArrayList;

/**
 * Searches the zip codes while the user types in ZipCodeActivity and shows the matches in its
 * result list. As with a click on the field, three characters or more are needed: shorter text
 * (two typed digits, say) empties the list.
 */
public class CustomAutoCompleteTextChangedListener implements TextWatcher {

	private ZipCodeActivity mActivity;

	public CustomAutoCompleteTextChangedListener(ZipCodeActivity activity) {
		mActivity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 2) {
			// This runs on every edit, so each keystroke past two characters starts a new database
			// search.
			mActivity.mAdapter.updateData(mActivity.getItemsFromDb(s.toString()));
		} else {
			mActivity.mAdapter.updateData(new ArrayList<ZipCode>());
		}
		// Notifies in both branches, after the data has been replaced.
		mActivity.mAdapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
