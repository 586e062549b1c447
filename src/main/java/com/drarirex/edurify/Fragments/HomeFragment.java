/*
 * Shows the home dashboard. On every resume it sets the partner logo and welcome text from shared
 * preferences, then observes the batch list from MasterData and either fills a two-column grid of
 * menu tiles or shows a prompt to create a first class. Tile taps come back through the adapter's
 * ItemListener callback into onItemClick, which checks connectivity and then matches the tile's
 * text against the same string resources used to build the tiles. The pending approvals tile
 * fetches its list through Retrofit behind a loader and opens the list screen only when something
 * is pending.
 */
package com.drarirex.edurify.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.Adapter.HomeFragmentAdapter;
import com.drarirex.edurify.Batch;
import com.drarirex.edurify.BatchList;
import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.DataModel.BatchStudentModel;
import com.drarirex.edurify.DataModel.DataModel;
import com.drarirex.edurify.FeeManagementActivity;
import com.drarirex.edurify.PendingApprovalsList;
import com.drarirex.edurify.UploadedDocumentList;
import com.drarirex.edurify.masterdata.MasterData;
import com.drarirex.edurify.studentmanagement.ManageStudent;
import com.drarirex.edurify.testmanagement.TestListActivity;
import com.drarirex.edurify.vm.HomeVM;
import com.learning.network.DetectConnection;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

public class HomeFragment extends Fragment implements HomeFragmentAdapter.ItemListener {
    /**
     * Argument keys shared by newInstance and onCreate; the two must agree or the values come back
     * null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView recyclerView;
    private TextView txtViewWelcome;
    private Context context;
    private ImageView imageViewPartnerIcon;
    private FrameLayout frameLayoutNoClass;
    private Button btnCreateClass;
    private HomeVM homeVM;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Values travel in the arguments bundle rather than in constructor fields because Android
     * re-creates fragments through the empty constructor and restores only the arguments.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // onCreate runs after the fragment is attached, so the context is available here; it is
        // cached for the intents, toasts and preference reads made later in callbacks.
        this.context = getContext();
        homeVM = new ViewModelProvider(this).get(HomeVM.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home2, container, false);
        recyclerView = view.findViewById(R.id.rvHomeFragment);
        txtViewWelcome = view.findViewById(R.id.textViewWelcome);
        imageViewPartnerIcon = view.findViewById(R.id.imageViewPartnerIcon);
        frameLayoutNoClass = view.findViewById(R.id.flNoClass);
        btnCreateClass = view.findViewById(R.id.buttonCreateClass);
        // The create-class prompt opens the Batch screen; on return, onResume reloads the batches
        // so the grid can replace the prompt.
        btnCreateClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Batch.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Builds the nine dashboard tiles in display order; with two columns they fill five rows, the
     * last holding only the help tile. Each tile's text is also the key onItemClick matches, so a
     * new tile needs a matching branch there.
     */
    public ArrayList getStudentDashBoard() {
        ArrayList myDataset = new ArrayList();

        myDataset.add(new DataModel(getResources().getString(R.string.menu_batch_management), R.drawable.batch_management, "#673BB7"));
        myDataset.add(new DataModel(getResources().getString(R.string.menu_student_management), R.drawable.student_management_dash, "#673BB7"));
        myDataset.add(new DataModel(getResources().getString(R.string.menu_notification), R.drawable.notification_management, "#673BB7"));
        myDataset.add(new DataModel(getResources().getString(R.string.menu_liveclass), R.drawable.live_class_management, "#673BB7"));
        myDataset.add(new DataModel(getResources().getString(R.string.menu_upload_document), R.drawable.upload_document_management, "#673BB7"));
        myDataset.add(new DataModel(getResources().getString(R.string.menu_fee_management), R.drawable.fee_management, "#673BB7"));
        myDataset.add(new DataModel(getResources().getString(R.string.menu_pending_approvals), R.drawable.pending_approvals, "#673BB7"));
        myDataset.add(new DataModel(getResources().getString(R.string.menu_test_management), R.drawable.test_management, "#673BB7"));
        myDataset.add(new DataModel(getResources().getString(R.string.any_help), R.drawable.ic_whatsapp_logo_1, "#673BB7"));

        return myDataset;

    }

