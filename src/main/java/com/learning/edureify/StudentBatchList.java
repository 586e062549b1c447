/*
 * Shows the signed-in student's class batches in a list split across two tabs: approved batches at
 * position 0 and pending batches at position 1. onCreate builds the views and tabs, then
 * fetchAllBatchs loads whichever tab is selected. Swiping down or switching tabs repeats the same
 * path: reset the view, then fetch. Each fetch sends the stored user token to a Retrofit endpoint.
 * On a non-empty reply it replaces mStudentBatchList and rebuilds the RecyclerView adapter around
 * it.
 */
package com.learning.edureify;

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

import com.drarirex.edurify.DataModel.Batches;
import com.google.android.material.tabs.TabLayout;
import com.learning.adapters.StudentBatchListAdapter;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentBatchList extends AppCompatActivity implements StudentBatchListAdapter.ItemListener {

    private RecyclerView rvStudentBatchList;
    private SwipeRefreshLayout mRefreshStudentBatchList;
    /**
     * Holds the body of the latest successful response. It is null until the first one arrives,
     * which is why the reset code checks for null before clearing it.
     */
    private ArrayList<Batches> mStudentBatchList;
    private TextView textViewNoBatchAssigned;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_batch_list);
        Toolbar myChildToolbar = findViewById(R.id.toolbarStudentBatchList);
        setSupportActionBar(myChildToolbar);

        myChildToolbar.setTitle(R.string.title_batch);

        // loadView must run before the fetch, because fetchAllBatchs reads rvStudentBatchList,
        // textViewNoBatchAssigned and tabLayout, all of which loadView assigns.
        loadView();
        fetchAllBatchs();
    }


    private void loadView() {
        textViewNoBatchAssigned = findViewById(R.id.textViewNoStudentBatchAssigned);
        rvStudentBatchList = findViewById(R.id.rvStudentBatchs);
        mRefreshStudentBatchList = findViewById(R.id.refreshStudentBatchList);

        mRefreshStudentBatchList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the swipe spinner at once; during the reload, progress is shown by the
                // CustomLoader dialog that the fetch opens.
                mRefreshStudentBatchList.setRefreshing(false);
                fetchAllBatchs();
            }
        });

        tabLayout = findViewById(R.id.tabs);
        setUpTabLayout();
    }

    /**
     * Adds the approved tab and then the pending tab; onTabSelected picks the endpoint by tab
     * position, not by text. The listener is attached after both tabs exist, so the first tab's
     * automatic selection when it is added does not fire it. The initial load comes from onCreate
     * instead.
     */
    private void setUpTabLayout() {

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_my_class)));
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Same reset as fetchAllBatchs: empty the current list and show the empty-state
                // text, so rows from the other tab do not stay visible while the new request is in
                // flight.
                if (mStudentBatchList != null) {
                    mStudentBatchList.clear();
                }
                if (rvStudentBatchList.getAdapter() != null) {
                    rvStudentBatchList.getAdapter().notifyDataSetChanged();
                }
                rvStudentBatchList.setVisibility(View.INVISIBLE);
                textViewNoBatchAssigned.setVisibility(View.VISIBLE);

                // Position 0 is the approved tab; any other position, here only 1, loads pending
                // batches.
                if (tab.getPosition() == 0) {
                    try {
                        fetchStudentApprovedBatchs();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        fetchStudentPendingBatchs();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Unselect and reselect are ignored, so tapping the current tab again does not reload
            // it; only swipe-to-refresh does.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Resets the view to its empty state, then fetches for the currently selected tab. The
     * response handlers call reLoadView only when the size is above zero, so a reply with zero
     * batches leaves the empty-state text shown here in place.
     */
    private void fetchAllBatchs() {

        if (mStudentBatchList != null) {
            mStudentBatchList.clear();
        }
        if (rvStudentBatchList.getAdapter() != null) {
            rvStudentBatchList.getAdapter().notifyDataSetChanged();
        }
        rvStudentBatchList.setVisibility(View.INVISIBLE);
        textViewNoBatchAssigned.setVisibility(View.VISIBLE);

        if (tabLayout.getSelectedTabPosition() == 0) {
            try {
                fetchStudentApprovedBatchs();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                fetchStudentPendingBatchs();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void fetchStudentApprovedBatchs() throws JSONException {
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_class));
        progressDoalog.showDialog();

        RetrofitClientInstance.callGetStudentBatch service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetStudentBatch.class);
        // Builds the Authorization value; for example, a stored token abc becomes "Bearer abc".
        String tokenStr = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
        Call<ArrayList<Batches>> call = service.getAllApprovedBatch(tokenStr);
        // enqueue runs the request off the main thread and delivers onResponse or onFailure back
        // on it, which is why these callbacks can change views directly.
        call.enqueue(new Callback<ArrayList<Batches>>() {
            @Override
            public void onResponse(Call<ArrayList<Batches>> call, Response<ArrayList<Batches>> response) {
                progressDoalog.hideDialog();
                // isSuccessful covers HTTP codes 200 to 299; any other code shows a toast and
                // keeps the empty state the caller set.
                if (response.isSuccessful()) {
                    mStudentBatchList = response.body();
                    if (mStudentBatchList.size() > 0) {
                        // true tells the adapter this is the approved list; the pending fetch
                        // passes false.
                        reLoadView(true);
                    }
                } else {
                    Toast.makeText(StudentBatchList.this, "Error in fetching class list!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Batches>> call, Throwable t) {
                progressDoalog.hideDialog();
                Toast.makeText(StudentBatchList.this, getString(R.string.error_fetching_class), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchStudentPendingBatchs() throws JSONException {
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_class));
        progressDoalog.showDialog();

        RetrofitClientInstance.callGetStudentPendingBatch service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetStudentPendingBatch.class);
        String tokenStr = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
        Call<ArrayList<Batches>> call = service.getAllPendingBatch(tokenStr);
        call.enqueue(new Callback<ArrayList<Batches>>() {
            @Override
            public void onResponse(Call<ArrayList<Batches>> call, Response<ArrayList<Batches>> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    mStudentBatchList = response.body();
                    if (mStudentBatchList.size() > 0) {
                        reLoadView(false);
                    }
                } else {
                    Toast.makeText(StudentBatchList.this, "Error in fetching class list!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Batches>> call, Throwable t) {
                progressDoalog.hideDialog();
                Toast.makeText(StudentBatchList.this, getString(R.string.error_fetching_class), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the list and hides the empty-state text, then binds a new adapter over
     * mStudentBatchList and passes isApprovedList through to it. It is only called with a
     * non-empty list.
     */
    private void reLoadView(Boolean isApprovedList) {
        rvStudentBatchList.setVisibility(View.VISIBLE);
        textViewNoBatchAssigned.setVisibility(View.GONE);
        StudentBatchListAdapter customAdapter = new StudentBatchListAdapter(this, mStudentBatchList, this, isApprovedList);
        rvStudentBatchList.setHasFixedSize(true);

        // The count check keeps a single divider: each reload reuses the same RecyclerView, so
        // adding one unconditionally would stack another divider on every fetch.
        if (rvStudentBatchList.getItemDecorationCount() == 0) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider));
            rvStudentBatchList.addItemDecoration(itemDecoration);

        }
        rvStudentBatchList.setLayoutManager(new LinearLayoutManager(this));
        rvStudentBatchList.setAdapter(customAdapter);
    }

    @Override
    public void onItemClick(Batches item) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }


}
