/*
 * Runs a timed multiple-choice test one question at a time and submits the answers to the server.
 * onCreate reads the PracticeQuizModel passed in by the info screen, wraps each question of its
 * first QuizModel in a selection item, draws the current question and starts a countdown. The
 * Previous and Next buttons move currentQuestionPosition and call reLoadView. Option taps come
 * back through onItemSelected and mark the current question as attempted. Submission starts from
 * the confirm dialog on the last question or when the countdown ends, and a successful response
 * opens the result screen.
 */
package com.learning.edureify;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.Fragments.CommonDialog;
import com.google.gson.Gson;
import com.learning.adapters.mcq.EduQuestionAdapter;
import com.learning.adapters.mcq.EduQuestionVH;
import com.learning.adapters.mcq.SelectableQuizOptionItem;
import com.learning.adapters.mcq.SelectableQuizQuestionItem;
import com.learning.models.practice.PracticeQuiz;
import com.learning.models.practice.PracticeQuizModel;
import com.learning.models.practice.QuizModel;
import com.learning.models.practice.TestResultDetailModel;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.EventTypes;
import com.pririren.edureify.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the option listener for the question adapter and as the yes/no callback of the submit
 * confirmation dialog.
 */
public class TestDetails extends EdureifyBase implements EduQuestionVH.OnItemSelectedListener, CommonDialog.DialogClick{

    private Button btnNext;
    private Button btnPrevious;

    private TextView textViewQuestionCountDetails;
    private TextView textViewAttemptedCount;
    private TextView textViewTimer;
    private RecyclerView rvTest;
    private CustomLoader loader;

    /**
     * Index of the question on screen into both quizQuestionItems and practiceQuizs, kept between
     * 0 and size - 1 by the button handlers.
     */
    private int currentQuestionPosition = 0;


    private CountDownTimer countDownTimer;
    /**
     * Tick period in milliseconds, so the timer label refreshes once a second.
     */
    private int countDownTimeInterval = 1000;

    private PracticeQuizModel practiceQuizModel;

    private int counter;

