/*
 * Shows the students of one class batch so the user can pick some and save them into that batch.
 * onCreate reads the batch from the intent, wires the buttons and starts fetchStudents. That call
 * fetches all approved students with the stored bearer token and keeps those whose batch id
 * matches. reLoadView then builds the selectable, searchable list, or the code shows an empty
 * message with an invite button instead. Saving runs updateBatch, which posts the batch id and the
 * adapter's selected students and closes the screen on success.
 */
package com.drarirex.edurify;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.Adapter.SelectableAdapter;
import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.ViewHolder.SelectableViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.learning.models.StudentModel;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.SelectableItem;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentList extends AppCompatActivity implements SelectableViewHolder.OnItemSelectedListener {
    /**
     * Built only in reLoadView, so it stays null when no student matched the batch.
     */
    private RecyclerView mRVStudentlist;
    private SelectableAdapter mAdapter;
    private Button btnSaveBatch;
    /**
     * Taken from the "batch" extra; the invite text, the student filter and updateBatch all
     * dereference it, so the screen relies on that extra being present.
     */
    private BatchListModel mBatch;
    /**
     * Filled by fetchStudents and handed to the adapter, which displays and filters it.
     */
    private ArrayList<StudentModel> mStudentlist;
    private SearchView searchView;
    private TextView nostudentadded;
    private Button btnInviteStudents;
    private View divider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mBatch = (BatchListModel) bundle.getSerializable("batch");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarStuList);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_student_list);
        mRVStudentlist = (RecyclerView) findViewById(R.id.rvStudentList);
        btnSaveBatch = (Button) findViewById(R.id.buttonSaveBatch);
        nostudentadded =(TextView) findViewById(R.id.textViewNoStudentAdded);
        searchView = (SearchView) findViewById(R.id.searchViewStudentList);
        // Tapping anywhere on the search view expands it, not just on its icon.
        searchView.setOnClickListener(view -> searchView.setIconified(false));
        divider = findViewById(R.id.dividerStudentList);
        btnInviteStudents = (Button)findViewById(R.id.buttonInviteStudent);

        btnInviteStudents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is derived from the current batch; Intent.createChooser lets the
                // user pick the app that receives it.
                String inviteText = Utils.getBatchInviteText(mBatch);
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                sendIntent.putExtra(Intent.EXTRA_TEXT, inviteText);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
        btnSaveBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mAdapter is only created once at least one student matched; without it nobody is selected.
                if (mAdapter != null && mAdapter.getSelectedStudents().size() > 0) {
                    try {
                        updateBatch();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(StudentList.this, getString(R.string.please_select_atleast_one_student), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Started last, once every view the callbacks touch has been looked up.
        fetchAllStudents();
    }

    /**
     * Selection state is read from the adapter when saving, so nothing happens here.
     */
    @Override
    public void onItemSelected(SelectableItem item) {
    }

    /**
     * Logs and swallows a JSONException so onCreate needs no try block.
     */
    private void fetchAllStudents() {
        try {
            fetchStudents();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchStudents() throws JSONException {
        // The loader is local; each callback below hides it before doing anything else.
        CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_student));
        progressDoalog.showDialog();
        RetrofitClientInstance.callGetAllApprovedStudents callApi = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetAllApprovedStudents.class);
        // The token is read from shared preferences under the user_token key and sent as an
        // Authorization bearer value; enqueue runs the call asynchronously.
        callApi.getAllApprovedStudents("Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token))).enqueue(new Callback<ArrayList<StudentModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentModel>> call, Response<ArrayList<StudentModel>> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    ArrayList<StudentModel> slist = response.body();
                    // New matches are appended, so the list is created only on first use.
                    if(mStudentlist == null) mStudentlist = new ArrayList<>();
                    // keep only the students belonging to this batch
                    for (StudentModel model : slist
                    ) {
                        // If the batch id is 7 and the response holds students with batch ids 7, 7
                        // and 9, two students are kept.
                        if(mBatch.getBatches().getBatchId().equals(model.getBatchId())){
                            mStudentlist.add(model);
                        }
                    }
                    // With no match the list, search box and divider are hidden and only the empty
                    // message and the invite button are shown.
                    if(mStudentlist.size()>0){
                        reLoadView();
                    }else{
                        nostudentadded.setVisibility(View.VISIBLE);
                        mRVStudentlist.setVisibility(View.INVISIBLE);
                        searchView.setVisibility(View.INVISIBLE);
                        divider.setVisibility(View.INVISIBLE);
                        btnInviteStudents.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-2xx reply and a network failure show the same message.
                    Toast.makeText(StudentList.this, getString(R.string.error_fetching_student_list), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentModel>> call, Throwable t) {
                progressDoalog.hideDialog();
                Toast.makeText(StudentList.this, getString(R.string.error_fetching_student_list), Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Swaps the empty-state views for the list views, then builds a fresh adapter over
     * mStudentlist.
     */
    private void reLoadView() {
        nostudentadded.setVisibility(View.INVISIBLE );
        btnInviteStudents.setVisibility(View.INVISIBLE );
        mRVStudentlist.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRVStudentlist.setLayoutManager(layoutManager);
        mAdapter = new SelectableAdapter(this, mStudentlist, mBatch.getBatches(), true);
        mRVStudentlist.setAdapter(mAdapter);

        // Sets the keyboard action key to Done rather than search.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling; filtering is
                // done on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke refilters through the adapter's Filter, so the visible rows
                // follow the current query text.
                mAdapter.getFilter().filter(s);
                return false;
            }
        });
    }

    /**
     * Only reached when the adapter exists and at least one student is selected, so mAdapter is
     * not null here.
     */
    private void updateBatch() throws JSONException {
        CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_updating_class));
        progressDoalog.showDialog();
        RetrofitClientInstance.callUpdateBatchWithStudents callApi = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callUpdateBatchWithStudents.class);
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("BatchId", mBatch.getBatches().getBatchId());
            // The selected students go under the UserName key, in the form produced by the
            // adapter.
            paramObject.put("UserName", mAdapter.getSelectedStudentsJSON());
            // The JSON text is sent as the raw request body with a UTF-8 JSON media type.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramObject.toString());
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String json = gson.toJson(paramObject);

            callApi.updateBatch(body,
                    "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token))).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            progressDoalog.hideDialog();
                            if (response.isSuccessful()) {
                                // A successful save closes this screen and returns to the one that
                                // opened it.
                                finish();
                            } else {
                                Toast.makeText(StudentList.this, getString(R.string.error_updating_class), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            progressDoalog.hideDialog();
                            Toast.makeText(StudentList.this, getString(R.string.error_updating_class), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

}
