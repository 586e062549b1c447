/*
 * Lists the student's live classes and lets them join one in an in-app web view. onCreate finds
 * the views and calls fetchAllLiveClass, which swipe-to-refresh also calls. The fetch sends the
 * stored token, keeps the reply in mLiveClassList and hands it to reLoadView. Tapping join on a
 * row reaches onJoinClick through the adapter's listener. That asks the server for a meeting URL
 * using the row's meeting transaction id, then opens WVActivity on it.
 */
package com.learning.edureify;

import android.content.Context;
import android.content.Intent;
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

import com.drarirex.edurify.DataModel.MeetModel;
import com.learning.adapters.StudentLiveClassAdapter;
import com.learning.models.StudentLiveclassModel;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentLiveClass extends AppCompatActivity implements StudentLiveClassAdapter.ItemListener {
    private RecyclerView rvLiveClass;
    private SwipeRefreshLayout mRefreshLiveList;
    private Context context;
    private TextView textViewNoLiveClass;
    /**
     * Replaced wholesale by each successful fetch; reLoadView reads it, so it must be set before
     * that call.
     */
    private ArrayList<StudentLiveclassModel> mLiveClassList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_live_class);
        Toolbar myChildToolbar = findViewById(R.id.toolbarStudentLiveclassList);
        setSupportActionBar(myChildToolbar);

        myChildToolbar.setTitle(R.string.title_liveclass);

        loadView();
        // loadView has to run first, because the fetch callbacks use rvLiveClass and
        // textViewNoLiveClass, which it assigns.
        fetchAllLiveClass();
    }

    /**
     * Wraps fetchLiveClass so that onCreate and the refresh listener need not handle the checked
     * JSONException it declares.
     */
    private void fetchAllLiveClass() {
        try {
            fetchLiveClass();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadView() {

        textViewNoLiveClass = findViewById(R.id.textViewNoLiveClass);
        rvLiveClass = (RecyclerView) findViewById(R.id.rvStudentLiveClassList);
        mRefreshLiveList = (SwipeRefreshLayout) findViewById(R.id.refreshStudentLiveClassList);

        mRefreshLiveList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ends the swipe spinner immediately; the fetch shows its own CustomLoader dialog
                // while the request runs.
                mRefreshLiveList.setRefreshing(false);
                fetchAllLiveClass();
            }
        });
    }


    private void fetchLiveClass() throws JSONException {
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_live_class));
        progressDoalog.showDialog();

        RetrofitClientInstance.callGetAllStudentLiveClass service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetAllStudentLiveClass.class);
        // Authorization header value: the stored token prefixed with "Bearer ".
        String tokenStr = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
        Call<ArrayList<StudentLiveclassModel>> call = service.getAllLiveClass(tokenStr);
        call.enqueue(new Callback<ArrayList<StudentLiveclassModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentLiveclassModel>> call, Response<ArrayList<StudentLiveclassModel>> response) {
                // The loader is hidden first on both callback paths, so it closes whether the
                // request succeeds, returns an error code or fails outright.
                progressDoalog.hideDialog();
                // Codes outside 200 to 299 only show a toast; whatever list or empty state was on
                // screen stays as it was.
                if (response.isSuccessful()) {
                    mLiveClassList = response.body();
                    // An empty result shows the empty-state text in place of the list.
                    if (mLiveClassList != null) {
                        reLoadView();
                    }
                } else {
                    Toast.makeText(StudentLiveClass.this, "Error in fetching live class list!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentLiveclassModel>> call, Throwable t) {
                progressDoalog.hideDialog();
                Toast.makeText(StudentLiveClass.this, getString(R.string.error_fetching_live_class), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the list, or the empty-state text when the fetch returned no live class.
     */
    private void reLoadView() {
        if (mLiveClassList.size() > 0) {
            rvLiveClass.setVisibility(View.VISIBLE);
            textViewNoLiveClass.setVisibility(View.GONE);
            StudentLiveClassAdapter customAdapter = new StudentLiveClassAdapter(this, mLiveClassList, this);
            rvLiveClass.setHasFixedSize(true);

            // Only the first non-empty load adds a divider; later refreshes reuse this
            // RecyclerView and would otherwise draw one more divider on each load.
            if (rvLiveClass.getItemDecorationCount() == 0) {
                DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider));
                rvLiveClass.addItemDecoration(itemDecoration);
            }
            rvLiveClass.setLayoutManager(new LinearLayoutManager(this));
            rvLiveClass.setAdapter(customAdapter);
        } else {
            // Because this branch runs whenever the size is 0, a later refresh that returns zero
            // classes hides a list that an earlier load showed.
            rvLiveClass.setVisibility(View.GONE);
            textViewNoLiveClass.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the toolbar's up arrow included, closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(StudentLiveclassModel item) {

    }

    /**
     * Called by the adapter when a row's join control is tapped; plain row taps go to onItemClick,
     * which does nothing.
     */
    @Override
    public void onJoinClick(StudentLiveclassModel item) {
        callStudentJoinLiveClass(item);
    }

    /**
     * Sends the class's meeting transaction id, with the bearer token, to the join endpoint. On
     * success, openJoinLink opens the returned meeting URL with the class title.
     */
    private void callStudentJoinLiveClass(StudentLiveclassModel lc) {
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_joining_live_class));
        progressDoalog.showDialog();


        RetrofitClientInstance.callJoinClassStudent service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callJoinClassStudent.class);
        String tokenStr = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
        Call<MeetModel> call = service.joinClass(lc.getMeetingTxnId(), tokenStr);
        call.enqueue(new Callback<MeetModel>() {
            @Override
            public void onResponse(Call<MeetModel> call, Response<MeetModel> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    MeetModel meetModel = response.body();
                    openJoinLink(lc, meetModel.getMeetingUrl());
                } else {
                    Toast.makeText(StudentLiveClass.this, "Error in joining live class!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MeetModel> call, Throwable t) {
                progressDoalog.hideDialog();
                // A NoConnectivityException carries its own message, which is shown as is; any
                // other failure gets the generic join error.
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(StudentLiveClass.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(StudentLiveClass.this, "Error in joining live class!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * meetingUrl is the URL returned by the join call; WVActivity reads the "url" and "title"
     * extras.
     */
    private void openJoinLink(StudentLiveclassModel lc, String meetingUrl) {
        Intent intent = new Intent(this, WVActivity.class);
        intent.putExtra("url", meetingUrl);
        intent.putExtra("title", lc.getTitle());
        startActivity(intent);
    }
}
