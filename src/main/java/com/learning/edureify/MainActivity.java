package com.learning.edureify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.learning.storage.EduSharedPreference;
import com.pririren.edureify.R;

/**
 * Intro shown by SplashScreen until the user has tapped "get started" once. The tap stores
 * lets_started, after which SplashScreen goes to Login or Home instead.
 */
public class MainActivity extends AppCompatActivity {

    private Button btnGetStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnGetStarted = findViewById(R.id.buttonGetStarted);
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStarted();
            }
        });
    }

    private void getStarted() {
        // SplashScreen only tests the value for a non-zero length.
        EduSharedPreference.getInstance(this).saveData(getString(R.string.lets_started), "true");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
