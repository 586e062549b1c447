/*
 * Lists the user's uploaded documents from the server and lets the user open, edit, delete or add
 * one. The fetch starts in onCreate and runs again on pull-to-refresh. Its callback stores the
 * reply in mDocumentList, and reLoadView then rebuilds the list or shows the empty text. Row taps
 * reach this class through the adapter's ItemListener callbacks. A delete first asks for
 * confirmation in a dialog; a yes answer sends the delete request, and on success the matching row
 * is removed locally and the view rebuilt. Both requests send the stored user token after "Bearer
 * ".
 */
package com.drarirex.edurify.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.Adapter.UploadedDocumentListAdapter;
import com.drarirex.edurify.AssignmentSubmissionList;
import com.drarirex.edurify.DataModel.UploadModel;
import com.drarirex.edurify.UploadDocument;
import com.learning.edureify.WVActivity;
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
 * Serves as both the row listener for the document adapter and the answer listener for the delete
 * dialog, so both kinds of callback land here.
 */
public class UploaddocFragment extends Fragment implements UploadedDocumentListAdapter.ItemListener , CommonDialog.DialogClick  {

    /**
     * Argument keys under which newInstance stores its two strings, read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private SwipeRefreshLayout mRefreshDocumentList;
    private Context context;

    private RecyclerView rvDocuments;
    private Button btnUploadDocument;
    private TextView textViewNoDoc;

    /**
     * Last list received from the server: null until the first successful fetch, replaced on each
     * refresh and shrunk in place after a delete. reLoadView reads it, so it must be set before
     * that runs.
     */
    private ArrayList<UploadModel> mDocumentList;

    public UploaddocFragment() {
    }

    /**
     * Passes the strings through the arguments Bundle, which the framework keeps when it recreates
     * the fragment, unlike constructor parameters.
     */
    public static UploaddocFragment newInstance(String param1, String param2) {
        UploaddocFragment fragment = new UploaddocFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Fetching here rather than in onCreateView requests the list once per fragment instance,
        // not each time its view is rebuilt; pull-to-refresh fetches again.
        fetchAllDocument();
    }

    /**
     * Lets callers without a throws clause start a fetch; a JSONException is only printed.
     */
    private void fetchAllDocument() {
        try {
            fetchDocuments();
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_uploaddoc, container, false);
        loadView(view);
        return view;
    }

