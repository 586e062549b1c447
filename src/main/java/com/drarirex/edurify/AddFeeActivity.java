/*
 * Lets a user record a fee payment for one student in one batch. The batch and the student's fee
 * record come from the launching intent, the paid date defaults to today and the due date to a
 * month later, and a valid save posts the amount and both dates as JSON with a bearer token. A
 * success closes the screen, while a server error or network failure leaves it open with a
 * message. Both date fields share one Calendar, so defaulting or picking one date moves the
 * starting point of the other's picker.
 */
package com.drarirex.edurify;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.DataModel.BatchStudentFeeModel;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFeeActivity extends AppCompatActivity {
    private BatchListModel batch;
    private Button buttonAddFee;
    private EditText editTextAmount;
    private EditText editTextDueDate;
    private EditText editTextPaidDate;
    private BatchStudentFeeModel studentModel;
    /**
     * Shared by both date fields: each picker opens at this calendar's current value and writes
     * the chosen date back into it, so the last date set in either field becomes the starting
     * point of the next picker.
     */
    final Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fee);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.batch = (BatchListModel) bundle.getSerializable("batch");
            this.studentModel = (BatchStudentFeeModel) bundle.getSerializable("feemodel");
            // Views are bound only when extras are present, and both casts expect Serializable
            // values under the keys "batch" and "feemodel".
            loadViews();
        }
    }

    private void loadViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAddFee);
        setSupportActionBar(toolbar);
        // The student's name becomes the toolbar title when it is set, and a fixed string resource
        // is shown otherwise.
        if (this.studentModel.getName() != null) {
            toolbar.setTitle(this.studentModel.getName());
        } else {
            toolbar.setTitle(R.string.title_add_fee);
        }
        this.editTextAmount = (EditText) findViewById(R.id.editTextAmount);
        this.editTextPaidDate = (EditText) findViewById(R.id.editTextPaidOn);
        this.editTextDueDate = (EditText) findViewById(R.id.editTextDueDate);
        this.buttonAddFee = findViewById(R.id.buttonSaveFee);
        this.buttonAddFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSaveFee();
            }
        });
        setUpDay(this.editTextPaidDate);
        setUpDay(this.editTextDueDate);
        // Order matters here. The paid date is labelled from the untouched calendar first, and
        // then updateDueDateLabel moves the calendar forward a month. If today is 03/07/25, paid
        // shows 03/07/25, due shows 04/07/25, and both pickers then open at 04/07/25.
        updateLabel(this.editTextPaidDate);
        updateDueDateLabel();
    }

    /**
     * Makes a tap on the field open a DatePickerDialog. The listener captures this field, so a
     * chosen date is written back only to the field that opened the picker.
     */
    private void setUpDay(final EditText editText) {
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The month is 0-based, as the picker reports it.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(editText);
            }
        };
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AddFeeActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private void updateLabel(EditText editText) {
        // Dates are shown as two-digit-year US text, for example 03/07/25, and both dates are
        // sent to the server in this same form.
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editText.setText(sdf.format(this.myCalendar.getTime()));
    }

    // The due date defaults to one month after the current calendar date
    private void updateDueDateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // Mutates the shared calendar rather than a copy, so the month added here persists for
        // later pickers.
        this.myCalendar.add(Calendar.MONTH, 1);
        this.editTextDueDate.setText(sdf.format(this.myCalendar.getTime()));
    }

    /**
     * Only the amount and the due date are required, and each is checked only for being non-empty;
     * the paid date and whether the amount is numeric are not checked here.
     */
    private void validateAndSaveFee() {
        if (this.editTextAmount.getText().toString().length() == 0) {
            this.editTextAmount.setError(getText(R.string.amount_required));
        } else if (this.editTextDueDate.getText().toString().length() == 0) {
            this.editTextDueDate.setError(getText(R.string.next_due_date));
        } else {
            callAddFeeApi();
        }
    }

    private void callAddFeeApi() {
        // The loader is shown before the request and hidden in both callbacks, so it stays up for
        // the whole round trip.
        final CustomLoader loader = new CustomLoader(this, getString(R.string.wait_adding_fee));
        loader.showDialog();
        RetrofitClientInstance.AddFee service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.AddFee.class);
        try {
            JSONObject object = new JSONObject();
            // The amount and dates are sent as the raw text of the fields, so the server receives
            // strings such as "500" and "04/07/25", not numbers or parsed dates.
            object.put("Amount", this.editTextAmount.getText().toString());
            object.put("NextDueDate", this.editTextDueDate.getText().toString());
            object.put("LastPaidDate", this.editTextPaidDate.getText().toString());
            object.put("UserId", this.studentModel.getUserId());
            object.put("BatchId", this.batch.getBatches().getBatchId());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            String authHeader = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
            Call<ResponseBody> userCall = service.addFee(body, authHeader);
            userCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loader.hideDialog();
                    // Any 2xx reply confirms the save and closes the screen. Other status codes
                    // fall through to the error toast and keep the entered values on screen for
                    // another attempt.
                    if (response.isSuccessful()) {
                        Toast.makeText(AddFeeActivity.this, getString(R.string.toast_feeaddsuccess), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    Toast.makeText(AddFeeActivity.this, getString(R.string.error_addingfee), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loader.hideDialog();
                    Toast.makeText(AddFeeActivity.this, getString(R.string.error_addingfee), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up button, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
