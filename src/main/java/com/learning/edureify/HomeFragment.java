/*
 * Runs the home tab. Each time it resumes, it fetches landing sections for the class id saved in
 * shared preferences and lists them in a vertical RecyclerView through LandingAdapter.
 * onCreateView stores the context and the RecyclerView that the network callback later fills.
 * Tapping a section first checks connectivity, then opens WVActivity with the section's redirect
 * URL and name. getStudentDashBoard builds a fixed six-entry menu list, each entry with a label,
 * an icon and the same colour.
 */
package com.learning.edureify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.DataModel;
import com.learning.adapters.LandingAdapter;
import com.learning.adapters.QuickAccessAdapter;
import com.learning.models.LandingModel;
import com.learning.models.LandingSection;
import com.learning.network.DetectConnection;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.pririren.edureify.R;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements LandingAdapter.ItemListener, QuickAccessAdapter.ItemListener {
  private RecyclerView recyclerView;
  /**
   * These bundle keys tie newInstance to onCreate. Both methods must use the same strings for the
   * arguments to round-trip.
   */
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  private String mParam1;
  private String mParam2;
  private Context context;
  private ArrayList<LandingModel> landingModelArrayList;

  public HomeFragment() {
    // Required empty public constructor
  }

  /**
   * The values go into fragment arguments rather than constructor fields, so they survive the
   * fragment being recreated by the system.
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
    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      // Without an attached context the loader and preference lookups inside the API call cannot
      // be built, so the fetch is skipped.
      if (getContext() == null) {
        return;
      }
      // The fetch runs on every resume, so returning from WVActivity or another screen reloads the
      // sections.
      callGetLandingDataApi();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The context is cached here and used later by the preference lookup, the adapter and the
    // toasts. A fetch therefore depends on onCreateView having run first, which the lifecycle
    // guarantees before onResume.
    context = getContext();
    View convertView = inflater.inflate(R.layout.fragment_home, container, false);
    recyclerView = convertView.findViewById(R.id.recyclerViewHome);
    return convertView;
  }

  public ArrayList getStudentDashBoard() {
    ArrayList<DataModel> arrayList = new ArrayList<>();
    arrayList.add(new DataModel(getResources().getString(R.string.menu_learn), R.drawable.learn_menu_icon, "#673BB7"));
    arrayList.add(new DataModel(getResources().getString(R.string.menu_practice), R.drawable.practive_menu_icon, "#673BB7"));
    arrayList.add(new DataModel(getResources().getString(R.string.menu_concept_card), R.drawable.concept_menu_icon, "#673BB7"));
    arrayList.add(new DataModel(getResources().getString(R.string.menu_online_test), R.drawable.onlinetest_menu_icon, "#673BB7"));
    arrayList.add(new DataModel(getResources().getString(R.string.menu_quick_test), R.drawable.quicktest_menu_icon, "#673BB7"));
    arrayList.add(new DataModel(getResources().getString(R.string.menu_interactive_quiz), R.drawable.intrective_menu_icon, "#673BB7"));
    return arrayList;
  }

  private void callGetLandingDataApi() throws JSONException {
    final CustomLoader progressDoalog =
        new CustomLoader(getContext(), getString(R.string.wait_fetching_data));
    progressDoalog.showDialog();
    RetrofitClientInstance.GetLandingData service =
        RetrofitClientInstance.getRetrofitInstance()
            .create(RetrofitClientInstance.GetLandingData.class);
    // The class id comes from the selection saved under the selected_class key, so changing the
    // class in preferences changes what the next resume loads.
    String classId = EduSharedPreference.getInstance(context).getData(getString(R.string.selected_class));
    Call<ArrayList<LandingModel>> call = service.getLandingData(classId);
    call.enqueue(
        new Callback<ArrayList<LandingModel>>() {
          @Override
          public void onResponse(
              Call<ArrayList<LandingModel>> call, Response<ArrayList<LandingModel>> response) {
            progressDoalog.hideDialog();
            if (response.isSuccessful()) {
              landingModelArrayList = response.body();
              // An empty list or a missing body leaves the current view untouched, so the previous
              // sections stay on screen.
              if (landingModelArrayList != null && landingModelArrayList.size() > 0) {
                reLoadView();
              }
            }
          }

          @Override
          public void onFailure(Call<ArrayList<LandingModel>> call, Throwable t) {
              // Only connectivity failures are reported to the user. Any other failure just hides
              // the loader and leaves the list as it was.
              progressDoalog.hideDialog();
              if(t instanceof NoConnectivityException) {
                  showToast(t.getMessage());
              }
          }
        });
  }

  private void showToast(String message) {
    // The context can be null if the view was never created, and a null message would have nothing
    // to show, so both cases return silently.
    if (context != null && null != message) {
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
  }

  private void reLoadView() {
    // A response can land after the view is gone or before it exists. In that case this check
    // drops it instead of touching a null RecyclerView.
    if (null != recyclerView ){
      recyclerView.setVisibility(View.VISIBLE);
      // A fresh adapter and layout manager are set on every reload, replacing the previous list
      // entirely. The fragment itself receives section clicks.
      LandingAdapter adapter = new LandingAdapter(landingModelArrayList, context,this);
      LinearLayoutManager layoutManager = new LinearLayoutManager(context);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(adapter);
    }
  }

  @Override
  public void onItemClick(LandingSection section) {
    // A section whose redirect URL is an empty string does nothing when tapped.
    if(section.getRedirectUrl()!=null && section.getRedirectUrl().length()==0){
      return;
    }
    if (getContext() == null) {
        return;
    }
    // The connectivity check happens before leaving the screen, so an offline user gets a toast
    // instead of an empty web view.
    if (!DetectConnection.checkInternetConnection(getContext())) {
        Toast.makeText(getContext(), getString(R.string.error_no_internet),Toast.LENGTH_SHORT).show();
        return;
    }
    Intent i=new Intent(context,WVActivity.class);
    // WVActivity reads these two extras under the keys "url" and "title".
    i.putExtra("url",section.getRedirectUrl());
    i.putExtra("title",section.getName());
    startActivity(i);
  }

  @Override
  public void onItemClick(DataModel dataModel) {

  }
}
