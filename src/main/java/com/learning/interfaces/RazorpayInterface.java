/*
 * Payment callback: success passes a payment ID, and error passes an int code and a string.
 */
package com.learning.interfaces;

public interface RazorpayInterface {
    void onSuccess(String razorpayPaymentID);
    void onError(int code, String string);
}
