/*
 * Shows a full-screen splash for three seconds while lookup data is fetched and cached, then
 * routes the user to the next screen. onCreate starts the target-exam and master-class requests
 * together; a successful master-class fetch starts another target-exam fetch, and each successful
 * target-exam fetch chains into the batch fetch, so batches may be requested twice. Each result is
 * stored as JSON text in shared preferences. A delayed runnable does the routing, while an
 * UnauthorizedEvent from the EventBus clears the token and jumps to login instead.
 */
package com.learning.edureify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.drarirex.edurify.DataModel.BatchListModel;
import com.google.gson.Gson;
import com.learning.models.MasterClass;
import com.learning.models.TargetExams;
import com.learning.network.RetrofitClientInstance;
import com.learning.network.UnauthorizedEvent;
import com.learning.storage.EduSharedPreference;
import com.pririren.edureify.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before the runnable routes away from the splash.
     */
    private static final int SPLASH_TIME_OUT = 3000;
    EduSharedPreference pref;
    Context mContext;
    /**
     * Created with the activity on the main thread, so the delayed runnable runs there and may
     * start activities.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        mContext = this;
        pref = EduSharedPreference.getInstance(this);
        // Registered before the requests start and unregistered in onDestroy, so
        // onUnauthorizedEvent can receive events while they run.
        EventBus.getDefault().register(this);
        fetchTargetExamData();
        fetchMasterClassData();

        handler.postDelayed(new Runnable() {


            @Override
            public void run() {
                // A 401 handler that finished the splash has opened LoginActivity already.
                if (isFinishing()) return;
                String langPref = EduSharedPreference.getInstance().getData(getString(R.string.langpref));
                // A stored language preference sends the user through decideUI, otherwise the
                // language picker opens first; either way the splash then finishes.
                if (langPref.length() > 0) {
                    decideUI();
                } else {
                    movetoLanguagePref();
                }
                finish();
            }
        }, SPLASH_TIME_OUT);

    }

    @Override
    protected void onDestroy() {
        // Dropping pending callbacks keeps the routing runnable from starting a screen if the
        // splash is destroyed before the three seconds pass.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void decideUI() {
        EduSharedPreference pref = EduSharedPreference.getInstance(this);
        // Teachers and admins with a token go straight home; anyone else needs the lets_started
        // flag, then goes home with a token or to login without one, and without the flag lands on
        // MainActivity.
        if (pref.getData(getString(R.string.user_token)).length() > 0 && (pref.getData(getString(R.string.Role)).equals("Teacher") || pref.getData(getString(R.string.Role)).equals("Admin"))) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            if (pref.getData(getString(R.string.lets_started)).length() > 0) {
                if (pref.getData(getString(R.string.user_token)).length() > 0) {
                    startActivity(new Intent(this, HomeActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
    }


    private void fetchMasterClassData() {
        RetrofitClientInstance.callMasterClassApi apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callMasterClassApi.class);
        final EduSharedPreference pref = EduSharedPreference.getInstance(this);
        // The stored token is sent as a Bearer value; failures and unsuccessful responses save
        // nothing, leaving any earlier cached JSON in place.
        Call<ArrayList<MasterClass>> call = apiService.getMasterClass("Bearer " + pref.getData(getString(R.string.user_token)));

        call.enqueue(new Callback<ArrayList<MasterClass>>() {
            @Override
            public void onResponse(Call<ArrayList<MasterClass>> call, Response<ArrayList<MasterClass>> response) {
                if (response.isSuccessful()) {
                    String json = new Gson().toJson(response.body());
                    pref.saveData(getString(R.string.masterclass), json);
                    fetchTargetExamData();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MasterClass>> call, Throwable t) {

            }
        });
    }

    private void fetchTargetExamData() {
        RetrofitClientInstance.callTargetExamApi apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callTargetExamApi.class);
        final EduSharedPreference pref = EduSharedPreference.getInstance(this);
        Call<ArrayList<TargetExams>> call = apiService.getTargetExam("Bearer " + pref.getData(getString(R.string.user_token)));

        call.enqueue(new Callback<ArrayList<TargetExams>>() {
            @Override
            public void onResponse(Call<ArrayList<TargetExams>> call, Response<ArrayList<TargetExams>> response) {
                if (response.isSuccessful()) {
                    String json = new Gson().toJson(response.body());
                    pref.saveData(getString(R.string.targetexam), json);
                   // Batches are fetched only after target exams succeed.
                   fetchBatch();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TargetExams>> call, Throwable t) {

            }
        });
    }

    private void movetoLanguagePref() {
        Intent intent = new Intent(this, LanguagePreference.class);
        startActivity(intent);
    }

    private void fetchBatch(){
        RetrofitClientInstance.FetchBatch apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.FetchBatch.class);
        final EduSharedPreference pref = EduSharedPreference.getInstance(this);
        Call<ArrayList<BatchListModel>> call = apiService.fetchBatch("Bearer " + pref.getData(getString(R.string.user_token)));

        call.enqueue(new Callback<ArrayList<BatchListModel>>() {
            @Override
            public void onResponse(Call<ArrayList<BatchListModel>> call, Response<ArrayList<BatchListModel>> response) {
                if (response.isSuccessful()) {
                    String json = new Gson().toJson(response.body());
                    pref.saveData(getString(R.string.allbatch), json);


                }
            }

            @Override
            public void onFailure(Call<ArrayList<BatchListModel>> call, Throwable t) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnauthorizedEvent(UnauthorizedEvent unauthorizedEvent) {
        handleUnauthorizedEvent();
    }

    public void handleUnauthorizedEvent() {
        EduSharedPreference pref = EduSharedPreference.getInstance(this);
        // An empty token means an earlier 401 opened LoginActivity already.
        if (pref.getData(getString(R.string.user_token)).length() == 0) return;
        // Clearing the token first makes any later event take the early return above.
        pref.saveData(getString(R.string.user_token), "");
        startActivity(new Intent(SplashScreen.this, LoginActivity.class));
        finish();
    }
}
