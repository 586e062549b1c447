/*
 * Shows the notifications fetched from the server in a list, lets the user open the send screen
 * and deletes a notification after a CommonDialog confirmation. Fetching happens in onResume, so
 * the list is loaded on first show and on every return from another screen, as well as on a swipe.
 * Each request sends the stored user token as a Bearer header through a Retrofit service and shows
 * its own CustomLoader until the callback runs. mNotificationList holds the last fetched list;
 * reLoadView rebuilds the adapter from it, and a successful delete removes the matching entry by
 * id before rebuilding.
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

import com.drarirex.edurify.Adapter.NotificationListAdaper;
import com.drarirex.edurify.SendNotification;
import com.learning.models.NotificationModel;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that receives row actions from NotificationListAdaper and the confirmation answer from
 * CommonDialog.
 */
public class NotificationFragment extends AppCompatActivity implements NotificationListAdaper.ItemListener,
        CommonDialog.DialogClick {

    private Context context;
    private SwipeRefreshLayout mRefreshNotificationList;
    /**
     * Set only by a successful fetch and never null after it; reLoadView, onDeleteClick and the
     * delete callback all read it.
     */
    private ArrayList<NotificationModel> mNotificationList;
    private TextView textViewNoNoti;
    private Button btnCreateNotification;
    private RecyclerView rvNotifications;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification);
        // context must be set before loadView, because the create button handler and every request
        // use it.
        context = this;
        loadView();

    }

    private void fetchAllNotifications() {
        try {
            fetchNotifications();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadView() {
        textViewNoNoti = findViewById(R.id.textViewNoNotification);
        rvNotifications = findViewById(R.id.rvNotifications);

        btnCreateNotification = findViewById(R.id.floatingActionButtonAddNotification);
        // Sending a notification requires at least one existing class; otherwise a toast is shown
        // and nothing opens.
        btnCreateNotification.setOnClickListener(view ->{
            if(!Utils.isHavingAnyClass()){
                Toast.makeText(context, getString(R.string.create_class_first), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(NotificationFragment.this, SendNotification.class);
            startActivity(intent);
        });

        mRefreshNotificationList = findViewById(R.id.refreshNotificationList);
        mRefreshNotificationList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because the fetch shows its own loader
                // dialog.
                mRefreshNotificationList.setRefreshing(false);
                fetchAllNotifications();
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbarNotificationList);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_notification_list);
    }

    private void fetchNotifications() throws JSONException {
        // The loader is a local captured by the callbacks, so each response hides the loader of
        // its own request.
        CustomLoader progressDoalog = new CustomLoader(context, getString(R.string.wait_fetching_notifications));
        progressDoalog.showDialog();
        RetrofitClientInstance.callGetAllNotification getAllNotification = RetrofitClientInstance.getRetrofitInstance().create((RetrofitClientInstance.callGetAllNotification.class));
        String authToken = "Bearer " + EduSharedPreference.getInstance(context).getData(getString(R.string.user_token));
        Call<ArrayList<NotificationModel>> call = getAllNotification.getAllNotification(authToken);
        call.enqueue(new Callback<ArrayList<NotificationModel>>() {
            @Override
            public void onResponse(Call<ArrayList<NotificationModel>> call, Response<ArrayList<NotificationModel>> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()) {
                    // A missing body counts as no notifications; an empty list shows the empty-state text.
                    mNotificationList = response.body() != null ? response.body() : new ArrayList<>();
                    reLoadView();
                }else{
                    Toast.makeText(NotificationFragment.this, getString(R.string.error_fetching_notification), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NotificationModel>> call, Throwable t) {
                progressDoalog.hideDialog();
                // Every failure, including lost connectivity, gets the same fixed message, and the
                // previous list stays on screen.
                Toast.makeText(NotificationFragment.this, getString(R.string.error_fetching_notification), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void reLoadView() {
            // With entries, the list is shown with a new adapter; with none, it is hidden with
            // GONE so the empty text takes its place.
            if (mNotificationList.size() > 0) {
                rvNotifications.setVisibility(View.VISIBLE);
                textViewNoNoti.setVisibility(View.GONE);
                NotificationListAdaper notificationListAdapter = new NotificationListAdaper(context, mNotificationList, this);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                rvNotifications.setHasFixedSize(true);
                // The divider is added only once; without this check every reload would stack
                // another divider decoration.
                if(rvNotifications.getItemDecorationCount() == 0){
                    DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context,
                            LinearLayoutManager.VERTICAL);
                    mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.line_divider));
                    rvNotifications.addItemDecoration(mDividerItemDecoration);
                }
                rvNotifications.setLayoutManager(mLayoutManager);
                rvNotifications.setAdapter(notificationListAdapter);
            }else{
                rvNotifications.setVisibility(View.GONE);
                textViewNoNoti.setVisibility(View.VISIBLE);
            }
    }

    /**
     * Tapping a notification row has no action.
     */
    @Override
    public void onItemClick(NotificationModel item) {

    }

    @Override
    public void onDeleteClick(NotificationModel item) {
        // The position is taken from the current list; a refresh before confirming can change what
        // that position points to, so the delete finds the entry again by its id.
        new CommonDialog(getString(R.string.delete_confirmation), this,
                item.getNotificationId(), mNotificationList.indexOf(item)).show(getSupportFragmentManager(), null);
    }

    private void callDeleteNotificationApi(String notificationId, Integer index) {
        CustomLoader progressDoalog = new CustomLoader(context, getString(R.string.wait_deleting_notification));
        progressDoalog.showDialog();
        RetrofitClientInstance.callDeleteNotification deleteNotification = RetrofitClientInstance.getRetrofitInstance().create((RetrofitClientInstance.callDeleteNotification.class));
        String authToken = "Bearer " + EduSharedPreference.getInstance(context).getData(context.getString(R.string.user_token));
        Call<ResponseBody> call = deleteNotification.deleteNotification(notificationId, authToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()) {
                    // The list may have been refetched since the dialog opened, so the entry is found by its id.
                    for (int i = 0; i < mNotificationList.size(); i++) {
                        if (notificationId.equals(mNotificationList.get(i).getNotificationId())) {
                            mNotificationList.remove(i);
                            break;
                        }
                    }
                    // The view is rebuilt even when no entry matched the id, for example when a
                    // refresh had already dropped it.
                    reLoadView();
                }else {
                    Toast.makeText(NotificationFragment.this, getString(R.string.error_deleting_notification), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();
                if (t instanceof NoConnectivityException){
                    Toast.makeText(NotificationFragment.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(NotificationFragment.this, getString(R.string.error_deleting_notification), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onYesClick(String notificationId, Integer index, String message) {
        // The index travels through the dialog, but the delete itself matches the entry by id.
        callDeleteNotificationApi(notificationId, index);
    }

    @Override
    public void onNoClick() {
        //Nothing to do
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate also reloads the list after returning from
        // SendNotification.
        fetchAllNotifications();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar up button, closes this screen before the default
        // handling runs.
        finish();
        return super.onOptionsItemSelected(item);

    }
}
