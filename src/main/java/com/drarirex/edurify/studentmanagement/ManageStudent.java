package com.drarirex.edurify.studentmanagement;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.Adapter.ManageStudenAdapter;
import com.drarirex.edurify.Fragments.CommonDialog;
import com.learning.models.StudentModel;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.GlobalApplication;
import com.pririren.edureify.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class used to manage student activity.
 */
public class ManageStudent extends AppCompatActivity implements ManageStudenAdapter.ItemListener,
        CommonDialog.DialogClick {
    private RecyclerView mRVManageStudentList;
    private SearchView searchView;
    /**
     * Arraylist of student model used in showing the student list.
     */
    private ArrayList<StudentModel> mStudentlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_student);

        final Toolbar toolbar = findViewById(R.id.toolbarManageStuList);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_managestudent_list);

        // The list starts without an adapter and only gets one once a fetch returns at least one
        // student.
        mRVManageStudentList = findViewById(R.id.rvManageStudentList);
        fetchAllStudents();
    }

    /**
     * Fetch all student list
     */
    private void fetchAllStudents() {
        try {
            // A JSONException thrown while building the request is only printed, so no loader or
            // error toast appears for it.
            fetchStudents();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetch all the student from the server
     * Displays a progress dialogue on fetching the student list
     * performs implementation in on response method and on failure method
     * on Response: hide the progress dialog and reload the view with student list
     * if list is not empty.
     * on Failure: hide the progress dialog on failure and show error on student list fetching.
     * @throws JSONException : Throws exception if any thing goes wrong while fetching student list.
     */
    private void fetchStudents() throws JSONException {
        final CustomLoader progressDoalog = new CustomLoader(ManageStudent.this, getString(R.string.wait_fetching_student));
        progressDoalog.showDialog();

        RetrofitClientInstance.callGetStudentList service = RetrofitClientInstance.getRetrofitInstance().
                create(RetrofitClientInstance.callGetStudentList.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(this);

        // Every call sends the stored user token with a "Bearer " prefix; a missing token still
        // sends the bare prefix.
        String token = "Bearer " + eduSharedPreference.getData(getString(R.string.user_token));
        service.getAllStudents(token)
                .enqueue(new Callback<ArrayList<StudentModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<ArrayList<StudentModel>> call,
                                           @NonNull Response<ArrayList<StudentModel>> response) {
                        progressDoalog.hideDialog();
                        // A successful response with an empty list leaves the old list on screen
                        // and shows no message.
                        if (response.isSuccessful()) {
                            mStudentlist = response.body();
                            if (mStudentlist != null && mStudentlist.size() > 0) {
                                reLoadView();
                            }
                        } else {
                            Toast.makeText(ManageStudent.this, getString(R.string.error_fetching_student_list),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ArrayList<StudentModel>> call, @Nullable Throwable t) {
                        progressDoalog.hideDialog();
                        Toast.makeText(ManageStudent.this, getString(R.string.error_fetching_student_list),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Relaod the view of the masnage student activity setting list of student to recyclerview
     */
    private void reLoadView() {
        mRVManageStudentList.setVisibility(View.VISIBLE);
        // A new adapter is built on every reload; the search text is applied to it below.
        final ManageStudenAdapter adapter = new ManageStudenAdapter(this, mStudentlist,
                this);
        mRVManageStudentList.setHasFixedSize(true);
        // Reload runs after each fetch, delete, block and unblock; this check keeps the divider
        // from being added more than once.
        if (mRVManageStudentList.getItemDecorationCount() == 0) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(GlobalApplication.getAppContext(), R.drawable.line_divider));
            mRVManageStudentList.addItemDecoration(itemDecoration);
        }
        mRVManageStudentList.setLayoutManager(new LinearLayoutManager(this));
        mRVManageStudentList.setAdapter(adapter);

        // The query listener is set again on each reload so filtering always goes to the current
        // adapter.
        searchView = findViewById(R.id.searchViewStudentList);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.getFilter().filter(s);
                return false;
            }
        });
        adapter.getFilter().filter(searchView.getQuery());

        // Tapping anywhere on the search view expands it instead of only the icon.
        searchView.setOnClickListener((View view) -> {
            searchView.setIconified(false);
        });
    }

    /**
     * Called on click of delete in adapter
     * @param studentModel : student model
     */

    @Override
    public void onDeleteClick(final StudentModel studentModel) {
        // create delete dialog to delete the student
        CommonDialog commonDialog = new CommonDialog(getString(R.string.delete_confirmation),
                this, studentModel.getUserName(), mStudentlist.indexOf(studentModel));
        commonDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Called to delet the student from the server
     * Displays a progress dialog on delettion of student
     * After api response removes the student from the list and reloads the view on success
     * Hides progress dialog on failure and displays the error message on failure.
     * @param userName : Student user name
     * @param index : Student index
     */
    private void callDeleteStudentApi(String userName, final Integer index) {
        // Called from the dialog's yes click with the user name and the list index captured when
        // the dialog opened.
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_deleting_students));
        progressDoalog.showDialog();
        RetrofitClientInstance.callDeleteStudent service = RetrofitClientInstance.getRetrofitInstance()
                .create(RetrofitClientInstance.callDeleteStudent.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(this);
        final String token = "Bearer " + eduSharedPreference.getData(getString(R.string.user_token));

        service.deleteStudent(userName, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    // The int cast makes remove take an index, not the object; the Integer
                    // overload would search by equality instead.
                    mStudentlist.remove((int) index);
                    reLoadView();

                } else {
                    Toast.makeText(ManageStudent.this, getString(R.string.error_deleting_student), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                progressDoalog.hideDialog();
                // The connectivity exception's own message is shown; any other failure gets the
                // generic delete error.
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(ManageStudent.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ManageStudent.this, getString(R.string.error_deleting_student), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Method used to call block student API
     * @param studentModel  : Student model
     */
    private void callDisableStudentApi(final StudentModel studentModel) {
        final CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_blocking_students));
        progressDoalog.showDialog();
        RetrofitClientInstance.callDisableStudent service = RetrofitClientInstance.getRetrofitInstance()
                .create(RetrofitClientInstance.callDisableStudent.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(this);
        final String token = "Bearer " + eduSharedPreference.getData(getString(R.string.user_token));

        service.disableStudent(studentModel.getUserName(), token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(ManageStudent.this, "Student  blocked!", Toast.LENGTH_SHORT).show();
                    // The model is changed in place only after the server confirms, so the list
                    // shows the server state.
                    studentModel.setIsBlocked(true);
                    reLoadView();

                } else {
                    Toast.makeText(ManageStudent.this, getString(R.string.error_blocking_student), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                progressDoalog.hideDialog();
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(ManageStudent.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ManageStudent.this, getString(R.string.error_blocking_student), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Method used to call the unblock API for the student
     * @param studentModel : Student Model
     */
    private void callEnableStudentApi(final StudentModel studentModel) {
        final CustomLoader progressDoalog = new CustomLoader(this,getString(R.string.wait_unblocking_student));
        progressDoalog.showDialog();
        RetrofitClientInstance.callEnableStudent service = RetrofitClientInstance.getRetrofitInstance()
                .create(RetrofitClientInstance.callEnableStudent.class);
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(this);
        final String token = "Bearer " + eduSharedPreference.getData(getString(R.string.user_token));

        service.enableStudent(studentModel.getUserName(), token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    // Unlike blocking, a successful unblock shows no toast before the reload.
                    studentModel.setIsBlocked(false);
                    reLoadView();

                } else {
                    Toast.makeText(ManageStudent.this, getString(R.string.error_unblocking_student),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                progressDoalog.hideDialog();
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(ManageStudent.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(ManageStudent.this, getString(R.string.error_unblocking_student),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * CAlled when block/unlock is pressed
     * @param student : student whose view is presed.
     */
    @Override
    public void onDisbaleClick(StudentModel student) {
        // The current blocked flag picks the call, so one button toggles between block and
        // unblock.
        if (student.getIsBlocked()) {
            callEnableStudentApi(student);

        } else {
            callDisableStudentApi(student);
        }
    }

    /**
     * Calls on selecting option item
     * @param item : Selected menu item
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes this screen.
        this.finish(); // back button
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNoClick() {
    }

    @Override
    public void onYesClick(String id, Integer index, String fragmentTag) {
        callDeleteStudentApi(id, index);
    }
}
