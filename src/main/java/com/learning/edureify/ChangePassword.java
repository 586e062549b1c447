/*
 * Collects the current, new and confirmation passwords, checks them locally, and posts them as
 * JSON to the change-password endpoint along with the stored bearer token. Validation runs top to
 * bottom and stops at the first failing field, marking it with an error. The request is sent only
 * when all three fields are non-empty and the new and confirmation values match. A loading dialog
 * is shown before the asynchronous Retrofit call and hidden in both the response and the failure
 * callbacks.
 */
package com.learning.edureify;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassword extends AppCompatActivity{
    EditText editTextCurrentPassword, editTextNewPassword, editTextConfirmPassword;
    Button btnUpdatePassword, btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        editTextCurrentPassword = (EditText) findViewById(R.id.editTextTextPassword);
        editTextNewPassword = (EditText) findViewById(R.id.editTextNewPassword);
        editTextConfirmPassword = (EditText) findViewById(R.id.editTextConfirmPassword);

        //Update Password Button Click handler
        btnUpdatePassword =  (Button) findViewById(R.id.buttonUpdatePassword);
        btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callUpdatePasswordApi();
            }

        });

        btnBack =  (Button) findViewById(R.id.buttonBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /*
        This method validates the inputs and calls the change password API
     */
    private void callUpdatePasswordApi() {
        // Each check returns early, so at most one field shows an error per tap; for example, if
        // both the current and new fields are blank, only the current field is flagged.
        if(editTextCurrentPassword.getText().toString().length() == 0) {
            editTextCurrentPassword.setError(getString(R.string.error_current_pwd_required));
            return;
        }

        if(editTextNewPassword.getText().toString().length() == 0) {
            editTextNewPassword.setError(getString(R.string.error_new_pwd_required));
            return;
        }

        if(editTextConfirmPassword.getText().toString().length() == 0) {
            editTextConfirmPassword.setError(getString(R.string.error_confirm_pwd));
            return;
        }

        // The values are compared as exact strings, so a trailing space in one field counts as a
        // mismatch.
        if (!editTextNewPassword.getText().toString().equals(editTextConfirmPassword.getText().toString())){
            editTextConfirmPassword.setError(getString(R.string.error_pwd_not_matching));
            return;
        }

        // Shown before the request is built, and hidden as the first step of onResponse and of
        // onFailure.
        CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_loading));
        progressDoalog.showDialog();
        RetrofitClientInstance.ChangePassword service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.ChangePassword.class);
        try {
            JSONObject json = new JSONObject();
            json.put("OldPassword", editTextCurrentPassword.getText().toString());
            json.put("NewPassword", editTextNewPassword.getText().toString());
            json.put("ConfirmPassword", editTextConfirmPassword.getText().toString());

            // The body is sent as a JSON string with a utf-8 content type, and the token saved
            // under user_token is passed with a Bearer prefix as the second argument.
            Call<Object> call = service.changePassword(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()), "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)));

            //Calling Async
            call.enqueue(new Callback<Object>() {
                public void onResponse(Call<Object> call, Response<Object> response)
                {
                    progressDoalog.hideDialog();
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        // The untyped body is turned back into JSON with Gson so that org.json can
                        // read it. The screen closes only when there is no top-level statusCode
                        // object, and the status string is toasted in both cases. A body without
                        // status throws JSONException, which is only printed.
                        String jsonResponse = gson.toJson(response.body());
                        try {
                            JSONObject statusResponse = new JSONObject(jsonResponse);
                            JSONObject jsonstatus = statusResponse.optJSONObject("statusCode");
                            if(jsonstatus == null) {
                                finish();
                            }
                            Toast.makeText(ChangePassword.this, statusResponse.getString("status"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // Non-success HTTP replies end here with a fixed message, and their body
                        // is not read.
                        Toast.makeText(ChangePassword.this, "Change password Error!", Toast.LENGTH_SHORT).show();
                    }
                }

                public void onFailure(Call<Object> call, Throwable t) {
                    progressDoalog.hideDialog();
                    // NoConnectivityException carries its own user-facing message, so that text is
                    // shown; any other failure gets the generic error string.
                    if(t instanceof NoConnectivityException) {
                        Toast.makeText(ChangePassword.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(ChangePassword.this, getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
