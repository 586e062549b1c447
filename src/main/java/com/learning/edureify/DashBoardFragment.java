/*
 * Builds a fixed six-tile student dashboard and opens the matching student screen when a tile is
 * tapped. onCreate fills arrayList from getStudentDashBoard, and onCreateView inflates the layout
 * and keeps the recycler view. onResume attaches a fresh adapter and a two-column grid each time
 * the fragment resumes, so loadView depends on onCreateView having run first. Click routing
 * compares each tile's text against the same string resources used to build the tiles.
 */
package com.learning.edureify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.Adapter.RecyclerViewAdapter;
import com.drarirex.edurify.DataModel.DataModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DashBoardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DashBoardFragment extends Fragment implements RecyclerViewAdapter.ItemListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ArrayList arrayList;
    private Context context;
    private RecyclerView recyclerView;
    private String mParam1;
    private String mParam2;

    public DashBoardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DashBoardFragment.
     */
    public static DashBoardFragment newInstance(String param1, String param2) {
        // The arguments go into a Bundle set on the fragment, so the framework keeps them when it
        // re-creates the fragment.
        DashBoardFragment fragment = new DashBoardFragment();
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
        // getResources needs the fragment to be attached, which holds in onCreate; the list is
        // built once per fragment instance.
        arrayList = getStudentDashBoard();
    }

    private void loadView() {
        // The adapter gets this fragment as its item listener, so taps arrive in onItemClick.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(getContext(), arrayList, this);
        recyclerView.setAdapter(adapter);
        // Two columns, vertical scrolling and no reverse layout; with six tiles this gives three
        // rows.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getContext();

        View view = inflater.inflate(R.layout.fragment_dash_board, container, false);
        // Kept in a field because loadView, run from onResume, needs it after inflation, together
        // with the context captured above.
        recyclerView = view.findViewById(R.id.rvDashBoard);

        return view;
    }

    /**
     * This method will be used to give image and text dynamically
     */
    public ArrayList getStudentDashBoard(){
        // Each tile pairs a localized label, a drawable and a color string, and the labels added
        // here are the ones onItemClick matches against.
        ArrayList<DataModel> data = new ArrayList<>();

        data.add(new DataModel(getResources().getString(R.string.student_dashboard_Notifications), R.drawable.notification_management, "#09A9FF"));
        data.add(new DataModel(getResources().getString(R.string.student_dashboard_Assignments), R.drawable.upload_document_management, "#3E51B1"));
        data.add(new DataModel(getResources().getString(R.string.student_dashboard_Liveclass), R.drawable.live_class_management, "#673BB7"));
        data.add(new DataModel(getResources().getString(R.string.student_dashboard_Batches), R.drawable.batch_management, "#673BB7"));
        data.add(new DataModel(getResources().getString(R.string.student_dashboard_test_assigned), R.drawable.test_management, "#673BB7"));
        data.add(new DataModel(getResources().getString(R.string.student_dashboard_video_assigned), R.drawable.video_menu, "#673BB7"));

        return data;
    }

    @Override
    public void onItemClick(DataModel item) {
        // Returns early when the fragment is detached, since both getResources and the Intent need
        // a context.
        if (getContext() == null)
            return;

        // Matching uses contains, so the first label whose text appears inside the tile text wins;
        // if one label contained another, the earlier branch would take both.
        if (item.text.contains(getResources().getString(R.string.student_dashboard_Notifications))) {
            startActivity(new Intent(getContext(), StudentNotificationList.class));

        } else if (item.text.contains(getResources().getString(R.string.student_dashboard_Assignments))) {
            startActivity(new Intent(getContext(), StudentAssignmentList.class));

        } else if (item.text.contains(getResources().getString(R.string.student_dashboard_Liveclass))) {
            startActivity(new Intent(getContext(), StudentLiveClass.class));

        } else if (item.text.contains(getResources().getString(R.string.student_dashboard_Batches))) {
            startActivity(new Intent(getContext(), StudentBatchList.class));

        } else if(item.text.contains(getResources().getString(R.string.student_dashboard_test_assigned))) {
            startActivity(new Intent(getContext(), StudentTestListActivity.class));

        } else if(item.text.contains(getResources().getString(R.string.student_dashboard_video_assigned))) {
            startActivity(new Intent(getContext(), StudentYoutubeList.class));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume recreates the adapter from the same list, so the grid is
        // rebuilt after returning from any of the opened screens.
        loadView();
    }
}
