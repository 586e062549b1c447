/*
 * Shows the tests assigned to the signed-in student and lets them start one. onCreate finds the
 * views and then runs fetchTests. That request sends the stored user token as a Bearer header and
 * shows a loader while it runs. A successful non-null reply is kept in testAssignmentModels, and
 * reLoadView then switches between the list and the no-test text. Pull-to-refresh repeats
 * fetchTests, and a take-test tap runs fetchPracticeQuiz, whose quiz is handed to TestInfo when
 * its master id is non-empty.
 */
package com.learning.edureify;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.learning.adapters.StudentTestListAdapter;
import com.learning.models.practice.PracticeQuizModel;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passed to its adapter as the ItemListener, so row taps come back to onItemClick and
 * onTakeTestClick.
 */
public class StudentTestListActivity extends AppCompatActivity
        implements StudentTestListAdapter.ItemListener {

    private RecyclerView mRecyclerView;
    /**
     * Holds the latest non-null reply; reLoadView reads it and needs it to be non-null.
     */
    private ArrayList<TestAssignmentModel> testAssignmentModels;
    private TextView mTextView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_test_list);
        // loadView must run before fetchTests, so every view reLoadView touches is already found
        // when a reply arrives.
        loadView();
        fetchTests();
    }

    private void loadView() {

        swipeRefreshLayout = findViewById(R.id.refreshStudentTestList);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the loader dialog that fetchTests opens
                // shows progress instead.
                swipeRefreshLayout.setRefreshing(false);
                fetchTests();

            }
        });
        mTextView = findViewById(R.id.textViewNoTestAssigned);
        mRecyclerView = findViewById(R.id.recyclerViewStudentTestList);

        Toolbar myToolbar =  findViewById(R.id.toolbarStudentTestList);
        setSupportActionBar(myToolbar);
        myToolbar.setTitle(R.string.title_student_test_list);

    }

    private void fetchTests() {
        final CustomLoader progressDoalog = new CustomLoader(StudentTestListActivity.this,
                "Fetching Tests Assigned for you. ,Please wait....");
        progressDoalog.showDialog();

        // The service is built from the shared Retrofit instance on every call, and the token
        // saved under user_token is sent with a Bearer prefix.
        RetrofitClientInstance.callGetStudentAllTest callGetStudentAllTest = RetrofitClientInstance.getRetrofitInstance()
                .create(RetrofitClientInstance.callGetStudentAllTest.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(StudentTestListActivity.this);

        Call<ArrayList<TestAssignmentModel>> call = callGetStudentAllTest.getAllTestAssigned(
                "Bearer "+eduSharedPreference.getData(getString(R.string.user_token))
        );
        call.enqueue(new Callback<ArrayList<TestAssignmentModel>>() {
            @Override
            public void onResponse(Call<ArrayList<TestAssignmentModel>> call, Response<ArrayList<TestAssignmentModel>> response) {
                // Both callbacks hide the dialog first, so it closes whatever the outcome.
                progressDoalog.hideDialog();
                if(response.isSuccessful()){
                    testAssignmentModels = response.body();
                    // An empty list reaches reLoadView's empty branch, so older rows are hidden
                    // after a refresh that returns none.
                    if(testAssignmentModels != null)
                        reLoadView();
                }else{
                    // On a non-success HTTP code the list and views stay as they were, and only
                    // this message appears.
                    Toast.makeText(StudentTestListActivity.this, getString(R.string.error_fetching_test), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TestAssignmentModel>> call, Throwable t) {
                progressDoalog.hideDialog();
                // An offline failure shows the exception's own message, and any other failure
                // shows the generic error string.
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(
                            StudentTestListActivity.this,
                            t.getMessage() ,
                            Toast.LENGTH_SHORT)
                            .show();
                }else{
                    Toast.makeText(StudentTestListActivity.this, getString(R.string.error_fetching_test), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void reLoadView(){

        // An empty list hides the RecyclerView and shows textViewNoTestAssigned. A non-empty list
        // does the reverse and gets a new adapter built over it.
        if(testAssignmentModels.size() == 0){
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        }else{
            mRecyclerView.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);

            StudentTestListAdapter studentTestListAdapter = new StudentTestListAdapter(
                    StudentTestListActivity.this,
                    testAssignmentModels,
                    StudentTestListActivity.this
            );
            mRecyclerView.setHasFixedSize(true);
            // Only one divider is added; without this check every refresh would stack another
            // decoration and draw extra lines between rows.
            if(mRecyclerView.getItemDecorationCount() == 0){
                DividerItemDecoration verticalDecoration = new DividerItemDecoration(StudentTestListActivity.this,
                        DividerItemDecoration.VERTICAL);
                Drawable verticalDivider = ContextCompat.getDrawable(StudentTestListActivity.this, R.drawable.line_divider);
                verticalDecoration.setDrawable(verticalDivider);
                mRecyclerView.addItemDecoration(verticalDecoration);
            }

            // A new layout manager and adapter are set on every reload, so the rows always match
            // the latest reply.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(StudentTestListActivity.this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(studentTestListAdapter);
        }
    }

    @Override
    public void onItemClick(TestAssignmentModel testAssignmentModel) {

    }

    @Override
    public void onTakeTestClick(TestAssignmentModel item) {
        // Requests the chosen test by its id; the reply decides whether TestInfo opens.
        fetchPracticeQuiz(item.getTestId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting any menu item closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }


    private void fetchPracticeQuiz(String testId) {
        final CustomLoader progressDialog = new CustomLoader(StudentTestListActivity.this, getString(
                R.string.wait_fetching_test));
        progressDialog.showDialog();

        RetrofitClientInstance.callTakeTest callTakeTest = RetrofitClientInstance.getRetrofitInstance()
                .create(RetrofitClientInstance.callTakeTest.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(StudentTestListActivity.this);
        Call<PracticeQuizModel> call = callTakeTest.takeTest(
                "Bearer "+eduSharedPreference.getData(getString(R.string.user_token)), testId
        );

        call.enqueue(new Callback<PracticeQuizModel>() {
            @Override
            public void onResponse(Call<PracticeQuizModel> call, Response<PracticeQuizModel> response) {
                progressDialog.hideDialog();
                if(response.isSuccessful()){
                    PracticeQuizModel practiceQuizModel = response.body();
                    // Navigation happens only for a body with a non-empty quiz master id. A null
                    // body or an empty id just closes the dialog, with no message.
                    if(practiceQuizModel != null  && practiceQuizModel.getQuizMasterId().length() > 0)
                        navigateToTestInfo(practiceQuizModel);

                }else{
                    Utils.showToast(getString(R.string.error_fetching_test), StudentTestListActivity.this, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<PracticeQuizModel> call, Throwable t) {
                progressDialog.hideDialog();
                if (t instanceof NoConnectivityException) {
                    Utils.showToast(t.getMessage() , StudentTestListActivity.this, Toast.LENGTH_SHORT);
                }else{
                    Utils.showToast(getString(R.string.error_fetching_test), StudentTestListActivity.this, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void navigateToTestInfo(PracticeQuizModel practiceQuizModel) {
        Intent intent = new Intent(StudentTestListActivity.this, TestInfo.class);
        Bundle bundle = new Bundle();
        // The whole PracticeQuizModel travels serialized under the key from R.string.testdetails,
        // so the receiver reads it back with that key.
        bundle.putSerializable(getString(R.string.testdetails), practiceQuizModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
