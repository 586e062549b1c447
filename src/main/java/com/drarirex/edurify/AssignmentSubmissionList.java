package com.drarirex.edurify;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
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

/**
 * Lists submissions for one assignment and opens feedback for a selected submission.
 */
public class AssignmentSubmissionList extends AppCompatActivity implements AssignmentSubmissionAdapter.ItemListener {
    private ArrayList<AssignmentSubmissionModel> mAssignmentSubmissionList;
    private SwipeRefreshLayout mRefreshNotificationList;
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
        this.mRefreshNotificationList = (SwipeRefreshLayout) findViewById(R.id.refreshSubmissionList);
        // The swipe indicator is stopped right away, and the blocking loader dialog shows progress
        // instead.
        this.mRefreshNotificationList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AssignmentSubmissionList.this.mRefreshNotificationList.setRefreshing(false);
                AssignmentSubmissionList assignmentSubmissionList = AssignmentSubmissionList.this;
                // This depends on uploadModel having been set from the extras below. Without
                // extras, a refresh reaches a null model.
                assignmentSubmissionList.fetchAllSubmission(assignmentSubmissionList.uploadModel.getassignmentTxn());
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.uploadModel = (UploadModel) bundle.getSerializable("uploadmodel");
            // The list is fetched automatically only when the assignment id is non-null and
            // non-empty.
            if (this.uploadModel.getassignmentTxn() != null && this.uploadModel.getassignmentTxn().length() > 0) {
                fetchAllSubmission(this.uploadModel.getassignmentTxn());
            }
        }
    }

    private void fetchAllSubmission(String assignmentTnxId) {
        try {
            fetchSubmissions(assignmentTnxId);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    private void fetchSubmissions(String assignmentTnxId) throws JSONException {
        final CustomLoader loader = new CustomLoader(this, "Fetching Submitted Assignments ,Please wait....");
        loader.showDialog();
        RetrofitClientInstance.GetAssignmentSubmissionList service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetAssignmentSubmissionList.class);
        // The id is part of the request, and the stored token is sent as a bearer header.
        Call<ArrayList<AssignmentSubmissionModel>> userCall = service.getAllSubmission(assignmentTnxId, "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)));
        userCall.enqueue(new Callback<ArrayList<AssignmentSubmissionModel>>() {
            @Override
            public void onResponse(Call<ArrayList<AssignmentSubmissionModel>> call, Response<ArrayList<AssignmentSubmissionModel>> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    AssignmentSubmissionList.this.mAssignmentSubmissionList = response.body();
                    AssignmentSubmissionList.this.reLoadView();
                    return;
                }
                // This toast is shown only for an HTTP error status. Network failures are handled
                // in onFailure.
                Toast.makeText(AssignmentSubmissionList.this, AssignmentSubmissionList.this.getString(R.string.error_fetching_submitted_assignment), 0).show();
            }

            @Override
            public void onFailure(Call<ArrayList<AssignmentSubmissionModel>> call, Throwable t) {
                loader.hideDialog();
                Toast.makeText(AssignmentSubmissionList.this, AssignmentSubmissionList.this.getString(R.string.error_fetching_submitted_assignment), 0).show();
            }
        });
    }

    private void reLoadView() {
        if (this.mAssignmentSubmissionList.size() > 0) {
            // The values 0, 8 and 4 are View.VISIBLE, View.GONE and View.INVISIBLE.
            this.mRefreshNotificationList.setVisibility(0);
            this.textViewNoSubmission.setVisibility(8);
            AssignmentSubmissionAdapter adapter = new AssignmentSubmissionAdapter(this, this.mAssignmentSubmissionList, this, this.uploadModel);
            this.rvSubmissionList.setHasFixedSize(true);
            // The divider is added only once, so repeated refreshes do not stack extra lines. The
            // 1 is the vertical orientation.
            if (this.rvSubmissionList.getItemDecorationCount() == 0) {
                DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
                itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider));
                this.rvSubmissionList.addItemDecoration(itemDecoration);
            }
            this.rvSubmissionList.setLayoutManager(new LinearLayoutManager(this));
            // Each reload builds a new adapter over the latest list instead of updating the old
            // one.
            this.rvSubmissionList.setAdapter(adapter);
            return;
        }
        this.mRefreshNotificationList.setVisibility(4);
        this.textViewNoSubmission.setVisibility(0);
    }

    @Override
    public void onItemClick(AssignmentSubmissionModel model) {
    }

    @Override
    public void onViewClick(AssignmentSubmissionModel model) {
        Intent intent = new Intent(this, SubmitFeedback.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("assignmentsubmissionmodel", model);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
