/*
 * Runs the app's home screen, where the visible content depends on the login token and role stored
 * in EduSharedPreference. Logged-out users and teachers or admins see fragments swapped into a
 * placeholder. Students see a tab pager whose third tab depends on whether the backend returns
 * approved batches. Deep links carrying a batch code or a test code are saved to preferences,
 * confirmed through a CommonDialog and, on Yes, turned into a join request or a quiz fetch that
 * opens TestInfo. onResume offers a still-pending code again, and canShowDialog, true only between
 * onResume and onPause, gates every dialog. The activity also drives flexible in-app updates and
 * confirms completed payments with the backend.
 */
package com.learning.edureify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.drarirex.edurify.BatchList;
import com.drarirex.edurify.DataModel.Batches;
import com.drarirex.edurify.FeeManagementActivity;
import com.drarirex.edurify.Fragments.CommonDialog;
import com.drarirex.edurify.Fragments.LiveClassFragment;
import com.drarirex.edurify.Fragments.NotificationFragment;
import com.drarirex.edurify.UploadedDocumentList;
import com.drarirex.edurify.studentmanagement.ManageStudent;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.learning.interfaces.ReplaceFragment;
import com.learning.models.Urls;
import com.learning.models.practice.PracticeQuizModel;
import com.learning.network.DetectConnection;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.razorpay.RazopayManager;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.EventTypes;
import com.learning.utils.Utils;
import com.learning.webviewclient.MyAppWebViewClient;
import com.pririren.edureify.R;
import com.razorpay.PaymentResultListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides being the drawer host, the activity receives payment results, Yes/No taps from
 * CommonDialog, and the ReplaceFragment call loadSubcscription.
 */
public class HomeActivity extends EdureifyBase implements PaymentResultListener, CommonDialog.DialogClick, ReplaceFragment {
    Toolbar toolbar;

    /**
     * Kept as a field so anonymous listeners can start activities with it, since inside those
     * listeners this refers to the listener object.
     */
    final Activity activity = this;

    RazopayManager manager;
    NavigationView navigationView;
    DrawerLayout drawer;

    /**
     * Holds null until the approved-batch response arrives, then true or false. updateHomeview
     * treats null the same as false.
     */
    private Boolean showDashBoard;
    private AppUpdateManager appUpdateManager;
    /**
     * Shared by fetchPracticeQuiz, callGetBatchById, callJoinClassApi and callPaymentConfirmation.
     * Each call replaces it with a new loader, so closeLoader and the callbacks hide whichever
     * loader was created last.
     */
    private CustomLoader loader;
    /**
     * Passed to startUpdateFlowForResult and matched again in onActivityResult to tell the update
     * result apart from other results.
     */
    private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 123;

