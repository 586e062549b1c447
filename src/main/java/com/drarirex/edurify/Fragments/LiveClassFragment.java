/*
 * Shows the live classes fetched from the server in a list and lets the user create a class, check
 * attendance, delete, disable or join one, with joining limited to teachers and admins. Every
 * server call reads the stored user token, sends it as a Bearer header through a Retrofit service,
 * shows a CustomLoader while waiting and hides it in both callbacks. The fetched list is held in
 * lvArrayList, which the adapter, the delete confirmation and the delete callback all index into.
 * A delete removes the entry locally, while a disable refetches the whole list. Row actions arrive
 * through the adapter's ItemListener methods, and deletes pass through CommonDialog, which calls
 * back onYesClick with the meeting txn id and list index.
 */
package com.drarirex.edurify.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.Adapter.LiveClassRVAdapter;
import com.drarirex.edurify.AttendanceLogActivity;
import com.drarirex.edurify.CreateliveclassActivity;
import com.drarirex.edurify.DataModel.AttendanceLog;
import com.drarirex.edurify.DataModel.LiveClass;
import com.drarirex.edurify.DataModel.MeetModel;
import com.learning.edureify.WVActivity;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.GlobalApplication;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that hosts the live class list; it receives row actions from LiveClassRVAdapter and the
 * yes or no answer from CommonDialog.
 */
