/*
 * Shows uploaded content in two swipeable tabs, Assignment and YouTube, each a fragment held in a
 * ViewPager that is linked to a TabLayout. fetchDocuments asks the server for the user's uploads
 * with the saved bearer token while a loader is shown, and on a non-empty answer reLoadView swaps
 * the empty-state text for a RecyclerView list. The activity is the list adapter's ItemListener,
 * so item, edit and delete taps on rows are delivered to its callbacks.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drarirex.edurify.Adapter.UploadedDocumentListAdapter;
import com.drarirex.edurify.DataModel.Batches;
import com.drarirex.edurify.DataModel.UploadModel;
import com.drarirex.edurify.Fragments.UploaddocFragment;
import com.drarirex.edurify.Fragments.UploadutubevideoFragment;
import com.google.android.material.tabs.TabLayout;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadedDocumentList extends AppCompatActivity
        implements UploadedDocumentListAdapter.ItemListener {

    private ArrayList<UploadModel> mDocumentList;
    private RecyclerView mRecyclerView;
    private Button mButtonCreateBatch;
    private TextView mTextView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaded_document_list);

        Toolbar toolbar = findViewById(R.id.toolbarUploadDoc);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_document);
        // The up arrow enabled here is handled by onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Must run after setupViewPager has set the adapter, since the tabs take their count and
        // labels from it through getPageTitle.
        tabLayout.setupWithViewPager(viewPager);


    }

    /**
     * Holds fragments and their tab titles in two parallel lists kept at matching indices by
     * addFragment; both lists must be complete before the adapter is given to the ViewPager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * The order of addFragment calls sets the tab order, so Assignment is position 0 and YouTube
     * is position 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new UploaddocFragment(), "Assignment");
        adapter.addFragment(new UploadutubevideoFragment(), "YouTube");
        viewPager.setAdapter(adapter);
    }

    /**
     * Opens the UploadDocument form from the create button.
     */
    private void createButtonClick() {
        mButtonCreateBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UploadedDocumentList.this, UploadDocument.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The loader is shown before the request and hidden in both onResponse and onFailure, so it
     * closes whether the call succeeds, returns an error status or fails outright.
     */
    private void fetchDocuments() throws JSONException {
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_documentlist));
        progressDoalog.showDialog();
        RetrofitClientInstance.ViewDoc apiService =
                RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.ViewDoc.class);
        // The stored user token is sent with a "Bearer " prefix in the Authorization value the
        // ViewDoc call expects.
        Call<ArrayList<UploadModel>> call = apiService.viewDoc("Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)));
        call.enqueue(new Callback<ArrayList<UploadModel>>() {
            @Override
            public void onResponse(Call<ArrayList<UploadModel>> call, Response<ArrayList<UploadModel>> response) {
                progressDoalog.hideDialog();

                if (response.isSuccessful()) {
                    mDocumentList = response.body();
                    // An empty list keeps the current screen, with the empty-state text still
                    // showing.
                    if(mDocumentList.size()>0){
                        reLoadView();
                    }

                } else {
                    // A response that arrives with a non-success status gets the same toast as a
                    // network failure.
                    Toast.makeText(UploadedDocumentList.this, getString(R.string.error_fetching_documentlist), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<UploadModel>> call, Throwable t) {
                progressDoalog.hideDialog();

                Toast.makeText(UploadedDocumentList.this, getString(R.string.error_fetching_documentlist), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shows the list and hides the empty-state text, then binds a new adapter over mDocumentList
     * with this activity as the row listener.
     */
    private void reLoadView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
        UploadedDocumentListAdapter mAdapter = new UploadedDocumentListAdapter(this, mDocumentList, this);
        mRecyclerView.setHasFixedSize(true);
        // The divider is added only when none exists, so repeated reloads do not stack extra
        // dividers.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            DividerItemDecoration divider = new DividerItemDecoration(
                    this,
                    DividerItemDecoration.VERTICAL
            );
            Drawable dividerDrawable = ContextCompat.getDrawable(
                    getBaseContext(),
                    R.drawable.line_divider
            );
            divider.setDrawable(dividerDrawable);
            mRecyclerView.addItemDecoration(divider);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onItemClick(UploadModel uploadModel) {
    }

    private void navigateToBatchScreen(Batches batch) {
    }

    @Override
    public void onDeleteClick(UploadModel uploadModel) {

    }

    @Override
    public void onEditClick(UploadModel uploadModel) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes this screen and returns to the previous
        // one.
        finish();

        return super.onOptionsItemSelected(item);
    }
}
