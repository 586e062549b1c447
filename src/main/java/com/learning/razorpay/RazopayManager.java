package com.learning.razorpay;

import android.app.Activity;
import android.widget.Toast;

import com.razorpay.Checkout;

import org.json.JSONObject;

/**
 * Builds and opens a Razorpay Checkout for the activity given at construction; the static manager
 * field is never assigned here.
 */
public class RazopayManager {
    private  final Activity activity;
    private static RazopayManager manager;
    public RazopayManager(Activity activity) {
        this.activity=activity;
    }

    /**
     * All values are passed as strings into the options; amount is put as given, so the caller
     * must supply it in currency subunits, e.g. "50000" for 500.00.
     */
    public void startPayment(String title,String desc,String currency,String amount,String email,String runame,String phoneNumber) {
        /**
         * Instantiate Checkout
         */
        Checkout checkout = new Checkout();
        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            JSONObject options = new JSONObject();
            options.put("name", title);
            options.put("description", desc);
            //You can omit the image option to fetch the image from dashboard
            options.put("image", "https://learnly.example/images/brand.png");
            options.put("currency", currency);
            options.put("amount", amount);//pass amount in currency subunits
            JSONObject prefill = new JSONObject();
            prefill.put("email", email);
            prefill.put("contact", phoneNumber);
            options.put("prefill", prefill);
            // Any failure while building options or opening checkout is shown as a short toast
            // with the exception message and is not rethrown.
            checkout.open(activity, options);
        } catch(Exception e) {
            Toast.makeText(activity, "Error in payment: "+ e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
