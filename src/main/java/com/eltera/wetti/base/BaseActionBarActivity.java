/*
 * Base activity that, on creation, looks up a title bar and a numeric keypad with five digit
 * fields, and keeps the state of a zip code edit. mIsEdit and mIndex are shared by the click
 * handlers: a delete while mIndex is not -1 enters edit mode, the left bar handler then asks for
 * confirmation instead of going back, and confirming runs the right bar handler, which leaves edit
 * mode. The lookups in initUI only find views if a layout holding them is set before
 * super.onCreate runs.
 */
package com.eltera.wetti.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.wetti.R;
import com.eltera.wetti.activity.GAActivity;

public class BaseActionBarActivity extends GAActivity {

	protected Context mContext = this;

	protected ImageView mImgKey1, mImgKey2, mImgKey3, mImgKey4, mImgKey5, mImgKey6, mImgKey7, mImgKey8,
			mImgKey9, mImgKey0, mImgKeyNull, mImgKeyDelete;

	protected TextView mTvTitle,tvBarLeft,tvBarRight,mTvNum1,mTvNum2,mTvNum3,mTvNum4,mTvNum5;
	protected boolean mIsEdit = false;
	/**
	 * Zero-based position of the digit field that delete clears next, with -1 meaning none.
	 */
	protected int mIndex = -1;
	/**
	 * Text that the delete handler writes into the field it clears.
	 */
	private static final String DEFAUL_VALUE = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}
	protected void initUI() {

		initActionBar();
		initKeyBoard();
	}

	protected void initActionBar() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvBarRight = (TextView) findViewById(R.id.tvBarRight);

	}

	protected void initKeyBoard() {
		mTvNum1 = (TextView) findViewById(R.id.tvNum1);
		mTvNum2 = (TextView) findViewById(R.id.tvNum2);
		mTvNum3 = (TextView) findViewById(R.id.tvNum3);
		mTvNum4 = (TextView) findViewById(R.id.tvNum4);
		mTvNum5 = (TextView) findViewById(R.id.tvNum5);

		mImgKey1 = (ImageView) findViewById(R.id.imgKey1);
		mImgKey2 = (ImageView) findViewById(R.id.imgKey2);
		mImgKey3 = (ImageView) findViewById(R.id.imgKey3);
		mImgKey4 = (ImageView) findViewById(R.id.imgKey4);
		mImgKey5 = (ImageView) findViewById(R.id.imgKey5);
		mImgKey6 = (ImageView) findViewById(R.id.imgKey6);
		mImgKey7 = (ImageView) findViewById(R.id.imgKey7);
		mImgKey8 = (ImageView) findViewById(R.id.imgKey8);
		mImgKey9 = (ImageView) findViewById(R.id.imgKey9);
		mImgKey0 = (ImageView) findViewById(R.id.imgKey0);
		mImgKeyNull = (ImageView) findViewById(R.id.imgKeyNull);
		mImgKeyDelete = (ImageView) findViewById(R.id.imgKeyDelete);
		
		
	}
	private void callEmptyGetCity() {
		 
		 Toast.makeText(mContext, "call Empty Get City", 2000).show();
		
	}

	private View.OnClickListener imgBarLeftOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// In edit mode, leaving goes through the confirmation dialog instead of straight back.
			if (mIsEdit) {

				confirmZipCode();
			} else {

				onBackPressed();
			}
		}
	};

	private View.OnClickListener imgBarRightOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Leaves edit mode: the index goes back to -1, the save button hides and the left
			// button reads back again; the view argument is not read, so it may be null.
			mIsEdit = false;
			mIndex = -1;
			tvBarRight.setVisibility(View.INVISIBLE);
			tvBarLeft.setText(R.string.back);
			
		}
	};

	private void keyBoardChange()
	{
		
		// Called after each delete that runs, so the bar offers save and cancel once a digit has
		// been changed.
		tvBarRight.setText(R.string.zone_screen_dialog_modify_name_save);
		tvBarLeft.setText(R.string.cancel);
		tvBarRight.setVisibility(View.VISIBLE);
		mIsEdit = true;
	}
	private void confirmZipCode() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		String message;
		message = mContext
				.getString(R.string.message_confirm_zipcodedialog);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Yes ends editing through the right bar handler, passing null because
						// that handler ignores its view.
						imgBarRightOnClickListener.onClick(null);

						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.dismiss();
			}
		}).show();
	}
	private View.OnClickListener deleteteOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// With mIndex at 2 this clears the third field and leaves mIndex at 1; at 0 it clears
			// the first and drops to -1, after which delete does nothing. An index above 4 clears
			// no field but is still decremented.
			if(-1!=mIndex)
			{
				if(mIndex==0)
				{
					mTvNum1.setText(DEFAUL_VALUE);
				}
				else if(mIndex==1)
				{
					mTvNum2.setText(DEFAUL_VALUE);
				}
				else if(mIndex==2)
				{
					mTvNum3.setText(DEFAUL_VALUE);
				}
				else if(mIndex==3)
				{
					mTvNum4.setText(DEFAUL_VALUE);
				}
				else if(mIndex==4)
				{
					mTvNum5.setText(DEFAUL_VALUE);
				}
				mIndex--;
				keyBoardChange();
			}
		}
	};
	// Puts the digit into the first empty zip code field.
	private void setTextNum(String num) {

		 String textN1 = mTvNum1.getText().toString();
		 String textN2 = mTvNum2.getText().toString();
		 String textN3 = mTvNum3.getText().toString();
		 String textN4 = mTvNum4.getText().toString();
		 String textN5 = mTvNum5.getText().toString();
		
		// The extra non-empty checks below repeat what the else-if order already guarantees, and
		// with plain booleans the non-short-circuit & gives the same result as &&.
		if (textN1.isEmpty())
		{
			mTvNum1.setText(num);

		}
		
		else if ((textN2.isEmpty())&(!textN1.isEmpty()))
		{
			mTvNum2.setText(num);
	
		}
		else if ((textN3.isEmpty()) & (!textN1.isEmpty()) & (!textN2.isEmpty()))
		{
			mTvNum3.setText(num);
	
		}
		else if ((textN4.isEmpty()) & (!textN3.isEmpty()) & (!textN1.isEmpty()) & (!textN2.isEmpty()))
		{
			mTvNum4.setText(num);
		}
		else if ((textN5.isEmpty()) & (!textN4.isEmpty()) & (!textN3.isEmpty()) & (!textN1.isEmpty()) & (!textN2.isEmpty()))
		{
			// When all five fields hold text no branch matches, so further digits are ignored;
			// mIndex is not changed here.
			mTvNum5.setText(num);
			Toast.makeText(this, getString(R.string.zip_code_full), Toast.LENGTH_SHORT).show();
		}
	}
	
}
