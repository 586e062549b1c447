/*
 * Lists the fee records of each student in one batch, with a search box that filters the list as
 * text is typed. The batch comes from the launching intent, and its id together with the stored
 * token drives one authenticated fetch at start. Only a non-empty result builds the adapter and
 * wires up search. Taps from the adapter open fee history when a student has fee records, or open
 * the add-fee screen with both the batch and the student's record.
 */
package com.drarirex.edurify;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.Adapter.StudentFeeListAdapter;
import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.DataModel.BatchStudentFeeModel;
import com.learning.models.StudentModel;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentFeeList extends AppCompatActivity implements StudentFeeListAdapter.ItemListener {
    private RecyclerView mRVStudentFeelist;
    private SearchView searchView;
    /**
     * Read from the batch extra in onCreate and used both for the fetch and as an extra for the
     * add-fee screen; without extras it stays null.
     */
    private BatchListModel mBatch;
    /**
     * Replaced by each response body; the adapter is built over this list.
     */
    private ArrayList<BatchStudentFeeModel> mStudentFeelist;
    private StudentFeeListAdapter mAdapter;
    private ArrayList<StudentModel> mStudentlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_fee_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mBatch = (BatchListModel) bundle.getSerializable("batch");
            mStudentlist = new ArrayList<>();
        }
        Toolbar toolbar = findViewById(R.id.toolbarStuFeeList);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_student_list);
        mRVStudentFeelist = findViewById(R.id.rvStudentFeeList);
        // The fetch is asynchronous, so the list and search box are set up later in reLoadView
        // when the response arrives.
        fetchAllStudents();

    }


    private void fetchAllStudents() {
        try {
            fetchStudents();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchStudents() throws JSONException {

        CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_student));
        progressDoalog.showDialog();
        RetrofitClientInstance.GetfeeBybatchId listStudents = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetfeeBybatchId.class);
        String token = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));

        // The id comes from the batch nested inside the intent's model, and the loader is hidden
        // on both the success and failure paths.
        listStudents.getList(mBatch.getBatches().getBatchId(), token).enqueue(new Callback<ArrayList<BatchStudentFeeModel>>() {
            @Override
            public void onResponse(Call<ArrayList<BatchStudentFeeModel>> call, Response<ArrayList<BatchStudentFeeModel>> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    mStudentFeelist = response.body();
                    // An empty list leaves the screen without an adapter or search handling, and
                    // no message is shown.
                    if (mStudentFeelist.size() > 0) {
                        reLoadView();
                    }

                } else {
                    Toast.makeText(StudentFeeList.this, getString(R.string.error_fetching_student_list), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<BatchStudentFeeModel>> call, Throwable t) {
                progressDoalog.hideDialog();
                Toast.makeText(StudentFeeList.this, getString(R.string.error_fetching_student_list), Toast.LENGTH_SHORT).show();

            }
        });


    }

    private void reLoadView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRVStudentFeelist.setLayoutManager(layoutManager);
        mAdapter = new StudentFeeListAdapter(this, mStudentFeelist, this);
        mRVStudentFeelist.setAdapter(mAdapter);
        searchView = findViewById(R.id.searchViewStudentFeeList);
        // The keyboard shows a Done action; filtering follows text changes, and submit returns
        // false to leave the default handling in place.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each change runs the adapter's filter with the full query, so typing "ra"
                // filters first by "r" and then by "ra".
                mAdapter.getFilter().filter(s);
                return false;
            }
        });
        // Tapping anywhere on the collapsed search view expands it, not only its icon.
        searchView.setOnClickListener(v -> searchView.setIconified(false));


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onIemClick(BatchStudentFeeModel item) {
        // Students with no fee records are ignored on tap, so fee history only opens with at least
        // one record to show.
        if(item.getStudentFeeModels()!=null && item.getStudentFeeModels().size()>0) {
            Intent intent = new Intent(this, FeeHistoryActivity.class);
            Bundle bundle = new Bundle();

            bundle.putSerializable("feemodel", item);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onAddFeeClick(BatchStudentFeeModel item) {
        Intent intent = new Intent(this, AddFeeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("batch", mBatch);
        // Two bundles are merged into the same extras; because their keys differ, batch and
        // feemodel both arrive.
        Bundle feeBundle = new Bundle();
        feeBundle.putSerializable("feemodel", item);
        intent.putExtras(bundle);
        intent.putExtras(feeBundle);
        startActivity(intent);
    }
}
