/*
 * Runs the password-reset screen. The typed email is checked locally and then posted as a JSON
 * body {"Email": ...} through the Retrofit ForgotPassword service, with a loader dialog shown for
 * the length of the call. On a successful HTTP reply the untyped body is re-read for a nested
 * status code and a "status" message. The activity closes when that code is 200, and the message
 * is toasted either way. The back button only closes the activity.
 */
package com.learning.edureify;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPassword extends AppCompatActivity {

    Button btnBack;
    Button btnForgotPassword;
    EditText editEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_forgot_password);
        editEmail= findViewById(R.id.editTextEmail);
        btnBack = findViewById(R.id.buttonBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnForgotPassword=findViewById(R.id.buttonForgotPassword);
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callForgotPasswordAPi();
            }
        });

    }

    private void callForgotPasswordAPi(){
        // The empty check runs first, so a blank field shows the "required" error rather than the
        // "valid email" error.
        if(editEmail.getText().toString().length()==0){
            editEmail.setError(getString(R.string.error_registered_email_required));
            return;
        }
        else if(!SignupActivity.isEmailValid(editEmail.getText().toString())){
            editEmail.setError(getString(R.string.error_valid_email_required));
            return;
        }
        // A new loader is created for each request and hidden in both callbacks, so the dialog
        // never outlives the call.
        final CustomLoader progressDoalog=new CustomLoader(ForgotPassword.this,getString(R.string.wait_loading));
        progressDoalog.showDialog();
        RetrofitClientInstance.ForgotPassword service=RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.ForgotPassword.class);
        try{
            JSONObject parameters=new JSONObject();
            parameters.put("Email",editEmail.getText().toString());
            // The email is sent as a JSON string body rather than as form fields.
            Call<Object> passwordCall= service.forgotPassword(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),parameters.toString()));
            passwordCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressDoalog.hideDialog();
                    if(response.isSuccessful()){
                        Gson gson = new Gson();
                        // The body arrives as a generic Object, so Gson turns it back into JSON
                        // text for org.json to parse.
                        String json = gson.toJson(response.body());
                        try{
                            JSONObject jsonData= new JSONObject(json);
                            // "statusCode" must be an object holding its own "statusCode" int. For
                            // example, {"statusCode":{"statusCode":200},"status":"Sent"} closes
                            // the screen, while a top-level {"statusCode":200} makes optJSONObject
                            // return null and the screen stays open.
                            if(jsonData.optJSONObject("statusCode")!=null && jsonData.optJSONObject("statusCode").getInt("statusCode")==200){
                                finish();
                            }
                            // This line still runs after finish(), so the server message shows
                            // even as the screen closes. A missing "status" throws JSONException,
                            // which is caught, and no toast appears.
                            Toast.makeText(ForgotPassword.this,jsonData.getString("status"),Toast.LENGTH_SHORT).show();
                        }
                        catch (JSONException ex){
                            ex.printStackTrace();
                        }
                    }
                    else{

                        // Any non-2xx reply gets this fixed message, and the server body is not
                        // read.
                        Toast.makeText(ForgotPassword.this,"Error!",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    progressDoalog.hideDialog();
                    // A connectivity failure shows that exception's own message, and every other
                    // failure shows the generic string.
                    if (t instanceof NoConnectivityException) {
                        Toast.makeText(ForgotPassword.this,t.getMessage(),Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(ForgotPassword.this,getString(R.string.error_something_went_wrong),Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }

    }
}