    List<QuizModel> quizModels;
    List<PracticeQuiz> practiceQuizs;
    /**
     * Holds one selection item per question of the first QuizModel, in the same order as
     * practiceQuizs; its selected flag is what getAttemtedList counts.
     */
    List<SelectableQuizQuestionItem> quizQuestionItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarTestDetails);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_test_short_description);

        // Views must be bound before reLoadView and the timer below use them.
        loadView();

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            practiceQuizModel = (PracticeQuizModel) extras.getSerializable(getString(R.string.testdetails));
            // Without a model the screen stays empty: reLoadView is not called, no timer starts,
            // and practiceQuizs stays null, which the button handlers check for.
            if(practiceQuizModel == null || practiceQuizModel.getQuizModels() == null) return;
            quizModels = practiceQuizModel.getQuizModels();
            // Only the first QuizModel's questions are shown and timed.
            QuizModel selectedQuiz = quizModels.get(0);
            practiceQuizs = selectedQuiz.getPracticeQuizzes();
            quizQuestionItems = new ArrayList<>();
            for(PracticeQuiz quiz: practiceQuizs){
                // Each question starts unselected, so the answered count begins at zero.
                quizQuestionItems.add(new SelectableQuizQuestionItem(quiz, quiz.getQuizOptionModels(),false));
            }
            reLoadView();
            // getTotalTime is treated as seconds and converted to the milliseconds CountDownTimer
            // expects, so 600 becomes 600000 ms, a ten-minute countdown.
            manageTimer(practiceQuizModel.getTotalTime().intValue() * 1000);
        }
    }

    /**
     * Starts a countdown of totalTime milliseconds and keeps it in countDownTimer so that
     * cancelTimer and onYesClick can stop it.
     */
    private void manageTimer(int totalTime){
        countDownTimer = new CountDownTimer(totalTime,countDownTimeInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into minutes and leftover seconds: 125000 ms gives 2
                // minutes and 125 - 120 = 5 seconds, shown as "02:05".
                textViewTimer.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                counter += 1;
            }

            @Override
            public void onFinish() {
                textViewTimer.setText("Finished");
                // With no answered question the test closes without contacting the server;
                // otherwise the answers given so far are submitted automatically.
                if(getAttemtedList().size() == 0){
                    Toast.makeText(TestDetails.this, getString(R.string.no_attempt_within_tim),Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                try {
                    callSubmitTestApi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
       // When a timer exists, cancelTimer also finishes the activity, so leaving the screen ends
       // the test instead of letting it resume.
       cancelTimer();
    }

    /*
     Load test details views
     */
    private void loadView() {
        rvTest = (RecyclerView)findViewById(R.id.recyclerViewQuiz);

        textViewQuestionCountDetails = (TextView)findViewById(R.id.textViewQuestionCount);
        textViewAttemptedCount = (TextView)findViewById(R.id.textViewAttemptedCount);
        textViewTimer = (TextView)findViewById(R.id.textViewTimerTick);

        btnPrevious = (Button)findViewById(R.id.buttonPrevious);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (practiceQuizs == null) return;

                // Any valid position passes this check, so moving back always restores the Next
                // label and background that the last question replaced.
                if(practiceQuizs != null && currentQuestionPosition < practiceQuizs.size()){
                    btnNext.setText(getString(R.string.button_next));
                    btnNext.setBackground(getDrawable(R.drawable.button_background));
                }
                // The label is reset before this check, so the reset also happens when already on
                // the first question.
                if(currentQuestionPosition == 0){
                    Toast.makeText(TestDetails.this,getString(R.string.toast_first_question), Toast.LENGTH_SHORT).show();
                    return;
                }
                currentQuestionPosition--;
                reLoadView();
            }
        });

        btnNext = (Button)findViewById(R.id.buttonNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (practiceQuizs == null) return;

                // Switches the label one step early: with 5 questions, clicking Next at position 3
                // sets the submit text as position 4, the last, is displayed.
                if(currentQuestionPosition == practiceQuizs.size() - 2){
                    btnNext.setText(getString(R.string.button_submit_quiz));
                    btnNext.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));
                }

                // On the last question Next no longer advances. It refuses when nothing is
                // answered, and otherwise asks for confirmation through CommonDialog, whose yes
                // answer arrives in onYesClick.
                if(currentQuestionPosition == practiceQuizs.size() - 1){
                    if(getAttemtedList().size() == 0){
                        Toast.makeText(TestDetails.this, getString(R.string.no_attempt),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new CommonDialog(getString(R.string.sure_to_submit),TestDetails.this, "", -1).show(getSupportFragmentManager(),null);
                    return;
                }
                currentQuestionPosition++;
                reLoadView();
            }
        });

    }

    /*
        Reload recyclerview for question list
     */
    private void reLoadView() {

        // Refreshes the "Question x of n" and answered counters before redrawing the question.
        updateAttemptedCount();

        if(practiceQuizs.size() > 0) {
            rvTest.setVisibility(View.VISIBLE);

            // A new adapter holding only the current question's item is built on every move, with
            // the model's option labels, so the list shows just that question's options.
            EduQuestionAdapter adapter = new EduQuestionAdapter(this, quizQuestionItems.get(currentQuestionPosition),practiceQuizModel.getOptionLable());
            rvTest.setHasFixedSize(true);
            // Decorations accumulate across calls, so the divider is added only the first time.
            if(rvTest.getItemDecorationCount() == 0){
                DividerItemDecoration horizontalDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.line_divider);
                horizontalDecoration.setDrawable(horizontalDivider);
                rvTest.addItemDecoration(horizontalDecoration);
            }
            rvTest.setLayoutManager(new LinearLayoutManager(this));
            rvTest.setAdapter(adapter);
        }else{
            rvTest.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; answers are recorded by the single-argument overload below.
     */
    @Override
    public void onItemSelected(SelectableQuizOptionItem optionItemView, CheckedTextView checkedTextView) {

    }


    @Override
    public void onItemSelected(SelectableQuizOptionItem optionItem) {
        // Always applies to the question on screen, since the adapter only shows that one.
        PracticeQuiz selectedQuestion = quizQuestionItems.get(currentQuestionPosition).getQuestionModel();
        selectedQuestion.setIsAttempted(optionItem.isSelected());
        // The option id is stored whether the option was selected or cleared, while the attempted
        // flag follows isSelected.
        selectedQuestion.setResponseOptionId(optionItem.getQuizOptionModel().getOptionId());
        // Mirrors the state on the selection item, which is what getAttemtedList and the answered
        // counter read.
        quizQuestionItems.get(currentQuestionPosition).setSelected(optionItem.isSelected());
        updateAttemptedCount();
    }

    public void updateAttemptedCount(){
        textViewQuestionCountDetails.setText("Question "+(currentQuestionPosition + 1)  + " of "+practiceQuizs.size());
        textViewAttemptedCount.setText("Answered : " + getAttemtedList().size());
    }

    /**
     * Rebuilds the list on each call by scanning every selection item, so it reflects the latest
     * taps; an empty result blocks both manual and timed submission.
     */
    public ArrayList<PracticeQuiz> getAttemtedList(){
        ArrayList<PracticeQuiz> attemtedQuestions = new ArrayList<>();
        for(SelectableQuizQuestionItem item:  quizQuestionItems){
            if(item.isSelected()) attemtedQuestions.add(item.getQuestionModel());
        }
        return attemtedQuestions;
    }

    /**
     * Collects every question model in display order, attempted or not.
     */
    public ArrayList<PracticeQuiz> getTotalList(){
        ArrayList<PracticeQuiz> totalQuestions = new ArrayList<>();
        for(SelectableQuizQuestionItem item:  quizQuestionItems){
            totalQuestions.add(item.getQuestionModel());
        }
        return totalQuestions;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When a timer exists this also finishes the activity, so the toolbar action ends the
        // test.
        cancelTimer();
        return super.onOptionsItemSelected(item);
    }

    /*
        Call api to submit test response
     */

    private void callSubmitTestApi() throws JSONException {
        // Kept in a field so the asynchronous callbacks below can dismiss the same loader.
        loader = new CustomLoader(this, getString(R.string.wait_preparing_result));
        loader.showDialog();

        RetrofitClientInstance.callSubmitTest client = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callSubmitTest.class);
        // Builds the Authorization value from the token saved in shared preferences.
        String token = "Bearer "+ EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
        // The request body is the whole practiceQuizModel serialized to JSON by
        // getQuizModelToSubmit, not the selection items.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),getQuizModelToSubmit());
        Call<ArrayList<TestResultDetailModel>> call = client.submitTest(body,token);
        call.enqueue(new Callback<ArrayList<TestResultDetailModel>>() {
            @Override
            public void onResponse(Call<ArrayList<TestResultDetailModel>> call, Response<ArrayList<TestResultDetailModel>> response) {
                loader.hideDialog();
                if(response.isSuccessful()){
                    // Only the first entry of the returned list is shown.
                    TestResultDetailModel model = response.body().get(0);
                    navigateToResultScreen(model);
                }else{
                    Toast.makeText(TestDetails.this,getString(R.string.error_submit_test),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TestResultDetailModel>> call, Throwable t) {
                loader.hideDialog();
                // A connectivity error shows its own message and any other failure shows the
                // generic submit error; in both cases no navigation happens.
                if(t instanceof NoConnectivityException){
                    Toast.makeText(TestDetails.this, t.getMessage(),Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(TestDetails.this, getString(R.string.error_submit_test), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private String getQuizModelToSubmit() throws JSONException {
        Gson gson = new Gson();
        return gson.toJson(practiceQuizModel);
    }

    @Override
    public void onYesClick(String positiveResponse, Integer requestCode, String data)  {
        // Stops the countdown so its onFinish cannot submit the quiz a second time.
        countDownTimer.cancel();
        try {
            callSubmitTestApi();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoClick() {

    }

    /*
        Navigate to test result screen after API response and log event
     */

    private void navigateToResultScreen(TestResultDetailModel model) {
        // Stops the countdown and finishes this screen before the result screen starts, so going
        // back does not return to the test.
        cancelTimer();

        Bundle bundle = new Bundle();
        // Logs the finish event with the chapter name under the "praticetest" key.
        bundle.putString("praticetest",model.getChapterName());
        logEvent(EventTypes.PRACTICE_TEST_FINISH.name(),bundle);

        Intent intent = new Intent(this, TestResult.class);
        Bundle extras = new Bundle();
        // The result model travels as a Serializable extra under the resultdetails key, which
        // TestResult reads back.
        extras.putSerializable(getString(R.string.resultdetails), model);
        intent.putExtras(extras);

        finish();
        startActivity(intent);
    }

    /**
     * Stops the countdown and closes the activity; if no timer was ever started, nothing happens,
     * not even finish.
     */
    private void cancelTimer(){
        if(countDownTimer == null) return;
        countDownTimer.cancel();
        finish();
    }
}
