/*
 * Lists the signed-in student's assignments and drives two per-row actions through the adapter's
 * ItemListener callbacks. onCreate builds the views and starts fetchAssignments, whose reply fills
 * mAssignmentList and rebuilds the adapter; pull-to-refresh repeats that fetch. A row tap fetches
 * feedback by the row's id and forwards the list to AssignmentFeedback. The submit button stores
 * the row in mAssignmentToSubmit and opens the system file picker, and onActivityResult then hands
 * the chosen uri to submitAssignment for a multipart upload. Every request sends the stored token
 * as a bearer header and shows a CustomLoader until its callback runs.
 */
package com.learning.edureify;

import android.content.Intent;
import android.net.Uri;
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

import com.drarirex.edurify.DataModel.Assignment;
import com.learning.adapters.StudentAssignmentListAdapter;
import com.learning.models.StudentAssignmentModel;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.FileUtils;
import com.pririren.edureify.R;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's assignments, from the dashboard's Assignments tile. A row tap shows the teacher's
 * feedback in AssignmentFeedback; the row's submit button picks a file and uploads it as the
 * student's answer.
 */
public class StudentAssignmentList extends AppCompatActivity implements StudentAssignmentListAdapter.ItemListener {

    /**
     * Request code for the file picker; onActivityResult only acts on results that carry this
     * value, so other results pass through untouched.
     */
    private static final int PICKFILE_RESULT_CODE = 1;

