/*
 * Lists the user's YouTube video entries from the server and opens a chosen one in the in-app web
 * view. The fetch starts in onCreate and runs again on pull-to-refresh. Its callback stores the
 * reply in mVideoList, and reLoadView then rebuilds the list or shows the "no video yet" text. Row
 * taps and play taps both reach playVideo through the adapter's ItemListener. The add button opens
 * the add-video screen once the user has a class.
 */
package com.drarirex.edurify.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.Adapter.YoutubelistAdapter;
import com.drarirex.edurify.AddYoutubeVideoActivity;
import com.drarirex.edurify.DataModel.UploadModel;
import com.learning.edureify.WVActivity;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the row and play taps from YoutubelistAdapter.
 */
public class UploadutubevideoFragment extends Fragment implements YoutubelistAdapter.ItemListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private SwipeRefreshLayout mRefreshVideoList;

    private RecyclerView rvVideos;
    private Button btnUploadVideo;
    private TextView textViewNoVideo;

    /**
     * Last list from the server: null until the first successful fetch, replaced whole on each
     * refresh, and never edited locally.
     */
    private ArrayList<UploadModel> mVideoList;

    public UploadutubevideoFragment() {
    }

    /**
     * Passes the strings through the arguments Bundle so they survive when the framework recreates
     * the fragment.
     */
    public static UploadutubevideoFragment newInstance(String param1, String param2) {
        UploadutubevideoFragment fragment = new UploadutubevideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Requests the list once per fragment instance rather than on every view rebuild;
        // pull-to-refresh fetches again.
        fetchAllYoutubeList();
    }

    /**
     * Lets the refresh listener and onCreate start a fetch without a throws clause; a
     * JSONException is only printed.
     */
    private void fetchAllYoutubeList() {
        try {
            fetchYoutubeList();
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_uploadutubevideo, container, false);
        loadView(view);
        return view;
    }

    /**
     * Binds the views and wires the add button and pull-to-refresh; it must run before reLoadView
     * touches rvVideos or textViewNoVideo.
     */
    private void loadView(View view) {
        textViewNoVideo = view.findViewById(R.id.textViewNoYoutubeVideoYet);
        rvVideos = view.findViewById(R.id.rvYoutubeList);
        btnUploadVideo = view.findViewById(R.id.floatingActionButtonUploadVideo);
        btnUploadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a video is refused with a toast until Utils.isHavingAnyClass reports at
                // least one class.
                if(!Utils.isHavingAnyClass()){
                    Toast.makeText(getContext(),getString(R.string.create_class_first),Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getContext(), AddYoutubeVideoActivity.class);
                startActivity(intent);
            }
        });

        mRefreshVideoList = view.findViewById(R.id.refreshYoutubeList);
        mRefreshVideoList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the loader dialog from fetchYoutubeList
                // takes over as the progress indicator.
                mRefreshVideoList.setRefreshing(false);
                fetchAllYoutubeList();
            }
        });
    }

    private void fetchYoutubeList() throws JSONException{
        // One loader per request, hidden in both callbacks before the isAdded check so it closes
        // even after the user leaves.
        CustomLoader progressDoalog = new CustomLoader(getContext(), getString(R.string.wait_fetching_documentlist));
        progressDoalog.showDialog();
        RetrofitClientInstance.ViewYoutubeList apiService =
                RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.ViewYoutubeList.class);

        // The stored user token is sent as "Bearer " followed by the token.
        Call<ArrayList<UploadModel>> call = apiService.viewYoutube("Bearer " + EduSharedPreference.getInstance(getContext()).getData(getString(R.string.user_token)));
        call.enqueue(new Callback<ArrayList<UploadModel>>() {
            @Override
            public void onResponse(Call<ArrayList<UploadModel>> call, Response<ArrayList<UploadModel>> response) {
                progressDoalog.hideDialog();
                // The user may have left the screen before the reply came.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // A missing body counts as no videos; an empty list shows the "no video yet" text.
                    mVideoList = response.body() != null ? response.body() : new ArrayList<>();
                    reLoadView();
                } else {
                    // A non-2xx reply leaves the old list showing and only raises a toast.
                    Toast.makeText(getContext(),getString(R.string.error_fetching_documentlist),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<UploadModel>> call, Throwable e) {
                progressDoalog.hideDialog();
                if (!isAdded()) return;
                Toast.makeText(getContext(),getString(R.string.error_fetching_documentlist),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds the adapter from mVideoList on every call, or shows the empty text when the list
     * has 0 entries.
     */
    private void  reLoadView() {
        if(mVideoList.size()>0){
            rvVideos.setVisibility(View.VISIBLE);
            textViewNoVideo.setVisibility(View.GONE);
            YoutubelistAdapter videoListAdapter = new YoutubelistAdapter(getContext(), mVideoList, this);
            rvVideos.setHasFixedSize(true);
            // The divider is added only once, because RecyclerView keeps every decoration added
            // and each refresh would otherwise draw another line.
            if(rvVideos.getItemDecorationCount()==0) {
                DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
                mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_divider));
                rvVideos.addItemDecoration(mDividerItemDecoration);
            }
            rvVideos.setLayoutManager(new LinearLayoutManager(getContext()));
            rvVideos.setAdapter(videoListAdapter);

        }else {
            rvVideos.setVisibility(View.GONE);
            textViewNoVideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(UploadModel doc) {
        playVideo(doc);
    }

    @Override
    public void onPlayClick(UploadModel doc) {
        playVideo(doc);

    }

    /**
     * Opens the entry's URL unchanged in WVActivity with the topic as title; unlike document rows,
     * no URL is rewritten.
     */
    private void playVideo(UploadModel doc) {
        Intent intent = new Intent(getContext(), WVActivity.class);
        intent.putExtra("url",doc.getUrl());
        intent.putExtra("title",doc.getTopic());
        startActivity(intent);
    }
}
