/*
 * Steps through a test's answers one question at a time, using the ResultModel list it receives in
 * its extras. currentQuestionPosition is the only navigation state: Previous and Next move it by
 * one, and reLoadView redraws the counter, the answer adapter and the Next label from it. Previous
 * stops at the first question with a toast, and Next on the last question closes the screen.
 */
package com.learning.edureify;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.adapters.mcq.EduTestAnswerAdapter;
import com.learning.models.practice.ResultModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

/**
 * Answer review after a test, one question at a time like TestDetails: status, question, the
 * user's answer and the correct one, from the ResultModel list TestResult passes.
 */
public class ViewAnswers extends AppCompatActivity {

    private RecyclerView rvAnswers;
    private TextView textViewQuestionCount;
    private Button btnPrevious;
    private Button btnNext;

    private ArrayList<ResultModel> resultModels;
    /**
     * Index into resultModels for the question on screen; it starts at the first question.
     */
    private int currentQuestionPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_answers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarViewAnswers);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.label_view_answers);

        // The buttons and list are wired before the extras are read, so the early return below
        // still leaves a working toolbar.
        loadView();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Unchecked cast: the extra is assumed to be an ArrayList of ResultModel.
            resultModels = (ArrayList<ResultModel>) extras.getSerializable(getString(R.string.result_answer_details));
        }
        // With no answers passed, reLoadView is skipped and the counter and list stay blank.
        if (resultModels == null || resultModels.size() == 0) return;
        reLoadView();
    }

    private void loadView() {
        rvAnswers = (RecyclerView) findViewById(R.id.recyclerViewAnswers);
        rvAnswers.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.line_divider);
        horizontalDecoration.setDrawable(horizontalDivider);
        rvAnswers.addItemDecoration(horizontalDecoration);

        textViewQuestionCount = (TextView) findViewById(R.id.textViewQuestionCount);

        btnPrevious = (Button) findViewById(R.id.buttonPrevious);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the case where no list arrived in the extras.
                if (resultModels == null) return;
                // Stops the index from going below zero and tells the user why nothing changed.
                if (currentQuestionPosition == 0) {
                    Toast.makeText(ViewAnswers.this, getString(R.string.toast_first_question), Toast.LENGTH_SHORT).show();
                    return;
                }
                currentQuestionPosition--;
                reLoadView();
            }
        });

        btnNext = (Button) findViewById(R.id.buttonNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultModels == null) return;
                // Next on the last question closes the review.
                if (currentQuestionPosition == resultModels.size() - 1) {
                    finish();
                    return;
                }
                currentQuestionPosition++;
                reLoadView();
            }
        });
    }

    /**
     * EduTestAnswerAdapter shows a single ResultModel, so a new one is set for each question.
     */
    private void reLoadView() {
        // Shown one-based. For example, position 0 in a list of 5 reads "Question 1 of 5".
        textViewQuestionCount.setText("Question " + (currentQuestionPosition + 1) + " of " + resultModels.size());
        rvAnswers.setAdapter(new EduTestAnswerAdapter(resultModels.get(currentQuestionPosition), this));
        // On the last index (4 of 5) the label becomes Done, which matches Next's behaviour of
        // closing the screen there.
        btnNext.setText(currentQuestionPosition == resultModels.size() - 1 ? getString(R.string.button_done) : getString(R.string.button_next));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, ends the review.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
