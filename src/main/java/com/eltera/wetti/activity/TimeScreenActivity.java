/*
 * Declares an activity whose only override passes onCreate straight on to GAActivity.
 */
package com.eltera.wetti.activity;

import android.os.Bundle;

public class TimeScreenActivity extends GAActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
