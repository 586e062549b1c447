/*
 * Fetches the subjects for the exam id stored in preferences, shows them as a selectable list, and
 * sends the chosen subject strings with the test model on to chapter selection. onCreate reads the
 * test model, builds the views and starts the first fetch; swipe-to-refresh runs the same fetch
 * again. Each successful, non-empty reply replaces the list and rebuilds the adapter, so
 * selections do not survive a refresh. The Done button reads the selection from whichever adapter
 * is current.
 */
package com.drarirex.edurify.testmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.Adapter.SelectableStringAdapter;
import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.drarirex.edurify.ViewHolder.SelectableStringViewHolder;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectSubjectActivity extends AppCompatActivity implements SelectableStringViewHolder.OnItemSelectedListener {
    private SelectableStringAdapter selectableStringAdapter;
    private RecyclerView rvSubjects;
    /**
     * Latest subject list from the server; each successful reply replaces it whole.
     */
    private ArrayList<String> mSubjectList;
    /**
     * Passed on unchanged to the next screen.
     */
    private TestAssignmentModel testAssignmentModel;
    private SwipeRefreshLayout mRefreshSubjectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras the model stays null and is forwarded as null.
            testAssignmentModel = (TestAssignmentModel) extras.getSerializable(getString(R.string.testassignmentmodel));
        }

        loadView();

        fetchSubjects();
    }

    private void loadView() {
        rvSubjects = findViewById(R.id.recyclerViewSubjectList);

        mRefreshSubjectList = findViewById(R.id.refreshSubjectList);
        mRefreshSubjectList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once; the CustomLoader dialog covers the fetch instead.
                mRefreshSubjectList.setRefreshing(false);
                fetchSubjects();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbarSubjectList);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_select_subject);
    }

    private void fetchSubjects() {
        CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_subject));
        progressDoalog.showDialog();

        RetrofitClientInstance.callGetSubjectByExamId getSubjectByExam = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetSubjectByExamId.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(SelectSubjectActivity.this);
        // The header value is "Bearer " followed by the stored token; the exam id goes as a
        // separate call argument.
        String bearerToken = "Bearer "+eduSharedPreference.getData(getString(R.string.user_token));
        Call<ArrayList<String>> subjectListCall = getSubjectByExam.getSubjects(eduSharedPreference.getData(getString(R.string.selected_class)), bearerToken);
        subjectListCall.enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                progressDoalog.hideDialog();
                // A successful status with a null body still counts as success here; the check
                // below handles the null.
                if (response.isSuccessful()) {
                    // The whole list is replaced on each load, so a refresh does not duplicate
                    // rows.
                    mSubjectList = response.body();
                    // An empty or missing result leaves the list hidden and keeps the previous
                    // adapter, if there is one.
                    if (mSubjectList != null && mSubjectList.size() > 0) {
                        reLoadView();
                    }
                } else {
                    // Shown for any non-2xx status.
                    Toast.makeText(SelectSubjectActivity.this, "Error in fetching subjects!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ArrayList<String>> call, Throwable t) {
                progressDoalog.hideDialog();
                // A connectivity failure shows its own message; every other failure shows the
                // fixed text.
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(SelectSubjectActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SelectSubjectActivity.this, "Error in fetching subjects!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Left empty; the adapter keeps selection state, and it is read when Done is tapped.
     */
    @Override
    public void onItemSelected(SelectableSubjectItem item) {

    }

    /**
     * Makes the list visible and installs a new adapter over mSubjectList, which drops any earlier
     * selection.
     */
    private void reLoadView() {
        rvSubjects.setVisibility(View.VISIBLE);
        selectableStringAdapter = new SelectableStringAdapter(this, mSubjectList, true);
        rvSubjects.setHasFixedSize(true);
        // Only the first build adds a divider, so repeated refreshes do not stack them.
        if (rvSubjects.getItemDecorationCount() == 0) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider));
            rvSubjects.addItemDecoration(itemDecoration);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSubjects.setLayoutManager(layoutManager);
        rvSubjects.setAdapter(selectableStringAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu,menu);
        MenuItem menuItem = menu.findItem(R.id.menuItem);
        View actionView = menuItem.getActionView();
        Button button = actionView.findViewById(R.id.menuButton1);
        button.setText(getResources().getText(R.string.done));
        button.setOnClickListener(v -> {
            // Done only shows a toast until subjects have loaded and at least one is selected.
            if (selectableStringAdapter == null || selectableStringAdapter.getSelectedItems().size() == 0) {
                Toast.makeText(SelectSubjectActivity.this, "Please select subject", Toast.LENGTH_SHORT).show();
                return;
            }
            //start activity for select chapters
            Intent intent = new Intent(this, SelectChapterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.selectedsubjectsfortest), selectableStringAdapter.getSelectedStrings());
            bundle.putSerializable(getString(R.string.testassignmentmodel), testAssignmentModel);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
