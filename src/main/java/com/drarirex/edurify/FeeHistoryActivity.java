/*
 * Shows one student's fee history. It reads a BatchStudentFeeModel passed as the "feemodel" extra,
 * puts the model's name into the toolbar title, and lists the model's StudentFeeModel entries in a
 * grid whose layout manager is given the screen width in pixels.
 */
package com.drarirex.edurify;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.Adapter.AutoFitGridLayoutManager;
import com.drarirex.edurify.Adapter.FeeHistoryListAdapter;
import com.drarirex.edurify.DataModel.BatchStudentFeeModel;
import com.drarirex.edurify.DataModel.StudentFeeModel;
import com.pririren.edureify.R;

public class FeeHistoryActivity extends AppCompatActivity implements FeeHistoryListAdapter.ItemListener {

    private BatchStudentFeeModel model;
    private RecyclerView mStudentFeeHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_history);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Callers pass the model under this exact key; the title and loadView below read it
            // without a null check.
            model = (BatchStudentFeeModel) extras.getSerializable("feemodel");
        }

        // Create the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarStuFeeHistory);
        setSupportActionBar(toolbar);
        // The title is the fee-history resource string followed by a space and the model's name.
        toolbar.setTitle(getResources().getString(R.string.title_fee_history) + " " + model.getName());

        loadView();
    }

    private void loadView() {
        mStudentFeeHistory = (RecyclerView) findViewById(R.id.rvStudentFeeHistory);
        FeeHistoryListAdapter feeHistoryListAdapter = new FeeHistoryListAdapter(this,
                model.getStudentFeeModels(), this);
        mStudentFeeHistory.setAdapter(feeHistoryListAdapter);
        // The screen's full pixel width, not the RecyclerView's own width, is handed to the grid
        // manager.
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(this, getResources().
                getDisplayMetrics().widthPixels);
        mStudentFeeHistory.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(StudentFeeModel item) {

    }
}
