/*
 * Demo screen that inherits GAActivity's analytics hooks and only calls the base onCreate.
 */
package com.eltera.wetti.activity;

import android.os.Bundle;

public class InfoBackupSrceenDemoActivity extends GAActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
