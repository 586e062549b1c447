/*
 * Shows the subscription plans for the student's selected class and starts a payment when one is
 * picked. onCreate preloads the Razorpay checkout and starts callGetSubscriptionApi, which sends
 * the stored token and selected_class. A non-empty reply is stored in subscriptionModelArrayList.
 * The reply may come before or after the view is built, so both onResponse and onCreateView call
 * reLoadView, which does nothing until a context and recyclerView exist. The host activity must be
 * an EdureifyBase, because view and tap events are logged through it. A plan tap saves the price
 * in paise and the plan id, then hands them to RazopayManager.
 */
package com.learning.edureify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.adapters.SubscriptionAdapter;
import com.learning.models.SubscriptionModel;
import com.learning.network.NoConnectivityException;
import com.learning.network.RetrofitClientInstance;
import com.learning.razorpay.RazopayManager;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.EventTypes;
import com.pririren.edureify.R;
import com.razorpay.Checkout;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionFragment extends Fragment implements SubscriptionAdapter.ItemListener {

    /**
     * Argument keys that newInstance uses to pack two strings, which onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerView recyclerView;
    private ArrayList<SubscriptionModel> subscriptionModelArrayList;
    private Context context;
    /**
     * A new RazopayManager replaces this on every plan tap.
     */
    private RazopayManager manager = null;

    public SubscriptionFragment() {
    }

    public static SubscriptionFragment newInstance(String param1, String param2) {
        SubscriptionFragment fragment = new SubscriptionFragment();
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

        // With no host there is no context for the preload or the loader, so the fetch is skipped.
        if (getContext() == null) {
            return;
        }

        // Warms up the checkout ahead of time, so opening it on a plan tap starts faster.
        Checkout.preload(getContext());

        try {
            // The request starts in onCreate, before onCreateView sets context and recyclerView.
            // A reply that arrives before the view exists is shown once onCreateView runs.
            callGetSubscriptionApi();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is cached here for reLoadView and for the Toasts in the callbacks.
        context = getContext();

        View view =  inflater.inflate(R.layout.fragment_subscription , container, false);

        recyclerView = view.findViewById(R.id.recyclerViewSubscription);
        // Covers a reply that came before this view existed: the stored list is drawn now.
        if (subscriptionModelArrayList != null && subscriptionModelArrayList.size() > 0) {
            reLoadView();
        }

        return view;
    }

    private void callGetSubscriptionApi() throws JSONException {

        // The loader dialog needs a context, which onCreate has already checked for.
        final CustomLoader progressDoalog = new CustomLoader(getContext(), "Fetching Subscription ,Please wait....");
        progressDoalog.showDialog();

        RetrofitClientInstance.GetSubscriptionList getSubscriptionList  = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.GetSubscriptionList.class);

        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(context);
        Call<ArrayList<SubscriptionModel>> call = getSubscriptionList.getSubscription(
                "Bearer "+ eduSharedPreference.getData(getString(R.string.user_token)),
                eduSharedPreference.getData(getString(R.string.selected_class))
        );

        call.enqueue(new Callback<ArrayList<SubscriptionModel>>() {
            @Override
            public void onResponse(Call<ArrayList<SubscriptionModel>> call, Response<ArrayList<SubscriptionModel>> response) {
                    progressDoalog.hideDialog();

                    if(response.isSuccessful()){
                        subscriptionModelArrayList = response.body();

                        // Only a non-empty list is drawn; an empty reply leaves the RecyclerView
                        // unchanged.
                        if(subscriptionModelArrayList.size() > 0){

                            reLoadView();
                        }

                    }else if (getContext() != null) {
                        // A reply after the fragment is detached shows no message, since getString
                        // needs a context.
                        Toast.makeText(context, getString(R.string.error_fetching_subscription), Toast.LENGTH_SHORT).show();
                    }
            }

            @Override
            public void onFailure(Call<ArrayList<SubscriptionModel>> call, Throwable t) {

                progressDoalog.hideDialog();
                // An offline failure shows the exception's message; any other failure shows the
                // generic string, but only while attached.
                if (t instanceof NoConnectivityException) {
                    Toast.makeText(
                            context,
                            t.getMessage() ,
                            Toast.LENGTH_SHORT)
                            .show();
                }else if (getContext() != null) {
                    Toast.makeText(context, getString(R.string.error_fetching_subscription), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void reLoadView(){
        // A reply can arrive after the fragment is detached, or before its view exists. This check
        // stops work that needs a context or the view in those cases.
        if (getContext() == null || recyclerView == null) {
            return;
        }

        ((EdureifyBase) getContext()).logEvent(EventTypes.SUBSCRIPTION_VIEWED.name(), null);


        // Each draw makes the list visible and builds a new adapter over the stored plans, with
        // this fragment as the listener.
        recyclerView.setVisibility(View.VISIBLE);
        SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(context ,
                subscriptionModelArrayList, SubscriptionFragment.this);
        recyclerView.setHasFixedSize(true);

        // Only one divider is added, however many times reLoadView runs.
        if(recyclerView.getItemDecorationCount() == 0){
            DividerItemDecoration verticalDecoration = new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
            Drawable verticalDivider = ContextCompat.getDrawable(getContext(), R.drawable.line_divider);
            verticalDecoration.setDrawable(verticalDivider);
            recyclerView.addItemDecoration(verticalDecoration);
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(subscriptionAdapter);
    }

    @Override
    public void onItemClick(SubscriptionModel subscriptionModel) {
        // Payment needs an activity and preferences need a context, so a tap after detach does
        // nothing.
        if (getActivity() == null || getContext() == null) {
            return;
        }

        Bundle params = new Bundle();

        params.putString(
                "subscription_plan",
                subscriptionModel.getCourseName()
        );

        ((EdureifyBase) getContext()).logEvent(EventTypes.SUBSCRIPTION_CLICKED.name(),
                params);

        // Logs a SUBSCRIPTION_CLICKED event with the course name under subscription_plan. It then
        // creates a fresh payment manager bound to the host activity.
        EduSharedPreference eduSharedPreference = EduSharedPreference.getInstance(getContext());
        manager = new RazopayManager(getActivity());


        //start payment
        int price =  Integer.parseInt(subscriptionModel.getCurrentPrice().toString());

        // The price must be a whole number as text, because parseInt accepts only an optional sign
        // and digits. Multiplying by 100 turns rupees into paise, so 499 becomes 49900.
        price = price*100;

        // The paise amount and the plan id go into preferences before checkout opens.
        eduSharedPreference.saveData(getString(R.string.paisaselected),String.valueOf(price));
        eduSharedPreference.saveData(getString(R.string.planselected),subscriptionModel.getPlanId());

        // Opens checkout with the course name, description, INR currency, the paise amount as
        // text, the stored user id and the plan id.
        manager.startPayment(
                subscriptionModel.getCourseName(),
                subscriptionModel.getDescription(),
                "INR",
                String.valueOf(price),
                EduSharedPreference.getInstance().getData(getString(R.string.user_id)),
                subscriptionModel.getPlanId() ,
                ""
        );

    }


}