    private void loadView() {
        // An empty stored URL skips the image load and leaves the view as the layout set it.
        String imageUrl = EduSharedPreference.getInstance(context).getData(getString(R.string.partner_logo_url));
        if (imageUrl.length() > 0)
            Picasso.with(getContext())
                    .load(imageUrl)
                    .into(imageViewPartnerIcon, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // If the logo cannot be loaded, the launcher icon is shown as the
                            // view's background instead.
                            imageViewPartnerIcon.setBackgroundResource(R.mipmap.ic_launcher);
                        }
                    });
        // Joins the welcome string and the stored brand name with a single space.
        txtViewWelcome.setText(getString(R.string.text_welcome) + " " + EduSharedPreference.getInstance(getContext()).getData(getString(R.string.brand_name)));

        // The LiveData is observed, so the grid also shows when the batches arrive from the network
        // (a first login, with nothing cached yet); with no batches the create-class prompt is shown.
        MasterData masterData = new MasterData(getActivity().getApplication());
        // fetchBatch hands back LiveData, so the observer below may run more than once, first with
        // cached data and again when the network reply arrives.
        MutableLiveData<ArrayList<BatchListModel>> listMutableLiveData = masterData.fetchBatch();
        // The observer is tied to the view's lifecycle, so it stops delivering once the view is
        // destroyed and never touches views that are gone.
        listMutableLiveData.observe(getViewLifecycleOwner(), batches -> {
            if (batches != null && batches.size() > 0) {
                // INVISIBLE rather than GONE keeps each hidden view's space in the layout while
                // the other is shown.
                frameLayoutNoClass.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                // A fresh adapter is built on each emission; the fragment is passed both as its
                // host and as its click listener.
                HomeFragmentAdapter adapter = new HomeFragmentAdapter(this, getContext(), getStudentDashBoard(), this);
                recyclerView.setAdapter(adapter);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                frameLayoutNoClass.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void reLoadView() throws JSONException {
        // Unlike loadView, this greets by the stored user name with a fixed English prefix.
        txtViewWelcome.setText("Welcome " + EduSharedPreference.getInstance(getContext()).getData(getString(R.string.user_name)));
    }

    @Override
    public void onItemClick(DataModel item) {
        // Every tile is gated on connectivity, including those that only open another screen.
        if (!DetectConnection.checkInternetConnection(getContext())) {
            Toast.makeText(getContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
        } else {
            // Tiles are matched by their displayed text, which works because both sides read the
            // same string resource in the same locale.
            if (item.text.equals(getString(R.string.menu_batch_management))) {
                startActivity(new Intent(context, BatchList.class));
            } else if (item.text.equals(getString(R.string.menu_student_management))) {
                startActivity(new Intent(context, ManageStudent.class));
            } else if (item.text.equals(getString(R.string.menu_notification))) {
                startActivity(new Intent(context, NotificationFragment.class));
            } else if (item.text.equals(getString(R.string.menu_liveclass))) {
                startActivity(new Intent(context, LiveClassFragment.class));
            } else if (item.text.equals(getString(R.string.menu_upload_document))) {
                startActivity(new Intent(context, UploadedDocumentList.class));
            } else if (item.text.equals(getString(R.string.menu_fee_management))) {
                startActivity(new Intent(context, FeeManagementActivity.class));
            }else if (item.text.equals(getString(R.string.menu_pending_approvals))) {
                // Pending approvals are fetched first, so the list screen opens only when there is
                // something to approve.
                try {
                    callGetAllPendingApprovalsApi();
                } catch (JSONException e) {
                    // A JSONException is only printed; the user gets no message.
                    e.printStackTrace();
                }
            } else if (item.text.equals(getString(R.string.menu_fee_management))) {
                startActivity(new Intent(context, FeeManagementActivity.class));
            } else if (item.text.equals(getString(R.string.menu_test_management))) {
                startActivity(new Intent(context, TestListActivity.class));
            } else if (item.text.equals(getString(R.string.any_help))) {
                openWhatsapp();
            }
        }
    }

    private void callGetAllPendingApprovalsApi() throws JSONException {
        CustomLoader progressDoalog;
        // The loader is shown before the request is queued and hidden in both callbacks, so every
        // outcome clears it.
        progressDoalog = new CustomLoader(getContext(), getString(R.string.wait_checking_pending_approval));
        progressDoalog.showDialog();
        RetrofitClientInstance.callGetAllpendingStudents api = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callGetAllpendingStudents.class);
        // The stored user token is sent with a "Bearer " prefix.
        Call<ArrayList<BatchStudentModel>> call = api.getAllPendingStudents("Bearer " + EduSharedPreference.getInstance(context).getData(getString(R.string.user_token)));
        // enqueue returns at once; Retrofit on Android delivers the callbacks on the main thread,
        // so they may update the UI directly.
        call.enqueue(new retrofit2.Callback<ArrayList<BatchStudentModel>>() {
            @Override
            public void onResponse(Call<ArrayList<BatchStudentModel>> call, Response<ArrayList<BatchStudentModel>> response) {
                // The loader is hidden before the isAdded check so it never stays on screen after
                // the user leaves.
                progressDoalog.hideDialog();
                // The user may have left the screen before the reply came.
                if (!isAdded()) return;
                // Non-2xx replies get a generic error toast rather than the empty-list message.
                if (response.isSuccessful()) {
                    ArrayList<BatchStudentModel> pendingapprovals = response.body();
                    // A successful response with no body counts as no pending approvals.
                    if (pendingapprovals != null && pendingapprovals.size() > 0) {
                        navigateToPendingApprovalList(pendingapprovals);
                    } else {
                        Toast.makeText(context, getString(R.string.no_pending_approval), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.error_fetching_pending_approval), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BatchStudentModel>> call, Throwable t) {
                progressDoalog.hideDialog();
                if (!isAdded()) return;
                // A connectivity failure shows its own message; any other failure gets the generic
                // error text.
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, getString(R.string.error_fetching_pending_approval), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands the list to the next screen as a Serializable extra; PendingApprovalsList must read it
     * under the same "pendingapprovals" key.
     */
    private void navigateToPendingApprovalList(ArrayList<BatchStudentModel> pendingapprovals) {
        Intent intPendingList = new Intent(getContext(), PendingApprovalsList.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pendingapprovals", pendingapprovals);
        intPendingList.putExtras(bundle);
        startActivity(intPendingList);
    }

    private void openWhatsapp() {
        final String waNumber = "+910000000000";
        // Builds a chat link with the number and a prefilled message as query parameters, then
        // opens it with ACTION_VIEW, so whichever app or browser handles the link takes over.
        String url = String.format("https://api.whatsapp.com/send?phone=%s&text=%s", waNumber, "I want to digitise my institution with examplelearn app. Please assist me further:");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadView runs on every resume, not once, so the logo, greeting and grid pick up changes
        // made on other screens, such as a first class created from the prompt.
        loadView();
    }
}
