/*
 * Collects a live class's title, description, optional meeting link and date-time, then hands them
 * to SelectClassActivity as a serialized CreateLiveClassModel. On start, loadViews wires the
 * inputs and asks the server whether Zoom is available for the stored partner. The answer sets
 * isZoomAvailable, which decides whether the link field is required and whether the link switch
 * stays visible. The date-time text is built in two steps: picking a date writes date_time as
 * yyyy-MM-dd and at once opens a time picker, whose result appends the hour and minute and fills
 * the field.
 */
package com.drarirex.edurify;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.DataModel.Batches;
import com.drarirex.edurify.DataModel.CreateLiveClassModel;
import com.drarirex.edurify.testmanagement.SelectClassActivity;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateliveclassActivity extends AppCompatActivity {

    private EditText eSelectBatch, eTitle, eDescription, eLiveClassUrl, mDay;
    private Button btnCreateMeeting;
    private Switch switchLink;
    /**
     * Starts false, so until the server answers, and also after a failed call, the link field is
     * treated as required.
     */
    private Boolean isZoomAvailable = false;
    private ArrayList<BatchListModel> mBatchList;
    List mBatchListName;
    /**
     * Gives the date picker both its starting value and a place to store its result, so reopening
     * the picker starts on the last chosen day.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Holds the partial and then the full date-time text: updateLabel overwrites it with the date,
     * and the time callback appends to it.
     */
    private String date_time = "";
    Batches selectedBatch;
    CustomLoader progressDoalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createliveclass);

        // Views are bound first because loadViews also starts the availability call, whose
        // callback uses switchLink and eLiveClassUrl.
        loadViews();

        // Create the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.includecreatelv);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_liveclass);
    }

    private void loadViews() {
        eSelectBatch = (EditText) findViewById(R.id.editTextBatch);
        eTitle = (EditText) findViewById(R.id.editTextTitle);
        eDescription = (EditText) findViewById(R.id.editTextDescription);
        eLiveClassUrl = (EditText) findViewById(R.id.editTextLiveClassUrl);
        mDay = (EditText) findViewById(R.id.editTextDateTime);
        btnCreateMeeting = (Button) findViewById(R.id.buttonCreateLV);
        switchLink = (Switch) findViewById(R.id.switch2);
        switchLink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The link field can be edited only while the switch is on.
                eLiveClassUrl.setEnabled(isChecked);
            }
        });
        setUpButtonClick();
        checkIfZoomAvailable();
        setUpDay();

    }

    private void setUpButtonClick() {
        btnCreateMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFieldsAndCreateMeeting();
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first empty one, so only one error shows at a
     * time. The batch and date-time fields are not checked, so the model can carry an empty
     * date-time.
     */
    private void validateFieldsAndCreateMeeting() {
        if (eTitle.getText().toString().length() == 0) {
            eTitle.setError(getText(R.string.title_required));
            return;
        }
        if (eDescription.getText().toString().length() == 0) {
            eDescription.setError(getText(R.string.live_description_required));
            return;
        }
        // When isZoomAvailable is true an empty link passes, and the hint set in
        // checkIfZoomAvailable tells the user that default Zoom is used.
        if (!isZoomAvailable && eLiveClassUrl.getText().toString().length() == 0) {
            eLiveClassUrl.setError(getText(R.string.liveclassurl_required));
            return;
        }
        navigateToSelectClass();
    }

    private void navigateToSelectClass() {

        Intent intent = new Intent(CreateliveclassActivity.this, SelectClassActivity.class);
        Bundle args = new Bundle();
        // The third constructor argument is an empty string. The others are the raw, untrimmed
        // text of the title, description, link and date-time fields.
        CreateLiveClassModel createLiveClassModel = new CreateLiveClassModel(
                        eTitle.getText().toString(),
                        eDescription.getText().toString(),
                        "",
                        eLiveClassUrl.getText().toString(),
                        mDay.getText().toString());
        // The model is passed as a Serializable extra under a resource-string key, so the
        // receiving screen reads it only through that same key.
        args.putSerializable(getString(R.string.createliveclassmodel), createLiveClassModel);
        intent.putExtras(args);
        startActivity(intent);

    }


    private void setUpDay() {
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // updateLabel runs before setUpTime so that date_time holds only the date when the
                // time callback appends to it; each new date pick resets it this way.
                updateLabel();
                setUpTime();
            }
        };
        mDay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The month is passed zero-based, as Calendar stores it, which is what
                // DatePickerDialog expects.
                new DatePickerDialog(CreateliveclassActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

    }

    private void updateLabel() {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // Locale.US keeps the digits in the fixed pattern regardless of the device locale. The
        // result is only stored here; the visible field is set later by the time callback.
        date_time = sdf.format(myCalendar.getTime());

    }

    private void setUpTime() {
        // The time picker always opens at the current clock time, not at a time picked earlier.
        Calendar mcurrentTime = Calendar.getInstance();
        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String sSelectedHour = String.valueOf(selectedHour);
                String sSelectedMinute = String.valueOf(selectedMinute);
                // Pads single digits to two. For example, 9 hours and 5 minutes become "09" and
                // "05", giving the suffix "T09:05" after the date.
                if (selectedHour < 10) {
                    sSelectedHour = "0" + selectedHour;
                }
                if (selectedMinute < 10) {
                    sSelectedMinute = "0" + selectedMinute;
                }
                date_time = date_time + "T" + sSelectedHour + ":" + sSelectedMinute;
                // If the time dialog is dismissed without a choice this never runs, so date_time
                // keeps only the date and the field keeps its earlier text.
                mDay.setText(date_time);
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    private void setUpAssignBatch() {
        final ListPopupWindow listPopupWindowSubject = new ListPopupWindow(this);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.list_item, mBatchListName);
        listPopupWindowSubject.setAdapter(arrayAdapter);
        listPopupWindowSubject.setAnchorView(eSelectBatch);
        listPopupWindowSubject.setWidth(eSelectBatch.getMaxWidth());
        listPopupWindowSubject.setHeight(400);
        listPopupWindowSubject.setModal(true);
        listPopupWindowSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                eSelectBatch.setText(mBatchListName.get(position).toString());
                selectedBatch = mBatchList.get(position).getBatches();
                listPopupWindowSubject.dismiss();
            }
        });
        eSelectBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listPopupWindowSubject.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void checkIfZoomAvailable() {
        // The loader is shown while the availability check runs and is hidden in both callbacks.
        progressDoalog = new CustomLoader(this, getString(R.string.wait_loading));
        progressDoalog.showDialog();
        RetrofitClientInstance.callCheckIfZoomAvailable callCheckIfZoomAvailable = RetrofitClientInstance.
                getRetrofitInstance().create(RetrofitClientInstance.callCheckIfZoomAvailable.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(CreateliveclassActivity.this);
        String userToken = eduSharedPreference.getData(getString(R.string.user_token));
        // The stored token is sent as a Bearer authorization value together with the stored
        // partner id.
        String authHeader = "Bearer " + userToken;
        String partnerId = eduSharedPreference.getData(getString(R.string.partner_id));
        Call<Boolean> call = callCheckIfZoomAvailable.isZoomAvailable(partnerId, authHeader);

        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // The loader is hidden first so it goes away on every server reply, including
                // error status codes.
                progressDoalog.hideDialog();
                // On a non-success status nothing changes, so isZoomAvailable stays false and the
                // link stays required.
                if (response.isSuccessful()) {
                    isZoomAvailable = response.body();
                    if (isZoomAvailable) {
                        // With Zoom available the switch is set off and the link hint names
                        // default Zoom, so leaving the link empty is accepted by validation.
                        switchLink.setChecked(false);
                        eLiveClassUrl.setHint("Creating with default zoom");
                    } else {
                        // Without Zoom the switch is hidden, so it can't be toggled, and the link
                        // must be filled in to pass validation.
                        switchLink.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                // On a network failure only the loader is hidden; isZoomAvailable stays false, so
                // the link remains required.
                progressDoalog.hideDialog();
            }
        });
    }
}
