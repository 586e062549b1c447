/*
 * Lists the user's past test performances fetched from the server. onCreate binds the views and
 * starts a fetch, and a swipe-down fetches again. Each fetch shows a loader and sends the stored
 * token as a Bearer header. A successful non-null response replaces performancesModels and redraws
 * the screen. reLoadView shows either the list or an empty-state text, never both, and failures
 * only show a toast and keep whatever was on screen.
 */
package com.learning.edureify;

import android.app.ProgressDialog;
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

import com.learning.adapters.mcq.PerformanceAdapter;
import com.learning.models.practice.Performance;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestPerformance extends AppCompatActivity implements PerformanceAdapter.ItemListener {

    private RecyclerView mRecyclerView;
    private TextView mTextView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDoalog;
    /**
     * Latest list returned by the server; null until the first successful response, and reLoadView
     * is only called after it is set.
     */
    private ArrayList<Performance> performancesModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_performance);
        loadView();
        fetchTests();
    }

    /*
        Initialize test performance list views
     */
    private void loadView() {

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshPerformance);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, since the CustomLoader dialog opened by
                // fetchTests shows progress instead.
                swipeRefreshLayout.setRefreshing(false);
                fetchTests();
            }
        });

        mTextView = (TextView)findViewById(R.id.textViewNotPerfomedAnyTest);
        mRecyclerView = findViewById(R.id.recyclerViewPerfomance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarPerfomance);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_test_perfomance);
    }

    /*
        Method to fetch all test details from API
     */
    private void fetchTests() {

        // A new loader per fetch, captured by the callback, so each response closes the dialog
        // that its own fetch opened.
        CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_performance));
        progressDoalog.showDialog();

        RetrofitClientInstance.callGetPerformance client = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetPerformance.class);
        // Same Bearer header built from the token in shared preferences as the test submit call.
        String token = "Bearer "+ EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
        Call<ArrayList<Performance>> call = client.getPerformance(token);
        call.enqueue(new Callback<ArrayList<Performance>>() {
            @Override
            public void onResponse(Call<ArrayList<Performance>> call, Response<ArrayList<Performance>> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()){
                    // A successful response with no body leaves the previous list on screen.
                    performancesModels = response.body();
                    // An empty result reaches reLoadView's empty-state branch.
                    if(performancesModels != null){
                        reLoadView();
                    }
                }else{
                    Toast.makeText(TestPerformance.this , "Error in fetching performance!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Performance>> call, Throwable t) {
                progressDoalog.hideDialog();
                // Connectivity failures show their own message; other failures show the generic
                // fetch error.
                if(t instanceof NoConnectivityException){
                    Toast.makeText(TestPerformance.this , t.getMessage(),Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(TestPerformance.this, "Error in fetching performance!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
        Method to show performance list in recyclerview
     */
    private void reLoadView() {
        // With no records the list is hidden and the empty-state text view is shown instead.
        if(performancesModels.size() == 0){
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
            return;
        }

        mRecyclerView.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);

        // The activity serves as both the adapter's context and its row click listener.
        PerformanceAdapter adapter = new PerformanceAdapter(this,performancesModels,this);
        mRecyclerView.setHasFixedSize(true);
        // The divider is added only once, since decorations would otherwise stack on every
        // refresh.
        if(mRecyclerView.getItemDecorationCount() == 0){
            DividerItemDecoration horizontalDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.line_divider);
            horizontalDecoration.setDrawable(horizontalDivider);
            mRecyclerView.addItemDecoration(horizontalDecoration);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(Performance item) {

    }
}
