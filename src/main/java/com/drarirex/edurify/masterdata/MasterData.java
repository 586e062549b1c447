/*
 * Loads reference lists from the server with a bearer token read from EduSharedPreference and
 * caches each response as JSON under its own preference key. The constructor starts the
 * target-exam and master-class requests. A successful target-exam response then chains into
 * fetchBatch. fetchBatch and fetchStudents return LiveData that is filled at once from the cache
 * when data is present, or later from the network callback. Failed or unsuccessful responses are
 * ignored and leave the cache and LiveData as they were.
 */
package com.drarirex.edurify.masterdata;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.drarirex.edurify.DataModel.BatchListModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.learning.models.MasterClass;
import com.learning.models.StudentModel;
import com.learning.models.TargetExams;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.GlobalApplication;
import com.pririren.edureify.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MasterData {
    private final Application application;
    private final ArrayList<MasterClass> masterclassList = new ArrayList<>();
    private final MutableLiveData<ArrayList<MasterClass>> allMasterClass = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<TargetExams>> allTargetExam = new MutableLiveData<>();
    private final ArrayList<TargetExams> targertExamList = new ArrayList<>();
    private final MutableLiveData<ArrayList<BatchListModel>> allBatchListModel = new MutableLiveData<> ();
    private ArrayList<BatchListModel> batchListModel= new ArrayList<>();
    private final MutableLiveData<ArrayList<StudentModel>> allStudentModel = new MutableLiveData<> ();
    private final ArrayList<StudentModel> studentModelList = new ArrayList<>();

    /**
     * Both requests are asynchronous, so their completion order is not fixed.
     */
    public MasterData(Application application) {
        this.application = application;
        fetchTargetExamData();
        fetchMasterClassData();
    }

    public void fetchMasterClassData() {
        RetrofitClientInstance.callMasterClassApi serviceApi = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callMasterClassApi.class);
        EduSharedPreference sharedPreference = EduSharedPreference.getInstance(application);
        // The token is read from preferences each time a request is built, so the newest stored
        // token is used.
        Call<ArrayList<MasterClass>> call = serviceApi.getMasterClass("Bearer "+ sharedPreference.getData(application.getString(R.string.user_token)));
        call.enqueue(new Callback<ArrayList<MasterClass>>() {
            @Override
            public void onResponse(Call<ArrayList<MasterClass>> call, Response<ArrayList<MasterClass>> response) {
                // Only a successful response overwrites the cached JSON. Errors keep the previous
                // value.
                if(response.isSuccessful()) {
                    Gson gson = new Gson();
                    // The body is re-serialised with Gson, so readers can parse the cache back
                    // with a TypeToken, as fetchBatch does for batches.
                    String json = gson.toJson(response.body());
                    sharedPreference.saveData(application.getString(R.string.masterclass), json);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MasterClass>> call, Throwable t) {

            }
        });

    }

    private void fetchTargetExamData() {
        RetrofitClientInstance.callTargetExamApi serviceApi = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callTargetExamApi.class);
        EduSharedPreference sharedPreference = EduSharedPreference.getInstance(application);
        Call<ArrayList<TargetExams>> call = serviceApi.getTargetExam("Bearer "+ sharedPreference.getData(application.getString(R.string.user_token)));
        call.enqueue(new Callback<ArrayList<TargetExams>>() {
            @Override
            public void onResponse(Call<ArrayList<TargetExams>> call, Response<ArrayList<TargetExams>> response) {
                if(response.isSuccessful()) {
                    Gson gson = new Gson();
                    String json = gson.toJson(response.body());
                    sharedPreference.saveData(application.getString(R.string.targetexam), json);
                    // Batches are fetched only after target exams succeed. The returned LiveData
                    // is dropped here, but it is the shared allBatchListModel field, so its
                    // observers still receive the value.
                    fetchBatch();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TargetExams>> call, Throwable t) {

            }
        });
    }

    public MutableLiveData<ArrayList<BatchListModel>> fetchBatch(){
        EduSharedPreference sharedPreference = EduSharedPreference.getInstance(application);
        final Type type = new TypeToken<ArrayList<BatchListModel>>() {}.getType();
        final Gson gson = new Gson();
        // Gson returns null for a missing or empty string, so lst is null when nothing is cached
        // yet.
        ArrayList<BatchListModel> lst =  gson.fromJson(sharedPreference.getData(GlobalApplication.getAppContext().getString(R.string.allbatch)), type);
        // An empty cached list such as [] counts as uncached and falls through to a network
        // request.
        if (lst != null && lst.size() > 0){
            allBatchListModel.setValue(lst);
            return allBatchListModel;
        }
        RetrofitClientInstance.FetchBatch fetchBatch = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.FetchBatch.class);

        Call<ArrayList<BatchListModel>> call = fetchBatch.fetchBatch("Bearer "+ sharedPreference.getData(application.getString(R.string.user_token)));

        call.enqueue(new Callback<ArrayList<BatchListModel>>() {
            @Override
            public void onResponse(Call<ArrayList<BatchListModel>> call, Response<ArrayList<BatchListModel>> response) {
                if(response.isSuccessful()) {
                    Gson gson = new Gson();
                    String json = gson.toJson(response.body());
                    // The field is replaced with the new list rather than filled, so earlier
                    // references to the old list keep the old contents.
                    batchListModel = response.body();
                    allBatchListModel.setValue(batchListModel);
                    sharedPreference.saveData(application.getString(R.string.allbatch), json);

                }
            }

            @Override
            public void onFailure(Call<ArrayList<BatchListModel>> call, Throwable t) {

            }
        });

        // On the network path this returns before the response arrives. Observers get the list
        // when onResponse calls setValue.
        return allBatchListModel;
    }


    public MutableLiveData<ArrayList<StudentModel>> fetchStudents() throws JSONException {
        EduSharedPreference sharedPreference = EduSharedPreference.getInstance(application);
        final Type type = new TypeToken<ArrayList<StudentModel>>() {}.getType();
        final Gson gson = new Gson();
        String studentList = sharedPreference.getData(GlobalApplication.getAppContext().getString(R.string.allstudents));
        // This tests the raw string, not the parsed list. A cached [] therefore passes and
        // publishes an empty list with no network request, unlike fetchBatch.
        if (studentList != null && studentList.length()> 0){
            ArrayList<StudentModel> lst =  gson.fromJson(studentList, type);
            // Clearing first stops repeated calls from appending the same students again.
            studentModelList.clear();
            // Only students not yet assigned to a batch
            for (StudentModel studentModel: lst){
                // A student whose batch id is null or "" is kept. One with an id such as "B1" is
                // skipped as already assigned.
                if (studentModel.getBatchId() != null && studentModel.getBatchId().length()!=0)
                    continue;
                studentModelList.add(studentModel);
            }
            allStudentModel.setValue(studentModelList);
            return allStudentModel;
        }
        RetrofitClientInstance.callGetStudentList serviceApi = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetStudentList.class);
        Call<ArrayList<StudentModel>> call = serviceApi.getAllStudents("Bearer "+ sharedPreference.getData(application.getString(R.string.user_token)));
        call.enqueue(new Callback<ArrayList<StudentModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentModel>> call, Response<ArrayList<StudentModel>> response) {
                if(response.isSuccessful()) {
                    String json = gson.toJson(response.body());
                    studentModelList.clear();
                    for (StudentModel studentModel: response.body()){
                        if (studentModel.getBatchId() != null && studentModel.getBatchId().length()!=0)
                            continue;
                        studentModelList.add(studentModel);
                    }
                    allStudentModel.setValue(studentModelList);
                    // The full, unfiltered response is cached, so the batch filter is applied
                    // again on every cached read.
                    sharedPreference.saveData(application.getString(R.string.allstudents), json);

                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentModel>> call, Throwable t) {

            }
        });
        // As in fetchBatch, the value may still be unset here and arrives only through the
        // callback.
        return allStudentModel;
    }
}
