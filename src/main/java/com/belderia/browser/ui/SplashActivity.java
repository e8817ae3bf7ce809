/*
 * Shows the splash layout, starts MainActivity at once and then finishes, so this screen does not
 * stay on the back stack.
 */
package com.belderia.browser.ui;

import android.content.Intent;
import android.os.Bundle;

import com.belderia.browser.R;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing right after the start call means pressing back in MainActivity does not return
        // here.
        finish();
    }
}
