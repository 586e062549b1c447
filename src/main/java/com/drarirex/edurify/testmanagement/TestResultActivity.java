/*
 * Shows the test results handed over in the launching intent and lets the user narrow them with a
 * search box. onCreate reads the list from the extras under the R.string.testresult key and sets
 * up the toolbar. It then calls reLoadView only when a list was found. reLoadView binds a
 * TestResultAdapter and sends each change in the search text to that adapter's filter.
 */
package com.drarirex.edurify.testmanagement;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.Adapter.TestResultAdapter;
import com.drarirex.edurify.DataModel.TestResultModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

public class TestResultActivity extends AppCompatActivity implements TestResultAdapter.ItemListener {

    private ArrayList<TestResultModel> mTestResultList;
    private RecyclerView mRVTestResultlist;
    private TestResultAdapter mAdapter;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast is unchecked; missing extras or a missing key leave the field null.
            mTestResultList = (ArrayList<TestResultModel>) bundle.getSerializable(getString(R.string.testresult));
        }


        Toolbar toolbar = findViewById(R.id.toolbarTestResult);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_Result_list);

        mRVTestResultlist = findViewById(R.id.rvTestResultList);

        // Without a list, no adapter is set and the search view gets no listeners, so the screen
        // stays empty.
        if (mTestResultList != null) {
            reLoadView();
        }
    }

    private void reLoadView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRVTestResultlist.setLayoutManager(layoutManager);

        mAdapter = new TestResultAdapter(this, mTestResultList, this);
        mRVTestResultlist.setAdapter(mAdapter);

        searchView = findViewById(R.id.searchViewTestResult);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Returning false leaves submit to the search view's default handling; filtering
                // has already followed each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // The filter re-runs on every change, including when the text is cleared to empty.
                mAdapter.getFilter().filter(text);
                return false;
            }
        });
        // Tapping anywhere on the collapsed view expands it, not just tapping its icon.
        searchView.setOnClickListener(click->{
            searchView.setIconified(false);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the screen and returns to the test list.
        this.finish();
        return super.onOptionsItemSelected(item);
    }
}
