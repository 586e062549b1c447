/*
 * Screen for both creating and editing a batch. fetchMasterClassData first reads cached class and
 * target-exam JSON from shared preferences and turns it into the name lists that the two pick-list
 * popups show. loadViews then wires the fields and listeners. If the launching intent carries a
 * "batch" extra, it prefills the form and later saves through the update service instead of the
 * create service. The date picker stores its result in myCalendar and date_time, and then opens
 * the time picker, which writes the combined text into the day field. Saving validates four
 * required fields and then posts JSON with the stored bearer token.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.masterdata.MasterData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.learning.models.MasterClass;
import com.learning.models.TargetExams;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity to Create Batch *
 * This acts as Batch creation and Update screen
 */
public class Batch extends AppCompatActivity {
    private EditText mName;
    private EditText mDescription;
    private EditText mClass;
    private EditText mTarget;
    private EditText mDay;
    private EditText mSubject;
    private EditText mLocation;
    private Button mButtonSaveBatch;

    /**
     * Parsed from cached preference JSON in fetchMasterClassData; kept only to build the plain
     * name lists below.
     */
    private ArrayList<MasterClass> masterClasses;
    private ArrayList<TargetExams> targetExams;

    /**
     * Raw lists of display names (String) for the target-exam and class popups; they stay null
     * when the matching cache is empty or unparsable.
     */
    List exams;
    List classes;
    /**
     * Holds the picked date between the date picker callback and the time picker; it also seeds
     * the date picker's initial selection on each later open.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Formatted date from updateLabel, waiting to be joined with the chosen time in setUpTime.
     */
    private String date_time = "";

