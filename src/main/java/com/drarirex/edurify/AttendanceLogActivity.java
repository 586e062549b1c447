/*
 * Shows attendance records handed in by the caller and filters them as the user types in a search
 * box. The list comes from the intent extras under a key read from a string resource, and no
 * network request is made here.
 */
package com.drarirex.edurify;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.Adapter.AttendanceLogAdapter;
import com.drarirex.edurify.DataModel.AttendanceLog;
import com.drarirex.edurify.DataModel.BatchStudentFeeModel;
import com.learning.models.StudentModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

public class AttendanceLogActivity extends AppCompatActivity implements AttendanceLogAdapter.ItemListener {
    private AttendanceLogAdapter mAdapter;
    ProgressDialog progressDoalog;
    private RecyclerView rvAttendancelist;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_log);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAttendanceList);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_attendance_list);
        this.rvAttendancelist = (RecyclerView) findViewById(R.id.rvAttendanceList);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is cast to a raw ArrayList and passed on unchecked, so its elements are
            // taken to be AttendanceLog. Without extras, no adapter or search listener is set up.
            reLoadView((ArrayList) bundle.getSerializable(getString(R.string.attendancelog)));
        }
    }

    private void reLoadView(ArrayList<AttendanceLog> attendanceLogs) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.rvAttendancelist.setLayoutManager(layoutManager);
        this.mAdapter = new AttendanceLogAdapter(this, attendanceLogs, this);
        this.rvAttendancelist.setAdapter(this.mAdapter);
        this.searchView = (SearchView) findViewById(R.id.searchViewAttendanceList);
        // The keyboard's action key shows Done, and submitting returns false so the search view
        // keeps its default handling.
        this.searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every text change, including clearing the text, through the
                // adapter's own Filter.
                mAdapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String text) {
                return false;
            }
        });
        // Tapping anywhere on the collapsed search view expands it, not just tapping its icon.
        this.searchView.setOnClickListener(v -> this.searchView.setIconified(false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onIemClick(StudentModel model, BatchStudentFeeModel feeModel) {
    }
}
