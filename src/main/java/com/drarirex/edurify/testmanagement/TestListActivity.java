/*
 * Lists tests fetched from the server and lets the user open, delete or view results for each one.
 * The fetch runs on create and on every swipe-to-refresh. Its result replaces
 * testAssignmentModels, and reLoadView rebuilds the list from that field. Row taps open the test
 * URL in WVActivity. The result action loads results and passes them on to TestResultActivity.
 * Delete goes through a CommonDialog whose yes callback sends the delete request. Each of the
 * three network calls shows a CustomLoader and hides it in both the response and the failure
 * callback.
 */
package com.drarirex.edurify.testmanagement;

import android.content.Intent;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.Adapter.TestListAdapter;
import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.drarirex.edurify.DataModel.TestResultModel;
import com.drarirex.edurify.Fragments.CommonDialog;
import com.learning.edureify.WVActivity;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is both the adapter's row listener and the confirm dialog's callback, so row
 * actions and dialog answers both arrive back here.
 */
public class TestListActivity extends AppCompatActivity implements TestListAdapter.ItemListener, CommonDialog.DialogClick {

    private Button mButtonCreateTest;
    private RecyclerView mRecyclerView;
    private TextView mTextView;
    /**
     * Holds the last fetched list and is null until the first successful fetch. reLoadView, the
     * index lookup in onDeleteClick and the delete callback all read it.
     */
    private ArrayList<TestAssignmentModel> testAssignmentModels;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);

        // loadView must run first, because the fetch callback's reLoadView uses mRecyclerView and
        // mTextView, which are only assigned there.
        loadView();
        fetchTests();
    }

    private void loadView() {

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshTestList);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once, and progress is shown by the CustomLoader
                // dialog in fetchTests instead.
                swipeRefreshLayout.setRefreshing(false);
                fetchTests();
            }
        });

        mButtonCreateTest = (Button) findViewById(R.id.buttonCreateTest);
        mButtonCreateTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CreateTestActivity opens only when Utils.isHavingAnyClass returns true;
                // otherwise a short toast asks for a class to be created first.
                if (Utils.isHavingAnyClass()) {
                    Intent intent = new Intent(TestListActivity.this, CreateTestActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(TestListActivity.this, getString(R.string.create_class_first), Toast.LENGTH_SHORT).show();
                }

            }
        });
        mTextView = findViewById(R.id.textViewNoTestCreated);
        mRecyclerView = findViewById(R.id.recyclerViewTestList);
        Toolbar toolbar = findViewById(R.id.toolbarTestList);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_test_list);
    }

    private void fetchTests() {

        CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_test));
        progressDoalog.showDialog();

        RetrofitClientInstance.callGetAllTest getAllTest =
                RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetAllTest.class);

        // The header is the stored token with a "Bearer " prefix, so a stored "abc" is sent as
        // "Bearer abc"; the other two calls build it the same way.
        String auth_token = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));

        Call<ArrayList<TestAssignmentModel>> call = getAllTest.getAllTestCreated(auth_token);
        call.enqueue(new Callback<ArrayList<TestAssignmentModel>>() {
            @Override
            public void onResponse(Call<ArrayList<TestAssignmentModel>> call, Response<ArrayList<TestAssignmentModel>> response) {
                // The loader is hidden before anything else in both callbacks, so it closes
                // whatever the outcome.
                progressDoalog.hideDialog();

                if (response.isSuccessful()) {
                    // The body replaces the whole list. An empty or missing body shows the
                    // "no test created" text in place of any rows already shown.
                    testAssignmentModels = response.body() != null ? response.body() : new ArrayList<>();
                    reLoadView();
                } else {
                    Toast.makeText(TestListActivity.this, getString(R.string.error_fetching_test), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TestAssignmentModel>> call, Throwable t) {
                progressDoalog.hideDialog();

                // A NoConnectivityException shows its own message; any other failure shows the
                // generic fetch error.
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(TestListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(TestListActivity.this, getString(R.string.error_fetching_test), Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void reLoadView() {

        // An empty list hides the RecyclerView and shows the no-test text, so rows from an earlier
        // adapter stay bound but are not visible.
        if (testAssignmentModels.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
            // A new adapter is built on each reload over the current list object, which the delete
            // callback later removes from.
            TestListAdapter testListAdapter = new TestListAdapter(this, testAssignmentModels, this);
            mRecyclerView.setHasFixedSize(true);
            // The divider is added only once; without this check each reload would stack another
            // decoration and draw the line again.
            if (mRecyclerView.getItemDecorationCount() == 0) {
                DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                itemDecorator.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider));
                mRecyclerView.addItemDecoration(itemDecorator);
            }
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(testListAdapter);
        }

    }

    @Override
    public void onItemClick(TestAssignmentModel testAssignmentModel) {
        // The test URL and title go to WVActivity as the "url" and "title" extras.
        Intent i = new Intent(this, WVActivity.class);
        i.putExtra("url", testAssignmentModel.getTestUrl());
        i.putExtra("title", testAssignmentModel.getTitle());
        startActivity(i);
    }

    @Override
    public void onDeleteClick(TestAssignmentModel testAssignmentModel) {
        // The list index is captured now and handed back through onYesClick. The list may change
        // before the user confirms, so the row is removed by its test id once deleted.
        CommonDialog dialog = new CommonDialog(getString(R.string.delete_confirmation), this, testAssignmentModel.getTestId(), testAssignmentModels.indexOf(testAssignmentModel));
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onResultClick(TestAssignmentModel testAssignmentModel) {
        callGetResult(testAssignmentModel);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up arrow, closes the activity.
        this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onYesClick(String id, Integer position, String extraInformation) {

        // Clicked yes from the dialog to delete a test.
        try {
            // If building the JSON body throws, the stack trace is printed and no delete request
            // is sent.
            callDeleteTestApi(id, position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Choosing no leaves the list and the server untouched.
     */
    @Override
    public void onNoClick() {

    }

    private void callDeleteTestApi(String id, Integer position) throws JSONException {

        CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_test));
        progressDoalog.showDialog();

        RetrofitClientInstance.callDeleteTest deleteTest =
                RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callDeleteTest.class);

        String auth_token = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));

        JSONObject jsonBody = new JSONObject();
        // The request body is a single field, e.g. id "t1" gives {"testId":"t1"}.
        jsonBody.put("testId", id);

        Call<ResponseBody> call = deleteTest.delete(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString()),
                auth_token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDoalog.hideDialog();

                if (response.isSuccessful()) {
                    // The row is removed locally only after the server confirms the delete, so a
                    // failed call leaves the list untouched. It is found by its test id, since a
                    // refresh may have replaced the list since the dialog opened.
                    TestAssignmentModel testAssignmentModel = null;
                    // The loop has no break, so with duplicate ids the last match is removed. With
                    // no match the reference stays null, remove returns false and the view is not
                    // reloaded.
                    for (TestAssignmentModel model : testAssignmentModels) {
                        if (id.equals(model.getTestId())) {
                            testAssignmentModel = model;
                        }
                    }
                    if (testAssignmentModels.remove(testAssignmentModel)) {
                        reLoadView();
                    }
                } else {
                    Toast.makeText(TestListActivity.this, getString(R.string.error_deleting_test), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();

                if (t instanceof NoConnectivityException) {
                    Toast.makeText(TestListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(TestListActivity.this, getString(R.string.error_deleting_test), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void callGetResult(TestAssignmentModel testAssignmentModel) {

        CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_result));
        progressDoalog.showDialog();
        RetrofitClientInstance.callGetResultByTestId getResultByTestId =
                RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetResultByTestId.class);

        String auth_token = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));

        // Results are requested by the row's test id together with the same Bearer header.
        Call<ArrayList<TestResultModel>> call = getResultByTestId.getResult(testAssignmentModel.getTestId(), auth_token);
        call.enqueue(new Callback<ArrayList<TestResultModel>>() {
            @Override
            public void onResponse(Call<ArrayList<TestResultModel>> call, Response<ArrayList<TestResultModel>> response) {
                progressDoalog.hideDialog();

                if (response.isSuccessful()) {
                    ArrayList<TestResultModel> testResultModels = response.body();

                    // A null body and an empty list are both treated as nobody having completed
                    // the test, and no screen is opened.
                    if (testResultModels != null && testResultModels.size() > 0) {
                        navigateToTestResult(testResultModels);
                    } else {
                        Toast.makeText(TestListActivity.this, getString(R.string.no_one_completed_test_yet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TestListActivity.this, getString(R.string.error_fetching_result), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TestResultModel>> call, Throwable t) {
                progressDoalog.hideDialog();

                if (t instanceof NoConnectivityException) {
                    Toast.makeText(TestListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(TestListActivity.this, getString(R.string.error_fetching_result), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void navigateToTestResult(ArrayList<TestResultModel> testResultModels) {

        Intent iTestResult = new Intent(this, TestResultActivity.class);
        Bundle bundle = new Bundle();
        // The list is stored as a Serializable under the R.string.testresult key, which
        // TestResultActivity reads back with the same key.
        bundle.putSerializable(getString(R.string.testresult), testResultModels);
        iTestResult.putExtras(bundle);
        startActivity(iTestResult);
    }

}
