package com.drarirex.edurify.testmanagement;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.learning.edureify.ChooseStudy;
import com.learning.storage.EduSharedPreference;
import com.pririren.edureify.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Main activity used in test generation.
 * Get the basic details of the test (title, date, duration, number of questions)
 */
public class CreateTestActivity extends AppCompatActivity {
    // Used to store the menu
    private Menu savedMenu;
    // Calender used to genearte date in date picker
    final Calendar myCalendar = Calendar.getInstance();
    private EditText editTextBatch, editTextTitle, editTextDuration, editTextDate, editTextNoOfQuestions;
    private Button buttonSelectQuestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_test);
        loadView();

        // used to set up calender with on click listener
        setUpDay();
    }

    /**
     * Method used to get all the view from the xml and display on view
     * Set tool bar to create test
     */
    private void loadView() {
        editTextBatch = findViewById(R.id.editTextBatch);
        editTextTitle = findViewById(R.id.editTextTitle);
        editTextDuration = findViewById(R.id.editTextDuration);
        editTextDate = findViewById(R.id.editTextDateTime);
        editTextNoOfQuestions = findViewById(R.id.editTextNoOfQuestions);
        buttonSelectQuestions = findViewById(R.id.buttonAddQuestion);
        buttonSelectQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndMoveToNextStep();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbarCreateTest);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_create_test);
    }

    /**
     * Validates the entered details and moves to subject selection with a test assignment model
     */
    private void verifyAndMoveToNextStep() {
        // Each field is checked in turn, and only the first empty field, or number field that is
        // not a whole number an int holds, gets an error.
        if (editTextTitle.getText().toString().length() == 0) {
            editTextTitle.setError(getText(R.string.title_required));
            return;
        }

        if (editTextDate.getText().toString().length() == 0) {
            editTextDate.setError(getText(R.string.date_required));
            return;
        }

        if (!editTextDuration.getText().toString().matches("\\d{1,9}")) {
            editTextDuration.setError(getText(R.string.duration_required));
            return;
        }

        if (!editTextNoOfQuestions.getText().toString().matches("\\d{1,9}")) {
            editTextNoOfQuestions.setError(getText(R.string.no_ofquestion_required));
            return;
        }

        // Empty strings fill the fields this screen does not collect; the subject screen receives
        // the partial model.
        final Intent selectSubjectIntent = new Intent(this, SelectSubjectActivity.class);
        Bundle bundle = new Bundle();
        // The checks above leave only whole numbers that fit an int for Integer.valueOf.
        TestAssignmentModel testAssignmentModel = new TestAssignmentModel("", "",
                editTextTitle.getText().toString(), "", editTextDate.getText().toString(),
                "", "", Integer.valueOf(editTextNoOfQuestions.getText().toString()),
                Integer.valueOf(editTextDuration.getText().toString()));
        bundle.putSerializable(getString(R.string.testassignmentmodel) , testAssignmentModel);
        selectSubjectIntent.putExtras(bundle);

        startActivity(selectSubjectIntent);
    }

    /**
     * Method used to set up calender
     */
    private void setUpDay() {
        // Create on date picker dialgo to select date
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The month from the picker is zero based, which matches Calendar.MONTH, so it is
                // stored unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        // on click of the date field edittext dialog show
        editTextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the last chosen date, or today on the first open.
                new DatePickerDialog(CreateTestActivity.this, date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Method called on setting the date in edittext
     * Used to set date after selection to the text box
     */
    private void updateLabel() {
        // Locale.US keeps digits and separators fixed; March 5, 2024 becomes 03/05/24.
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextDate.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * Inflate menu on create (Inflating menu.xml created in res package)
     * @param menu  : Menu on which to inflate
     * @return true
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only once; onResume calls this method again with the saved menu to
        // refresh the button text.
        if (savedMenu == null) {
            savedMenu = menu;
            getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        }

        MenuItem item = menu.findItem(R.id.menuItem);
        Button button = (Button) item.getActionView().findViewById(R.id.menuButton1);
        // The saved class title changes on the ChooseStudy screen, so it is read again each time
        // this screen resumes.
        String text = EduSharedPreference.getInstance(this).getData(getString(R.string.selected_class_title))
                + "\u27A3";
        button.setText(text);

        // on change exam click.
        button.setOnClickListener(view -> {
            Intent settings = new Intent(this, ChooseStudy.class);
            // This extra tells ChooseStudy which screen asked for the change.
            settings.putExtra(getString(R.string.moveToScreen), "changeexamfortest");
            startActivity(settings);
        });
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (savedMenu != null) {
            onCreateOptionsMenu(savedMenu);
        }
    }

    /**
     * Called on option item seletected from the menu.
     * @param item  : Menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including the toolbar back arrow, ends this screen.
        this.finish();
        return super.onOptionsItemSelected(item);
    }
}