    EduSharedPreference pref;
    CustomLoader progressDoalog;
    /**
     * Non-null only when opened for editing; its presence switches the button label and the save
     * path to update.
     */
    public BatchListModel mBatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch);
        pref = EduSharedPreference.getInstance(this);

        // Must run before loadViews, because setUpExams and setUpClass build their adapters from
        // exams and classes at that moment and are not refreshed later.
        fetchMasterClassData();
        loadViews();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_batch);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar up arrow, simply closes the screen without saving.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void loadViews() {
        //init views
        mName = findViewById(R.id.editTextBatchName);
        mDescription = findViewById(R.id.editTextBatchDescription);
        mLocation = findViewById(R.id.editTextLocation);
        mDay = findViewById(R.id.editTextDay);
        mSubject = findViewById(R.id.editTextSubject);
        mTarget = findViewById(R.id.editTextTargetExam);
        mClass = findViewById(R.id.editTextClass);
        mButtonSaveBatch = findViewById(R.id.button);

        setUpExams();
        setUpClass();
        saveBatchClick();
        setUpDay();

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // BatchListModel must be Serializable; BatchList puts it under the same "batch" key.
            mBatch = (BatchListModel) extras.getSerializable("batch");
        }

        // Edit mode: fill each field from the existing batch so that an unchanged save resends the
        // current values.
        if(mBatch != null){
            mName.setText(mBatch.getBatches().getBatchName());
            mDescription.setText(mBatch.getBatches().getBatchDescription());
            mLocation.setText(mBatch.getBatches().getLocation());
            mDay.setText(mBatch.getBatches().getTiming());
            mSubject.setText(mBatch.getBatches().getSubject());
            mTarget.setText(mBatch.getBatches().getTargetExam());
            mClass.setText(mBatch.getBatches().getClass_());
            mButtonSaveBatch.setText(R.string.save_class);
        }
    }

    // Set up Day for a batch
    private void setUpDay() {
        // Picking a date overwrites the shared calendar, formats it into date_time and immediately
        // chains into the time picker, so the day field is only updated after both dialogs
        // complete.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
                setUpTime();
            }
        };

        mDay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens on the last picked date, because myCalendar keeps its earlier values; on
                // first open it shows the current date.
                new DatePickerDialog(Batch.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    //update Date
    private void updateLabel() {
        // Two-digit month/day/year with slashes; Locale.US keeps the digits and separators
        // independent of the device locale.
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        date_time = sdf.format(myCalendar.getTime());
    }

    // set up time for batch day
    private void setUpTime() {
        // The time picker starts from the current clock time, not from any earlier choice.
        Calendar c = Calendar.getInstance();

        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Joins the formatted date and the 24-hour time with a space; for example,
                        // hour 14 and minute 30 give "<date_time> 14:30". Minutes are appended as
                        // a plain int.
                        mDay.setText(date_time + " " + hourOfDay + ":" + minute);
                    }
                }, mHour, mMinute, true);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    // Set up Target Exams
    private void setUpExams() {
        // The popup is anchored under the target field; both setWidth and setHeight take pixels.
        ListPopupWindow listPopupWindow = new ListPopupWindow(this);

        listPopupWindow.setAdapter(new ArrayAdapter<>(this,
                R.layout.list_item, exams));

        listPopupWindow.setAnchorView(mTarget);
        listPopupWindow.setWidth(300);
        listPopupWindow.setHeight(400);
        listPopupWindow.setModal(true);

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen exam name, not an id, into the field; that text is what is
                // later sent as TargetExamId.
                mTarget.setText(exams.get(position).toString());
                listPopupWindow.dismiss();
            }
        });


        mTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup only opens when the cache produced at least one exam name; otherwise
                // tapping the field does nothing.
                if (listPopupWindow != null && exams != null && exams.size()!= 0)
                    listPopupWindow.show();
            }
        });
    }

    // Set up Target Class
    private void setUpClass() {
        // Same pattern as setUpExams, but for class names and the class field.
        ListPopupWindow listPopupWindow = new ListPopupWindow(this);

        listPopupWindow.setAdapter(new ArrayAdapter<>(this,
                R.layout.list_item, classes));

        listPopupWindow.setAnchorView(mClass);
        listPopupWindow.setWidth(300);
        listPopupWindow.setHeight(400);
        listPopupWindow.setModal(true);

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClass.setText(classes.get(position).toString());
                listPopupWindow.dismiss();
            }
        });


        mClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows nothing when no class names were cached.
                if (listPopupWindow != null && classes != null && classes.size()!= 0)
                    listPopupWindow.show();
            }
        });
    }

    // save batch click
    private void saveBatchClick() {
        mButtonSaveBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateBatchFieldsAndCreateBatch();
            }
        });
    }

    // validate required fields and create batch
    private void validateBatchFieldsAndCreateBatch() {
        // Checks run in a fixed order and stop at the first empty field, so only one error is
        // shown at a time; location, subject and day are optional.
        if (mName.getText().toString().length() == 0) {
            mName.setError(getText(R.string.batch_name_required));
            return;
        } else if (mDescription.getText().toString().length() == 0) {
            mDescription.setError(getText(R.string.batch_description_required));
            return;
        } else if (mTarget.getText().toString().length() == 0) {
            mTarget.setError(getText(R.string.batch_target_exam_required));
            return;
        } else if (mClass.getText().toString().length() == 0) {
            mClass.setError(getText(R.string.batch_class_required));
            return;
        }

        // The mode is decided by whether an existing batch came in through the intent.
        if(mBatch != null) {
            callUpdateBatch();
        } else {
            callCreateBatch();
        }
    }

    // call create batch api
    private void callCreateBatch() {
        // The loader is kept in a field so that the async callbacks can hide it on either outcome.
        progressDoalog = new CustomLoader(this, getString(R.string.creating_class_wait));
        progressDoalog.showDialog();

        RetrofitClientInstance.CreateBatchService service =
                RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.CreateBatchService.class);
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("BatchName", mName.getText().toString());
            jsonobject.put("Description", mDescription.getText().toString());
            // The day field text, for example "<date> 14:30", is sent under both "day" and
            // "TimeSchedule".
            jsonobject.put("day", mDay.getText().toString());
            jsonobject.put("TimeSchedule", mDay.getText().toString());
            jsonobject.put("subject", mSubject.getText().toString());
            jsonobject.put("TargetExamId", mTarget.getText().toString());
            jsonobject.put("ClassId", mClass.getText().toString());
            jsonobject.put("Location", mLocation.getText().toString());



            // The body is the JSON string sent as application/json, and the user token read from
            // preferences is passed with a "Bearer " prefix.
            Call<ResponseBody> call = service.createBatch(RequestBody.create (MediaType.parse ("application/json; charset=utf-8"), (jsonobject.toString ())), "Bearer "+pref.getData (getString(R.string.user_token)));
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressDoalog.hideDialog();
                    // On success, the cached batch JSON is blanked and a fresh fetch is started,
                    // so that BatchList's empty-state check reflects the new batch.
                    if(response.isSuccessful()){
                        //clear the cached batches
                        pref.saveData(getString(R.string.allbatch), "");
                        //fetch batch to save it
                        new MasterData(getApplication()).fetchBatch();

                        showSuccessMessage();
                    } else {
                        Toast.makeText(Batch.this, "Error in creating Class!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressDoalog.hideDialog();
                    // Network failures and non-2xx responses give the same toast; the form stays
                    // filled so that the user can retry.
                    Toast.makeText(Batch.this, "Error in creating Class!", Toast.LENGTH_SHORT).show();
                }
            };

            call.enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // show success message to user
    private void showSuccessMessage() {
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(getString(R.string.congrats_message))
                .setContentText(getString(R.string.class_created_msg))
                .setConfirmText(getString(R.string.ok_string))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // This screen is closed before the list is opened, so Back from the list
                        // does not return to the filled form.
                        finish();
                        navigateToBatchList();
                    }
                })
                .show();
    }

    // navigate to batchList screen
    private void navigateToBatchList() {
        Intent batchToBatchListScreenIntent = new Intent(this, BatchList.class);
        startActivity(batchToBatchListScreenIntent);
    }

    // call update batch api
    private void callUpdateBatch() {
        // The update flow mirrors callCreateBatch but adds the batch's own identifiers and has no
        // success dialog.
        progressDoalog = new CustomLoader(this, getString(R.string.wait_updating_class));
        progressDoalog.showDialog();

        RetrofitClientInstance.UpdateBatchService service =
                RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.UpdateBatchService.class);
        try {
            JSONObject jsonobject = new JSONObject();
            // Both id and BatchId come from the batch passed in, not from the form, so they cannot
            // be edited here.
            jsonobject.put("id", mBatch.getBatches().getId());
            jsonobject.put("BatchId", mBatch.getBatches().getBatchId());
            jsonobject.put("BatchName", mName.getText().toString());
            jsonobject.put("Description", mDescription.getText().toString());
            jsonobject.put("day", mDay.getText().toString());
            jsonobject.put("TimeSchedule", mDay.getText().toString());
            jsonobject.put("subject", mSubject.getText().toString());
            jsonobject.put("TargetExamId", mTarget.getText().toString());
            jsonobject.put("ClassId", mClass.getText().toString());
            jsonobject.put("Location", mLocation.getText().toString());

            Call<ResponseBody> call = service.updateBatch(RequestBody.create (MediaType.parse ("application/json; charset=utf-8"), (jsonobject.toString ())), "Bearer "+pref.getData (getString(R.string.user_token)));
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressDoalog.hideDialog();
                    if(response.isSuccessful()){
                        // On success the screen just closes; BatchList refetches in onResume, so
                        // the edit appears there.
                        finish();
                    } else {
                        Toast.makeText(Batch.this, getString(R.string.error_updating_class), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressDoalog.hideDialog();
                    Toast.makeText(Batch.this, getString(R.string.error_updating_class), Toast.LENGTH_SHORT).show();
                }
            };

            call.enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchMasterClassData() {
        // TypeToken keeps the generic element type so that Gson builds MasterClass and TargetExams
        // objects rather than generic maps.
        Type listType = new TypeToken<ArrayList<MasterClass>>(){}.getType();
        Type targetListType = new TypeToken<ArrayList<TargetExams>>(){}.getType();
        Gson gson = new Gson();
        String data = pref.getData(getString(R.string.masterclass));
        String targetData = pref.getData(getString(R.string.targetexam));
        // Gson returns null for empty or missing JSON, which the size checks below treat as "no
        // data".
        masterClasses = gson.fromJson(data, listType);
        targetExams = gson.fromJson(targetData, targetListType);

        // Only names are kept; the list order follows the cached JSON.
        if(masterClasses != null && masterClasses.size() > 0) {
            classes = new ArrayList<String>();
            for(MasterClass c: masterClasses) {
                classes.add(c.getName());
            }
        }

        if(targetExams != null && targetExams.size() > 0) {
            exams = new ArrayList<String>();
            for (TargetExams c: targetExams) {
                exams.add(c.getName());
            }
        }
    }
}