    /**
     * The pager holds student tabs and the frame layout is the placeholder that replaceFragment
     * fills. The code shows one and hides the other, and brings the visible one to the front.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FrameLayout frameLayout;
    /**
     * Set true in onResume and false in onPause. Loaders and confirmation dialogs are only shown
     * while it is true, so no dialog fragment is shown while the activity is in the background.
     */
    private Boolean canShowDialog;
    /**
     * Stored in a field so the same listener instance that was registered can later be
     * unregistered.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpagerHome);
        tabLayout = (TabLayout) findViewById(R.id.tabsHome);
        frameLayout = (FrameLayout) findViewById(R.id.your_placeholder);
        // Reads getIntent(), so it parses the intent that launched the activity. onNewIntent
        // repeats this for later links.
        getDynamicLink();

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Raises the navigation view above its sibling views in the drawer's z-order.
        navigationView.bringToFront();
        this.drawer = (DrawerLayout) findViewById(R.id.drawer);
        this.navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        return onDrawerItemClick(item);
                    }
                });
        // The toggle only tracks drawer state here. The menu icon set below replaces its
        // indicator, and onOptionsItemSelected opens the drawer by hand for the home button.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.open, R.string.close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24);
        // Needs every view looked up above, because it sets toolbar titles and switches the pager,
        // tabs and placeholder.
        updateMenu();
        // A push token stored before the user logged in reaches the backend here, once.
        new MyAppWebViewClient(this).checkAndsendDeviceToken();
        // Must run before checkUpdate, which uses the appUpdateManager created inside
        // setUpCheckUpdate.
        setUpCheckUpdate();
        checkUpdate();

    }

    /**
     * Creates the update manager and a listener that reacts to install states. DOWNLOADED offers
     * the install snackbar, and INSTALLED unregisters the listener.
     */
    private void setUpCheckUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        installStateUpdatedListener = state -> {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                removeInstallStateUpdateListener();

            } else {
                // Every other status, for example each downloading progress callback, shows a long
                // toast with the raw numeric status.
                Toast.makeText(getApplicationContext(), "InstallStateUpdatedListener: state: " + state.installStatus(), Toast.LENGTH_LONG).show();
            }
        };
        // Registered once here. It is removed again in onStop or when the state reaches INSTALLED.
        appUpdateManager.registerListener(installStateUpdatedListener);
    }

    /**
     * Asks Play asynchronously for update info. An available update that allows the FLEXIBLE type
     * starts the update flow.
     */
    private void checkUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                startUpdateFlow(appUpdateInfo);
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate();
            }

        });
    }

    /**
     * Decides the student tab set from the student's approved batches. This method uses its own
     * local loader rather than the shared loader field.
     */
    private void fetchStudentApprovedBatchs(Context context) {
        final CustomLoader loader = new CustomLoader(context, getString(R.string.loading_pls_wait));

        loader.showDialog();
        RetrofitClientInstance.callGetStudentBatch studentBatches = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetStudentBatch.class);
        // The stored user token is sent as a Bearer Authorization value, the same pattern as every
        // other backend call in this activity.
        Call<ArrayList<Batches>> call = studentBatches.getAllApprovedBatch("Bearer " + EduSharedPreference.getInstance(context).getData(context.getString(R.string.user_token)));

        call.enqueue(new Callback<ArrayList<Batches>>() {
            @Override
            public void onResponse(Call<ArrayList<Batches>> call, Response<ArrayList<Batches>> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    ArrayList<Batches> batches = response.body();
                    // For example, a body with two batches gives Home, Practice and Dashboard
                    // tabs, while an empty list or a null body gives Home, Practice and Learn.
                    if (batches != null && batches.size() > 0) {
                        setupViewPagerWithDashBoard(viewPager);
                        // Remembered so that a later Home tap in updateHomeview rebuilds the same
                        // tab set without calling the backend again.
                        showDashBoard = true;

                    } else {
                        setupViewPagerWithoutDashboard(viewPager);
                        showDashBoard = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Batches>> call, Throwable t) {
                // On failure, or on a non-successful response, no adapter is set and showDashBoard
                // stays null.
                loader.hideDialog();

            }
        });

    }

    /**
     * Builds a fresh adapter with three new fragment instances each time it is called, and
     * replaces the pager's previous adapter.
     */
    private void setupViewPagerWithDashBoard(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment(), getString(R.string.title_home));
        adapter.addFragment(new PracticeFragment(), getString(R.string.title_practice));
        adapter.addFragment(new DashBoardFragment(), getString(R.string.menu_dashboard));
        viewPager.setAdapter(adapter);

    }

    /**
     * Same layout as the dashboard variant, except that the third page is LearnFragment.
     */
    private void setupViewPagerWithoutDashboard(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment(), getString(R.string.title_home));
        adapter.addFragment(new PracticeFragment(), getString(R.string.title_practice));
        adapter.addFragment(new LearnFragment(), getString(R.string.title_learn));
        viewPager.setAdapter(adapter);

    }

    /**
     * Handles a link that arrives while the activity already exists.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before getDynamicLink, which parses getIntent(). Without it the old launching
        // intent would be parsed again.
        setIntent(intent);
        getDynamicLink();
    }

    /**
     * The code parameter goes to the batch join flow. Otherwise a testcode parameter is saved and
     * offered as a test invite. A link with neither does nothing.
     */
    private void getDynamicLink() {
        // The returned task succeeds with null data when the intent carries no dynamic link, which
        // the null check below handles.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            // a link carries either a batch code or a test code
                            Uri url = pendingDynamicLinkData.getLink();
                            String batchcode = url.getQueryParameter("code");
                            String testcode = url.getQueryParameter("testcode");
                            // The batch code wins. A link with both, such as
                            // ?code=AB&testcode=12,34, only goes to handleIntent("AB").
                            if (batchcode != null) {
                                handleIntent(batchcode);
                            } else if (testcode != null) {
                                // Saved before the dialog is requested, so the invite survives if
                                // the dialog cannot be shown now or the user must log in first.
                                // onResume offers it again.
                                EduSharedPreference.getInstance(HomeActivity.this).saveData(getString(R.string.testcode), testcode);
                                showAlertForTest(testcode);
                            }

                        }
                    }
                });

    }

    /**
     * The code is comma-separated, and the first two parts are passed on. For example, "12,34"
     * fetches the quiz with id "12" and practice id "34". A code with no comma names no test, so
     * the fetch error is shown.
     */
    private void handleIntentForTestInvite(String code) {
        String[] codeParts = code.split(",");
        // A logged-out user is sent to login while the test code stays in preferences, so onResume
        // offers it after login.
        if (EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)).length() == 0) {
            showLoginView();
            return;

        } else if (EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)).length() > 0) {
            // Answered by a logged-in user, so onResume does not offer it again.
            EduSharedPreference.getInstance(this).saveData(getString(R.string.testcode), "");
            // Teachers and admins only get a toast. The pending code was already cleared just
            // above, so they are not asked again.
            if (EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Teacher") ||
                    EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Admin")) {
                Toast.makeText(getApplicationContext(), getString(R.string.please_login_register_as_student) + " to attempt this test.", Toast.LENGTH_SHORT).show();
                return;

            }
        }
        // For example, "12" splits into one part and only shows the error toast. Nothing is
        // fetched.
        if (codeParts.length < 2) {
            Utils.showToast("Error in fetching test!", HomeActivity.this, Toast.LENGTH_SHORT);
            return;
        }
        fetchPracticeQuiz(codeParts[0], codeParts[1]);

    }

    /**
     * Fetches quiz details for a test invite and opens TestInfo. The loader is only shown while
     * resumed, but both callbacks hide it either way.
     */
    private void fetchPracticeQuiz(String id, String practiceId) {
        loader = new CustomLoader(HomeActivity.this, getString(R.string.wait_fetching_practicetest));
        if (canShowDialog) {
            loader.showDialog();
        }
        RetrofitClientInstance.GetpracticeQuiz service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetpracticeQuiz.class);
        Call<PracticeQuizModel> call = service.getQuiz("Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)), id, practiceId);

        call.enqueue(new Callback<PracticeQuizModel>() {
            @Override
            public void onResponse(Call<PracticeQuizModel> call, Response<PracticeQuizModel> response) {
                // Calls hideDialog directly on the shared field rather than going through
                // closeLoader.
                loader.hideDialog();

                if (response.isSuccessful()) {
                    PracticeQuizModel modelQuiz = response.body();
                    // Navigation needs both a body and a non-empty quiz master id. A successful
                    // response without them ends silently, with no toast.
                    if (modelQuiz != null && modelQuiz.getQuizMasterId().length() > 0) {
                        navigateToTestInfo(modelQuiz);
                    }
                } else {
                    Utils.showToast("Error in fetching test!", HomeActivity.this, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<PracticeQuizModel> call, Throwable t) {
                loader.hideDialog();
                // Offline failures show the exception's own message. Any other failure shows the
                // generic fetch error.
                if (t instanceof NoConnectivityException) {
                    Utils.showToast(t.getMessage(), HomeActivity.this, Toast.LENGTH_SHORT);
                } else {
                    Utils.showToast("Error in fetching test!", HomeActivity.this, Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * TestInfo receives the whole quiz model as a Serializable extra under the testdetails key.
     */
    private void navigateToTestInfo(PracticeQuizModel model) {
        Intent intent = new Intent(HomeActivity.this, TestInfo.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(getString(R.string.testdetails), model);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    private void handleIntent(String code) {
        // Stored before any check, so a user who must log in first, or whose dialog is skipped
        // while paused, gets the batch offered again by onResume.
        EduSharedPreference.getInstance(this).saveData(getString(R.string.batch_id_to_join_class), code);
        // An empty token means not logged in, so only the login screen opens.
        if (EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)).length() == 0) {
            showLoginView();
            return;

        } else if (EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)).length() > 0) {
            // For teachers and admins the stored batch code stays, but onResume skips these roles,
            // so they are not asked again.
            if (EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Teacher") ||
                    EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Admin")) {
                Toast.makeText(getApplicationContext(), getString(R.string.please_login_register_as_student) + " to join this batch.", Toast.LENGTH_SHORT).show();
                return;

            }
        }
        // Only a logged-in user with a role other than Teacher or Admin gets here.
        callGetBatchById(code);

    }

    /**
     * Looks up the batch behind a joining code so the user can confirm it by name. An empty body,
     * an error status and a network failure each end in a toast.
     */
    private void callGetBatchById(String code) {
        loader = new CustomLoader(HomeActivity.this, getString(R.string.wait_loading));
        // The loader is skipped while paused, which happens when this runs from onResume's replay
        // or from a late link callback.
        if (canShowDialog) {
            loader.showDialog();
        }
        RetrofitClientInstance.callGetBatchById service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetBatchById.class);
        Call<Batches> call = service.getBatch(code, "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)));

        call.enqueue(new Callback<Batches>() {
            @Override
            public void onResponse(Call<Batches> call, Response<Batches> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    Batches batch = response.body();
                    // A successful response with no body counts as an error, the same as a
                    // non-successful status.
                    if (batch != null) {
                        showAlertForClass(batch);

                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_fetching_class), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_fetching_class), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<Batches> call, Throwable t) {
                loader.hideDialog();
                // Offline failures show the connectivity exception's message, and all other
                // failures show the generic class error.
                if(t instanceof NoConnectivityException){
                    Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_fetching_class), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Asks the user to confirm joining the named batch. The batch id becomes the dialog id, which
     * onYesClick passes to callJoinClassApi.
     */
    private void showAlertForClass(Batches batch) {
        if (batch == null) return;
        // For example, a batch named "Physics" yields the confirmation text followed by "
        // Physics". This text does not contain the test-invite phrase, so Yes routes to the join
        // call.
        String message = getString(R.string.join_class_confirmation) + " " + batch.getBatchName();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While paused, no dialog is shown. The code kept in preferences lets onResume try
                // again later.
                if (getSupportFragmentManager() != null && canShowDialog) {
                    new CommonDialog(message, HomeActivity.this, batch.getBatchId(), 0).show(getSupportFragmentManager(), null);
                }

            }
        });

    }

    /**
     * The message text doubles as a marker: onYesClick checks for this exact phrase to route Yes
     * to the test flow. Changing the wording here means changing that check too.
     */
    private void showAlertForTest(String testcode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSupportFragmentManager() != null && canShowDialog) {
                    // The whole test code, for example "12,34", travels as the dialog id and is
                    // split later in handleIntentForTestInvite.
                    new CommonDialog("You are invited for a test", HomeActivity.this, testcode, 0).show(getSupportFragmentManager(), null);
                }

            }
        });
    }

    /**
     * Sends the join request for a confirmed batch. This loader is shown unconditionally, because
     * the method only runs from a dialog tap.
     */
    private void callJoinClassApi(String id) {
        loader = new CustomLoader(HomeActivity.this, getString(R.string.wait_requesting_teacher_));
        loader.showDialog();
        RetrofitClientInstance.callJoinClass service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callJoinClass.class);
        Call<ResponseBody> call = service.joinClass(id, "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                closeLoader();

                if (response.isSuccessful()) {
                    // Clearing the pending batch only on success means a failed request leaves it
                    // stored, so the next onResume fetches the batch and asks again.
                    EduSharedPreference.getInstance(HomeActivity.this).saveData(getString(R.string.batch_id_to_join_class), "");
                    Toast.makeText(getApplicationContext(), getString(R.string.request_sent_to_teacher), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_joining_class), Toast.LENGTH_SHORT).show();
                }
            }

            // Uses closeLoader, which does not hide the loader once the activity is finishing.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                closeLoader();
                if(t instanceof NoConnectivityException){
                    Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_joining_class), Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    /**
     * Fills the drawer header and picks the first screen for the current role. The header opens
     * Account only for logged-in users. A tap while logged out does nothing.
     */
    private void updateMenu() {

        // Index 0 is the navigation view's first header view, the one holding the name and user id
        // fields.
        View view = navigationView.getHeaderView(0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EduSharedPreference.getInstance(HomeActivity.this).getData(getString(R.string.user_token)).length() == 0) {

                } else {
                    Intent intent = new Intent(activity, Account.class);
                    startActivity(intent);
                }
            }
        });
        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView userIdview = (TextView) view.findViewById(R.id.userid);

        // Logged out: the item at menu position 9 is relabelled for login, the header shows a
        // fixed app name, and the user id field is emptied.
        if (EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)).length() == 0) {
            Menu menu = navigationView.getMenu();
            menu.getItem(9).setTitle("Log In");
            menu.getItem(9).setIcon(R.drawable.login_menu_icon);
            nameView.setText("Edureify");
            userIdview.setText("");
        } else {
            nameView.setText(EduSharedPreference.getInstance(this).getData(getString(R.string.user_name)));
            userIdview.setText(EduSharedPreference.getInstance(this).getData(getString(R.string.user_id)));
            // Teachers and admins get the teacher drawer labels, students the student ones.
            if (EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Teacher") ||
                    EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Admin")) {
                showTeacherMenu();

            } else {
                showStudentMenu();
            }
        }
        // Picks the first screen: teachers and admins get the placeholder, students get the pager,
        // and logged-out users get this package's HomeFragment.
        if (EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)).length() > 0) {
            // The first screen is not added to the back stack, so Back leaves Home rather than
            // popping it and leaving a blank screen.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Teachers and admins get the HomeFragment from the com.drarirex.edurify.Fragments
            // package, which is a different class from this package's HomeFragment.
            if (EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Teacher") ||
                    EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Admin")) {
                transaction.replace(R.id.your_placeholder, new com.drarirex.edurify.Fragments.HomeFragment());
                toolbar.setTitle("");
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.bringToFront();

            } else {
                // The pager's adapter arrives later, from the batch response.
                toolbar.setTitle("");
                fetchStudentApprovedBatchs(this);
                // setupWithViewPager also follows later adapter changes on the pager, so the tabs
                // appear once the batch response sets an adapter.
                tabLayout.setupWithViewPager(viewPager);
                frameLayout.setVisibility(View.GONE);
            }
            // For students the transaction holds no operation, so committing it changes nothing.
            transaction.commit();
        } else {
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.bringToFront();
            toolbar.setTitle(R.string.title_home);
            // Uses this package's HomeFragment, the one the student pager also uses as its first
            // tab.
            replaceFragment(new HomeFragment(), null);
        }

    }

    /**
     * Students only get menu position 1 relabelled as Dashboard, which onDrawerItemClick then
     * matches by that title.
     */
    private void showStudentMenu() {
        Menu menu = navigationView.getMenu();
        menu.getItem(1).setTitle(R.string.menu_dashboard);
        menu.getItem(1).setIcon(R.drawable.ic_baseline_dashboard_24);

    }

    /**
     * Relabels menu positions 1 to 6 for teachers. onDrawerItemClick dispatches by title, so these
     * new titles decide which branch each tap takes.
     */
    private void showTeacherMenu() {
        Menu menu = navigationView.getMenu();

        menu.getItem(1).setTitle(R.string.menu_batch_management);
        menu.getItem(1).setIcon(R.drawable.batch_management);
        menu.getItem(2).setTitle(R.string.menu_student_management);
        menu.getItem(2).setIcon(R.drawable.student_management);
        menu.getItem(3).setTitle(R.string.menu_notification);
        menu.getItem(3).setIcon(R.drawable.notification);
        menu.getItem(4).setTitle(R.string.menu_liveclass);
        menu.getItem(4).setIcon(R.drawable.live_class);
        menu.getItem(5).setTitle(R.string.menu_upload_document);
        menu.getItem(5).setIcon(R.drawable.upload_document);
        menu.getItem(6).setTitle(R.string.menu_fee_management);
        menu.getItem(6).setIcon(R.drawable.upload_document);
        // Position 8 is removed before 7 because removal shifts later items down. Removing 7 first
        // would move the old 8 into position 7, and the next call would then remove the wrong
        // item.
        menu.removeItem(menu.getItem(8).getItemId());
        menu.removeItem(menu.getItem(7).getItemId());


    }

    private void showDefaultMenu() {
        Menu menu = navigationView.getMenu();
        menu.getItem(9).setTitle("Log In");
        menu.getItem(9).setIcon(R.drawable.login_menu_icon);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Runs on every drawer tap before dispatch. Only Home tapped by a non-teacher role shows the
     * pager. Every other tap, including items that open another activity, switches to the
     * placeholder.
     */
    private void updateHomeview(MenuItem item) {
        // The role check uses string equality, so an empty or unknown role is treated as a student
        // here.
        if (item.getTitle().toString().equals(getString(R.string.menu_home)) &&
                !EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Teacher") &&
                !EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Admin")) {
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            tabLayout.bringToFront();
            viewPager.bringToFront();
            // Clears the pager's child views before a new adapter is set below.
            viewPager.removeAllViews();
            toolbar.setTitle("");


            // For example, if the batch response has not arrived yet, null selects the Learn tab
            // set.
            if (showDashBoard != null && showDashBoard) {
                setupViewPagerWithDashBoard(viewPager);

            } else {
                setupViewPagerWithoutDashboard(viewPager);
            }


        } else {

            // Teachers tapping Home land here and are then given their HomeFragment by
            // onDrawerItemClick.
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.bringToFront();


        }
    }

    /**
     * Shows the pager and tabs as updateHomeview does, but keeps the pager's current adapter
     * instead of building a new one.
     */
    public void showViewPager() {
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
        tabLayout.bringToFront();
        viewPager.bringToFront();
        viewPager.removeAllViews();
        toolbar.setTitle("");
    }

    /**
     * Dispatches drawer taps by comparing the item title with string resources. The checks are
     * separate ifs, so a title can trigger any branch whose resource text equals it.
     */
    private Boolean onDrawerItemClick(MenuItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("type", item.getTitle().toString());
        // Logs the tapped item's title as a MENU_ITEM_CLICKED event before any routing.
        logEvent(EventTypes.MENU_ITEM_CLICKED.name(), bundle);

        updateHomeview(item);

        // A logged-out user may only open Home and Terms & Conditions.
        if (EduSharedPreference.getInstance(activity).getData(getString(R.string.user_token)).length() == 0) {
            if (!item.getTitle().toString().equals(getString(R.string.menu_home)) && !item.getTitle().toString().equals(getString(R.string.menu_terms_condition))) {
                showLoginView();
                this.drawer.closeDrawer(GravityCompat.START);
                // finish() removes this activity, so it is not left under the login screen.
                finish();
                return true;
            }

        }
        // Items that open another screen which needs the network check connectivity first. When
        // offline they show a toast and return false, so the drawer stays open and the item is not
        // shown as selected.
        if (item.getTitle().toString().equals(getString(R.string.menu_terms_condition))) {
            if (!DetectConnection.checkInternetConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                Intent intent = new Intent(this, WVActivity.class);
                intent.putExtra("url", Urls.getTermsUrl());
                startActivity(intent);
            }
        }
        // For students, Home was already handled by updateHomeview. Only teachers and admins get
        // their HomeFragment reloaded here.
        if (item.getTitle().toString().equals(getString(R.string.menu_home))) {
            if (EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Teacher") ||
                    EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Admin")) {
                replaceFragment(new com.drarirex.edurify.Fragments.HomeFragment(), null);
                toolbar.setTitle("");

            }
        }

        // The Dashboard title only appears for students through showStudentMenu. Teachers or
        // admins who reach this branch get their HomeFragment instead.
        if (item.getTitle().toString().equals(getString(R.string.menu_dashboard))) {
            if (EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Teacher") ||
                    EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Admin")) {
                replaceFragment(new com.drarirex.edurify.Fragments.HomeFragment(), null);
                toolbar.setTitle("");
            } else {
                toolbar.setTitle(R.string.menu_dashboard);
                replaceFragment(new DashBoardFragment(), null);

            }


        }
        // Logout is a dialog fragment, so the current screen stays behind it.
        if (item.getTitle().toString().equals(getString(R.string.menu_logout))) {
            LogoutFragment fragment = new LogoutFragment();
            fragment.show(getSupportFragmentManager(), null);

        }
        if (item.getTitle().toString().equals(getString(R.string.menu_learn))) {
            toolbar.setTitle(R.string.title_learn);
            replaceFragment(new LearnFragment(), null);
        }
        // Practice, Quick Test, Concept Card and Online Test all reuse PracticeFragment. They
        // differ only in the loadfragment argument, which is set to the matching title string.
        if (item.getTitle().toString().equals(getString(R.string.menu_practice))) {
            toolbar.setTitle(R.string.title_practice);
            Bundle args = new Bundle();
            args.putString(getString(R.string.loadfragment), getString(R.string.title_practice));
            replaceFragment(new PracticeFragment(), args);
        }
        if (item.getTitle().toString().equals(getString(R.string.menu_quick_test))) {
            toolbar.setTitle(R.string.title_quick_test);
            Bundle args = new Bundle();
            args.putString(getString(R.string.loadfragment), getString(R.string.title_quick_test));
            replaceFragment(new PracticeFragment(), args);
        }
        if (item.getTitle().toString().equals(getString(R.string.menu_performance))) {
            if (!DetectConnection.checkInternetConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                startActivity(new Intent(HomeActivity.this, TestPerformance.class));
            }
        }
        if (item.getTitle().toString().equals(getString(R.string.menu_concept_card))) {
            toolbar.setTitle(R.string.title_conceptcard);
            Bundle args = new Bundle();
            args.putString(getString(R.string.loadfragment), getString(R.string.title_conceptcard));
            replaceFragment(new PracticeFragment(), args);
        }
        if (item.getTitle().toString().equals(getString(R.string.menu_online_test))) {
            toolbar.setTitle(R.string.title_online_test);
            Bundle args = new Bundle();
            args.putString(getString(R.string.loadfragment), getString(R.string.title_online_test));
            replaceFragment(new PracticeFragment(), args);
        }
        // Shows the same subscription screen that loadSubcscription shows.
        if (item.getTitle().toString().equals(getString(R.string.menu_subcription))) {
            toolbar.setTitle(R.string.title_subscription);
            replaceFragment(new SubscriptionFragment(), null);
        }
        if (item.getTitle().toString().equals(getString(R.string.menu_upload_document))) {
            if (!DetectConnection.checkInternetConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                startActivity(new Intent(HomeActivity.this, UploadedDocumentList.class));
            }
        }
        if (item.getTitle().toString().equals(getString(R.string.menu_batch_management))) {
            if (!DetectConnection.checkInternetConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                startActivity(new Intent(HomeActivity.this, BatchList.class));
            }

        }
        if (item.getTitle().toString().equals(getString(R.string.menu_fee_management))) {
            if (!DetectConnection.checkInternetConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                startActivity(new Intent(HomeActivity.this, FeeManagementActivity.class));
            }

        }
        if (item.getTitle().toString().equals(getString(R.string.menu_student_management))) {
            if (!DetectConnection.checkInternetConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                startActivity(new Intent(HomeActivity.this, ManageStudent.class));
            }

        }
        if (item.getTitle().toString().equals(getString(R.string.menu_notification))) {
            if (!DetectConnection.checkInternetConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                startActivity(new Intent(HomeActivity.this, NotificationFragment.class));
            }
        }
        if (item.getTitle().toString().equals(getString(R.string.menu_liveclass))) {
            if (!DetectConnection.checkInternetConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                startActivity(new Intent(HomeActivity.this, LiveClassFragment.class));
            }
        }


        // Reached for every item not returned from earlier, including titles that match no branch.
        this.drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The login screen opens on top of this activity, which stays open unless the caller finishes
     * it.
     */
    private void showLoginView() {
        startActivity(new Intent(activity, LoginActivity.class));


    }

    /**
     * Arguments are set before the commit because a fragment's arguments cannot be changed once it
     * is added.
     */
    public void replaceFragment(Fragment fragment, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The tag is the fragment's class name. The transaction is not added to the back stack, so
        // Back leaves the activity instead of undoing the swap.
        transaction.replace(R.id.your_placeholder, fragment, fragment.getClass().getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();

    }

    /**
     * Only the toolbar's home button is handled, and it opens the drawer. All other toolbar items
     * return false.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                this.drawer.openDrawer(GravityCompat.START);
                return true;

        }
        return false;
    }

    /**
     * Back first closes an open drawer, and only the next Back goes to the default handling.
     */
    @Override
    public void onBackPressed() {
        if (this.drawer.isDrawerOpen(GravityCompat.START)) {
            this.drawer.closeDrawer(GravityCompat.START);

        } else {
            super.onBackPressed();

        }
    }

    /**
     * Reports a successful payment to the backend together with the amount and plan last saved
     * under the paisaselected and planselected keys.
     */
    private void callPaymentConfirmation(String paymentId) {
        loader = new CustomLoader(HomeActivity.this, getString(R.string.wait_confirming_payment));
        loader.showDialog();
        RetrofitClientInstance.PaymentConfirmation getSubject = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.PaymentConfirmation.class);
        EduSharedPreference sharedPreference = EduSharedPreference.getInstance(HomeActivity.this);
        // The amount and plan are read at the moment of confirmation, not at checkout, so they
        // reflect whatever was last stored under those keys.
        Call<String> call = getSubject.setPaymentConfirmation("Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token))
                , paymentId, sharedPreference.getData(getString(R.string.paisaselected)), sharedPreference.getData(getString(R.string.planselected)));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A successful status only shows a toast, and the body is not read.
                closeLoader();

                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Payment Confirmed", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Error in fetching subject!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                closeLoader();
                if(t instanceof NoConnectivityException){
                    Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(), "Error in fetching subject!", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    /**
     * Inflates the toolbar menu and sets up its action-view button, which shows the selected class
     * title.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_menu, menu);
        MenuItem item = menu.findItem(R.id.menuItem);
        Button menuButton1 = (Button) item.getActionView().findViewById(R.id.menuButton1);
        if (EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Teacher") ||
                EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Admin")) {
            // INVISIBLE hides the button for teachers and admins but keeps its space in the
            // toolbar.
            menuButton1.setVisibility(View.INVISIBLE);
            return true;
        }
        // For example, a stored title "Class 10" is shown with an arrow character appended after
        // it. A tap opens ChooseStudy with moveToScreen set to "changeexam".
        menuButton1.setText(EduSharedPreference.getInstance(this).getData(getString(R.string.selected_class_title)) + "\u27A3");
        menuButton1.setOnClickListener(view -> {
            Intent intent = new Intent(this, ChooseStudy.class);
            intent.putExtra(getString(R.string.moveToScreen), "changeexam");
            startActivity(intent);
        });

        return true;
    }

    /**
     * The string received is the payment id. It is shown in a toast and then sent for
     * confirmation.
     */
    @Override
    public void onPaymentSuccess(String s) {
        try {
            Toast.makeText(this, "Payment Successful: " + s, Toast.LENGTH_SHORT).show();
            callPaymentConfirmation(s);

        } catch (Exception e) {
        }
    }

    /**
     * The numeric code and the text received are shown together in one toast. Nothing is sent to
     * the backend.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            Toast.makeText(this, "Payment failed: " + i + " " + s, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Hides the tabs and shows the subscription fragment in the placeholder.
     */
    @Override
    public void loadSubcscription() {
        // Clears the pager's child views even though the pager is also hidden.
        viewPager.removeAllViews();
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.bringToFront();
        toolbar.setTitle(R.string.title_subscription);
        replaceFragment(new SubscriptionFragment(), null);

    }

    /**
     * The id is either a test code or a batch id, depending on which dialog produced the tap.
     */
    @Override
    public void onYesClick(String id, Integer pos, String message) {
        // Routing depends on the exact text built in showAlertForTest.
        if (message.contains("You are invited for a test")) {
            handleIntentForTestInvite(id);

        } else {
            callJoinClassApi(id);
        }
    }

    /**
     * Declining clears the pending batch and test code so onResume does not ask again.
     */
    @Override
    public void onNoClick() {
        EduSharedPreference.getInstance(this).saveData(getString(R.string.batch_id_to_join_class), "");
        EduSharedPreference.getInstance(this).saveData(getString(R.string.testcode), "");

    }

    /**
     * Hiding is skipped while the activity is finishing, and the null check covers a callback
     * arriving before any loader was created.
     */
    private void closeLoader() {
        if (loader != null && !isFinishing()) {
            loader.hideDialog();
        }
    }

    /**
     * Replays a pending deep-link code for a logged-in student. canShowDialog is set first so the
     * loader and dialog started below may show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        canShowDialog = true;
        // The batch code is checked before the test code. With both pending, only the batch is
        // offered now, and the test invite waits for a later resume.
        if (EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)).length() > 0 &&
                EduSharedPreference.getInstance(this).getData(getString(R.string.batch_id_to_join_class)).length() > 0 &&
                !EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Teacher") &&
                !EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Admin")) {
            callGetBatchById(EduSharedPreference.getInstance(this).getData(getString(R.string.batch_id_to_join_class)));


        } else if (EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)).length() > 0 &&
                EduSharedPreference.getInstance(this).getData(getString(R.string.testcode)).length() > 0 &&
                !EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Teacher") &&
                !EduSharedPreference.getInstance(this).getData(getString(R.string.Role)).equals("Admin")) {
            // Unlike the batch path, the test invite is re-offered without a network call, because
            // it shows the dialog straight away.
            showAlertForTest(EduSharedPreference.getInstance(this).getData(getString(R.string.testcode)));
        }
    }

    /**
     * From here until the next onResume, no new loader or confirmation dialog is shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        canShowDialog = false;
    }

    /**
     * Opens Play's flexible update prompt. Its result comes back through onActivityResult under
     * FLEXIBLE_APP_UPDATE_REQ_CODE.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    this,
                    FLEXIBLE_APP_UPDATE_REQ_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results carrying other request codes are left to the superclass call above.
        if (requestCode == FLEXIBLE_APP_UPDATE_REQ_CODE) {
            if (resultCode == RESULT_CANCELED) {
                // update declined by the user: nothing to do
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success!", Toast.LENGTH_LONG).show();
            } else {
                // Any result other than OK or CANCELED counts as a failure, and the update check
                // runs again.
                Toast.makeText(getApplicationContext(), "Update Failed!", Toast.LENGTH_LONG).show();
                checkUpdate();
            }
        }
    }

    /**
     * A pager adapter backed by two parallel lists. addFragment appends to both, so the same index
     * gives a page and its tab title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * The order in which fragments are added sets the tab order.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Uses the page position as a list index, so positions outside the number of added
         * fragments throw.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);

        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Shows a snackbar on the root view that stays until dismissed. Its Install action calls
     * completeUpdate to install the downloaded update.
     */
    private void popupSnackBarForCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(android.R.id.content).getRootView(),
                        "New app is ready!",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(
                "Install",
                view -> {
                    if (appUpdateManager != null) {
                        appUpdateManager.completeUpdate();
                    }
                });


        // Colours the Install action text with the purple_500 colour resource.
        snackbar.setActionTextColor(getResources().getColor(R.color.purple_500));
        snackbar.show();
    }

    /**
     * Works whether or not the listener is still registered, and does nothing if the manager was
     * never created.
     */
    private void removeInstallStateUpdateListener() {
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    /**
     * Drops install-state updates while the activity is stopped. The listener is registered only
     * in onCreate.
     */
    @Override
    protected void onStop() {
        super.onStop();
        removeInstallStateUpdateListener();
    }
}
