package com.learning.edureify;

import static com.learning.TestSupport.waitForToast;
import static com.learning.TestSupport.pref;
import static com.learning.TestSupport.row;
import static com.learning.TestSupport.store;
import static com.learning.TestSupport.studentHome;
import static com.learning.TestSupport.text;
import static com.learning.edureify.LearnPracticeJobsTest.JEE;
import static com.learning.edureify.LearnPracticeJobsTest.call;
import static com.learning.edureify.LearnPracticeJobsTest.drawer;
import static com.learning.edureify.LearnPracticeJobsTest.fragment;
import static com.learning.edureify.LearnPracticeJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.TestSupport;
import com.pririren.edureify.R;
import com.razorpay.Checkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store;

/** Subscription plans and payment: plans are listed and bought, and every payment stays unconfirmed. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPaymentTest {

    /** Opens the drawer's Subscription screen and taps the first plan. */
    static HomeActivity buyFirstPlan() {
        // The checkout SDK's advertising-id lookup waits for Play services, which never answer here: it runs on a thread of
        // its own so that it does not hold AsyncTask's shared queue for later tests.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            t.start();
        });
        HomeActivity h = studentHome();
        RecyclerView plans = ((SubscriptionFragment) drawer(h, R.id.nav_subscription)).getView().findViewById(R.id.recyclerViewSubscription);
        row(plans, 0).performClick();
        return h;
    }

    /** The payment confirmations the backend got from the logged-in student. */
    static List<Store.Payment> payments() {
        String id = store().findUser(pref(R.string.user_id)).id;
        return store().payments.stream().filter(p -> p.userId.equals(id)).collect(Collectors.toList());
    }

    @Test
    public void plansOfTheStudentsExamAreListedWithTheirPrices() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent(JEE);
        HomeActivity h = studentHome();
        row(pick(fragment(h, PracticeFragment.class), 0, 0), 1).performClick(); // a locked test
        RecyclerView plans = fragment(h, SubscriptionFragment.class).getView().findViewById(R.id.recyclerViewSubscription);
        View first = row(plans, 0);
        assertEquals("JEE Complete: 1 month", text(first, R.id.txtSubscription));
        assertEquals("Every JEE practice, quick, interactive, concept-card and online test\n\nValidity : 30 days",
                text(first, R.id.txtSubscription2));
        assertEquals("\u20b9 999 499 (50% off)", text(first, R.id.textViewPrice));
        Spanned price = (Spanned) ((TextView) first.findViewById(R.id.textViewPrice)).getText();
        StrikethroughSpan struck = price.getSpans(0, price.length(), StrikethroughSpan.class)[0];
        assertEquals("999", price.subSequence(price.getSpanStart(struck), price.getSpanEnd(struck)).toString());
        assertEquals("JEE Complete: 12 months", text(row(plans, 1), R.id.txtSubscription));
        assertEquals(2, plans.getAdapter().getItemCount());

        TestSupport.loggedInStudent("frr87m"); // another exam, from the drawer
        plans = ((SubscriptionFragment) drawer(studentHome(), R.id.nav_subscription)).getView().findViewById(R.id.recyclerViewSubscription);
        assertEquals("NEET Complete: 6 months", text(row(plans, 1), R.id.txtSubscription));
        assertEquals("\u20b9 4999 2999 (40% off)", text(row(plans, 1), R.id.textViewPrice));
        assertEquals(2, plans.getAdapter().getItemCount());
    }

    @Test
    public void buyingAPlanOpensTheCheckoutWhichCannotTakeAPaymentHere() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent(JEE);
        HomeActivity h = buyFirstPlan();
        // what the confirmation will send: current price x 100, and the plan
        assertEquals("49900", pref(R.string.paisaselected));
        assertEquals("jee-1m", pref(R.string.planselected));
        // the SDK runs its own checks on the main looper, then starts its checkout screen
        assertEquals("com.razorpay.CheckoutActivity", TestSupport.nextStarted(h).getComponent().getClassName());
        // a payment error from Razorpay shows the code's message
        h.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user");
        assertEquals("Payment failed: " + Checkout.PAYMENT_CANCELED + " Payment cancelled by user", ShadowToast.getTextOfLatestToast());
        synchronized (store()) {
            assertTrue(payments().isEmpty());
        }
    }

    @Test
    public void aConfirmationIsSentAndRefusedAndTheTestStaysLocked() throws Exception {
        TestSupport.fresh();
        String token = TestSupport.loggedInStudent(JEE);
        HomeActivity h = buyFirstPlan();
        h.onPaymentSuccess("pay_TEST0001"); // stands in for Razorpay's success callback
        assertEquals("Payment Successful: pay_TEST0001", ShadowToast.getTextOfLatestToast());
        waitForToast("Error in fetching subject!");
        synchronized (store()) {
            Store.Payment p = payments().get(0);
            assertEquals("pay_TEST0001 49900 jee-1m Refused", p.paymentId + " " + p.amount + " " + p.planId + " " + p.status);
            assertEquals(1, payments().size());
        }
        assertTrue(call("practices/GetPracticeTest/" + JEE + "/Physics/Kinematics", null, token).matches(".*jee-pr-kin-2.*\"isLocked\":true.*"));
        assertTrue(call("practices/GetpracticeQuiz/jee-pr-kin-2/" + JEE, null, token).startsWith("403 "));
    }
}
