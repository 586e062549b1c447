/*
 * Drives a practice screen with two parts: an expandable picker (subject then chapter, or a single
 * exam list) and a list of tests for the current pick. mParam1 chooses which catalogue
 * callGetSubjectChapter loads; each fetch callback stores it in scList or onlineTestList, and
 * loadData then turns it into picker groups. Picking a child in prepareDataAndUpdate records
 * subject or chapter and starts the matching test request, whose response fills
 * practiceTestModelArrayList for reLoadView. Tapping a test either loads its quiz and opens
 * TestInfo or asks the host to show subscriptions. Each request replaces the shared loader dialog,
 * and its callback hides whichever loader is current.
 */
package com.learning.edureify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.learning.adapters.ExpandableListAdapter;
import com.learning.adapters.RecyclerViewAdapter;
import com.learning.interfaces.ReplaceFragment;
import com.learning.models.PracticeModel;
import com.learning.models.PracticeTestModel;
import com.learning.models.SubjectChaptersModel;
import com.learning.models.practice.PracticeQuizModel;
import com.learning.network.DetectConnection;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.EventTypes;
import com.learning.utils.GlobalApplication;
import com.learning.utils.ToastUtils;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the RecyclerViewAdapter item listener, so each row built in reLoadView reports clicks
 * and share taps back to this fragment.
 */
public class PracticeFragment extends Fragment implements RecyclerViewAdapter.ItemListener {

    /**
     * newInstance writes param1 under this key, but onCreate reads mParam1 under the key held by
     * the loadfragment string resource.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context context;
    /**
     * The current picker selection, sent as query values with each test request; loadData resets
     * both to empty strings.
     */
    private String subject, chapter;
    /**
     * Group headers of the picker; loadData creates them, and a header is replaced by the name the
     * user picks.
     */
    List<String> listDataParent;
    /**
     * Child items keyed by header text; when a header is renamed, its child list is put again
     * under the new name so lookups by header still find it.
     */
    HashMap<String, List<String>> listDataChild;
    ExpandableListView list_view;
    ExpandableListAdapter listAdapter;
    /**
     * Subject catalogue from the server, each entry carrying its chapter names; it feeds the
     * subject group and getSubjectChapter.
     */
    private ArrayList<SubjectChaptersModel> scList;
    private RecyclerView recyclerView;
    /**
     * Tests shown in the recycler; every test request replaces it with its response body.
     */
    private ArrayList<PracticeTestModel> practiceTestModelArrayList;
    /**
     * The host activity, cast in onCreate; used to open subscriptions when a test cannot be
     * started.
     */
    private ReplaceFragment rpFragment;
    /**
     * Name of the catalogue to load, compared with title string resources; null means the default
     * practice catalogue.
     */
    private String mParam1;
    /**
     * Progress dialog shared by every request; each request swaps in a new one, and callbacks hide
     * whichever instance is current when they run.
     */
    private CustomLoader loader;
    private String mParam2;


    /**
     * Exam names; when non-empty, loadData builds a single exam group and prepareDataAndUpdate
     * takes its online-test branch.
     */
    private ArrayList<String> onlineTestList;

