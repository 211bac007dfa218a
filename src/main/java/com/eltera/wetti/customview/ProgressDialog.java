package com.eltera.wetti.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltera.wetti.R;

/**
 * <div> ProgressDialog is a dialog with a animation showing that the application is still working on processing data 
 *  
 *
 */
public class ProgressDialog extends Dialog {
	private static final String TAG = "ProgressDialog";
	private ImageView loadingImage = null;
	private TextView loadingText = null;
	private AnimationDrawable mLoadingAnimation;
	
	/**
	 * Only one shared dialog is tracked; getProgressDialog replaces it, and dialogs built with the
	 * constructors are not tracked.
	 */
	private static ProgressDialog mProgressDialog = null;
	/**
	 * Constructor
	 * @param context
	 */
	public ProgressDialog(Context context) {
		super(context, R.style.ProgressDialog);
		this.setContentView(R.layout.progress_dialog_layout);
		this.setCancelable(false);
		
		loadingImage = (ImageView) this.findViewById(R.id.loading);
	    loadingText = (TextView) this.findViewById(R.id.loading_text);
	    // The background of R.id.loading must be an AnimationDrawable or this cast throws.
	    mLoadingAnimation = (AnimationDrawable)loadingImage.getBackground();
	}
	
	/**
	 * Constructor which requires proper loading string
	 * @param context
	 * @param progress_text - string instead of default string
	 */
	public ProgressDialog(Context context, String progress_text) {
		super(context, R.style.ProgressDialog);
		this.setContentView(R.layout.progress_dialog_layout);
		this.setCancelable(false);
		
		loadingImage = (ImageView) this.findViewById(R.id.loading);
	    loadingText = (TextView) this.findViewById(R.id.loading_text);
	    loadingText.setText(progress_text);
	    loadingText.setVisibility(View.VISIBLE);
	    mLoadingAnimation = (AnimationDrawable)loadingImage.getBackground();
	}
	
	/**
	 * Dismiss the previously shared dialog, if any, and create a new one
	 * @param context
	 * @return
	 */
	public static ProgressDialog getProgressDialog(Context context)
	{
		if(mProgressDialog != null)
		{
			// The old dialog is dismissed before it is replaced, so its animation stops and it is
			// not left showing.
			mProgressDialog.dismiss();
		}
		mProgressDialog =  new ProgressDialog(context);
		Log.d(TAG, "getProgressDialog" + mProgressDialog);
		
		return mProgressDialog;
	}
	
	/**
	 * Create a dialog with the given loading string and show it
	 * @param context
	 * @param progress_text - string instead of default string
	 * @return the dialog, already showing
	 */
	public static ProgressDialog show(Context context, String progress_text) {
		ProgressDialog progressDialog = new ProgressDialog(context, progress_text);
		progressDialog.show();
		return progressDialog;
	}
	
	/**
	 * set text
	 * @param pText
	 */
	public void setText(String pText) {
 		loadingText.setText(pText);
 		loadingText.setVisibility(View.VISIBLE);
	}
	/**
	 * Set text from resource(String.xml)
	 * @param resId - resource id
	 */
	public void setText(int resId) {
		String pText = this.getContext().getResources().getString(resId);
		loadingText.setText(pText);
		loadingText.setVisibility(View.VISIBLE);
	}
	/**
	 * Hide the loading text
	 */
	public void hideText() {
		loadingText.setVisibility(View.GONE);
	}
	
	@Override
	public void show() {
		// The animation starts before the dialog is shown and stops in dismiss(), so every show
		// has a matching stop.
		if (mLoadingAnimation != null) {
			mLoadingAnimation.start();
		}
		super.show();
	}

	@Override
	public void dismiss() {
		if (mLoadingAnimation != null) {
			mLoadingAnimation.stop();
		}
		super.dismiss();
	}
}
