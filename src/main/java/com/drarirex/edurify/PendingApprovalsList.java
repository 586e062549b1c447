/*
 * Shows join requests for batches and lets the user approve or reject each one. The requests
 * arrive as a serialized list in the launching intent. The adapter reports taps back through the
 * ItemListener callbacks, and each tap starts an authenticated Retrofit call. On a successful
 * response the request is removed from the shared list and the adapter is rebuilt from it. A
 * loader dialog covers each call and toasts report the outcome, and since nothing is fetched here,
 * swiping to refresh only clears the spinner.
 */
package com.drarirex.edurify;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.Adapter.PendingApprovalsAdapter;
import com.drarirex.edurify.DataModel.BatchStudentModel;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingApprovalsList extends AppCompatActivity implements PendingApprovalsAdapter.ItemListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds only the most recently created loader; each callback hides whatever loader is stored
     * here when its response arrives, not necessarily the one its own request created.
     */
    private CustomLoader progressDoalog;
    /**
     * Holds the list read from the intent extras; the approve and reject callbacks remove entries
     * from this same instance before redrawing, and it stays null when no extras were given.
     */
    ArrayList<BatchStudentModel> batchStudentModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_approvals_list);
        loadView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only the ArrayList type is checked at runtime here, not the element type, and the
            // key must match the one the launching screen used.
            batchStudentModels = (ArrayList<BatchStudentModel>) bundle.getSerializable("pendingapprovals");
            loadDataInRV(batchStudentModels);

        }

    }

    private void loadView() {
        swipeRefreshLayout = findViewById(R.id.refreshPendingApprovalList);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No reload happens; the gesture only stops the spinner, because the data comes
                // from the intent rather than from a fetch.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        mRecyclerView = findViewById(R.id.recyclerViewPendingApprovalsList);
        Toolbar toolbar = findViewById(R.id.toolbarpendingApprovalsList);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_pending_approvals);


    }

    /**
     * Called on start and again after each successful approve or reject, building a new adapter
     * over the current list each time instead of notifying the old one.
     */
    private void loadDataInRV(ArrayList<BatchStudentModel> students) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        PendingApprovalsAdapter adapter = new PendingApprovalsAdapter(this, students, this);
        mRecyclerView.setAdapter(adapter);
        //check if divider already add
        if (mRecyclerView.getItemDecorationCount() == 0) {
            // Item decorations outlive adapter swaps, so without the count check above each redraw
            // would stack another divider.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.line_divider));
            mRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onRejectClick(BatchStudentModel item) {
        callRejectRequest(item);
    }

    @Override
    public void onApproveClick(BatchStudentModel item) {
        callApproveRequest(item);
    }

    private void callApproveRequest(BatchStudentModel item) {

        progressDoalog = new CustomLoader(this, "Adding " + item.getName() + " to " + item.getBatchName() + " , Please wait..");
        progressDoalog.showDialog();

        RetrofitClientInstance.callApproveBatchRequest batchRequest = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callApproveBatchRequest.class);
        // The header value is the stored user token with a Bearer prefix, read again for every
        // request.
        String token = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));

        // The join is identified by batch id and user id; enqueue runs the call off the main
        // thread and Retrofit on Android delivers the callbacks on the main thread, so views and
        // the list can be touched directly.
        batchRequest.approveBatchRequest(item.getBatchId(), item.getUserId(), token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    // List.remove matches by equals, so this drops the entry equal to the tapped
                    // item before the whole list is redrawn.
                    batchStudentModels.remove(item);

                    loadDataInRV(batchStudentModels);


                    Toast.makeText(PendingApprovalsList.this, "Approved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PendingApprovalsList.this, "Error in approving", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();
                // Connectivity failures show the exception's own message; every other failure gets
                // the generic approve error.
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(PendingApprovalsList.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PendingApprovalsList.this, "Error in approving", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Follows the approve flow against the reject endpoint; only the loader text, the toasts and
     * showing the toast before the list update differ.
     */
    private void callRejectRequest(BatchStudentModel item) {
        progressDoalog = new CustomLoader(this, "Rejecting " + item.getName() + " request to join " + item.getBatchName() + " , Please wait..");
        progressDoalog.showDialog();
        RetrofitClientInstance.callRejectBatchRequest batchRequest = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callRejectBatchRequest.class);
        String token = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));

        batchRequest.rejectBatchRequest(item.getBatchId(), item.getUserId(), token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(PendingApprovalsList.this, "Rejected", Toast.LENGTH_SHORT).show();
                    batchStudentModels.remove(item);
                    loadDataInRV(batchStudentModels);

                } else {
                    Toast.makeText(PendingApprovalsList.this, "Error in Rejecting", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(PendingApprovalsList.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PendingApprovalsList.this, "Error in Rejecting", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any menu item, including the toolbar's home entry, closes the screen before the default
        // handling supplies the return value.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
