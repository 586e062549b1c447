package com.learning.edureify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarirex.edurify.ChooseUser;
import com.learning.network.NoConnectivityException;
import com.learning.network.POJO.Login;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.EventTypes;
import com.learning.utils.JWTUtils;
import com.pririren.edureify.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Log-in form. A successful login stores the token and its claims the way SignupActivity does and
 * opens Home; anything else shows this screen's own error. The sign-up link opens ChooseUser,
 * except when this screen came from the sign-up form (moveToScreen "create"): ChooseUser is then
 * still underneath, so the link just returns to it.
 */
public class LoginActivity extends EdureifyBase {

    private EditText editTextEmail;
    private EditText editTextPassword;
    private Button btnLogin;
    private TextView txtViewSignup;
    private TextView txtViewForgotPassword;
    private String moveToScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        moveToScreen = getIntent().getStringExtra(getString(R.string.moveToScreen));

        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);

        btnLogin = findViewById(R.id.buttonLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        txtViewSignup = findViewById(R.id.txtViewSignup);
        txtViewSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSignUp();
            }
        });

        txtViewForgotPassword = findViewById(R.id.txtViewForgotPassword);
        txtViewForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ForgotPassword closes itself (Back button or success), which returns here.
                startActivity(new Intent(LoginActivity.this, ForgotPassword.class));
            }
        });
    }

    private void navigateToSignUp() {
        if ("create".equals(moveToScreen)) {
            finish();
            return;
        }
        startActivity(new Intent(this, ChooseUser.class));
        // ChooseUser's own login link starts a new LoginActivity, so this one is not kept.
        finish();
    }

    private void login() {
        if (editTextEmail.getText().toString().length() == 0) {
            editTextEmail.setError(getString(R.string.error_email_required));
            return;
        }
        if (!SignupActivity.isEmailValid(editTextEmail.getText().toString())) {
            editTextEmail.setError(getString(R.string.error_valid_email_required));
            return;
        }
        if (editTextPassword.getText().toString().length() == 0) {
            editTextPassword.setError(getString(R.string.error_password_required));
            return;
        }

        final CustomLoader progressDoalog = new CustomLoader(LoginActivity.this, getString(R.string.wait_logging_in));
        progressDoalog.showDialog();

        RetrofitClientInstance.LoginService service = RetrofitClientInstance.getRetrofitInstance()
                .create(RetrofitClientInstance.LoginService.class);
        try {
            // Same key names as the sign-up and forgot-password bodies.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Email", editTextEmail.getText().toString());
            jsonObject.put("Password", editTextPassword.getText().toString());

            Call<Login> call = service.login(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()));
            call.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (progressDoalog != null && !isFinishing()) {
                        progressDoalog.hideDialog();
                    }
                    Login loginModelPojo = response.body();
                    // As for sign-up, a non-empty id means success. A wrong password comes back
                    // without one (a statusCode text instead) or as a non-2xx reply.
                    if (response.isSuccessful() && loginModelPojo != null && loginModelPojo.getId() != null && loginModelPojo.getId().length() > 0) {
                        EduSharedPreference pref = EduSharedPreference.getInstance(getApplicationContext());
                        pref.saveData(getString(R.string.user_token), loginModelPojo.getAuthToken());
                        pref.saveData(getString(R.string.expires_in), String.valueOf(loginModelPojo.getExpiresIn()));
                        try {
                            JWTUtils.decoded(loginModelPojo.getAuthToken());
                            showDashBoard();
                            logEvent(EventTypes.LOGIN_SUCCESS.name(), new Bundle());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.error_invalid_login), Toast.LENGTH_SHORT).show();
                        logEvent(EventTypes.LOGIN_FAILED.name(), new Bundle());
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    if (progressDoalog != null && !isFinishing()) {
                        progressDoalog.hideDialog();
                    }
                    if (t instanceof NoConnectivityException) {
                        Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A login starts a new session, so whatever was open below (ChooseUser, an old Home) is
     * cleared and Home becomes the only screen.
     */
    public void showDashBoard() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
