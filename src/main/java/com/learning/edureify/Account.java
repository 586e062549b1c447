/*
 * Shows the signed-in user's name, email and mobile number read from EduSharedPreference, and
 * offers three exits. The home button just closes this screen. The other two buttons open the
 * change-password or language-preference screen, and each navigation helper finishes this activity
 * after starting the next one, so pressing back there does not come back here.
 */
package com.learning.edureify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.learning.storage.EduSharedPreference;
import com.pririren.edureify.R;

public class Account extends AppCompatActivity{
    TextView txtViewMobile,txtViewName,txtViewEmail;
    Button btnChangePassword, btnChangeLanguage, btnHome;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        txtViewMobile = (TextView) findViewById(R.id.mobileValue);
        txtViewName = (TextView) findViewById(R.id.nameValue);
        txtViewEmail = (TextView) findViewById(R.id.emailValue);

        btnHome  = (Button) findViewById(R.id.buttonHome);
        // Finishing pops this screen off the back stack rather than starting a new home screen.
        btnHome.setOnClickListener(view -> {
            finish();
        });

        //Change Password Button Click handler
        btnChangePassword =  (Button) findViewById(R.id.buttonChangePassword);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToChangePassword();
            }

        });

        //Change Language Button Click handler
        btnChangeLanguage =  (Button) findViewById(R.id.buttonChangeLanguage);
        btnChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToLangPref();
            }

        });

        // The email field is filled from the value saved under the user_id key, so the stored user
        // id is what appears as the email.
        txtViewName.setText(EduSharedPreference.getInstance(Account.this).getData(getString(R.string.user_name)));
        txtViewEmail.setText(EduSharedPreference.getInstance(Account.this).getData(getString(R.string.user_id)));
        txtViewMobile.setText(EduSharedPreference.getInstance(Account.this).getData(getString(R.string.user_mobile)));
    }

    /**
     * Calling finish after startActivity removes this screen from the back stack;
     * navigateToChangePassword uses the same order.
     */
    private void navigateToLangPref() {
        startActivity(new Intent(this, LanguagePreference.class));
        finish();
    }

    private void navigateToChangePassword() {
        startActivity(new Intent(this, ChangePassword.class));
        finish();
    }
}