    /**
     * Bundles both parameters as arguments so they survive fragment re-creation.
     */
    public static PracticeFragment newInstance(String param1, String param2) {
        PracticeFragment fragment = new PracticeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the catalogue name and starts loading it, then keeps the host as a ReplaceFragment;
     * the host must implement that interface, or the cast throws ClassCastException.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(getString(R.string.loadfragment));
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Fetching here starts before any view exists; loadData only sets an adapter once
        // list_view has been created.
        if (mParam1 != null)
            callGetSubjectChapter(mParam1);

        // Without a context there is no host to cast, so rpFragment stays null and test clicks
        // cannot open subscriptions.
        if (getContext() == null)
            return;

        rpFragment = (ReplaceFragment) getContext();
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        if (visible) {
            // A named catalogue is always fetched again; otherwise nothing happens before attach,
            // a missing catalogue is fetched, and a cached one is rebuilt by loadData, which also
            // clears the current selection.
            if (mParam1 != null)
                callGetSubjectChapter(mParam1);
            else if (context == null)
                return;
            else if (scList == null && context != null)
                fetchPracticeData();
            else
                loadData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // Fetches the practice subject list on first attach, only when nothing has been loaded
        // yet; if practice tests were already fetched, they are kept. A fragment given a catalogue
        // to load (loadfragment) fetches it in onCreate instead.
        if (scList == null && context != null && getArguments() == null && (practiceTestModelArrayList == null || practiceTestModelArrayList.size() == 0))
            fetchPracticeData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the picker and wires its listeners; recyclerView is looked up here, so reLoadView
     * does nothing until this has run.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_data_list, container, false);
        list_view = view.findViewById(R.id.list_view);

        // Any header click first hides the results, so old tests do not stay on screen while the
        // selection changes.
        list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                recyclerView.setVisibility(View.GONE);

                //Clicking the subject group again resets the selection
                if (groupPosition == 0)
                    loadData();

                // Group 1 is the chapter group, and an empty subject means no subject has been
                // picked since loadData.
                if (groupPosition == 1 && !(subject.length() > 0))
                    ToastUtils.showShortMessage(getString(R.string.select_subject_first), context);

                // Returning false lets ExpandableListView carry out its normal expand or collapse.
                return false;
            }
        });

        // Listview Group expanded listener
        list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        // Listview Group collasped listener
        list_view.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Listview on child click listener
        list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Finds the tapped text by header then index; for example, group 0 child 2 is the
                // third subject name, and it is passed with its group index.
                prepareDataAndUpdate(listDataChild.get(
                        listDataParent.get(groupPosition)).get(
                        childPosition), groupPosition);
                // Collapsing makes the renamed header, now showing the pick, visible at once.
                parent.collapseGroup(groupPosition);
                return false;
            }
        });
        recyclerView = view.findViewById(R.id.resultList);
        return view;
    }

    ///call API for fetch data from server
    private void callGetPracticeDataApi() throws JSONException {
        // The loader and getString both need an attached fragment, so a detached fragment sends no
        // request.
        if (getContext() == null)
            return;

        loader = new CustomLoader(getContext(), getString(R.string.wait_fetching_practicetest));
        loader.showDialog();

        RetrofitClientInstance.GetPracticeTest apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetPracticeTest.class);
        EduSharedPreference preference = EduSharedPreference.getInstance(context);
        // The header value is "Bearer " plus the stored user token, and the class comes from the
        // same preference store.
        Call<ArrayList<PracticeTestModel>> call = apiService.getPracticeDataSubjectChapter("Bearer " + preference.getData(getString(R.string.user_token)),
                preference.getData(getString(R.string.selected_class)), subject, chapter);

        call.enqueue(new Callback<ArrayList<PracticeTestModel>>() {
            @Override
            public void onResponse(Call<ArrayList<PracticeTestModel>> call, Response<ArrayList<PracticeTestModel>> response) {
                // The dialog is hidden before the result is checked, so it closes on both success
                // and error.
                loader.hideDialog();
                if (response.isSuccessful()) {
                    practiceTestModelArrayList = response.body();
                    if (practiceTestModelArrayList.size() > 0) {
                        reLoadView();
                    }
                } else {
                    showToast("Error in fetching subject!");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PracticeTestModel>> call, Throwable t) {
                loader.hideDialog();
                showToast("Error in fetching subject!");
            }
        });
    }

    /**
     * Same flow as the practice test request, against the quick test endpoint; a
     * NoConnectivityException shows its own message, and other failures show a general error.
     */
    private void callGetQuickTestDataApi() throws JSONException {
        if (getContext() == null)
            return;

        loader = new CustomLoader(getContext(), getString(R.string.wait_fetching_quicktest));
        loader.showDialog();

        RetrofitClientInstance.GetQuickTest apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetQuickTest.class);
        EduSharedPreference preference = EduSharedPreference.getInstance(context);
        Call<ArrayList<PracticeTestModel>> call = apiService.getQuickTestDataSubjectChapter("Bearer " + preference.getData(getString(R.string.user_token)),
                preference.getData(getString(R.string.selected_class)), subject, chapter);

        call.enqueue(new Callback<ArrayList<PracticeTestModel>>() {
            @Override
            public void onResponse(Call<ArrayList<PracticeTestModel>> call, Response<ArrayList<PracticeTestModel>> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    practiceTestModelArrayList = response.body();
                    if (practiceTestModelArrayList.size() > 0) {
                        reLoadView();
                    }
                } else {
                    showToast("Error in fetching QuickTest!");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PracticeTestModel>> call, Throwable t) {
                loader.hideDialog();
                if (t instanceof NoConnectivityException) {
                    showToast(t.getMessage());
                } else {
                    showToast("Error in fetching subject!");
                }
            }
        });
    }

    /**
     * Same flow as the quick test request, against the interactive quiz endpoint.
     */
    private void callGetInteractiveTestDataApi() throws JSONException {
        if (getContext() == null)
            return;

        loader = new CustomLoader(getContext(), getString(R.string.wait_fetching_interactivequiz));
        loader.showDialog();

        RetrofitClientInstance.GetInteractiveTest apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetInteractiveTest.class);
        EduSharedPreference preference = EduSharedPreference.getInstance(context);

        Call<ArrayList<PracticeTestModel>> call = apiService.getInteractiveTestDataSubjectChapter("Bearer " + preference.getData(getString(R.string.user_token)),
                preference.getData(getString(R.string.selected_class)), subject, chapter);

        call.enqueue(new Callback<ArrayList<PracticeTestModel>>() {
            @Override
            public void onResponse(Call<ArrayList<PracticeTestModel>> call, Response<ArrayList<PracticeTestModel>> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    practiceTestModelArrayList = response.body();
                    if (practiceTestModelArrayList.size() > 0) {
                        reLoadView();
                    }
                } else {
                    showToast("Error in fetching Interactive Quiz!");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PracticeTestModel>> call, Throwable t) {
                loader.hideDialog();
                if (t instanceof NoConnectivityException) {
                    showToast(t.getMessage());
                } else {
                    showToast("Error in fetching subject!");
                }
            }
        });
    }

    /**
     * Same flow as the quick test request, against the concept card endpoint.
     */
    private void callGetConceptCardDataApi() throws JSONException {
        if (getContext() == null)
            return;

        loader = new CustomLoader(getContext(), getString(R.string.wait_fetching_concept));
        loader.showDialog();

        RetrofitClientInstance.GetConceptCardTest apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetConceptCardTest.class);
        EduSharedPreference preference = EduSharedPreference.getInstance(context);

        Call<ArrayList<PracticeTestModel>> call = apiService.getConceptCardDataSubjectChapter("Bearer " + preference.getData(getString(R.string.user_token)),
                preference.getData(getString(R.string.selected_class)), subject, chapter);

        call.enqueue(new Callback<ArrayList<PracticeTestModel>>() {
            @Override
            public void onResponse(Call<ArrayList<PracticeTestModel>> call, Response<ArrayList<PracticeTestModel>> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    practiceTestModelArrayList = response.body();
                    if (practiceTestModelArrayList.size() > 0) {
                        reLoadView();
                    }
                } else {
                    showToast("Error in fetching Interactive Quiz!");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PracticeTestModel>> call, Throwable t) {
                loader.hideDialog();
                if (t instanceof NoConnectivityException) {
                    showToast(t.getMessage());
                } else {
                    showToast("Error in fetching Interactive Quiz!");
                }
            }
        });
    }

    /**
     * Requests online tests using only the chapter value, which prepareDataAndUpdate's exam branch
     * has set to the chosen exam name; no subject is sent.
     */
    private void callGetOnlineTestDataApi() throws JSONException {
        if (getContext() == null)
            return;

        loader = new CustomLoader(getContext(), getString(R.string.wait_fetching_onlinetest));
        loader.showDialog();

        RetrofitClientInstance.GetOnlineTest apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetOnlineTest.class);
        EduSharedPreference preference = EduSharedPreference.getInstance(context);

        Call<ArrayList<PracticeTestModel>> call = apiService.getOnlineTestData("Bearer " + preference.getData(getString(R.string.user_token)),
                preference.getData(getString(R.string.selected_class)), chapter);

        call.enqueue(new Callback<ArrayList<PracticeTestModel>>() {
            @Override
            public void onResponse(Call<ArrayList<PracticeTestModel>> call, Response<ArrayList<PracticeTestModel>> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    practiceTestModelArrayList = response.body();
                    if (practiceTestModelArrayList.size() > 0) {
                        reLoadView();
                    }
                } else {
                    showToast("Error in fetching Online Tests!");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PracticeTestModel>> call, Throwable t) {
                loader.hideDialog();
                showToast("Error in fetching Online Tests!");
            }
        });
    }

    ///call API for fetch data from server
    private void callGetSubjectChapter(String loadFragment) {
        if (loader != null)
            loader.hideDialog();

        if (getContext() == null)
            return;

        loader = new CustomLoader(getContext(), getString(R.string.wait_fetching_data));
        loader.showDialog();

        if (loadFragment.equals(getString(R.string.title_quick_test))) {
            // The quick, interactive, concept card and online fetchers create no loader of their
            // own and hide the one shown just above in their callbacks.
            fetchQuickTestData();
        } else if (loadFragment.equals(getString(R.string.title_inetractive_test))) {
            fetchInteractiveTestData();
        } else if (loadFragment.equals(getString(R.string.title_conceptcard))) {
            fetchConceptCardData();
        } else if (loadFragment.equals(getString(R.string.title_online_test))) {
            fetchOnlineTestData();
        } else
            fetchPracticeData();
    }

    /**
     * Loads the subject and chapter catalogue for the stored class and builds the picker from it;
     * unlike the other fetchers, an empty result shows no toast.
     */
    private void fetchPracticeData() {
        if (loader != null)
            loader.hideDialog();

        // A dialog left by callGetSubjectChapter was hidden just above, so only this one is on
        // screen.
        loader = new CustomLoader(getContext(), getString(R.string.loading_pls_wait));
        loader.showDialog();

        RetrofitClientInstance.GetPracticeBySubjectChapter apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetPracticeBySubjectChapter.class);
        EduSharedPreference preference = EduSharedPreference.getInstance(context);
        // Uses getContext directly, so this must run while attached; onAttach and
        // setMenuVisibility only call it once a context is present.
        Call<ArrayList<SubjectChaptersModel>> call = apiService.getPracticeDataSubjectChapter("Bearer " + preference.getData(getContext().getString(R.string.user_token)),
                preference.getData(context.getString(R.string.selected_class)));

        call.enqueue(new Callback<ArrayList<SubjectChaptersModel>>() {
            @Override
            public void onResponse(Call<ArrayList<SubjectChaptersModel>> call, Response<ArrayList<SubjectChaptersModel>> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    scList = response.body();
                    if (scList.size() > 0) {
                        loadData();
                    }
                } else {
                    showToast("Error in fetching subject!");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SubjectChaptersModel>> call, Throwable t) {
                loader.hideDialog();
                if (t instanceof NoConnectivityException) {
                    showToast(t.getMessage());
                } else {
                    showToast("Error in fetching subject!");
                }
            }
        });
    }

    /**
     * Loads the quick test catalogue into scList; on success with entries the picker is rebuilt,
     * and an empty list shows the no-data message.
     */
    private void fetchQuickTestData() {
        RetrofitClientInstance.GetQuickBySubjectChapter apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetQuickBySubjectChapter.class);
        EduSharedPreference preference = EduSharedPreference.getInstance(context);
        Call<ArrayList<SubjectChaptersModel>> call = apiService.getQuickDataSubjectChapter("Bearer " + preference.getData(getString(R.string.user_token)), preference.getData(getString(R.string.selected_class)));

        call.enqueue(new Callback<ArrayList<SubjectChaptersModel>>() {
            @Override
            public void onResponse(Call<ArrayList<SubjectChaptersModel>> call, Response<ArrayList<SubjectChaptersModel>> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    scList = response.body();
                    if (scList.size() > 0) {
                        loadData();
                    } else
                        showToast(getString(R.string.no_data_found));
                } else {
                    showToast("Error in fetching subject!");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SubjectChaptersModel>> call, Throwable t) {
                loader.hideDialog();
                if (t instanceof NoConnectivityException) {
                    showToast(t.getMessage());
                } else {
                    showToast("Error in fetching subject!");
                }
            }
        });
    }

    /**
     * Loads the interactive quiz catalogue into scList, handled the same way as the quick test
     * catalogue.
     */
    private void fetchInteractiveTestData() {
        RetrofitClientInstance.GetInteractiveBySubjectChapter apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetInteractiveBySubjectChapter.class);
        EduSharedPreference preference = EduSharedPreference.getInstance(context);
        Call<ArrayList<SubjectChaptersModel>> call = apiService.getInteractiveDataSubjectChapter("Bearer " + preference.getData(getString(R.string.user_token)), preference.getData(getString(R.string.selected_class)));

        call.enqueue(new Callback<ArrayList<SubjectChaptersModel>>() {
            @Override
            public void onResponse(Call<ArrayList<SubjectChaptersModel>> call, Response<ArrayList<SubjectChaptersModel>> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    scList = response.body();
                    if (scList.size() > 0) {
                        loadData();
                    } else
                        showToast(getString(R.string.no_data_found));
                } else {
                    showToast("Error in fetching subject!");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SubjectChaptersModel>> call, Throwable t) {
                loader.hideDialog();
                if (t instanceof NoConnectivityException) {
                    showToast(t.getMessage());
                } else {
                    showToast("Error in fetching subject!");
                }
            }
        });
    }

    /**
     * Loads the concept card catalogue into scList, handled the same way as the quick test
     * catalogue.
     */
    private void fetchConceptCardData() {
        RetrofitClientInstance.GetConceptCardBySubjectChapter apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetConceptCardBySubjectChapter.class);
        EduSharedPreference preference = EduSharedPreference.getInstance(context);
        Call<ArrayList<SubjectChaptersModel>> call = apiService.getConceptCardDataSubjectChapter("Bearer " + preference.getData(getString(R.string.user_token)), preference.getData(getString(R.string.selected_class)));

        call.enqueue(new Callback<ArrayList<SubjectChaptersModel>>() {
            @Override
            public void onResponse(Call<ArrayList<SubjectChaptersModel>> call, Response<ArrayList<SubjectChaptersModel>> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    scList = response.body();
                    if (scList.size() > 0) {
                        loadData();
                    } else
                        showToast(getString(R.string.no_data_found));
                } else {
                    showToast("Error in fetching subject!");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SubjectChaptersModel>> call, Throwable t) {
                loader.hideDialog();
                if (t instanceof NoConnectivityException) {
                    showToast(t.getMessage());
                } else {
                    showToast("Error in fetching subject!");
                }
            }
        });
    }

    /**
     * Loads exam names rather than subjects; a non-empty list puts the picker into exam mode
     * through onlineTestList.
     */
    private void fetchOnlineTestData() {
        RetrofitClientInstance.GetOnlineTestBySubjectChapter apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetOnlineTestBySubjectChapter.class);
        EduSharedPreference preference = EduSharedPreference.getInstance(context);
        Call<ArrayList<String>> call = apiService.getOnlineTestDataSubjectChapter("Bearer " + preference.getData(getString(R.string.user_token)), preference.getData(getString(R.string.selected_class)));

        call.enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    onlineTestList = response.body();
                    if (onlineTestList.size() > 0) {
                        loadData();
                    } else
                        showToast(getString(R.string.no_data_found));
                } else {
                    showToast("Error in fetching exam!");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                loader.hideDialog();
                if (t instanceof NoConnectivityException) {
                    showToast(t.getMessage());
                } else {
                    showToast("Error in fetching exam!");
                }
            }
        });
    }

    /**
     * Applies a picked child name, where chapterName is the tapped text from any group. In exam
     * mode, a pick such as exam "A" sets chapter to "A", renames the header and fetches online
     * tests. Otherwise group 0 records the subject and fills the chapter list, and group 1 records
     * the chapter and fetches tests.
     */
    private void prepareDataAndUpdate(String chapterName, int groupPosition) {
        // Exam mode wins over the subject layout whenever exam names are loaded, whatever group
        // was tapped.
        if (onlineTestList != null && onlineTestList.size() > 0) {
            chapter = chapterName;
            List<String> list = listDataChild.get(listDataParent.get(groupPosition));
            listDataChild.remove(listDataChild.get(groupPosition));

            //Update parent
            listDataParent.set(groupPosition, chapterName);
            //Add data to child
            listDataChild.put(chapterName, list);
            try {
                callGetOnlineTestDataApi();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // Picking a subject only fills chapters; no test request is sent until a chapter is
        // chosen.
        if (groupPosition == 0) {
            subject = chapterName;
            //Add data to child
            listDataChild.put("Select Chapter", getSubjectChapter(chapterName).getChapters());
            //Update parent
            listDataParent.set(groupPosition, chapterName);
        } else {
            // The chapter group's list is put again under the chosen chapter name so the renamed
            // header still maps to the same chapter choices.
            chapter = chapterName;
            List<String> list = listDataChild.get(listDataParent.get(groupPosition));
            listDataChild.remove(listDataChild.get(groupPosition));

            //Update parent
            listDataParent.set(groupPosition, chapterName);
            //Add data to child
            listDataChild.put(chapterName, list);

            // The endpoint follows mParam1. For example, with mParam1 equal to the quick test
            // title, subject "Physics" and chapter "Optics", the quick test request runs; an empty
            // or null mParam1 falls to the practice request.
            if (subject.length() > 0
                    && chapter.length() > 0
                    && (mParam1 != null && mParam1.length() > 0)) {
                try {
                    if (mParam1.equals(getString(R.string.title_quick_test))) {
                        callGetQuickTestDataApi();
                    } else if (mParam1.equals(getString(R.string.title_inetractive_test))) {
                        callGetInteractiveTestDataApi();
                    } else if (mParam1.equals(getString(R.string.title_conceptcard))) {
                        callGetConceptCardDataApi();
                    } else
                        callGetPracticeDataApi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    callGetPracticeDataApi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the first catalogue entry whose subject name equals name exactly, scanning scList in
     * order, or null when none matches.
     */
    private SubjectChaptersModel getSubjectChapter(String name) {
        Optional<SubjectChaptersModel> filtered = Stream.of(scList).filter(p -> name.equals(p.getSubjects())).findFirst();
        return filtered.orElse(null);
    }

    /**
     * Rebuilds the picker from the cached catalogue and clears the selection; subject mode
     * iterates scList, so scList must be loaded unless exam names are present.
     */
    private void loadData() {
        subject = "";
        chapter = "";

        listDataParent = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Exam mode uses one group whose children are the exam names as returned.
        if (onlineTestList != null && onlineTestList.size() > 0) {
            listDataParent.add("Select Exam");
            //Add data to child
            listDataChild.put(listDataParent.get(0), onlineTestList);
        } else {
            listDataParent.add("Select Subject");
            listDataParent.add("Select Chapter");

            // Subject names keep the catalogue order, so child index i in group 0 is entry i of
            // scList.
            List<String> subjects = new ArrayList<>();
            for (SubjectChaptersModel subjectChaptersModel : scList) {
                subjects.add(subjectChaptersModel.getSubjects());
            }

            //Add data to child
            listDataChild.put(listDataParent.get(0), subjects);
            //Add data to child
            listDataChild.put(listDataParent.get(1), new ArrayList<String>());
        }
        // A new adapter is built on every rebuild; the old one is dropped with the previous lists.
        listAdapter = new ExpandableListAdapter(context, listDataParent, listDataChild, scList);

        // Before onCreateView has run there is no list to attach to, and the adapter is only set
        // by a later loadData call.
        if (list_view != null)
            list_view.setAdapter(listAdapter);
    }

    /**
     * Shows the current tests in the recycler, making it visible again after a header click hid
     * it.
     */
    private void reLoadView() {
        if (recyclerView == null)
            return;
        recyclerView.setVisibility(View.VISIBLE);
        // Each load gets a new adapter bound to the current list, with this fragment handling row
        // clicks.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(context, practiceTestModelArrayList, this);
        recyclerView.setHasFixedSize(true);
        // The divider is added only on the first load, since each call adds a decoration and
        // repeated loads would otherwise stack lines.
        if (recyclerView.getItemDecorationCount() == 0) {
            DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            divider.setDrawable(ContextCompat.getDrawable(GlobalApplication.getAppContext(), R.drawable.line_divider));
            recyclerView.addItemDecoration(divider);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Ignores a detached fragment, and a null message such as an exception without text.
     */
    private void showToast(String msg) {
        if (context != null && msg != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a test page in WVActivity, passing the test URL and name as extras, after checking for
     * a network connection.
     */
    public void onItemClick(PracticeModel item){
        if(getContext() == null)
            return;

        if (!DetectConnection.checkInternetConnection(getContext())) {
            Toast.makeText(getContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(context, WVActivity.class);
        intent.putExtra("url", item.getTestUrl());
        intent.putExtra("title", item.getName());
        startActivity(intent);
    }

    @Override
    public void onItemClick(PracticeTestModel item) {
        if(getContext() == null)
            return;

        // Checked before any request, so an offline tap shows a toast and starts nothing.
        if (!DetectConnection.checkInternetConnection(getContext())) {
            Toast.makeText(getContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        if(item.getRedirectUrl() != null && item.getRedirectUrl().toString().length() > 0 && !item.getIsLocked()){
            fetchPracticeQuiz(item.getMasterId(), item.getExamId());
        }else{
            if (rpFragment != null)
                rpFragment.loadSubcscription();
        }
    }

    @Override
    public void onShareClick(PracticeTestModel item) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, Utils.getTestInviteText(item));
        startActivity(Intent.createChooser(i, "Share via"));
    }

    /**
     * Loads the quiz for a test by its master and exam ids and opens the test info screen for it.
     */
    private void fetchPracticeQuiz(String masterId, String examId) {
        if (getContext() == null)
            return;

        loader = new CustomLoader(getContext(), getString(R.string.wait_fetching_practicetest));
        loader.showDialog();

        RetrofitClientInstance.GetpracticeQuiz apiService = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetpracticeQuiz.class);
        EduSharedPreference preference = EduSharedPreference.getInstance(context);
        Call<PracticeQuizModel> call = apiService.getQuiz("Bearer " + preference.getData(context.getString(R.string.user_token)),
                masterId, examId);

        call.enqueue(new Callback<PracticeQuizModel>() {
            @Override
            public void onResponse(Call<PracticeQuizModel> call, Response<PracticeQuizModel> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    PracticeQuizModel quizModel = response.body();
                    // Only a body with a non-empty quiz master id opens the next screen; other
                    // successful bodies close the dialog and do nothing more.
                    if (quizModel != null && quizModel.getQuizMasterId().length() > 0) {
                        navigateToTestInfo(quizModel);
                    }
                } else {
                    showToast("Error in fetching test!");
                }
            }

            @Override
            public void onFailure(Call<PracticeQuizModel> call, Throwable t) {
                loader.hideDialog();
                if (t instanceof NoConnectivityException) {
                    showToast(t.getMessage());
                } else
                    showToast("Error in fetching test!");
            }
        });
    }

    /**
     * Logs a practice-test event, then opens TestInfo with the quiz. The event reads the first
     * quiz model's display name, so the list must have at least one entry, and the host must be an
     * EdureifyBase.
     */
    private void navigateToTestInfo(PracticeQuizModel quizModel) {
        if (getContext() == null)
            return;

        Bundle params = new Bundle();
        params.putString("praticetest", quizModel.getQuizModels().get(0).getDisplayName());
        ((EdureifyBase) getContext()).logEvent(EventTypes.PRACTICE_TEST_CLICKED.name(), params);

        Intent intent = new Intent(getContext(), TestInfo.class);
        Bundle bundle = new Bundle();
        // putSerializable needs PracticeQuizModel to be Serializable; TestInfo reads it under the
        // testdetails string key.
        bundle.putSerializable(getString(R.string.testdetails), quizModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