    private RecyclerView rvAssignments;
    private SwipeRefreshLayout mRefreshAssignmentList;
    private TextView textViewNoAssignment;
    /**
     * Replaced as a whole by each successful fetch, and null when a successful reply has no body;
     * reLoadView treats null the same as an empty list.
     */
    private ArrayList<StudentAssignmentModel> mAssignmentList;
    /**
     * The row whose submit button was tapped, kept while the file picker is open.
     */
    private StudentAssignmentModel mAssignmentToSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_assignment_list);
        Toolbar myChildToolbar = (Toolbar) findViewById(R.id.toolbarStudentAssignmentList);
        setSupportActionBar(myChildToolbar);
        // The toolbar must be installed with setSupportActionBar first, otherwise
        // getSupportActionBar has no bar to return.
        getSupportActionBar().setTitle(R.string.student_dashboard_Assignments);

        // The views have to exist before the fetch starts, because the fetch callback calls
        // reLoadView, which touches rvAssignments and textViewNoAssignment.
        loadView();
        fetchAssignments();
    }

    private void loadView() {
        textViewNoAssignment = (TextView) findViewById(R.id.textViewNoAssignment);
        rvAssignments = (RecyclerView) findViewById(R.id.rvStudentAssignments);
        rvAssignments.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider));
        rvAssignments.addItemDecoration(itemDecoration);

        mRefreshAssignmentList = (SwipeRefreshLayout) findViewById(R.id.refreshStudentAssignmentList);
        mRefreshAssignmentList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because fetchAssignments shows its own
                // loader dialog, so only one progress indicator is visible.
                mRefreshAssignmentList.setRefreshing(false);
                fetchAssignments();
            }
        });
    }

    private String getToken() {
        // Read from preferences on every call, so each request uses whatever token is stored at
        // that moment and sends it as "Bearer " followed by the token.
        return "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
    }

    private void fetchAssignments() {
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_assignment));
        progressDoalog.showDialog();

        RetrofitClientInstance.callGetAllStudentAssignment service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetAllStudentAssignment.class);
        service.getAllAssignment(getToken()).enqueue(new Callback<ArrayList<StudentAssignmentModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentAssignmentModel>> call, Response<ArrayList<StudentAssignmentModel>> response) {
                progressDoalog.hideDialog();
                // A 2xx reply with a null body still reaches reLoadView and shows the
                // no-assignment text; a non-2xx reply leaves the previous list on screen.
                if (response.isSuccessful()) {
                    mAssignmentList = response.body();
                    reLoadView();
                } else {
                    Toast.makeText(StudentAssignmentList.this, getString(R.string.error_fetching_assignment), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentAssignmentModel>> call, Throwable t) {
                progressDoalog.hideDialog();
                showFailure(t, getString(R.string.error_fetching_assignment));
            }
        });
    }

    private void reLoadView() {
        if (mAssignmentList != null && mAssignmentList.size() > 0) {
            rvAssignments.setVisibility(View.VISIBLE);
            textViewNoAssignment.setVisibility(View.GONE);
            // A fresh adapter is built for every load, and this activity is passed as its
            // listener, so row taps and submit taps come back to onItemClick and onSubmitClick.
            rvAssignments.setAdapter(new StudentAssignmentListAdapter(this, mAssignmentList, this));
        } else {
            rvAssignments.setVisibility(View.GONE);
            textViewNoAssignment.setVisibility(View.VISIBLE);
        }
    }

    private void showFailure(Throwable t, String message) {
        if (t instanceof NoConnectivityException) {
            Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens AssignmentFeedback only when the teacher has written feedback, since that screen shows
     * the first entry's feedback text.
     */
    @Override
    public void onItemClick(StudentAssignmentModel item) {
        if (item == null) return;
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_feedback));
        progressDoalog.showDialog();

        RetrofitClientInstance.callGetFeedback service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetFeedback.class);
        service.getFeedback(item.getId(), getToken()).enqueue(new Callback<ArrayList<Assignment>>() {
            @Override
            public void onResponse(Call<ArrayList<Assignment>> call, Response<ArrayList<Assignment>> response) {
                progressDoalog.hideDialog();
                if (!response.isSuccessful()) {
                    Toast.makeText(StudentAssignmentList.this, getString(R.string.error_fetching_feedback), Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Assignment> feedback = response.body();
                // Only the first entry is checked. For example, if the first entry has empty
                // feedback and the second has text, the student still gets the no-feedback toast
                // and the screen does not open.
                if (feedback == null || feedback.size() == 0 || feedback.get(0).getFeedback() == null
                        || feedback.get(0).getFeedback().length() == 0) {
                    Toast.makeText(StudentAssignmentList.this, getString(R.string.no_feedback_yet), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(StudentAssignmentList.this, AssignmentFeedback.class);
                Bundle extras = new Bundle();
                // The whole list is passed, not just the first entry, under the key that
                // AssignmentFeedback reads.
                extras.putSerializable(getString(R.string.assignmentfeedback), feedback);
                intent.putExtras(extras);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<ArrayList<Assignment>> call, Throwable t) {
                progressDoalog.hideDialog();
                showFailure(t, getString(R.string.error_fetching_feedback));
            }
        });
    }

    /**
     * The picker hands back a content uri that is readable without a storage permission;
     * FileUtils copies it to a local file for the upload.
     */
    @Override
    public void onSubmitClick(StudentAssignmentModel item) {
        if (item == null) return;
        // The chosen row has to outlive this call because the picker's answer comes back later in
        // onActivityResult. The field is only held in memory, so if the activity is recreated
        // while the picker is open it is null and the result is dropped.
        mAssignmentToSubmit = item;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Teachers open submissions as documents (pdf/doc) or as images.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "image/*"});
        startActivityForResult(intent, PICKFILE_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK, so nothing is uploaded and the
        // stored row simply waits to be replaced on the next submit tap.
        if (requestCode == PICKFILE_RESULT_CODE && resultCode == RESULT_OK && data != null
                && data.getData() != null && mAssignmentToSubmit != null) {
            submitAssignment(mAssignmentToSubmit, data.getData());
        }
    }

    private void submitAssignment(StudentAssignmentModel item, Uri uri) {
        File file = FileUtils.getFile(this, uri);
        // If no readable local file came out of the uri, the upload is abandoned before any loader
        // is shown.
        if (!file.isFile()) {
            Toast.makeText(this, getString(R.string.error_file_doesnot_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // The resolver may not know the type; the part is then sent without a content type rather
        // than with a guessed one.
        String type = getContentResolver().getType(uri);
        RequestBody requestFile = RequestBody.create(type != null ? MediaType.parse(type) : null, file);
        // The file goes out as the "Files" form field, named after the local copy.
        MultipartBody.Part body = MultipartBody.Part.createFormData("Files", file.getName(), requestFile);

        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_uploading_document));
        progressDoalog.showDialog();

        RetrofitClientInstance.SubmitAssignment service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.SubmitAssignment.class);
        // The two text parts carry the row's id and its assignment transaction value, in that
        // order after the token and file part.
        service.uploadAssignment(getToken(), body,
                RequestBody.create(MediaType.parse("multipart/form-data"), item.getId()),
                RequestBody.create(MediaType.parse("multipart/form-data"), item.getAssignmentTxn())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(StudentAssignmentList.this, getString(R.string.assignment_submitted), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(StudentAssignmentList.this, getString(R.string.error_upload_doc), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();
                showFailure(t, getString(R.string.error_upload_doc));
            }
        });
        // Cleared straight after the upload is queued, since the callbacks do not read it; the row
        // is already held by the item parameter.
        mAssignmentToSubmit = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, closes the list.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