    /**
     * Binds the views and wires the add button and pull-to-refresh; it must run before reLoadView
     * touches rvDocuments or textViewNoDoc.
     */
    private void loadView(View view) {
        textViewNoDoc = view.findViewById(R.id.textViewNoDoc);
        rvDocuments = view.findViewById(R.id.rvDocuments);
        btnUploadDocument = view.findViewById(R.id.floatingActionButtonUploadDoc);
        btnUploadDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add screen is refused with a toast until Utils.isHavingAnyClass reports at
                // least one class.
                if(!Utils.isHavingAnyClass()){
                    Toast.makeText(getContext(),getString(R.string.create_class_first),Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(),UploadDocument.class);
                startActivity(intent);
            }
        });

        mRefreshDocumentList = view.findViewById(R.id.refreshDocumentList);
        mRefreshDocumentList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, because the loader dialog opened by
                // fetchDocuments shows progress instead.
                mRefreshDocumentList.setRefreshing(false);
                fetchAllDocument();
            }
        });
    }

    private void fetchDocuments() throws JSONException{
        // One loader per request. Each callback hides it before the isAdded check, so it is
        // dismissed even when the screen is gone.
        CustomLoader progressDoalog = new CustomLoader(getContext(), getString(R.string.wait_fetching_documentlist));
        progressDoalog.showDialog();
        RetrofitClientInstance.ViewDoc apiService =
                RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.ViewDoc.class);

        // The token saved in shared preferences is sent as "Bearer " followed by the token.
        Call<ArrayList<UploadModel>> call = apiService.viewDoc("Bearer " + EduSharedPreference.getInstance(getContext()).getData(getString(R.string.user_token)));
        // enqueue runs the call in the background and later delivers onResponse or onFailure;
        // Retrofit on Android delivers these on the main thread, so they may touch views.
        call.enqueue(new Callback<ArrayList<UploadModel>>() {
            @Override
            public void onResponse(Call<ArrayList<UploadModel>> call, Response<ArrayList<UploadModel>> response) {
                progressDoalog.hideDialog();
                // The user may have left the screen before the reply came.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // A missing body counts as no documents; an empty list shows the "no documents" state.
                    mDocumentList = response.body() != null ? response.body() : new ArrayList<>();
                    reLoadView();
                } else {
                    // A non-2xx reply keeps the previous list on screen and only shows a toast.
                    Toast.makeText(getContext(),getString(R.string.error_fetching_documentlist),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<UploadModel>> call, Throwable e) {
                progressDoalog.hideDialog();
                if (!isAdded()) return;
                Toast.makeText(getContext(),getString(R.string.error_fetching_documentlist),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the list when mDocumentList has entries and the empty text otherwise. A new adapter is
     * built on every call, so the screen matches mDocumentList; for example, a delete that leaves
     * 0 entries brings up the empty text.
     */
    private void reLoadView() {
        if(mDocumentList.size()>0){
            rvDocuments.setVisibility(View.VISIBLE);
            textViewNoDoc.setVisibility(View.GONE);
            UploadedDocumentListAdapter myDocumenListAdapter = new UploadedDocumentListAdapter(getContext(), mDocumentList, this);
            rvDocuments.setHasFixedSize(true);
            // Decorations pile up on a RecyclerView, so the divider is added only on the first
            // non-empty reload; without this check each refresh would stack another divider.
            if(rvDocuments.getItemDecorationCount()==0) {
                DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
                mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_divider));
                rvDocuments.addItemDecoration(mDividerItemDecoration);
            }
            rvDocuments.setLayoutManager(new LinearLayoutManager(getContext()));
            rvDocuments.setAdapter(myDocumenListAdapter);
        }else {
            rvDocuments.setVisibility(View.GONE);
            textViewNoDoc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(UploadModel document) {
        Intent intent = new Intent(getActivity(), WVActivity.class);
        intent.putExtra("title",document.getTopic());
        // PDF and Word links go through Utils.getDocsUrl before the web view opens them, and other
        // URLs pass unchanged. For example, a URL ending notes.docx contains ".doc" and takes the
        // first branch, while one ending slide.png does not.
        if(document.getUrl().contains(".pdf") || document.getUrl().contains(".doc") || document.getUrl().contains(".docx")){
            intent.putExtra("url",Utils.getDocsUrl(document.getUrl()));
        }else {
            intent.putExtra("url",document.getUrl());
        }
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(UploadModel document) {
        // The document id and its list position go into the dialog and come back unchanged in
        // onYesClick. The id finds the row to remove locally once the server confirms the
        // delete, since the list may be refetched while the dialog is open.
        CommonDialog commonDialog = new CommonDialog(getString(R.string.delete_confirmation), this, document.getId(), mDocumentList.indexOf(document));
        // indexOf gives -1 when the tapped document is no longer in the current list.
        commonDialog.show(getActivity().getSupportFragmentManager(),null);
    }

    @Override
    public void onEditClick(UploadModel document) {
        // The whole UploadModel goes to the submission list screen as a Serializable extra under
        // "uploadmodel".
        Intent intent = new Intent(getContext(), AssignmentSubmissionList.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("uploadmodel", document);
        intent.putExtras(bundle);
        startActivity(intent);

    }
    /**
     * Removes the deleted entry only after a successful response. It is found by its id, because
     * a refresh while the dialog was open may have replaced the list that indexToDelete was taken from.
     */
    private void callDeleteDocumentApi(String documentId, Integer indexToDelete) {
        CustomLoader progressDoalog = new CustomLoader(getContext(), getString(R.string.wait_deleting_document));
        progressDoalog.showDialog();
        RetrofitClientInstance.callDeleteDoc apiService =
                RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callDeleteDoc.class);
        // The document id goes to the delete endpoint with the same Bearer token used for
        // fetching.
        Call<ResponseBody> call = apiService.deleteDoc(documentId,"Bearer " + EduSharedPreference.getInstance(getContext()).getData(getString(R.string.user_token)));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDoalog.hideDialog();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // Removes only the first row whose id equals documentId. If a refresh already
                    // dropped that row, nothing is removed and the list is simply redrawn.
                    for (int i = 0; i < mDocumentList.size(); i++) {
                        if (documentId.equals(mDocumentList.get(i).getId())) {
                            mDocumentList.remove(i);
                            break;
                        }
                    }
                    reLoadView();
                } else {
                    Toast.makeText(getContext(),getString(R.string.error_deleting_document),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                progressDoalog.hideDialog();
                if (!isAdded()) return;
                // A NoConnectivityException carries its own message, which is shown as is; every
                // other failure gets the generic delete error.
                if (e instanceof NoConnectivityException){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getContext(), getString(R.string.error_deleting_document), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onYesClick(String id, Integer index, String message) {
        callDeleteDocumentApi(id, index);
    }

    @Override
    public void onNoClick() {

    }
}
