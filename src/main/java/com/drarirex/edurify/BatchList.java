/*
 * Lists the user's batches and is the hub for creating, editing, deleting, sharing and adding
 * students to them. The list is fetched from the server in onResume and on pull-to-refresh, and
 * reLoadView rebuilds the adapter each time. The adapter reports taps back through ItemListener. A
 * delete tap opens CommonDialog, whose yes answer calls the delete service and then removes the
 * item locally. Until the first fetch returns, onCreate chooses between the list and the
 * empty-state text from the cached "all batches" preference string.
 */
package com.drarirex.edurify;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.Adapter.BatchListRecyclerAdapter;
import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.Fragments.CommonDialog;
import com.drarirex.edurify.masterdata.MasterData;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemListener for the row actions and DialogClick for the delete confirmation that
 * this class opens.
 */
public class BatchList extends AppCompatActivity implements BatchListRecyclerAdapter.ItemListener, CommonDialog.DialogClick {

    private Button mButtonCreateBatch;
    private RecyclerView mRecyclerView;
    private TextView mTextView;
    /**
     * Replaced by each successful fetch; deletes remove from it by position, and CommonDialog is
     * given positions from it.
     */
    private ArrayList<BatchListModel> mBatchList;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_list);

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refreshBatchList);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is stopped at once; the modal loader in fetchBatch shows
                // progress instead.
                swipeRefreshLayout.setRefreshing(false);
                fetchAllBatch();
            }
        });

        mButtonCreateBatch = findViewById(R.id.buttonCreateBatch);
        mTextView = findViewById(R.id.textView5);
        mRecyclerView = findViewById(R.id.recyclerViewBatchList);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_batch_list);

        loadView();
        createButtonClick();
    }

    /**
     * fetchBatch declares JSONException, so this wrapper lets listeners and onResume call it
     * without handling that.
     */
    private void fetchAllBatch() {
        try {
            fetchBatch();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // load views
    private void loadView() {
        //to check create batch card needs to show or not
        String allbatches = EduSharedPreference.getInstance(this).getData(getString(R.string.allbatch));
        // Uses the cached batch JSON only to choose the visible view before the network result
        // arrives; a non-empty string counts as "batches exist".
        if(allbatches.length() > 0) { //batches exist
            mRecyclerView.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.INVISIBLE);
        } else {                        //no batches
            mRecyclerView.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    //Button click to create a batch
    private void createButtonClick() {
        mButtonCreateBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent batchListActivityToBatchScreenIntent = new Intent(BatchList.this, Batch.class);
                startActivity(batchListActivityToBatchScreenIntent);
            }
        });
    }

    //fetch all batches
    private void fetchBatch() throws JSONException {
        // A new loader is made for each call, so overlapping fetches each show and hide their own
        // dialog.
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_class));
        progressDoalog.showDialog();

        RetrofitClientInstance.FetchBatch fetchBatch =
                RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.FetchBatch.class);
        Call<ArrayList<BatchListModel>> call =
                fetchBatch.fetchBatch("Bearer "+EduSharedPreference.getInstance(this).getData (getString(R.string.user_token)));
        Callback<ArrayList<BatchListModel>> callback = new Callback<ArrayList<BatchListModel>>() {
            @Override
            public void onResponse(Call<ArrayList<BatchListModel>> call, Response<ArrayList<BatchListModel>> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()){
                    // The whole list is replaced by the server result, which may be null or empty;
                    // reLoadView handles both.
                    mBatchList = response.body();
                    reLoadView();
                } else {
                    Toast.makeText(BatchList.this, getString(R.string.error_fetching_class), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BatchListModel>> call, Throwable t) {
                progressDoalog.hideDialog();
                Toast.makeText(BatchList.this, getString(R.string.error_fetching_class), Toast.LENGTH_SHORT).show();
            }
        };
        call.enqueue(callback);
    }

    // reload batch data and show to user
    private void reLoadView() {
        // When nothing is left to show, the empty text is shown and the old adapter is left
        // attached but hidden.
        if(mBatchList == null || mBatchList.size() == 0) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.VISIBLE);
            return;
        }

        mRecyclerView.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the empty text no longer takes layout space once batches
        // exist.
        mTextView.setVisibility(View.GONE);


        BatchListRecyclerAdapter adapter = new BatchListRecyclerAdapter(this, mBatchList, this);

        mRecyclerView.setHasFixedSize(true);
        // reLoadView runs after every fetch and delete; without this check, each run would add
        // another divider decoration and the lines would stack.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            RecyclerView.ItemDecoration itemDecoration =
                    new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            Drawable dDevider = ContextCompat.getDrawable(this, R.drawable.line_divider);
            ((DividerItemDecoration) itemDecoration).setDrawable(dDevider);
            mRecyclerView.addItemDecoration(itemDecoration);
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // A new adapter is set each time, which resets the scroll position.
        mRecyclerView.setAdapter(adapter);
    }

    // View listener from recyclerView
    @Override
    public void onItemClick(BatchListModel item, Boolean isEdit) {
        // One callback serves both the edit and delete icons; isEdit chooses between them.
        if(isEdit){
            navigateToBatchScreen(item);
        } else {
            // The dialog gets the batch's BatchId for the server call and the item's current index
            // in mBatchList; both come back through onYesClick.
            CommonDialog dialog = new CommonDialog(getString(R.string.delete_confirmation), this, item.getBatches().getBatchId(), mBatchList.indexOf(item));
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    // On add click, navigate to add student
    @Override
    public void onAddStudentClick(BatchListModel item) {
        navigateToStudent(item);
    }

    // On share click, share the batch invite text through a chooser
    @Override
    public void onShareClick(BatchListModel item) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The share text is built by Utils.getBatchInviteText and sent as plain text through the
        // system chooser.
        String inTxt = Utils.getBatchInviteText(item);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sendIntent.putExtra(Intent.EXTRA_TEXT, inTxt);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    // Navigate to edit batch screen
    private void navigateToBatchScreen(BatchListModel item) {
        Intent BatchListActivityToEditBatchScreenIntent = new Intent(this, Batch.class);
        Bundle bundle = new Bundle();
        // Same "batch" key that Batch reads to enter edit mode; StudentList gets the model under
        // the same key.
        bundle.putSerializable("batch", item);
        BatchListActivityToEditBatchScreenIntent.putExtras(bundle);
        startActivity(BatchListActivityToEditBatchScreenIntent);
    }

    // Navigate to student list screen
    private void navigateToStudent(BatchListModel item) {
        Intent BatchListActivityToStudentintent = new Intent(this, StudentList.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("batch", item);
        BatchListActivityToStudentintent.putExtras(bundle);
        startActivity(BatchListActivityToStudentintent);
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
        // Runs on first show and on every return from another screen, so batches created or edited
        // there appear without a manual refresh.
        fetchAllBatch();
    }

    @Override
    public void onYesClick(String item, Integer pos, String isEdit) {
        // The third argument is not used for batch deletion.
        callDeleteBatchService(item, pos);
    }

    @Override
    public void onNoClick() {
    }


    //delete selected batch from system
    private void callDeleteBatchService(String item, Integer pos) {
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_deleting_class));
        progressDoalog.showDialog();

        RetrofitClientInstance.DeleteBatchService deleteBatchService =
                RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.DeleteBatchService.class);

        final EduSharedPreference pref = EduSharedPreference.getInstance(this);

        // The BatchId string from the dialog identifies the batch to delete.
        Call<ResponseBody> call = deleteBatchService.deleteBatch(item , "Bearer "+pref.getData (getString(R.string.user_token)));

        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()){
                    // The position is the index captured when the dialog opened; remove(int) is
                    // chosen by the cast, so it is not treated as remove(Object).
                    BatchListModel deleted = mBatchList.remove((int) pos);
                    if(deleted != null) {
                        // As after creation, the cache is blanked and refetched so that other
                        // screens see the reduced list.
                        pref.saveData(getString(R.string.allbatch), "");
                        //fetch batch to save it
                        new MasterData(getApplication()).fetchBatch();
                        reLoadView();
                    }
                } else {
                    Toast.makeText(BatchList.this, getString(R.string.error_deleting_class), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();
                // For a connectivity error, the exception's own message is shown; any other
                // failure uses the generic delete error.
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(BatchList.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BatchList.this, getString(R.string.error_deleting_class), Toast.LENGTH_SHORT).show();
                }
            }
        };


        call.enqueue(callback);
    }
}