public class LiveClassFragment extends AppCompatActivity implements LiveClassRVAdapter.ItemListener,
        CommonDialog.DialogClick {

    /**
     * Last list returned by the server; it is replaced on each fetch and shrunk in place by a
     * successful delete, and the adapter is rebuilt over it so its positions match the indexes
     * used for deletes.
     */
    private ArrayList<LiveClass> lvArrayList;
    private Button btnCreateLiveClass;
    private TextView txtViewNoData;
    private RecyclerView mRecyclerView;
    /**
     * Loader of the most recent request; each call replaces it, and callbacks read the field when
     * they run, so a callback hides whichever loader was created last, not necessarily its own.
     */
    private CustomLoader progressDoalog;
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts the asynchronous fetch; the JSONException declared by callGetAllMeetingApi is only
     * printed here, so callers need no try block.
     */
    private void fetchAllMeeting() {
        try {
            callGetAllMeetingApi();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_live_class);
        // Views must be bound before the fetch, since its callbacks change the visibility of the
        // list and the empty text.
        loadView();
        fetchAllMeeting();
    }

    private void loadView() {
        txtViewNoData = findViewById(R.id.textViewNoLiveClass);

        swipeRefreshLayout = findViewById(R.id.refreshLiveClass);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because the fetch shows its own loader
                // dialog.
                swipeRefreshLayout.setRefreshing(false);
                fetchAllMeeting();
            }
        });

        mRecyclerView = findViewById(R.id.rvLiveClass);
        btnCreateLiveClass = findViewById(R.id.buttonCreateLiveClass);
        btnCreateLiveClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating a live class requires at least one existing class; otherwise a toast is
                // shown and nothing opens.
                if(!Utils.isHavingAnyClass()){
                    Toast.makeText(LiveClassFragment.this, getString(R.string.create_class_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(LiveClassFragment.this, CreateliveclassActivity.class);
                startActivity(intent);
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbarLiveclass);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_liveclass);
    }


    @Override
    public void onItemClick(LiveClass liveClass) {
        try {
            // Tapping a row asks the server who joined that meeting, keyed by its txn id.
            callGetAttendanceApi(liveClass.getZoomMeetingRequest().getMeetingTxnId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * The admin or teacher api to fetch all students who have joined particular class.
     */
    private void callGetAttendanceApi(String meetingTxnId) throws JSONException {
        // A non-empty attendance list opens the log screen, an empty or missing body gives a toast
        // that no one has joined, and an unsuccessful status or a failure gives an error toast.
        progressDoalog = new CustomLoader(this, getString(R.string.wait_checking_attendance));
        progressDoalog.showDialog();
        RetrofitClientInstance.callGetAttendance getAttendance = RetrofitClientInstance.getRetrofitInstance().create((RetrofitClientInstance.callGetAttendance.class));
        // The stored token is sent as a Bearer authorization value, the same way in every request
        // on this screen.
        String authToken = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
        Call<ArrayList<AttendanceLog>> call = getAttendance.getAttendance(meetingTxnId, authToken);
        call.enqueue(new Callback<ArrayList<AttendanceLog>>() {
            @Override
            public void onResponse(Call<ArrayList<AttendanceLog>> call, Response<ArrayList<AttendanceLog>> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()) {
                    ArrayList<AttendanceLog> attendanceList = response.body();
                    if(attendanceList != null && attendanceList.size() > 0){
                        navigateToAttendanceLog(attendanceList);
                    }else {
                        Toast.makeText(LiveClassFragment.this, "No one has joined yet!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(LiveClassFragment.this, "Error in checking attendance!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AttendanceLog>> call, Throwable t) {
                progressDoalog.hideDialog();
                // A NoConnectivityException carries its own user message, so it is shown as is;
                // other failures get a fixed message.
                if (t instanceof NoConnectivityException){
                    Toast.makeText(LiveClassFragment.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(LiveClassFragment.this, getString(R.string.error_fetching_live_class), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /***
     * Redirecting to attendance log screen to show the list of students who have joined the class
     */
    private void navigateToAttendanceLog(ArrayList<AttendanceLog> attendanceList) {
        Intent intent = new Intent(LiveClassFragment.this, AttendanceLogActivity.class);
        Bundle args = new Bundle();
        // The list travels as a Serializable extra under the key from R.string.attendancelog, so
        // AttendanceLogActivity must read it with the same key.
        args.putSerializable(getString(R.string.attendancelog), attendanceList);
        intent.putExtras(args);
        startActivity(intent);
    }

    /***
     * Api to fetch all available meet
     */
    private void callGetAllMeetingApi() throws JSONException {
        progressDoalog = new CustomLoader(this, getString(R.string.wait_fetching_liveclass));
        progressDoalog.showDialog();
        // A new service proxy is created for each call from the shared Retrofit instance.
        RetrofitClientInstance.callGetAllMeeting getAllMeeting = RetrofitClientInstance.getRetrofitInstance().create((RetrofitClientInstance.callGetAllMeeting.class));
        String authToken = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
        Call<ArrayList<LiveClass>> call = getAllMeeting.getAllMeeting(authToken);
        call.enqueue(new Callback<ArrayList<LiveClass>>() {
            @Override
            public void onResponse(Call<ArrayList<LiveClass>> call, Response<ArrayList<LiveClass>> response) {
                // The loader is hidden before any branch, so it closes for success and error
                // alike.
                progressDoalog.hideDialog();
                if(response.isSuccessful()) {
                    lvArrayList = response.body();
                    // A null or empty body shows the empty text; only a non-empty list reaches
                    // reLoadView, which builds the adapter.
                    if(lvArrayList != null && lvArrayList.size() > 0){
                        txtViewNoData.setVisibility(View.INVISIBLE);
                        reLoadView();
                    }else{
                        mRecyclerView.setVisibility(View.INVISIBLE);
                        txtViewNoData.setVisibility(View.VISIBLE);
                    }
                }else {
                    // On an error status the previous list and views are left as they were.
                    Toast.makeText(LiveClassFragment.this, getString(R.string.error_fetching_live_class), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<LiveClass>> call, Throwable t) {
                progressDoalog.hideDialog();
                if (t instanceof NoConnectivityException){
                    Toast.makeText(LiveClassFragment.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(LiveClassFragment.this, getString(R.string.error_fetching_live_class), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /***
     * reloads recyclerview to show the list of all available meetings
     */
    private void reLoadView() {
        // The same empty check covers the path after a delete removes the last item.
        if(lvArrayList!= null && lvArrayList.size() == 0){
            mRecyclerView.setVisibility(View.INVISIBLE);
            txtViewNoData.setVisibility(View.VISIBLE);
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on every reload rather than updating the old one, so its
        // positions always match the current lvArrayList.
        LiveClassRVAdapter adapter = new LiveClassRVAdapter(this, lvArrayList,this);
        mRecyclerView.setHasFixedSize(true);
        // The divider is added only once; without this check every reload would stack another
        // divider decoration.
        if(mRecyclerView.getItemDecorationCount() == 0){
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this,
                    LinearLayoutManager.VERTICAL);
            mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(GlobalApplication.getAppContext(), R.drawable.line_divider));
            mRecyclerView.addItemDecoration(mDividerItemDecoration);
        }
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /***
     * The alert programmatic callback to get confirmation whether to delete selected live class
     */
    @Override
    public void onDeleteClick(LiveClass item) {
        // The txn id and the item's current index are handed to the dialog, which returns them in
        // onYesClick.
        new CommonDialog(getString(R.string.delete_confirmation), this,
                item.getZoomMeetingRequest().getMeetingTxnId(), lvArrayList.indexOf(item)).show(getSupportFragmentManager(), null);
    }

    /***
     * Api to delete particular live class
     * @param meetingTxnId unique meeting txn id
     * @param index index of adapter item in list
     */
    private void callDeleteLCApi(String meetingTxnId, Integer index) {
        progressDoalog = new CustomLoader(this, getString(R.string.wait_deleting_liveclass));
        progressDoalog.showDialog();
        RetrofitClientInstance.callDeleteMeeting deleteMeeting = RetrofitClientInstance.getRetrofitInstance().create((RetrofitClientInstance.callDeleteMeeting.class));
        String authToken = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
        Call<ResponseBody> call = deleteMeeting.deleteMeeting(meetingTxnId, authToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()) {
                    // intValue() selects the remove(int) overload; passing the Integer itself
                    // would select remove(Object) and look for an Integer in the list. For a list
                    // of three with index 1, the second entry is removed, two remain and the view
                    // is rebuilt.
                    if (lvArrayList.remove(index.intValue()) != null) {
                        reLoadView();
                    }
                }else {
                    Toast.makeText(LiveClassFragment.this, getString(R.string.error_deleting_liveclass), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();
                if (t instanceof NoConnectivityException){
                    Toast.makeText(LiveClassFragment.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(LiveClassFragment.this, getString(R.string.error_deleting_liveclass), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The api to disable particular live class
     */
    @Override
    public void onDisbaleClick(LiveClass item) {
        // Disable runs straight from the row action, with no confirmation dialog, unlike delete.
        progressDoalog = new CustomLoader(this, getString(R.string.wait_disabling_liveclass));
        progressDoalog.showDialog();
        RetrofitClientInstance.callDisableMeeting disableMeeting = RetrofitClientInstance.getRetrofitInstance().create((RetrofitClientInstance.callDisableMeeting.class));
        String authToken = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
        Call<ResponseBody> call = disableMeeting.disableMeeting(item.getZoomMeetingRequest().getMeetingTxnId(), authToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()) {
                    // After a successful disable the whole list is fetched again instead of
                    // changing the item locally, so the row shows the server's new state.
                    fetchAllMeeting();
                }else {
                    Toast.makeText(LiveClassFragment.this, getString(R.string.error_disabling_liveclass), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();
                if (t instanceof NoConnectivityException){
                    Toast.makeText(LiveClassFragment.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(LiveClassFragment.this, getString(R.string.error_disabling_liveclass), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Joins the live class when the user is a teacher or an admin
     */
    @Override
    public void onJoinClick(LiveClass item) {
        // The role stored in preferences must equal exactly "Teacher" or "Admin"; for any other
        // role the tap does nothing.
        if(EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Teacher") ||
                EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Admin")) {
            callTeacherJoinLiveClass(item);
        }
    }

    /***
     * Api to join particular class
     */
    private void callTeacherJoinLiveClass(LiveClass item) {
        progressDoalog = new CustomLoader(this, getString(R.string.wait_joining_live_class));
        progressDoalog.showDialog();
        RetrofitClientInstance.callJoinClassTeacher joinClass = RetrofitClientInstance.getRetrofitInstance().create((RetrofitClientInstance.callJoinClassTeacher.class));
        String authToken = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
        Call<MeetModel> call = joinClass.joinClass(item.getZoomMeetingRequest().getMeetingTxnId(), authToken);
        call.enqueue(new Callback<MeetModel>() {
            @Override
            public void onResponse(Call<MeetModel> call, Response<MeetModel> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()) {
                    // The server returns the meeting URL, which WVActivity receives under the
                    // extra "url" together with the class title under "title".
                    MeetModel meetModel = response.body();
                    Intent intent = new Intent(LiveClassFragment.this, WVActivity.class);
                    intent.putExtra("url", meetModel.getMeetingUrl());
                    intent.putExtra("title", item.getZoomMeetingRequest().getTitle());
                    startActivity(intent);
                }else {
                    Toast.makeText(LiveClassFragment.this, getString(R.string.error_joining_liveclass), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MeetModel> call, Throwable t) {
                progressDoalog.hideDialog();
                if (t instanceof NoConnectivityException){
                    Toast.makeText(LiveClassFragment.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(LiveClassFragment.this, getString(R.string.error_joining_liveclass), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**Deletes the live class when user has given confirmation on yes button
     *
     * @param meetingTxnId unique meeting txn id
     * @param index index of adapter iteam
     * @param message not used
     */
    @Override
    public void onYesClick(String meetingTxnId, Integer index, String message) {
        // message is not used; only the txn id and the list index drive the delete.
        callDeleteLCApi(meetingTxnId, index);
    }

    @Override
    public void onNoClick() {
        //Nothing to do for no
    }

    /**
     * To handle up button pressed from toolbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar up button, closes this screen before the default
        // handling runs.
        finish();
        return super.onOptionsItemSelected(item);

    }
}
