/*
 * Shows the name or email passed in the launching intent's "mNameOrMail" extra and returns to the
 * previous screen when OK is tapped.
 */
package com.eltera.wetti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.eltera.wetti.R;

public class PasswordRecoveryActivity extends GAActivity {

    private String TAG = "PasswordRecoveryActivity";
    private TextView tvEmail;
    private TextView tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password_recovery);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras bundle must be present, because it is read without a check. A missing key
        // gives null, which the TextView shows as empty text.
        String nameOrMail = bundle.getString("mNameOrMail");
        Log.i(TAG, "onCreate(), nameOrMail = " + nameOrMail);

        tvEmail = (TextView)findViewById(R.id.tvEmail);
        tvEmail.setText(nameOrMail);

        //onClick tvOk, go back to the previous screen.
        tvOk = (TextView)findViewById(R.id.tvOk);
        // OK acts like the back key, so any back handling in GAActivity applies too.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
