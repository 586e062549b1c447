/*
 * Lists the submissions for one assignment. The assignment arrives as an UploadModel under the
 * extra "uploadmodel", its transaction id drives a bearer-authorised request, and the returned
 * list fills a RecyclerView or, when it is empty, gives way to a no-submission message. Swipe to
 * refresh repeats the same request, and a row's view action opens SubmitFeedback with that
 * submission.
 */
package com.drarirex.edurify;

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

import com.drarirex.edurify.Adapter.AssignmentSubmissionAdapter;
import com.drarirex.edurify.DataModel.AssignmentSubmissionModel;
import com.drarirex.edurify.DataModel.UploadModel;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignmentSubmissionList extends AppCompatActivity implements AssignmentSubmissionAdapter.ItemListener {
    /**
     * Replaced wholesale by each successful fetch; reLoadView reads it and builds the adapter from
     * it.
     */
    private ArrayList<AssignmentSubmissionModel> mAssignmentSubmissionList;
    private SwipeRefreshLayout mRefreshSubmissionList;
    private RecyclerView rvSubmissionList;
    private TextView textViewNoSubmission;
    private UploadModel uploadModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_submission_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAssignmentSubmissionList);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.submitted_assignment);
        loadView();
    }

    private void loadView() {
        this.textViewNoSubmission = (TextView) findViewById(R.id.textViewNoSubmission);
        this.rvSubmissionList = (RecyclerView) findViewById(R.id.rvSubmission);
        this.mRefreshSubmissionList = findViewById(R.id.refreshSubmissionList);
        this.mRefreshSubmissionList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing else in this class stops the swipe spinner, so it is cleared here at
                // once and the fetch's own CustomLoader dialog shows progress instead.
                mRefreshSubmissionList.setRefreshing(false);
                fetchAllSubmission(uploadModel.getassignmentTxn());
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.uploadModel = (UploadModel) bundle.getSerializable("uploadmodel");
            // The first fetch is made only for a non-null, non-empty transaction id. Otherwise the
            // screen keeps its layout defaults until a refresh.
            if (this.uploadModel.getassignmentTxn() != null && this.uploadModel.getassignmentTxn().length() > 0) {
                fetchAllSubmission(this.uploadModel.getassignmentTxn());
            }
        }
    }

    /**
     * Wraps fetchSubmissions so callers need not handle its checked JSONException, which is only
     * printed.
     */
    private void fetchAllSubmission(String assignmentTnxId) {
        try {
            fetchSubmissions(assignmentTnxId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchSubmissions(String assignmentTnxId) throws JSONException {
        final CustomLoader loader = new CustomLoader(this, "Fetching Submitted Assignments ,Please wait....");
        loader.showDialog();
        RetrofitClientInstance.GetAssignmentSubmissionList service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetAssignmentSubmissionList.class);
        // The token is read from shared preferences at call time, so each refresh uses whatever
        // token is stored at that moment.
        Call<ArrayList<AssignmentSubmissionModel>> userCall = service.getAllSubmission(assignmentTnxId, "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)));
        userCall.enqueue(new Callback<ArrayList<AssignmentSubmissionModel>>() {
            @Override
            public void onResponse(Call<ArrayList<AssignmentSubmissionModel>> call, Response<ArrayList<AssignmentSubmissionModel>> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    // The list shown is exactly what the server returned for a 2xx reply. Any
                    // other status, or a network failure, keeps the previous list and only shows a
                    // toast.
                    mAssignmentSubmissionList = response.body();
                    reLoadView();
                    return;
                }
                Toast.makeText(AssignmentSubmissionList.this, getString(R.string.error_fetching_submitted_assignment), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ArrayList<AssignmentSubmissionModel>> call, Throwable t) {
                loader.hideDialog();
                Toast.makeText(AssignmentSubmissionList.this, getString(R.string.error_fetching_submitted_assignment), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void reLoadView() {
        // A new adapter and layout manager are set on each reload, so a refresh discards the old
        // adapter state and returns to the top of the list.
        if (this.mAssignmentSubmissionList.size() > 0) {
            this.mRefreshSubmissionList.setVisibility(View.VISIBLE);
            this.textViewNoSubmission.setVisibility(View.GONE);
            AssignmentSubmissionAdapter adapter = new AssignmentSubmissionAdapter(this, this.mAssignmentSubmissionList, this, this.uploadModel);
            this.rvSubmissionList.setHasFixedSize(true);
            // The divider is added only once, so repeated refreshes do not stack extra lines.
            if (this.rvSubmissionList.getItemDecorationCount() == 0) {
                DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider));
                this.rvSubmissionList.addItemDecoration(itemDecoration);
            }
            this.rvSubmissionList.setLayoutManager(new LinearLayoutManager(this));
            this.rvSubmissionList.setAdapter(adapter);
            return;
        }
        // INVISIBLE rather than GONE keeps the list area's space in the layout while the message
        // is shown.
        this.mRefreshSubmissionList.setVisibility(View.INVISIBLE);
        this.textViewNoSubmission.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AssignmentSubmissionModel model) {
    }

    @Override
    public void onViewClick(AssignmentSubmissionModel model) {
        // The whole submission is passed as a Serializable extra under "assignmentsubmissionmodel"
        // for the feedback screen.
        Intent intent = new Intent(this, SubmitFeedback.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("assignmentsubmissionmodel", model);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
