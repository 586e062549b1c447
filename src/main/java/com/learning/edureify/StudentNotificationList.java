/*
 * Lists the student's notifications and opens a tapped one's circular file in WVActivity. onCreate
 * finds the views and fetches, and swipe-to-refresh runs the same fetch. The fetch sends the
 * stored bearer token and keeps the reply in mNotificationList. reLoadView then chooses between
 * showing the list and showing the empty-state text.
 */
package com.learning.edureify;

import android.content.Context;
import android.content.Intent;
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

import com.learning.adapters.StudentNotificationListAdapter;
import com.learning.models.NotificationModel;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentNotificationList extends AppCompatActivity implements StudentNotificationListAdapter.ItemListener {

    private Context context;
    private RecyclerView rvNotifications;
    private SwipeRefreshLayout mRefreshNotificationList;
    private TextView textViewNoNoti;
    /**
     * Set from the body of each successful response. It is null until the first reply, and
     * reLoadView is only reached when it is non-null.
     */
    private ArrayList<NotificationModel> mNotificationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_notification_list);
        Toolbar myChildToolbar = (Toolbar) findViewById(R.id.toolbarStudentNotificationList);
        setSupportActionBar(myChildToolbar);

        myChildToolbar.setTitle(R.string.title_notification_list);

        loadView();
        // Must follow loadView, which assigns the views that the fetch callbacks later touch.
        fetchAllNotifications();
    }


    /**
     * Catches the checked JSONException that fetchNotifications declares, so neither of its
     * callers, onCreate and the refresh listener, has to.
     */
    private void fetchAllNotifications() {
        try {
            fetchNotifications();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadView() {
        textViewNoNoti = (TextView) findViewById(R.id.textViewNoNotification);
        rvNotifications = (RecyclerView) findViewById(R.id.rvNotifications);
        mRefreshNotificationList = (SwipeRefreshLayout) findViewById(R.id.refreshNotificationList);

        mRefreshNotificationList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the swipe spinner straight away; the fetch's CustomLoader dialog shows
                // progress instead.
                mRefreshNotificationList.setRefreshing(false);
                fetchAllNotifications();
            }
        });

    }


    private void fetchNotifications() throws JSONException {
        final CustomLoader progressDoalog = new CustomLoader(this, "Fetching NotificationList ,Please wait....");
        progressDoalog.showDialog();

        RetrofitClientInstance.callGetAllStudentNotification service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetAllStudentNotification.class);
        // Header value is "Bearer " followed by the token saved under the key named by
        // R.string.user_token.
        String tokenStr = "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token));
        Call<ArrayList<NotificationModel>> call = service.getAllNotification(tokenStr);
        call.enqueue(new Callback<ArrayList<NotificationModel>>() {
            @Override
            public void onResponse(Call<ArrayList<NotificationModel>> call, Response<ArrayList<NotificationModel>> response) {
                // Hidden before any branch, so the dialog closes on success, on error codes and on
                // network failure alike.
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    mNotificationList = response.body();
                    // With zero notifications reLoadView hides the list and shows the empty-state
                    // text.
                    if (mNotificationList != null) {
                        reLoadView();
                    }
                } else {
                    Toast.makeText(StudentNotificationList.this, getString(R.string.error_fetching_notification), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NotificationModel>> call, Throwable t) {
                progressDoalog.hideDialog();
                Toast.makeText(StudentNotificationList.this, "Error in fetching notification!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void reLoadView() {
        if (mNotificationList.size() > 0) {
            rvNotifications.setVisibility(View.VISIBLE);
            textViewNoNoti.setVisibility(View.GONE);
            StudentNotificationListAdapter customAdapter = new StudentNotificationListAdapter(this, mNotificationList, this);
            rvNotifications.setHasFixedSize(true);

            // Keeps a single divider: each refresh reuses this RecyclerView, so adding one without
            // the check would stack dividers.
            if (rvNotifications.getItemDecorationCount() == 0) {
                DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider));
                rvNotifications.addItemDecoration(itemDecoration);
            }

            rvNotifications.setLayoutManager(new LinearLayoutManager(this));
            rvNotifications.setAdapter(customAdapter);
        } else {
            rvNotifications.setVisibility(View.GONE);
            textViewNoNoti.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter callback for a tapped row: WVActivity gets the notification's circular file URL as
     * "url" and its subject as "title".
     */
    @Override
    public void onItemClick(NotificationModel item) {
        Intent intent = new Intent(this, WVActivity.class);
        intent.putExtra("url", item.getCircularFileUrl());
        intent.putExtra("title", item.getSubject());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen for any menu item, the toolbar's up arrow among them.
        finish();
        return super.onOptionsItemSelected(item);
    }


}
