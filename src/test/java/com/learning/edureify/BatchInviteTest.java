/*
 * Robolectric tests for invite links: openLink builds the intent Play services would deliver, with
 * a dynamic-link extra wrapping the deep link, and starts HomeActivity with it. Home then fetches
 * the batch or test named by the link's code and asks for confirmation in a dialog. Accepting a
 * batch invite creates a Store member with status Pending, which ClassroomFixture.approvePending
 * turns to Approved; the student's third tab reads Learn before approval and Dashboard after. The
 * code is kept in the batch_id_to_join_class preference across a login and cleared once the invite
 * is answered.
 */
package com.learning.edureify;

import static com.learning.TestSupport.shownDialog;
import static com.learning.TestSupport.shows;
import static com.learning.TestSupport.studentHome;
import static com.learning.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.drarirex.edurify.Fragments.CommonDialog;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.learning.TestSupport;
import com.learning.utils.GlobalApplication;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store;

/** J23: joining a batch through its invite link, pending until the teacher approves. */
@RunWith(RobolectricTestRunner.class)
public class BatchInviteTest {

    /**
     * The host's part: Play services resolves the shared link (Utils.getDynamicDeepLink) and opens the app with the
     * resolved link in the extra the SDK's getDynamicLink(Intent) reads.
     */
    static HomeActivity openInvite(String code) {
        // A batch invite carries the batch id as the code query parameter of the register link.
        return openLink("https://learnly.example/register?code=" + code);
    }

    static HomeActivity openLink(String deepLink) {
        // The app's own helper turns the deep link into the shared link, which becomes the
        // intent's data.
        Uri shared = Utils.getDynamicDeepLink(deepLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, shared, GlobalApplication.getAppContext(), HomeActivity.class);
        // Puts DynamicLinkData, holding the shared link and the deep link, under the extra key the
        // SDK reads; setup() then runs Home through its lifecycle so the link is handled.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(shared.toString(), deepLink, 0,
                System.currentTimeMillis(), null, null), intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static List<Store.Member> members(String batchId) {
        Store store = TestSupport.store();
        synchronized (store) {
            // Copies the batch's members into a new list while holding the lock, so the caller can
            // read them after it is released.
            return store.members.stream().filter(m -> m.batchId.equals(batchId)).collect(Collectors.toList());
        }
    }

    @Test
    public void joinByInviteLinkStaysPendingUntilTheTeacherApproves() throws Exception {
        // Creates a batch with this name; its id serves as the invite code.
        ClassroomFixture f = ClassroomFixture.batch("Physics Morning");
        TestSupport.loggedInStudent("64cqbb");
        HomeActivity home = openInvite(f.batchId);
        AlertDialog d = shownDialog(home);
        // The dialog joins the confirmation string and the batch name, which shows the batch was
        // fetched.
        assertTrue(shows(d.getWindow().getDecorView(), home.getString(R.string.join_class_confirmation) + " Physics Morning"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting sends the request: the toast appears, the single member is Pending and the
        // kept code is cleared.
        waitForToast(home.getString(R.string.request_sent_to_teacher));
        assertEquals("Pending", members(f.batchId).get(0).status);
        assertEquals("", TestSupport.pref(R.string.batch_id_to_join_class));

        HomeActivity pending = studentHome();
        assertEquals(home.getString(R.string.title_learn), pending.tabLayout.getTabAt(2).getText().toString());

        // After approval a fresh Home's third tab switches from Learn to the dashboard title.
        f.approvePending();
        assertEquals("Approved", members(f.batchId).get(0).status);
        HomeActivity approved = studentHome();
        assertEquals(home.getString(R.string.menu_dashboard), approved.tabLayout.getTabAt(2).getText().toString());
    }

    /** Logged out, the link leads to login and is offered again afterwards; declining sends nothing. */
    @Test
    public void inviteWaitsForLoginAndDecliningSendsNothing() throws Exception {
        ClassroomFixture f = ClassroomFixture.batch("Chemistry Evening");
        // Clearing the token and the role leaves the visitor logged out.
        TestSupport.pref(R.string.user_token, "");
        TestSupport.pref(R.string.Role, "");
        HomeActivity home = openInvite(f.batchId);
        // Logged out, Home starts Login and keeps the code in preferences for later.
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
        assertEquals(f.batchId, TestSupport.pref(R.string.batch_id_to_join_class));

        TestSupport.loggedInStudent("64cqbb");
        // After login a new Home finds the kept code and offers the invite again.
        HomeActivity afterLogin = TestSupport.home();
        AlertDialog d = shownDialog(afterLogin);
        assertTrue(shows(d.getWindow().getDecorView(), home.getString(R.string.join_class_confirmation) + " Chemistry Evening"));
        // Declining clears the kept code asynchronously, hence the wait, and adds no member.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor("the invite to be dropped", () -> TestSupport.pref(R.string.batch_id_to_join_class).isEmpty());
        assertTrue(members(f.batchId).isEmpty());
    }

    /** A test invite whose code names no test shows the fetch error; a link with no code offers nothing. */
    @Test
    public void testInvitesThatNameNoTestAreRefused() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent("64cqbb");
        // A test code that names no test: accepting shows the fetch error and stores no test code.
        HomeActivity home = openLink("https://learnly.example/testinvite?testcode=law1");
        shownDialog(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Error in fetching test!");
        assertEquals("", TestSupport.pref(R.string.testcode));

        home = openLink("https://learnly.example/testinvite");
        // Without a code, after 100 ms of main-looper time no CommonDialog fragment exists, so
        // nothing was offered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(home.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof CommonDialog));
    }

    /** A teacher cannot join; an unknown code shows the fetch error. */
    @Test
    public void teachersAndUnknownCodesAreRefused() throws Exception {
        ClassroomFixture f = ClassroomFixture.batch("Maths Weekend");
        // Opened before any student logs in, the invite is refused with the message asking to log
        // in or register as a student.
        HomeActivity home = openInvite(f.batchId);
        waitForToast(home.getString(R.string.please_login_register_as_student) + " to join this batch.");

        TestSupport.loggedInStudent("64cqbb");
        // A code matching no batch shows the class fetch error, and the real batch still has no
        // members.
        home = openInvite("NOSUCH");
        waitForToast(home.getString(R.string.error_fetching_class));
        assertTrue(members(f.batchId).isEmpty());
    }
}
