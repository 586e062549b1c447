/*
 * Shows a test's title, duration and question count before it starts, and passes the same
 * PracticeQuizModel on to the test screen when Start is pressed. The model arrives as a
 * Serializable extra. loadViews binds the views and loadData then fills them, so loadViews must
 * run first. Without a model holding quiz models, the labels keep their layout text and Start does
 * nothing.
 */
package com.learning.edureify;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.learning.models.practice.PracticeQuizModel;
import com.pririren.edureify.R;

public class TestInfo extends AppCompatActivity {

    private Button btnStart;
    private TextView txtViewTotalTime, txtViewTitle, txtViewTotalQuestions;

    private PracticeQuizModel practiceQuizModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarTestInfo);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_test_short_description);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            practiceQuizModel = (PracticeQuizModel)extras.getSerializable(getString(R.string.testdetails));
        }

        loadViews();
        loadData();
    }

    /*
        Method to initialize views
     */

    private void loadViews(){
        txtViewTotalTime = (TextView)findViewById(R.id.textViewDuration);
        txtViewTotalQuestions = (TextView)findViewById(R.id.textViewNumberOfQuestion);
        txtViewTitle = (TextView)findViewById(R.id.textViewTitle);

        btnStart = (Button)findViewById(R.id.buttonStartTest);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToTestDetails();
            }
        });
    }

    private void navigateToTestDetails(){

        // Matches the check in TestDetails.onCreate, so the test screen is only opened with quiz
        // models to show.
        if(practiceQuizModel == null || practiceQuizModel.getQuizModels() == null) return;

        Intent intent = new Intent(this, TestDetails.class);
        Bundle extras = new Bundle();
        extras.putSerializable(getString(R.string.testdetails),practiceQuizModel);
        intent.putExtras(extras);

        // Finishing first removes this screen from the back stack, so leaving the test does not
        // return here.
        finish();
        startActivity(intent);
    }

    private void loadData(){
        if(practiceQuizModel != null && practiceQuizModel.getQuizModels() != null && practiceQuizModel.getQuizModels().size() > 0){
            // Total time is in seconds and divided with integer division, so 90 seconds shows as 1
            // minute and anything under 60 as 0.
            txtViewTotalTime.setText("Duration : "+practiceQuizModel.getTotalTime().intValue() / 60 + " minutes");
            // Title and question count come only from the first quiz model.
            txtViewTitle.setText(practiceQuizModel.getQuizModels().get(0).getDisplayName());
            txtViewTotalQuestions.setText("Total Questions : "+practiceQuizModel.getQuizModels().get(0).getNoOfQuestions());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
