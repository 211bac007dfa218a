/*
 * Shows a fixed web page in a WebView under the shared title bar. The bar title comes from the
 * "TITLE" extra, the right bar button is hidden, and the left one goes back.
 */
package com.eltera.wetti.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltera.wetti.R;

public class WebViewActivity extends GAActivity {
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		final TextView tvBarLeft = (TextView) this.findViewById(R.id.tvBarLeft);
		final TextView tvCopyCUGTitle = (TextView) this
				.findViewById(R.id.tvTitle);
		final TextView tvBarRight = (TextView) this
				.findViewById(R.id.tvBarRight);
		tvBarRight.setVisibility(View.GONE);
		tvCopyCUGTitle.setText(getIntent().getStringExtra("TITLE"));
		
		tvBarLeft.setText(R.string.back);

		// The title is read again from the extras bundle and set a second time, only when extras
		// exist.
		if (getIntent().getExtras() != null) {
			title = getIntent().getExtras().getString("TITLE");
			tvCopyCUGTitle.setText(title);
		}

		WebView web = (WebView) findViewById(R.id.webview);
		// Always loads the same fixed page, whatever title was passed in.
		web.loadUrl("http://www.vendor.example/");

		tvBarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
