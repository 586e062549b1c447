/*
 * Shows the score summary returned after a test is submitted and lets the user open the answer
 * review. The TestResultDetailModel comes in as a Serializable extra from TestDetails. loadViews
 * binds the views and the button, and loadData writes the summary into two labels. The button
 * opens ViewAnswers with the model's question data and keeps this screen on the back stack.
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

import com.learning.models.practice.TestResultDetailModel;
import com.pririren.edureify.R;

public class TestResult extends AppCompatActivity {

    private Button btnStart;
    private TextView txtViewTotalTime, txtViewTitle, txtViewTotalQuestions;

    private TestResultDetailModel testResultDetailModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarTestInfo);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_test_result);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            testResultDetailModel = (TestResultDetailModel)extras.getSerializable(getString(R.string.resultdetails));
        }

        loadViews();
        loadData();
    }

    /*
        Method to initialize test result views
     */

    private void loadViews(){
        txtViewTotalTime = (TextView)findViewById(R.id.textViewDuration);
        txtViewTotalQuestions = (TextView)findViewById(R.id.textViewNumberOfQuestion);
        txtViewTitle = (TextView)findViewById(R.id.textViewTitle);

        btnStart = (Button)findViewById(R.id.buttonStartTest);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToViewAnswers();
            }
        });
    }

    /*
        Method to navigate to view answer screen
     */

    private void navigateToViewAnswers(){

        // Without a result or its question data the button does nothing.
        if(testResultDetailModel == null || testResultDetailModel.getQuestionModel() == null) return;

        Intent intent = new Intent(this, ViewAnswers.class);
        Bundle extras = new Bundle();
        extras.putSerializable(getString(R.string.result_answer_details),testResultDetailModel.getQuestionModel());
        intent.putExtras(extras);

        // This screen is not finished, so going back from the answers returns here.
        startActivity(intent);
    }

    /*
        Method to load test details in result screen
     */

    private void loadData(){
        if(testResultDetailModel != null){
            // Total time is in seconds and divided with integer division, so a test taken in 150
            // seconds shows "Time taken : 2 minutes".
            txtViewTotalTime.setText("Time taken : "+testResultDetailModel.getTotalTime().intValue() / 60 + " minutes\n\nIncorrect Answer : "+testResultDetailModel.getWrongAnswer()+"\n\nNot Attempted : "+testResultDetailModel.getUnAttemptedQuestion());
            // Chapter name, score and correct count share the title label, separated by blank
            // lines.
            txtViewTitle.setText(testResultDetailModel.getChapterName() +"\n\nScore : "+testResultDetailModel.getTotalMarks()+"\n\nCorrect Answer : "+ testResultDetailModel.getRightAnswer());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
