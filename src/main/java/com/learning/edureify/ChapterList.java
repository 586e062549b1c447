/*
 * Lists the chapters of one subject for the class saved in shared preferences, lets the user
 * filter them by text, and opens a chapter's URL in WVActivity. onCreate reads the subject name
 * from the subject extra, uses it as the toolbar title and as the API argument, and starts the
 * asynchronous fetch. The response callback stores the list in arrayList and calls reLoadView,
 * which builds the adapter and wires the search box. onItemClick uses searchView, which is
 * assigned only in reLoadView, so clicks are possible only after a non-empty list has loaded.
 */
package com.learning.edureify;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.adapters.RecyclerChapterListAdapter;
import com.learning.models.ChapterModel;
import com.learning.network.DetectConnection;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.GlobalApplication;
import com.pririren.edureify.R;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChapterList extends AppCompatActivity implements RecyclerChapterListAdapter.ItemListener {

    private ArrayList<ChapterModel> arrayList;
    private RecyclerView recyclerView;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);

        // getStringExtra yields null when the extra is absent, and that null is still used as the
        // title and passed to the API call.
        String subjectName = getIntent().getStringExtra("subject");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(subjectName);

        recyclerView = findViewById(R.id.recylerViewChapterList);
        // The count check keeps a single divider, since reLoadView repeats the same guarded step.
        if (recyclerView.getItemDecorationCount() == 0) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.line_divider));
            recyclerView.addItemDecoration(itemDecoration);
        }

        try {
            callGetChapterBySubjectApi(subjectName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored token with a Bearer prefix, the saved selected_class value and the subject
     * name; closeLoader closes the loader in both callbacks.
     */
    private void callGetChapterBySubjectApi(String subjectName) throws JSONException {
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_subject));
        progressDoalog.showDialog();
        RetrofitClientInstance.GetChapterBySubject service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetChapterBySubject.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(this);

        //Calling getChapterBySubject Async
        service.getChapterBySubject("Bearer " + eduSharedPreference.getData(getString(R.string.user_token)),
                eduSharedPreference.getData(getString(R.string.selected_class)), subjectName)
                .enqueue(new Callback<ArrayList<ChapterModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ChapterModel>> call, Response<ArrayList<ChapterModel>> response) {
                        closeLoader(progressDoalog);
                        if(response.isSuccessful()) {
                            ArrayList<ChapterModel> chapters = response.body();
                            // A null or empty body returns silently, leaving the view untouched
                            // and showing no message.
                            if(chapters == null || chapters.size() <= 0) {
                                return;
                            }
                            arrayList = chapters;
                            // This size check always passes here, because the empty case has
                            // already returned above.
                            if(arrayList.size() > 0) {
                                reLoadView();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Error in fetching subject!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ArrayList<ChapterModel>> call, Throwable t) {
                        closeLoader(progressDoalog);
                        Toast.makeText(getApplicationContext(), "Error in fetching subject!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void reLoadView() {
        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on every reload, and each query change from the search box is
        // handed to this adapter's Filter.
        final RecyclerChapterListAdapter adapter = new RecyclerChapterListAdapter(this, arrayList, this);
        recyclerView.setHasFixedSize(true);
        if (recyclerView.getItemDecorationCount() == 0) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(GlobalApplication.getAppContext(), R.drawable.line_divider));
            recyclerView.addItemDecoration(itemDecoration);
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The search listeners are attached here rather than in onCreate, so searching does
        // nothing until the first successful load.
        searchView = findViewById(R.id.searchView);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false on submit lets the SearchView apply its default handling;
                // filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.getFilter().filter(s);
                return false;
            }
        });
        // Tapping the collapsed search icon expands it for typing.
        searchView.setOnClickListener(view -> searchView.setIconified(false));
    }

    @Override
    public void onItemClick(ChapterModel item) {
        //Release Focus from the search view
        searchView.clearFocus();
        // Items with a null or empty URL are ignored, and with no connection a toast is shown
        // instead of opening the web view.
        if (item.getUrl() != null && item.getUrl().length() > 0) {
            if (!DetectConnection.checkInternetConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, WVActivity.class);
            intent.putExtra("url", item.getUrl());
            intent.putExtra("title", item.getName());
            startActivity(intent);
        }
    }

    /**
     * Any options item, including the toolbar's up arrow, closes this screen before the default
     * handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Skips hiding when the activity is already finishing, for example when the user left before
     * the response arrived, so the dialog is not touched on a closing window.
     */
    private void closeLoader(CustomLoader progressDoalog) {
        if (null != progressDoalog && !this.isFinishing()) {
            progressDoalog.hideDialog();
        }
    }
}
