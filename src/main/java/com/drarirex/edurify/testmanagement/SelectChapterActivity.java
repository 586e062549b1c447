package com.drarirex.edurify.testmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.Adapter.SelectableChapterAdapter;
import com.drarirex.edurify.DataModel.ChapterModel;
import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.drarirex.edurify.ViewHolder.SelectableChapterViewHolder;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity used in selecting chapters
 * From function of this activity.
 * 1. Select Chapters: Select what chapters to include for given subject
 */
public class SelectChapterActivity extends AppCompatActivity implements SelectableChapterViewHolder.OnItemSelectedListener {
    private ArrayList<String> selectableSubjectItems;
    private TestAssignmentModel testAssignmentModel;
    private RecyclerView rvChapters;
    private SearchView searchView;
    private SwipeRefreshLayout mRefreshChapterList;
    private ChapterModel chapterModels;
    private SelectableChapterAdapter selectableChapterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chapter);
        // The views must exist before the fetch, because its callbacks use them.
        loadView();
        // used to get the selectable subject selected by user from bundle to fetch chapter
        Bundle bundle = getIntent().getExtras();
        // Without extras the subject list stays null and building the request throws a
        // NullPointerException.
        if (bundle != null){
            selectableSubjectItems = (ArrayList<String>) bundle.getSerializable(getString(R.string.selectedsubjectsfortest));
            testAssignmentModel = (TestAssignmentModel) bundle.getSerializable(getString(R.string.testassignmentmodel));
        }

        // Method to load chapter from the server
        fetchAllChapters();
    }

    /**
     * Return the JSON format of the string arraylist of the selected subject
     * @return JSON Array of string objects.
     */
    public JSONArray getSelectedStringJSON() {
        JSONArray array = new JSONArray();
        // Each subject string becomes one element of the array, in the order it was selected.
        for (String item : selectableSubjectItems) {
            array.put(item);
        }
        return array;
    }

    /**
     * Call chapter fetch api
     */
    private void fetchAllChapters() {
        try {
            fetchChapters();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used to load all the chapter for the selected subject
     */
    private void loadView() {
        rvChapters = findViewById(R.id.recyclerViewChapterList);
        mRefreshChapterList = findViewById(R.id.refreshChapterList);
        mRefreshChapterList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, since the loader dialog shows progress instead.
                mRefreshChapterList.setRefreshing(false);
                fetchAllChapters();
            }
        });

        // Set the toolbar in title.
        Toolbar toolbar = findViewById(R.id.toolbarChapterList);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_select_chapter);
    }

    /**
     * Method used to fetch chapter
     * @throws JSONException
     */
    private void fetchChapters() throws JSONException {
        // Create a progress dialog for this activity
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_chapters));
        progressDoalog.showDialog();

        RetrofitClientInstance.callGetChaptersOfSubjects service = RetrofitClientInstance.getRetrofitInstance().
                create(RetrofitClientInstance.callGetChaptersOfSubjects.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(this);
        // Create request body
        JSONObject request = new JSONObject();

        // get the selected exam id from the shared preference
        request.put("examId", eduSharedPreference.getData(getString(R.string.selected_class)));
        // get the selected subject in form of JSON String.
        request.put("Subject", getSelectedStringJSON());

        // The request is sent as JSON text encoded in UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString());
        final String token = "Bearer " + eduSharedPreference.getData(getString(R.string.user_token));
        // callback for the retrofit
        service.getChapters(body, token).enqueue(new Callback<ChapterModel>() {
            @Override
            public void onResponse(@NonNull @NotNull Call<ChapterModel> call, @NonNull @NotNull Response<ChapterModel> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    // A successful response with an empty body throws on the next line.
                    chapterModels = response.body();
                    // If chapter model is not empty populate list
                    if (chapterModels.getChapterViewModel().size() > 0) {
                        // reload view with chapter
                        reLoadView();
                    }
                } else {
                    Toast.makeText(SelectChapterActivity.this, "Error in fetching chapters!",
                            Toast.LENGTH_SHORT).show();
                }
            }

            // On failure handler
            @Override
            public void onFailure(@NonNull @NotNull Call<ChapterModel> call, @NonNull @NotNull Throwable t) {
                progressDoalog.hideDialog();
                if (t instanceof NoConnectivityException) {
                    // if no internet show no internet
                    Toast.makeText(SelectChapterActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(SelectChapterActivity.this, "Error in fetching chapters!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reload chapter view by populating the list to recycler view
     */
    private void reLoadView() {
        rvChapters.setVisibility(View.VISIBLE);
        // The adapter is built anew on each fetch, so a refresh drops any chapters already chosen.
        selectableChapterAdapter = new SelectableChapterAdapter(this,
                chapterModels, true);
        rvChapters.setHasFixedSize(true);

        searchView = findViewById(R.id.searchViewChapterList);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                selectableChapterAdapter.getFilter().filter(s);
                return false;
            }
        });

        searchView.setOnClickListener((View view) -> {
            searchView.setIconified(false);
        });

        // Refreshing calls this again, so the divider is added only when none exists.
        if (rvChapters.getItemDecorationCount() == 0) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider));
            rvChapters.addItemDecoration(itemDecoration);
        }

        rvChapters.setLayoutManager(new LinearLayoutManager(this));
        rvChapters.setAdapter(selectableChapterAdapter);
    }

    /**
     * Set the toolbar menu icon click listener.
     * @param item : menu item clicked
     * @return true if successful
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.finish(); // back button
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflate the menu from menu section (manual code)
     * @param menu  : menu to be inflated
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Unlike the create test screen, this one inflates the menu on every call with no guard.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);

        View actionView = menu.findItem(R.id.menuItem).getActionView();
        Button button = actionView.findViewById(R.id.menuButton1);
        button.setText(getResources().getText(R.string.done));

        // perform operation on click of done button
        button.setOnClickListener((View view) -> {
            // Done does nothing but show a toast until chapters have loaded and at least one is
            // selected.
            if (selectableChapterAdapter == null || selectableChapterAdapter.getSelectedStrings().size() == 0) {
                Toast.makeText(SelectChapterActivity.this, "Please select chapter",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Finish creating test and moves to the next activity
            final Intent selectQuestion = new Intent(SelectChapterActivity.this, SelectQuestionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.selectedchaptersfortest),
                    selectableChapterAdapter.getSelectedStrings());
            // The model from the earlier screens is passed on unchanged, together with the chosen
            // chapters.
            bundle.putSerializable(getString(R.string.testassignmentmodel), testAssignmentModel);
            selectQuestion.putExtras(bundle);
            startActivity(selectQuestion);
        });
        return true;
    }

    /**
     * Selections are read from the adapter when Done is pressed, so nothing is needed here.
     */
    @Override
    public void onItemSelected(SelectableChapterItem item) {
    }
}
