/*
 * Registers a new student or teacher account from one screen whose layout is chosen by an intent
 * extra. onCreate picks the layout, then wires the register and sign-in taps, and the register tap
 * repeats the same extra check to pick registerStudent or registerTeacher. Each register method
 * validates its fields in order, stops at the first failure with an error on that field, shows a
 * loader and sends the form through Retrofit. Teachers may attach a logo picked from the gallery
 * once read-storage permission is granted, and its Uri waits in mAttachedUri until the request is
 * built. A response carrying a non-empty id stores the auth token and expiry and opens
 * HomeActivity.
 */
package com.learning.edureify;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.learning.network.POJO.Login;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.EventTypes;
import com.learning.utils.FileUtils;
import com.learning.utils.JWTUtils;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupActivity extends EdureifyBase {
    private Button signUpButton;
    private TextView login;
    /**
     * Extra read in setContent; both the layout choice and signupClick compare it with the
     * registerstudent string, so any other value, including a missing extra, means the teacher
     * form.
     */
    private String intentData;
    private TextView textViewFileName;
    private Button buttonAttach;
    /**
     * Content Uri of the chosen logo; while it is null, registerTeacher passes a null file part.
     */
    private Uri mAttachedUri;
    /**
     * Shares the value 1 with READ_STORAGE_PERMISSION_REQUEST_CODE; the two are kept apart by
     * callback, since this one is matched only in onActivityResult and the permission code only in
     * onRequestPermissionsResult.
     */
    private static final int PICKFILE_RESULT_CODE = 1;
    private String path;
    public static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContent must run first so the views looked up below come from the inflated layout.
        setContent();
        signUpButton = findViewById(R.id.registerButton);
        login = findViewById(R.id.txtViewLogin);
        signupClick();
        signInClick();

    }

    private void setContent() {
        intentData = getIntent().getStringExtra(getString(R.string.signup));
        // Only an exact match selects the student layout; the teacher branch alone binds
        // textViewFileName and buttonAttach, so every attach-related step below relies on the
        // teacher layout.
        if (intentData != null && intentData.equals(getString(R.string.registerstudent))) {
            setContentView(R.layout.activity_signup);
        } else {
            setContentView(R.layout.activity_signup_teacher);
            textViewFileName = findViewById(R.id.textViewFileName);
            buttonAttach = findViewById(R.id.attachLogo);
            setUpAttachClick();
        }

    }

    private void setUpAttachClick() {
        buttonAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without read permission the tap only asks for it; onRequestPermissionsResult
                // opens the gallery once it is granted, so the user does not have to tap again.
                if (!Utils.checkPermissionForReadExtertalStorage()) {
                    try {
                        requestPermissionForReadExtertalStorage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A logo is already attached: the button acts as "remove"
                    if (textViewFileName.getText().length() > 0) {
                        mAttachedUri = null;
                        path = null;
                        textViewFileName.setText("");
                        // Replaces the delete-icon background set in onActivityResult with the
                        // theme colour and restores the attach label.
                        buttonAttach.setBackgroundColor(getResources().getColor(R.color.theme_color));
                        buttonAttach.setText(getString(R.string.attach_logo));
                    } else {
                        // An empty name label means no logo is attached, so this tap picks one.
                        loadGallery();
                    }
                }
            }
        });
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE; the answer arrives asynchronously in
     * onRequestPermissionsResult under READ_STORAGE_PERMISSION_REQUEST_CODE. Any exception is
     * printed and rethrown to the click listener, which prints it again.
     */
    public void requestPermissionForReadExtertalStorage() throws Exception {
        try {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_STORAGE_PERMISSION_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_STORAGE_PERMISSION_REQUEST_CODE:
                // An empty grantResults array means the request was interrupted, so the gallery
                // opens only when the first entry is granted; a denial does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadGallery();
                }
                break;
        }
    }

    private void loadGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICKFILE_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                // A cancelled pick or missing data leaves any earlier attachment as it was.
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    String fileName = uri.getLastPathSegment();
                    // The label shows the fixed name logo.png rather than the picked file's name;
                    // its being non-empty is what turns the next attach tap into a remove.
                    textViewFileName.setText("logo.png");
                    buttonAttach.setText("");
                    // The attach button becomes a text-less delete icon until the remove branch in
                    // setUpAttachClick restores it.
                    buttonAttach.setBackground(getResources().getDrawable(R.drawable.ic_baseline_delete_24));
                    mAttachedUri = data.getData();
                }
                break;
        }
    }

    private void signInClick() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                // Passes create under the moveToScreen key to LoginActivity, then finishes so Back
                // does not return to this form.
                intent.putExtra(getString(R.string.moveToScreen), "create");
                startActivity(intent);
                finish();
            }
        });
    }

    private void signupClick() {
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the setContent test so the register method matches the form on screen.
                if (intentData != null && intentData.equals(getString(R.string.registerstudent))) {
                    registerStudent();
                } else {
                    registerTeacher();
                }
            }
        });
    }


    /**
     * Validates the teacher form in the order name, mobile, email presence, email format,
     * password, confirm password, matching passwords, organisation, and sets an error only on the
     * first failing field. Example: a filled form whose two password fields differ stops at the
     * confirm field before the organisation is checked.
     */
    private void registerTeacher() {
        EditText editTextName = findViewById(R.id.editTextName);
        if (editTextName.getText().toString().length() == 0) {
            editTextName.setError(getString(R.string.error_name_required));
            return;
        }

        EditText editTextMobile = findViewById(R.id.editTextMobile);
        if (editTextMobile.getText().toString().length() == 0) {
            editTextMobile.setError(getString(R.string.error_mobile_isrequired));
            return;
        }

        EditText editTextEmail = findViewById(R.id.editTextEmail);
        if (editTextEmail.getText().toString().length() == 0) {
            editTextEmail.setError(getString(R.string.error_email_required));
            return;
        }

        final boolean isValidEmail = SignupActivity.isEmailValid(editTextEmail.getText().toString());
        if (!isValidEmail) {
            editTextEmail.setError(getString(R.string.error_valid_email_required));
            return;
        }

        EditText editTextPassword = findViewById(R.id.editTextPassword);
        if (editTextPassword.getText().toString().length() == 0) {
            editTextPassword.setError(getString(R.string.error_password_required));
            return;
        }

        EditText editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        if (editTextConfirmPassword.getText().toString().length() == 0) {
            editTextConfirmPassword.setError(getString(R.string.error_confirm_pwd));
            return;
        }

        if (!editTextPassword.getText().toString().equals(editTextConfirmPassword.getText().toString())) {
            editTextConfirmPassword.setError(getString(R.string.error_pwd_not_matching));
            return;
        }


        EditText organisation = findViewById(R.id.editTextOrganizationName);
        if (organisation.getText().toString().length() == 0) {
            organisation.setError(getString(R.string.error_org_required));
            return;
        }

        MultipartBody.Part body = null;
        // The logo part is built only when a Uri was picked; its media type comes from the content
        // resolver, and the file goes under the form field ProfilePicUrl with its own file name.
        if (mAttachedUri != null) {
            File file = FileUtils.getFile(this, mAttachedUri);
            String type = getContentResolver().getType(mAttachedUri);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse(type), file);

            body =
                    MultipartBody.Part.createFormData("ProfilePicUrl", file.getName(), requestFile);
        }

        final CustomLoader progressDoalog;

        // Shown before the request is queued and hidden in both callbacks, but only while the
        // activity is not finishing.
        progressDoalog = new CustomLoader(SignupActivity.this, getString(R.string.wait_creating_account));
        progressDoalog.showDialog();


        RetrofitClientInstance.RegisterTeacherService apiService =    RetrofitClientInstance.getRetrofitInstance()
                .create(RetrofitClientInstance.RegisterTeacherService.class);

        // Arguments are positional, so their order must match the parameters of
        // RegisterTeacherService.signUp; each text field becomes its own part.
        Call<ResponseBody> call = apiService.signUp(
                body,
                RequestBody.create(MediaType.parse("multipart/form-data"), organisation.getText().toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), editTextName.getText().toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), editTextMobile.getText().toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), editTextEmail.getText().toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), editTextPassword.getText().toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), editTextConfirmPassword.getText().toString()));


        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (progressDoalog != null && !isFinishing()) {
                    progressDoalog.hideDialog();
                }
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // The body is read as a Login object from its character stream and then
                    // closed.
                    Login loginModelPojo = gson.fromJson(response.body().charStream(), Login.class);
                    response.body().close();
                    // A non-empty id marks success; the token and expiry go into shared
                    // preferences under the user_token and expires_in keys before the screen
                    // changes.
                    if (loginModelPojo != null && loginModelPojo.getId() != null && loginModelPojo.getId().length()>0) {
                        EduSharedPreference pref = EduSharedPreference.getInstance(getApplicationContext());
                        pref.saveData(getString(R.string.user_token), loginModelPojo.getAuthToken());
                        pref.saveData(getString(R.string.expires_in), String.valueOf(loginModelPojo.getExpiresIn()));

                        try {
                            // If decoding the token throws, the catch skips both the move to the
                            // dashboard and the success event, leaving the user on this form.
                            JWTUtils.decoded(loginModelPojo.getAuthToken());
                            showDashBoard();
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "teacher");
                            logEvent(EventTypes.SIGNUP_SUCCESS.name(),bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }  else if(loginModelPojo != null && loginModelPojo.getStatusCode()!=null){
                        if(loginModelPojo.getStatusCode().toLowerCase().contains("duplicate")){
                            Toast.makeText(SignupActivity.this, getString(R.string.error_email_already_there), Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(SignupActivity.this,loginModelPojo.getStatusCode(), Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        // Neither an id nor a status code, including a body Gson parsed to null
                        // because it was empty, ends in the generic error.
                        Toast.makeText(SignupActivity.this, getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDoalog != null && !isFinishing()) {
                    progressDoalog.hideDialog();
                }
                // Network or conversion failures also end with the generic error toast.
                Toast.makeText(SignupActivity.this, getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Validates the student form in the same order as registerTeacher minus the organisation
     * check, then sends the fields as one JSON body instead of multipart parts.
     */
    private void registerStudent() {
        EditText editTextName = findViewById(R.id.editTextName);
        if (editTextName.getText().toString().length() == 0) {
            editTextName.setError(getString(R.string.error_name_required));
            return;
        }
        EditText editTextMobile = findViewById(R.id.editTextMobile);
        if (editTextMobile.getText().toString().length() == 0) {
            editTextMobile.setError(getString(R.string.error_mobile_isrequired));
            return;
        }
        if(editTextMobile.getText().toString().length()==0 && isEmailValid(editTextMobile.getText().toString())){
            editTextMobile.setError(getString(R.string.error_pls_enter_mobile));
            return;

        }

        EditText editTextEmail = findViewById(R.id.editTextEmail);
        if (editTextEmail.getText().toString().length() == 0) {
            editTextEmail.setError(getString(R.string.error_email_required));
            return;
        }

        final boolean isValidEmail = SignupActivity.isEmailValid(editTextEmail.getText().toString());
        if (!isValidEmail) {
            editTextEmail.setError(getString(R.string.error_valid_email_required));
            return;
        }

        EditText editTextPassword = findViewById(R.id.editTextPassword);
        if (editTextPassword.getText().toString().length() == 0) {
            editTextPassword.setError(getString(R.string.error_password_required));
            return;
        }

        EditText editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        if (editTextConfirmPassword.getText().toString().length() == 0) {
            editTextConfirmPassword.setError(getString(R.string.error_confirm_pwd));
            return;
        }

        if (!editTextPassword.getText().toString().equals(editTextConfirmPassword.getText().toString())) {
            editTextConfirmPassword.setError(getString(R.string.error_pwd_not_matching));
            return;
        }


        final CustomLoader progressDoalog;

        progressDoalog = new CustomLoader(SignupActivity.this, getString(R.string.wait_creating_account));
        progressDoalog.showDialog();


        RetrofitClientInstance.RegisterService service = RetrofitClientInstance.getRetrofitInstance()
                .create(RetrofitClientInstance.RegisterService.class);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Email", editTextEmail.getText().toString());
            jsonObject.put("Password", editTextPassword.getText().toString());
            jsonObject.put("MobileNumber", editTextMobile.getText().toString());
            jsonObject.put("ConfirmPassword", editTextConfirmPassword.getText().toString());
            jsonObject.put("FullName", editTextName.getText().toString());
            // The class is taken from the value saved under selected_class in shared preferences,
            // not from this form.
            jsonObject.put("Class",EduSharedPreference.getInstance(this).getData(getApplicationContext().getString(R.string.selected_class)));
            jsonObject.put("SchoolName","a");
            jsonObject.put("Location","a");
            jsonObject.put("TargetExam","a");
            jsonObject.put("ReferralCode","a");




            // The JSON text is sent as an application/json body with UTF-8 charset.
            Call<ResponseBody> register = service.signUp(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()));

            register.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (progressDoalog != null && !isFinishing()) {
                        progressDoalog.hideDialog();
                    }
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        Login loginModelPojo = gson.fromJson(response.body().charStream(), Login.class);
                        response.body().close();
                        // Success and error handling mirror registerTeacher, except that the
                        // logged event's type is student.
                        if (loginModelPojo != null && loginModelPojo.getId() != null && loginModelPojo.getId().length() > 0) {
                            EduSharedPreference pref = EduSharedPreference.getInstance(getApplicationContext());
                            pref.saveData(getString(R.string.user_token), loginModelPojo.getAuthToken());
                            pref.saveData(getString(R.string.expires_in), String.valueOf(loginModelPojo.getExpiresIn()));

                            try {
                                JWTUtils.decoded(loginModelPojo.getAuthToken());
                                showDashBoard();
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "student");
                                logEvent(EventTypes.SIGNUP_SUCCESS.name(),bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (loginModelPojo != null && loginModelPojo.getStatusCode() != null) {
                            if (loginModelPojo.getStatusCode().toLowerCase().contains("duplicate")) {
                                Toast.makeText(SignupActivity.this, getString(R.string.error_email_already_there), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SignupActivity.this, loginModelPojo.getStatusCode(), Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Toast.makeText(SignupActivity.this, getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (progressDoalog != null && !isFinishing()) {
                        progressDoalog.hideDialog();
                    }
                    Toast.makeText(SignupActivity.this, getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmailValid(String email) {
        String regExpn =
                "[a-zA-Z0-9._-]+@[a-z0-9-]+(\\.[a-z0-9-]+)+";

        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finishes after starting HomeActivity so Back from home does not return to the sign-up form.
     */
    public void showDashBoard() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up arrow, closes this screen before the
        // superclass handles the item.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
