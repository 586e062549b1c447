/*
 * Runs the Learn tab, which lists the subjects for the selected class. It fetches them from the
 * GetLearnSubject service using the stored user token and class id. The fetch runs in onCreate and
 * again each time the fragment's menu becomes visible, so the list refreshes whenever the tab is
 * shown. A successful non-empty reply rebuilds the RecyclerView adapter, and errors are reported
 * through ToastUtils. Tapping a subject logs an event through the host activity and opens
 * ChapterList with the subject name.
 */
package com.learning.edureify;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.adapters.RecyclerLearningAdapter;
import com.learning.models.SubjectList;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.EventTypes;
import com.learning.utils.ToastUtils;
import com.pririren.edureify.R;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass. Use the {@link LearnFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LearnFragment extends Fragment implements RecyclerLearningAdapter.ItemListener {

  /**
   * newInstance writes these keys and onCreate reads them back from the fragment arguments.
   */
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  private String mParam1;
  private String mParam2;
  private RecyclerView recyclerView;
  private ArrayList<SubjectList>  arrayList;

  public LearnFragment() {
    // Required empty public constructor
  }

  public static LearnFragment newInstance(String param1, String param2) {
    LearnFragment fragment = new LearnFragment();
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

    // The loader, the preferences and the string lookups in the fetch all need a context, so an
    // unattached fragment skips the first load.
    if(getContext()==null){
      return;
    }
    try {
      callGetLearnSubjectApi();
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  @Override
  public void setMenuVisibility(final boolean visible) {
    super.setMenuVisibility(visible);
    // Only a change to visible triggers a reload. Hiding the tab does nothing, and the context
    // check covers calls made before the fragment is attached.
    if (visible) {
      if(getContext()==null){
        return;
      }
      try {
        callGetLearnSubjectApi();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View convertView = inflater.inflate(R.layout.fragment_learn, container, false);
    recyclerView=convertView.findViewById(R.id.recyclerViewLearn);
    // The guard stops a second divider being added if this view is inflated again. reLoadView
    // applies the same check before adding one.
    if(recyclerView.getItemDecorationCount()==0) {
      final DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
      itemDecorator.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_divider));
      recyclerView.addItemDecoration(itemDecorator);
    }
    return convertView;
  }

  private void callGetLearnSubjectApi() throws JSONException {
    final CustomLoader progressDoalog=new CustomLoader(getContext(),getString(R.string.wait_fetching_subject));
    progressDoalog.showDialog();
    RetrofitClientInstance.GetLearnSubject service=RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetLearnSubject.class);
       EduSharedPreference  preference= EduSharedPreference.getInstance(getContext());
        // The token and the class id are both read from the shared preference store under
        // resource-string keys.
        String userToken=preference.getData(getString(R.string.user_token));
        String classId =preference.getData(getString(R.string.selected_class));
        // The stored token is sent with a "Bearer " prefix, alongside the selected class id.
        Call<ArrayList<SubjectList>> arrayListCall=service.getLearnSubject("Bearer "+userToken,classId);
        arrayListCall.enqueue(new Callback<ArrayList<SubjectList>>() {
          @Override
          public void onResponse(Call<ArrayList<SubjectList>> call, Response<ArrayList<SubjectList>> response) {
            progressDoalog.hideDialog();
            if(response.isSuccessful()){
              arrayList=response.body();
              // Only a non-empty list replaces the view, so an empty reply leaves any earlier
              // subjects on screen.
              if(arrayList.size()>0){
                reLoadView();
              }

            }
            else{
              // An HTTP error status gets the same fixed message as a generic network failure.
              ToastUtils.showError("Error in fetching subject!",getContext());
            }

          }

          @Override
          public void onFailure(Call<ArrayList<SubjectList>> call, Throwable t) {
            progressDoalog.hideDialog();
            // Connectivity failures surface the exception's own message instead of the fixed text.
            if (t instanceof NoConnectivityException) {
              ToastUtils.showError(t.getMessage(),getContext());

            } else {
              ToastUtils.showError("Error in fetching subject!",getContext());

            }

          }
        });
  }


  private void reLoadView(){
    // The fetch can finish after the view is destroyed or the fragment is detached. Both cases are
    // skipped here rather than building an adapter without a context.
    if(null!=recyclerView && getContext()!=null){
      recyclerView.setVisibility(View.VISIBLE);
      RecyclerLearningAdapter adapter=new RecyclerLearningAdapter(getContext(),arrayList,this);

      // The divider is added at most once, whichever of onCreateView or this method runs first.
      // Without the count check, each reload would stack another divider and draw thicker lines.
      recyclerView.setHasFixedSize(true);
      if(recyclerView.getItemDecorationCount()==0) {
        final DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_divider));
        recyclerView.addItemDecoration(itemDecorator);

      }
      // Each reload installs a new layout manager and adapter, so the list is rebuilt from scratch
      // rather than updated in place.
      RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(adapter);

    }
  }


  @Override
  public void onItemClick(SubjectList subjectList) {
    // A tap arriving after detach is ignored, because the event logging and the intent both need
    // the context.
    if(getContext()==null){
      return;
    }
    // The subject name is logged under "learn_topic" through the host activity's logEvent. The
    // cast requires the fragment to be hosted by an EdureifyBase, and any other host throws
    // ClassCastException here.
    Bundle bundle=new Bundle();
    bundle.putString("learn_topic",subjectList.getName());
    ((EdureifyBase)getContext()).logEvent(EventTypes.LEARN_CLICKED.name(),bundle);
    Intent intent = new Intent(getContext(), ChapterList.class);
    // ChapterList receives the subject by name under the "subject" key, not by id.
    intent.putExtra("subject", subjectList.getName());
    startActivity(intent);

  }
}
