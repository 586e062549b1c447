/*
 * Lists the batches so the fees of each one can be managed. onCreate binds the views and sets the
 * initial empty-or-list visibility from the cached batches preference. onResume, which runs after
 * onCreate and on every return to the screen, fetches the batch list from the server and rebuilds
 * the adapter when the list is not empty, and pull-to-refresh runs the same fetch. Tapping
 * manage-fee on a row opens StudentFeeList with that batch, and the create button opens Batch.
 */
package com.drarirex.edurify;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.Adapter.BatchFeelistAdapter;
import com.drarirex.edurify.DataModel.BatchListModel;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeManagementActivity extends AppCompatActivity implements BatchFeelistAdapter.ItemListener {

    /**
     * Each successful fetch replaces this list as a whole, and the adapter is built from it.
     */
    private ArrayList<BatchListModel> mBatchList;
    private Button mButtonCreateBatch;
    private TextView mTextView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_management);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshBatchList);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; the CustomLoader dialog from fetchBatch shows
                // progress instead.
                swipeRefreshLayout.setRefreshing(false);
                fetchAllBatch();
            }
        });
        mButtonCreateBatch = (Button) findViewById(R.id.buttonCreateBatch);
        mTextView = (TextView) findViewById(R.id.textViewNoBatch);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewBatchList);

        // Create the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarFeeManagement);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_batch_list);

        loadView();
        createButtonClick();
    }

    private void fetchAllBatch() {
        // fetchBatch declares JSONException, so every caller goes through this wrapper, which only
        // prints the exception.
        try {
            fetchBatch();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadView() {
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(FeeManagementActivity.this);
        // Only the length of the cached string is checked: any non-empty value shows the list
        // area, even before a fetch has filled it.
        if (eduSharedPreference.getData(getString(R.string.allbatch)).length() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.INVISIBLE);
        } else {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.VISIBLE);

        }
    }

    private void createButtonClick() {
        mButtonCreateBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeeManagementActivity.this, Batch.class);
                startActivity(intent);
            }
        });
    }

    private void fetchBatch() throws JSONException {
        // A new loader is created on every call, and each callback hides its own instance.
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_class));
        progressDoalog.showDialog();
        RetrofitClientInstance.FetchBatch fetchBatch = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.FetchBatch.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(FeeManagementActivity.this);
        String userToken = eduSharedPreference.getData(getString(R.string.user_token));
        String authHeader = "Bearer " + userToken;
        // The request sends only the stored token, as a Bearer header.
        Call<ArrayList<BatchListModel>> call = fetchBatch.fetchBatch(authHeader);
        call.enqueue(new Callback<ArrayList<BatchListModel>>() {
            @Override
            public void onResponse(Call<ArrayList<BatchListModel>> call, Response<ArrayList<BatchListModel>> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    mBatchList = response.body();
                    // An empty list hides the list shown earlier and shows the empty message.
                    if (mBatchList.size() > 0) {
                        reLoadView();
                    } else {
                        mRecyclerView.setVisibility(View.INVISIBLE);
                        mTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A server error status and a network failure both show the same short toast.
                    Toast.makeText(FeeManagementActivity.this, getString(R.string.error_fetching_class), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BatchListModel>> call, Throwable t) {
                progressDoalog.hideDialog();
                Toast.makeText(FeeManagementActivity.this, getString(R.string.error_fetching_class), Toast.LENGTH_SHORT).show();
            }
        });
    }




    private void reLoadView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
        // A fresh adapter is built on each load instead of updating the old one, and this activity
        // serves as both the context and the row listener.
        BatchFeelistAdapter adapter = new BatchFeelistAdapter(this, mBatchList, this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list every time the screen comes
        // back, for example after returning from Batch.
        fetchAllBatch();
    }

    @Override
    public void onManageFeeClick(BatchListModel item) {
        Intent intent = new Intent(FeeManagementActivity.this, StudentFeeList.class);
        Bundle args = new Bundle();
        // The whole BatchListModel is passed as a Serializable extra under the key "batch".
        args.putSerializable("batch", item);
        intent.putExtras(args);
        startActivity(intent);
    }
}
