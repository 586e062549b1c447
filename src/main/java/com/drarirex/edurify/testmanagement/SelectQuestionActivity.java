/*
 * Lists questions for the chapters picked on an earlier screen and lets the user tick exactly as
 * many as the test needs. The picks then go on to class selection. onCreate reads the chapters and
 * the test model from the intent, builds the views and asks for page 1. Each reply either starts a
 * fresh list or adds to the one held, and reLoadView either builds a new adapter or gives the
 * larger list to the existing one. The fields page and limit are shared by the refresh, scroll and
 * display paths, so each path resets or advances them before it fetches.
 */
package com.drarirex.edurify.testmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.Adapter.SelectableQuestionAdapter;
import com.drarirex.edurify.DataModel.QuestionModel;
import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.drarirex.edurify.ViewHolder.SelectableQuestionViewHolder;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectQuestionActivity extends AppCompatActivity implements SelectableQuestionViewHolder.OnItemSelectedListener {
    private SelectableQuestionAdapter selectableQuestionAdapter;
    private RecyclerView rvQuestions;
    private ProgressBar loadingPB;
    /**
     * Chapter strings from the intent; every page request sends all of them as the Chapters array.
     */
    private ArrayList<String> selectableChaptersItems;
    private TestAssignmentModel testAssignmentModel;
    private SwipeRefreshLayout mRefreshQuestionList;
    private TextView textViewTotalQuestionSelected;
    /**
     * Every question loaded so far, each wrapped with a selection flag; stays null until the first
     * successful reply.
     */
    private ArrayList<SelectableQuestionItem> selectableQuestionmodels = null;
    /**
     * Page number of the latest request; starts at 1, goes up by one on each scroll to the bottom,
     * and goes back to 1 on refresh.
     */
    int page = 1;
    /**
     * Rows asked for per page; reLoadView also uses it to find where the newest page starts.
     */
    int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_question);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Unchecked casts of serialized extras; the keys come from string resources, so the
            // sending screen must use the same resources.
            selectableChaptersItems = (ArrayList<String>) extras.getSerializable(getString(R.string.selectedchaptersfortest));
            testAssignmentModel = (TestAssignmentModel) extras.getSerializable(getString(R.string.testassignmentmodel));
        }

        // loadView reads testAssignmentModel to set the toolbar title, so the intent must carry
        // the model.
        loadView();

        // With the field defaults, the first request carries PageNo 1 and PageSize 20.
        fetchAllQuestions(page, limit);
    }

    private void fetchAllQuestions(int page, int limit) {
        // Only a JSONException from building the request body is caught here; it is printed, and
        // no request is sent.
        try {
            //user has come first time or scrolled down for load more
            fetchQuestions(page, limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the strings into a JSONArray in list order; an empty list gives an empty array.
     */
    public JSONArray getSelectedStringJSON(ArrayList<String> strings) {
        JSONArray jsonArray = new JSONArray();
        for (String item : strings) {
            jsonArray.put(item);
        }

        return jsonArray;
    }

    private void loadView() {
        textViewTotalQuestionSelected = findViewById(R.id.textViewTotalQuestionSelected);
        loadingPB = findViewById(R.id.idPBLoading);
        rvQuestions = findViewById(R.id.recyclerViewQuestionList);
        mRefreshQuestionList = findViewById(R.id.refreshQuestionList);
        mRefreshQuestionList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging for refresh. Page 1 replaces the list already held.
                page = 1;
                limit = 20;
                // The swipe spinner stops at once; the CustomLoader dialog shows progress for the
                // fetch instead.
                mRefreshQuestionList.setRefreshing(false);
                fetchAllQuestions(page, limit);
            }
        });

        rvQuestions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) returning false means the list is at its bottom; dy > 0
                // limits this to downward scrolls, so resting at the bottom does not request
                // another page.
                if (!recyclerView.canScrollVertically(1) && dy > 0) {
                    //new data will come!!
                    page++;
                    loadingPB.setVisibility(View.VISIBLE);
                    fetchAllQuestions(page, limit);
                } else if (!recyclerView.canScrollVertically(-1)) {
                }
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbarQuestionList);
        setSupportActionBar(toolbar);
        // The title uses the test's question count; for example, a count of 10 gives "Select 10
        // questions".
        toolbar.setTitle("Select " + testAssignmentModel.getNoOfQuestion() + " questions");
    }

    /**
     * Posts the chosen chapters and the page window as JSON, with the token from preferences as a
     * Bearer header. The reply is handled on the callback and appended to the list, which page 1
     * starts afresh.
     */
    private void fetchQuestions(int page, int limit) throws JSONException {
        // Each request gets its own loader, and every callback path hides that loader.
        CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_questions));
        progressDoalog.showDialog();

        RetrofitClientInstance.callGetQuestions getQuestions = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetQuestions.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(SelectQuestionActivity.this);

        JSONObject jsonBodyObj = new JSONObject();
        // The examId and the token are both read from shared preferences under keys held in string
        // resources.
        jsonBodyObj.put("examId", eduSharedPreference.getData(getString(R.string.selected_class)));
        jsonBodyObj.put("Chapters", getSelectedStringJSON(selectableChaptersItems));
        jsonBodyObj.put("PageNo", page);
        jsonBodyObj.put("PageSize", limit);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonBodyObj.toString());
        Call<ArrayList<QuestionModel>> questionListCall = getQuestions.getQuestions(body, "Bearer "+eduSharedPreference.getData(getString(R.string.user_token)));
        questionListCall.enqueue(new Callback<ArrayList<QuestionModel>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<QuestionModel>> call, Response<ArrayList<QuestionModel>> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // Later pages grow the list held, so pages pile up in one list. Page 1, or a
                    // null or empty list, is made fresh.
                    if (page > 1 && selectableQuestionmodels != null && selectableQuestionmodels.size() > 0) {
                        for (QuestionModel item: response.body()) {
                            selectableQuestionmodels.add(new SelectableQuestionItem(item, false));
                        }
                    } else {
                        selectableQuestionmodels = new ArrayList<>();
                        for (QuestionModel item: response.body()) {
                            selectableQuestionmodels.add(new SelectableQuestionItem(item, false));
                        }
                    }
                    // An empty page 1 shows nothing; an empty later page still reaches reLoadView
                    // because the held list is not empty.
                    if (selectableQuestionmodels.size() > 0) {
                        reLoadView();
                    }
                } else {
                    // Reached for a non-2xx status or a null body.
                    Toast.makeText(SelectQuestionActivity.this, getString(R.string.error_fetching_questions), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ArrayList<QuestionModel>> call, Throwable t) {
                progressDoalog.hideDialog();
                // A NoConnectivityException shows its own message; any other failure shows the
                // generic resource text.
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(SelectQuestionActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SelectQuestionActivity.this, getString(R.string.error_fetching_questions), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Page 1, or any page while no adapter exists yet, builds a new adapter over the whole list
     * and wires up search, dividers and layout; later pages pass the larger list to the existing
     * adapter. This reads the page field, not the page of the reply.
     */
    private void reLoadView() {

        if (page > 1 && selectableQuestionAdapter != null) {
            selectableQuestionAdapter.addItem(selectableQuestionmodels);
            // With 40 rows in the adapter and a limit of 20, this scrolls to position 20, the
            // first row of the newest page.
            rvQuestions.scrollToPosition(selectableQuestionAdapter.getItemCount() - limit);
        } else {
            rvQuestions.setVisibility(View.VISIBLE);
            // A rebuilt adapter starts with no ticks, because every wrapped item in a fresh page-1
            // list is created unselected.
            selectableQuestionAdapter = new SelectableQuestionAdapter(this, selectableQuestionmodels, true, testAssignmentModel);
            rvQuestions.setHasFixedSize(true);
            SearchView searchView = findViewById(R.id.searchViewQuestionList);
            searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // The listener reads the field, so after a refresh it filters whichever
                    // adapter is newest.
                    selectableQuestionAdapter.getFilter().filter(s);
                    return false;
                }
            });
            searchView.setOnClickListener(v -> searchView.setIconified(false));
            // This check stops each adapter rebuild from adding one more divider.
            if (rvQuestions.getItemDecorationCount() == 0) {
                DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider));
                rvQuestions.addItemDecoration(itemDecoration);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvQuestions.setLayoutManager(layoutManager);
            rvQuestions.setAdapter(selectableQuestionAdapter);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty; selection feedback comes through the one-argument overload below.
     */
    @Override
    public void onItemSelected(SelectableQuestionItem item, CheckedTextView view) {

    }

    @Override
    public void onItemSelected(SelectableQuestionItem item) {
        // The count text is recomputed from the adapter on each selection change.
        if (selectableQuestionAdapter != null) {
            textViewTotalQuestionSelected.setText("Total Question selected : " + selectableQuestionAdapter.getSelectedQuestions().size());
        }
        // This only shows a toast once the count reaches the required number; the Done check still
        // needs the count to match exactly.
        if (selectableQuestionAdapter.getSelectedQuestions().size() >= testAssignmentModel.getNoOfQuestion()) {
            Toast.makeText(SelectQuestionActivity.this, "You have selected maximum questions", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu,menu);
        MenuItem menuItem = menu.findItem(R.id.menuItem);
        View actionView = menuItem.getActionView();
        // The button lives in the menu item's action view, so it is looked up there and not in the
        // activity layout.
        Button button = actionView.findViewById(R.id.menuButton1);
        button.setText(getResources().getText(R.string.done));
        button.setOnClickListener(v -> {
            // Without a test model there is no required count to compare against, so the tap is
            // ignored silently.
            if (testAssignmentModel == null) {
                return;
            }
            // Until questions have loaded and built the adapter, Done only shows the toast.
            if (selectableQuestionAdapter == null || selectableQuestionAdapter.getSelectedStrings().size() == 0) {
                Toast.makeText(SelectQuestionActivity.this, "Please select question(s)", Toast.LENGTH_SHORT).show();
                return;
            }
            // The count must equal the required number exactly; with 10 required, either 9 or 11
            // selected shows this toast.
            if (selectableQuestionAdapter != null && selectableQuestionAdapter.getSelectedStrings().size() != testAssignmentModel.getNoOfQuestion()) {
                Toast.makeText(SelectQuestionActivity.this, "Please select "+testAssignmentModel.getNoOfQuestion()+" questions", Toast.LENGTH_SHORT).show();
                return;
            }

            //start activity for select batches
            navigateToSelectClass();
        });

        return true;
    }

    /**
     * Sends the selected questions and the test model forward under string-resource keys, which
     * SelectClassActivity must read with the same keys.
     */
    private void navigateToSelectClass() {
        Intent intent = new Intent(this, SelectClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(getString(R.string.selectedquestionsfortest), selectableQuestionAdapter.getSelectedQuestions());
        bundle.putSerializable(getString(R.string.testassignmentmodel), testAssignmentModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Posts the test details and the selected question ids with the bearer token; on success it
     * opens TestListActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an
     * existing TestListActivity in the task.
     */
    private void callCreateTestApi() throws JSONException {
        CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_creating_test));
        progressDoalog.showDialog();

        RetrofitClientInstance.callCreateTest createTest = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callCreateTest.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(SelectQuestionActivity.this);

        JSONObject jsonBodyObj = new JSONObject();
        jsonBodyObj.put("BatchId", testAssignmentModel.getBatchId());
        jsonBodyObj.put("Title", testAssignmentModel.getTitle());
        jsonBodyObj.put("TestId", "");
        jsonBodyObj.put("TimeInMinute", testAssignmentModel.getTimeinMinute());
        jsonBodyObj.put("TestDate", testAssignmentModel.getDuedate());
        jsonBodyObj.put("examId", eduSharedPreference.getData(getString(R.string.selected_class)));
        jsonBodyObj.put("QuestionId", getSelectedStringJSON(selectableQuestionAdapter.getSelectedQuestions()));
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonBodyObj.toString());
        Call<ResponseBody> createTestCall = createTest.createTest(body, "Bearer "+eduSharedPreference.getData(getString(R.string.user_token)));
        createTestCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    Intent intent = new Intent(SelectQuestionActivity.this, TestListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // Errors here reuse the text of the question-fetch error.
                    Toast.makeText(SelectQuestionActivity.this, getString(R.string.error_fetching_questions), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(SelectQuestionActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SelectQuestionActivity.this, getString(R.string.error_fetching_questions), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
