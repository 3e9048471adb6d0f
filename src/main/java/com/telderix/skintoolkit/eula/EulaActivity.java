package com.telderix.skintoolkit.eula;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.telderix.skintoolkit.R;

/**
 * The licence agreement shown before first use. Accepting stores EULA_ACCEPTED_KEY and answers
 * RESULT_OK; declining, or leaving with back, answers RESULT_CANCELED.
 */
public class EulaActivity extends Activity {
    public static final String EULA_ACCEPTED_KEY = "EULA_ACCEPTED_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        setResult(RESULT_CANCELED);
        ((Button) findViewById(R.id.eula_accept)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(EulaActivity.this).edit()
                        .putBoolean(EULA_ACCEPTED_KEY, true).apply();
                setResult(RESULT_OK);
                finish();
            }
        });
        ((Button) findViewById(R.id.eula_decline)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
