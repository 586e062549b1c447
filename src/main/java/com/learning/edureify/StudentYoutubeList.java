/*
 * Lists the videos sent to the signed-in student and opens one for playback. onCreate sets the
 * toolbar, finds the views and calls fetchAllYoutubeList, which goes through fetchYoutubeList to
 * request the list with the stored Bearer token. A successful non-null reply is kept in
 * mVideoList, and reLoadView shows either the rows or the no-video text. Pull-to-refresh runs the
 * same fetch, and a play tap opens WVActivity with the video's url and topic.
 */
package com.learning.edureify;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.drarirex.edurify.Adapter.YoutubelistAdapter;
import com.drarirex.edurify.DataModel.UploadModel;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentYoutubeList extends AppCompatActivity implements YoutubelistAdapter.ItemListener {

    private RecyclerView rvVideoList;
    private TextView textViewNoVideo;
    private ArrayList<UploadModel> mVideoList;
    private SwipeRefreshLayout mRefreshVideoList;
    /**
     * Kept as a field so both enqueue callbacks hide the dialog that the latest fetch opened.
     */
    CustomLoader loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_youtube_list);

        Toolbar myToolbar = findViewById(R.id.toolbarStudentYoutubeList);
        setSupportActionBar(myToolbar);
        myToolbar.setTitle(R.string.videos_to_you);

        loadView();
        fetchAllYoutubeList();
    }

    private void loadView() {

        textViewNoVideo = findViewById(R.id.textViewNoYoutubeVideoYet);
        rvVideoList = findViewById(R.id.rvStudentYoutubeList);
        mRefreshVideoList = findViewById(R.id.refreshStudentYoutubeList);
        mRefreshVideoList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops right away; the loader dialog stands in for it while the
                // request runs.
                mRefreshVideoList.setRefreshing(false);
                fetchAllYoutubeList();
            }
        });

    }

    private void fetchAllYoutubeList() {
        // Catches the checked JSONException that fetchYoutubeList declares, so onCreate and the
        // refresh listener can call it directly; the exception is only printed.
        try {
            fetchYoutubeList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void fetchYoutubeList() throws JSONException {
         loader = new CustomLoader(StudentYoutubeList.this,
                "Fetching Assignments ,Please wait....");
        loader.showDialog();

        RetrofitClientInstance.callGetStudentYoutubeList getStudentYoutubeList= RetrofitClientInstance.getRetrofitInstance().
                create(RetrofitClientInstance.callGetStudentYoutubeList.class);

        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(StudentYoutubeList.this);

        // The token is read from preferences under user_token and sent as a Bearer header.
        Call<ArrayList<UploadModel>> call = getStudentYoutubeList.getYoutubeList(
                "Bearer "+eduSharedPreference.getData(getString(R.string.user_token))
        );

        call.enqueue(new Callback<ArrayList<UploadModel>>() {
            @Override
            public void onResponse(Call<ArrayList<UploadModel>> call, Response<ArrayList<UploadModel>> response) {
                loader.hideDialog();
                if(response.isSuccessful()){
                    mVideoList = response.body();
                    // An empty reply hides any earlier rows and shows the no-video text.
                    if(mVideoList != null){
                        reLoadView();
                    }
                }else{
                    // A non-success HTTP code shows the error_fetching_notification string and
                    // leaves the current list as it was.
                    Toast.makeText(StudentYoutubeList.this, getString(R.string.error_fetching_notification),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<UploadModel>> call, Throwable t) {
                loader.hideDialog();
                // Every transport failure, including lost connectivity, gets this one fixed
                // message.
                Toast.makeText(StudentYoutubeList.this, "Error in fetching notification!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void reLoadView(){

        // A non-empty list shows the RecyclerView with a new adapter. An empty list hides it and
        // shows textViewNoVideo.
        if(mVideoList.size() > 0){

            rvVideoList.setVisibility(View.VISIBLE);
            textViewNoVideo.setVisibility(View.GONE);

            YoutubelistAdapter youtubelistAdapter = new YoutubelistAdapter(StudentYoutubeList.this,
                    mVideoList ,
                    StudentYoutubeList.this);
            rvVideoList.setHasFixedSize(true);

            // Keeps a single divider across refreshes, since each addItemDecoration call adds one
            // more.
            if(rvVideoList.getItemDecorationCount() == 0){
                DividerItemDecoration verticalDecoration = new DividerItemDecoration(StudentYoutubeList.this,
                        DividerItemDecoration.VERTICAL);
                Drawable verticalDivider = ContextCompat.getDrawable(StudentYoutubeList.this, R.drawable.line_divider);
                verticalDecoration.setDrawable(verticalDivider);
                rvVideoList.addItemDecoration(verticalDecoration);
            }

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(StudentYoutubeList.this);
            rvVideoList.setLayoutManager(mLayoutManager);
            rvVideoList.setAdapter(youtubelistAdapter);
        }else{
            rvVideoList.setVisibility(View.GONE);
            textViewNoVideo.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemClick(UploadModel item) {



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting any menu item finishes this activity.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPlayClick(UploadModel item) {
        // WVActivity gets the video url under the key url and the topic under the key title.
        Intent i = new Intent(this, WVActivity.class);
        i.putExtra("url",item.getUrl());
        i.putExtra("title", item.getTopic());
        startActivity(i);

    }
}
