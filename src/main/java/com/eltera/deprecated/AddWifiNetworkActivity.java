/*
 * Shows the add-device screen; the left bar button closes it and the right bar button opens
 * PassWordInputActivity with no extras.
 */
package com.eltera.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltera.wetti.R;
import com.eltera.wetti.activity.GAActivity;

public class AddWifiNetworkActivity extends GAActivity {

    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wifi_network);

        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
        TextView tvBarRight = (TextView) findViewById(R.id.tvBarRight);

        // The title reuses the add_spk string that the other add-device screens show.
        mTvTitle.setText(R.string.add_spk);

        tvBarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() returns to whichever screen started this one, while the password screen
                // is pushed on top, so backing out of it lands here again.
                finish();
            }
        });
        tvBarRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddWifiNetworkActivity.this, PassWordInputActivity.class);
                startActivity(intent);
            }
        });
    }
}
