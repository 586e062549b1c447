/*
 * Lets the user pick one or more classes from a list fetched from the server, then submits
 * whichever item arrived in the launching intent: a test, a notification, a live class meeting, or
 * an uploaded document or YouTube link. onCreate reads the models from the extras, loadView wires
 * the swipe refresh and toolbar, and fetchBatch loads the list asynchronously and hands it to
 * reloadRV, which builds the adapter and search filter. The toolbar Done button runs
 * checkDataAndCallApi, which picks at most one API call by testing the models in a fixed order.
 * Every call sends the adapter's selected strings with a bearer token read from shared
 * preferences, hides its loader in both Retrofit callbacks, and on success opens the matching list
 * screen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.drarirex.edurify.testmanagement;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.Adapter.SelelctableClassAdapter;
import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.DataModel.CreateLiveClassModel;
import com.drarirex.edurify.DataModel.LiveClass;
import com.drarirex.edurify.DataModel.SendNotificationModel;
import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.drarirex.edurify.DataModel.UploadModel;
import com.drarirex.edurify.Fragments.LiveClassFragment;
import com.drarirex.edurify.Fragments.NotificationFragment;
import com.drarirex.edurify.UploadedDocumentList;
import com.drarirex.edurify.ViewHolder.SelectableClassViewHolder;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.ApiUtils;
import com.learning.utils.CustomLoader;
import com.learning.utils.FileUtils;
import com.pririren.edureify.R;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectClassActivity extends AppCompatActivity implements SelectableClassViewHolder.OnItemSelectedListener {

    /**
     * Created only in reloadRV, so it stays null until the first successful, non-empty fetch;
     * checkDataAndCallApi tests for null before any submission, and every API call reads the
     * chosen classes from it via getSelectedStrings.
     */
    private SelelctableClassAdapter selelctableClassAdapter;
    /**
     * This and the next three models come from the intent extras and any of them may be null;
     * checkDataAndCallApi submits only for the first one that is set, in its own branch order.
     */
    private TestAssignmentModel testAssignmentModel;
    private SendNotificationModel sendNotificationModel;
    private CreateLiveClassModel createLiveClassModel;
    private UploadModel uploadModel;

    private RecyclerView rvClass;
    private SwipeRefreshLayout mRefreshClassList;
    /**
     * Question identifiers for a new test; the test branch runs only when both this list and
     * testAssignmentModel are non-null.
     */
    private ArrayList<String> questions;
    private ArrayList<String> selectableClassItems;
    /**
     * Looked up in reloadRV rather than loadView, so search is wired only after a class list has
     * arrived.
     */
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);

        // With no extras every model stays null, so Done either prompts for a selection or matches
        // no branch and does nothing.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Each extra is read under a key taken from a string resource, so the sender must put
            // it under the same resource string; the casts are unchecked and fail only if a
            // different type was stored.
            questions = (ArrayList<String>) bundle.getSerializable(getString(R.string.selectedquestionsfortest));
            testAssignmentModel = (TestAssignmentModel) bundle.getSerializable(getString(R.string.testassignmentmodel));
            sendNotificationModel = (SendNotificationModel) bundle.getSerializable(getString(R.string.sendnotificationmodel));
            createLiveClassModel = (CreateLiveClassModel) bundle.getSerializable(getString(R.string.createliveclassmodel));
            uploadModel = (UploadModel) bundle.getSerializable(getString(R.string.uploaddocumentmodel));
        }
        // The views must be bound before fetchBatch, because its callback calls reloadRV, which
        // uses rvClass.
        loadView();

        try {
            fetchBatch();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadView(){
        rvClass = findViewById(R.id.recyclerViewClassList);
        mRefreshClassList = findViewById(R.id.refreshClassList);

        mRefreshClassList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because fetchBatch shows its own loader dialog
                // while the request runs.
                mRefreshClassList.setRefreshing(false);
                try {
                    // A refresh rebuilds the adapter in reloadRV, so classes selected before the
                    // refresh are no longer selected.
                    fetchBatch();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //Setting toolbar item
        Toolbar toolbar = findViewById(R.id.toolbarClassList);
        // Registering the toolbar as the action bar is what makes onCreateOptionsMenu inflate the
        // Done button into it.
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_select_class);
    }

    private void fetchBatch() throws JSONException {

        // The loader is shown before the request is queued and hidden in both onResponse and
        // onFailure.
        CustomLoader progressDoalog = new CustomLoader(SelectClassActivity.this,getString(R.string.wait_loading));
        progressDoalog.showDialog();
        RetrofitClientInstance.FetchBatch fetchBatch = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.FetchBatch.class);

        // The stored user token is read on every fetch and sent with a "Bearer " prefix.
        Call<ArrayList<BatchListModel>> call = fetchBatch.fetchBatch("Bearer " + EduSharedPreference.getInstance(SelectClassActivity.this).getData(getString(R.string.user_token)));

        call.enqueue(new Callback<ArrayList<BatchListModel>>() {
            @Override
            public void onResponse(Call<ArrayList<BatchListModel>> call, Response<ArrayList<BatchListModel>> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()){
                    ArrayList<BatchListModel> batchList = response.body();
                    // An empty list leaves the current adapter as it is: null on first load, so
                    // Done keeps prompting, or the previous list after a refresh.
                    if(batchList.size()>0){
                        reloadRV(batchList);
                    }
                    else {
                        Toast.makeText(SelectClassActivity.this,getString(R.string.create_class_first),Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // Reached for any non-2xx HTTP status; network and parsing failures go to
                    // onFailure and show the same message.
                    Toast.makeText(SelectClassActivity.this,getString(R.string.error_fetching_class),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BatchListModel>> call, Throwable t) {
                progressDoalog.hideDialog();
                Toast.makeText(SelectClassActivity.this,getString(R.string.error_fetching_class),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void reloadRV(ArrayList<BatchListModel> batchlist) {
        rvClass.setVisibility(View.VISIBLE);

        // A fresh adapter is built on every successful fetch, replacing the previous one along
        // with its selection and filter state.
        selelctableClassAdapter = new SelelctableClassAdapter(SelectClassActivity.this, batchlist, true);

        rvClass.setHasFixedSize(true);

        searchView = findViewById(R.id.searchViewClassList);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The listener is set again on each reload, so the filter always acts on the adapter just
        // created.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering happens on every keystroke; returning false leaves the default
                // SearchView handling in place.
                selelctableClassAdapter.getFilter().filter(s);
                return false;
            }
        });

        // Expands the search field when any part of the view is tapped, not only the search icon.
        searchView.setOnClickListener(view -> {
            searchView.setIconified(false);
        });

        // reloadRV runs after every refresh, and this check keeps the divider from being added
        // again; without it, two refreshes would draw three stacked dividers.
        if (rvClass.getItemDecorationCount() == 0) {
            DividerItemDecoration itemDecor = new DividerItemDecoration(SelectClassActivity.this, DividerItemDecoration.VERTICAL);
            itemDecor.setDrawable(ContextCompat.getDrawable(SelectClassActivity.this,R.drawable.line_divider));
            rvClass.addItemDecoration(itemDecor);
        }

        rvClass.setLayoutManager(new LinearLayoutManager(SelectClassActivity.this));
        rvClass.setAdapter(selelctableClassAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);

        // The Done button lives in the action view of the menu item, so its click listener is set
        // on the inner button rather than through onOptionsItemSelected.
        final MenuItem menuItemSaveAndSend = menu.findItem(R.id.menuItem);
        View actionView = menuItemSaveAndSend.getActionView();
        Button btn = actionView.findViewById(R.id.menuButton1);
        btn.setText(getResources().getText(R.string.done));

        btn.setOnClickListener(v -> {
            checkDataAndCallApi();
        });

        return true;
    }

    private void checkDataAndCallApi(){
        // A null adapter means no list has loaded yet, which is treated the same as an empty
        // selection.
        if(selelctableClassAdapter == null || selelctableClassAdapter.getSelectedStrings().size() == 0 ){
            Toast.makeText(SelectClassActivity.this, "Please select class (s) to proceed", Toast.LENGTH_SHORT).show();
        }
        else if(testAssignmentModel != null && questions != null){
                try {
                    callCreateTestApi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
       else  if(sendNotificationModel != null){
            callSendNotificationAPI();
        }
        else if(createLiveClassModel != null){
            // A non-empty meeting URL goes to the generic meeting endpoint; an empty string goes
            // to the Zoom endpoint.
            if(!createLiveClassModel.getMeetingUrl().isEmpty()){
                callCreateMeetingApi();
            }else{
                callCreateZoomMeetingApi();
            }
        } else if (uploadModel != null && uploadModel.getUploadtype().length()==0) {

            callUploadDoc();

        } else if (uploadModel != null && uploadModel.getUploadtype().length()>0) {

            callUploadyoutubeDoc();

        }
    }
    /**
     * Open TestList Activity.
     */
    private void showTestList() {
        // CLEAR_TOP means that if the test list is already in the task, every activity above it,
        // this one included, is finished instead of stacking a new copy.
        Intent intent = new Intent(SelectClassActivity.this, TestListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Open NotificationFragment Activity.
     */
    private void showNotificationList() {
        Intent intent = new Intent(SelectClassActivity.this, NotificationFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Open LiveClassFragment Activity.
     */
    private void showLiveClassList() {
        Intent intent = new Intent(SelectClassActivity.this, LiveClassFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Open Uploaded Document List Activity.
     */
    private void showUploadDocumentList() {
        Intent intent = new Intent(SelectClassActivity.this, UploadedDocumentList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }


    /**
     * Call Api for Create Test.
     */
    private void callCreateTestApi() throws JSONException {

        CustomLoader progressDialog = new CustomLoader(SelectClassActivity.this,getString(R.string.wait_creating_test));
        progressDialog.showDialog();
        RetrofitClientInstance.callCreateTest createTest = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callCreateTest.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(SelectClassActivity.this);
        Call<ResponseBody> call = createTest.createTest(RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"),ApiUtils.getRequestForCreatingTest(testAssignmentModel, questions, selelctableClassAdapter.getSelectedStrings(),SelectClassActivity.this)),"Bearer "+eduSharedPreference.getData(getString(R.string.user_token)));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.hideDialog();
                if (response.isSuccessful()){
                    showTestList();
                }
                else{
                    Toast.makeText(SelectClassActivity.this, "Error in creating test!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.hideDialog();
                // Only a no-connectivity failure shows its own message; every other failure shows
                // the generic text.
                if(t instanceof NoConnectivityException) {
                    Toast.makeText(SelectClassActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(SelectClassActivity.this, "Error in creating test!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the subject and message as text parts, an empty string as the third text part, the
     * selected classes as a list, and an optional attachment.
     */
    private void callSendNotificationAPI(){

        CustomLoader progressDoalog = new CustomLoader(SelectClassActivity.this,getString(R.string.wait_sending_notification));
        progressDoalog.showDialog();
        RetrofitClientInstance.SendNotification sendNotification = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.SendNotification.class);

        MultipartBody.Part body = null;
        // The file part is built only when a file URI was attached; otherwise body stays null and
        // is passed as is.
        if(sendNotificationModel.getFileUri()!= null) {
            File file = FileUtils.getFile(SelectClassActivity.this, Uri.parse(sendNotificationModel.getFileUri()));
            ContentResolver cR = getContentResolver();
            Uri videoFileURI = Uri.parse(sendNotificationModel.getFileUri());
            String type = cR.getType(videoFileURI);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse(getContentResolver().getType(Uri.parse(sendNotificationModel.getFileUri()))), file);
            body = MultipartBody.Part.createFormData("Files", file.getName(), requestFile);
        }

        Call<ResponseBody> call = sendNotification.sendNotification("Bearer "+ EduSharedPreference.getInstance(SelectClassActivity.this).getData(getString(R.string.user_token)),
                body,
                ApiUtils.getMultipartRequestBody(sendNotificationModel.getSubject()),
                ApiUtils.getMultipartRequestBody(sendNotificationModel.getMessage()),
                ApiUtils.getMultipartRequestBody(""),
                ApiUtils.getMultipleRequestBody(selelctableClassAdapter.getSelectedStrings()));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()){
                    showNotificationList();
                }
                else{
                    Toast.makeText(SelectClassActivity.this,"Error in sending notification!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();
                Toast.makeText(SelectClassActivity.this,"Error in sending notification!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used when the live class model carries a meeting URL; the JSON body combines that model with
     * the selected classes.
     */
    private void callCreateMeetingApi(){
        CustomLoader progressDoalog = new CustomLoader(SelectClassActivity.this,getString(R.string.wait_creating_meeting));
        progressDoalog.showDialog();

        RetrofitClientInstance.callCreateAnyMeeting createAnyMeeting = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callCreateAnyMeeting.class);

        Call<LiveClass> call = null;
        try {
            // If building the JSON throws, nothing is queued and the catch below only prints the
            // exception.
            call = createAnyMeeting.createMeeting(RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"),ApiUtils.getRequestForCreatingLiveClass(createLiveClassModel, selelctableClassAdapter.getSelectedStrings())),
                    "Bearer "+ EduSharedPreference.getInstance(SelectClassActivity.this).getData(getString(R.string.user_token)));

            call.enqueue(new Callback<LiveClass>() {
                @Override
                public void onResponse(Call<LiveClass> call, Response<LiveClass> response) {
                    progressDoalog.hideDialog();
                    // The returned LiveClass body is not read; success only navigates to the live
                    // class list.
                    if(response.isSuccessful()){

                        showLiveClassList();
                    }
                    else{
                        Toast.makeText(SelectClassActivity.this,"Error in creating meeting!",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LiveClass> call, Throwable t) {
                    progressDoalog.hideDialog();
                    Toast.makeText(SelectClassActivity.this,"Error in creating meeting!",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same request body as callCreateMeetingApi, sent to the Zoom endpoint when the meeting URL is
     * empty.
     */
    private void callCreateZoomMeetingApi(){
        CustomLoader progressDoalog = new CustomLoader(SelectClassActivity.this,getString(R.string.wait_creating_zoommeeting));
        progressDoalog.showDialog();

        RetrofitClientInstance.callCreateZoomMeeting createZoomMeeting = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callCreateZoomMeeting.class);

        Call<LiveClass> call = null;
        try {
            call = createZoomMeeting.createMeeting(RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"),ApiUtils.getRequestForCreatingLiveClass(createLiveClassModel, selelctableClassAdapter.getSelectedStrings())),
                    "Bearer "+ EduSharedPreference.getInstance(SelectClassActivity.this).getData(getString(R.string.user_token)));

            call.enqueue(new Callback<LiveClass>() {
                @Override
                public void onResponse(Call<LiveClass> call, Response<LiveClass> response) {
                    progressDoalog.hideDialog();
                    if(response.isSuccessful()){

                        showLiveClassList();
                    }
                    else{
                        Toast.makeText(SelectClassActivity.this,"Error in creating zoom meeting!",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LiveClass> call, Throwable t) {
                    progressDoalog.hideDialog();
                    Toast.makeText(SelectClassActivity.this,"Error in creating zoom meeting!",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemSelected(SelectableClassItem item) {

    }

    /**
     * Multipart upload of a document's topic, subject, chapter, description, due date, URL and
     * class id, plus an optional file.
     */
    public void callUploadDoc(){
        CustomLoader progressDoalog = new CustomLoader(SelectClassActivity.this,getString(R.string.wait_uploading_document));
        progressDoalog.showDialog();
        RetrofitClientInstance.UploadDoc uploadDoc = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.UploadDoc.class);
        String token = "Bearer "+ EduSharedPreference.getInstance(SelectClassActivity.this).getData(getString(R.string.user_token));

        // The content URI is resolved to a filesystem path because the request body is built from
        // a File; with no attachment (a URL alone) no file part is sent.
        MultipartBody.Part filePart = null;
        if (uploadModel.getFileurl().length() > 0) {
            String filepath = FileUtils.getPath(SelectClassActivity.this, Uri.parse(uploadModel.getFileurl()));
            File file = new File(filepath);
            ContentResolver cR = getContentResolver();
            Uri videoFileURI = Uri.parse(uploadModel.getFileurl());
            String type = cR.getType(videoFileURI);
            RequestBody fileBody = RequestBody.create(MediaType.parse(getContentResolver().getType(Uri.parse(uploadModel.getFileurl()))), file);
            filePart = MultipartBody.Part.createFormData("Files", file.getName(), fileBody);
        }

        // Parts are positional and must match the UploadDoc interface order: token, file part,
        // topic, subject, chapter, description, an empty string, due date, URL, class id, then the
        // selected classes.
        Call<ResponseBody> call = uploadDoc.uploadDoc(token,
                filePart,
                ApiUtils.getMultipartRequestBody(uploadModel.getTopic()),
                ApiUtils.getMultipartRequestBody(uploadModel.getSubject()),
                ApiUtils.getMultipartRequestBody(uploadModel.getChapter()),
                ApiUtils.getMultipartRequestBody(uploadModel.getDescription().toString()),
                ApiUtils.getMultipartRequestBody(""),
                ApiUtils.getMultipartRequestBody(uploadModel.getDueDate().toString()),
                ApiUtils.getMultipartRequestBody(uploadModel.getUrl()),
                ApiUtils.getMultipartRequestBody(uploadModel.getClassId()),
                ApiUtils.getMultipleRequestBody(selelctableClassAdapter.getSelectedStrings()));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()){
                    showUploadDocumentList();

                }
                else{

                    Toast.makeText(SelectClassActivity.this,getString(R.string.error_upload_doc),Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();
                // A failure whose localized message is null closes the loader and shows no
                // message.
                if(t.getLocalizedMessage()!=null) {
                    Toast.makeText(SelectClassActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Sends a link upload with no file part; each field is wrapped directly in a RequestBody
     * rather than through ApiUtils.getMultipartRequestBody.
     */
    public void callUploadyoutubeDoc(){

        CustomLoader progressDoalog = new CustomLoader(SelectClassActivity.this,getString(R.string.wait_uploading_document));
        progressDoalog.showDialog();

        RetrofitClientInstance.UploadYoutube uploadYoutube = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.UploadYoutube.class);
        String token = "Bearer "+ EduSharedPreference.getInstance(SelectClassActivity.this).getData(getString(R.string.user_token));


        // Each value is sent as a separate text part in the order declared by the UploadYoutube
        // interface. Fixed values are sent here in place of the level and class fields.
        Call<ResponseBody> call = uploadYoutube.uploadYoutube(token,
                RequestBody.create(MediaType.parse("multipart/form-data"), uploadModel.getTopic()),
                RequestBody.create(MediaType.parse("multipart/form-data"), uploadModel.getSubject()),
                RequestBody.create(MediaType.parse("multipart/form-data"), uploadModel.getChapter()),
                RequestBody.create(MediaType.parse("multipart/form-data"), uploadModel.getDescription().toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), uploadModel.getUrl()),
                RequestBody.create(MediaType.parse("multipart/form-data"), ""),
                RequestBody.create(MediaType.parse("multipart/form-data"), "10"),
                ApiUtils.getMultipleRequestBody(selelctableClassAdapter.getSelectedStrings()));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if(response.isSuccessful()){
                    // Success opens the same document list screen as a file upload.
                    showUploadDocumentList();

                }
                else{

                    Toast.makeText(SelectClassActivity.this,getString(R.string.error_upload_doc),Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();


                // Unlike callUploadDoc, every failure here shows the generic upload error string,
                // whatever the exception's message.
                Toast.makeText(SelectClassActivity.this,getString(R.string.error_upload_doc),Toast.LENGTH_SHORT).show();

            }
        });


    }

}
