/*
 * Sends a notice through the teacher flow (subject, message, a one-byte attachment, Send) until
 * the class picker opens, then exercises that picker. Done with nothing ticked is refused with a
 * toast. A typed query filters the classes, ignoring case and surrounding spaces. Ticks made under
 * one query survive later queries and a cleared search, and Done sends the ticks from both
 * searches. The last check reads the notice the backend stored, under the store's lock.
 */
package com.drarirex.edurify.testmanagement;

import static com.drarirex.edurify.TeacherClassRig.*;
import static com.learning.TestSupport.*;
import static com.learning.TestSupport.follow;
import static com.learning.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckedTextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.Fragments.NotificationFragment;
import com.drarirex.edurify.SendNotification;
import com.learning.TestSupport;
import com.pririren.edureify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import stubserver.Store;

/** The class picker that ends several teacher jobs: its search, and that classes ticked before a search still count. */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassPickerTest {

    @Test
    public void searchFiltersClassesAndTickedOnesStayChosen() throws Exception {
        // The final assertion takes codes[1] and codes[2] as Physics B and Chemistry C, so it
        // relies on the codes coming back in the order of the names given.
        String[] codes = teacherWithBatches("Physics A", "Physics B", "Chemistry C");
        NotificationFragment notices = openTeacherTile(teacherDashboard(), R.string.menu_notification, NotificationFragment.class);
        click(notices, R.id.floatingActionButtonAddNotification);
        SendNotification send = follow(notices, SendNotification.class);
        type(send, R.id.editTextEnterSubject, "Fees");
        type(send, R.id.textViewNotificationMsg, "Due on the 5th");
        // A one-byte file is attached so that the send path runs with an attachment.
        attach(send, R.id.imageButtonAttachNotification, deviceFile("fees.png", new byte[]{7}));
        click(send, R.id.buttonSendNotification);
        SelectClassActivity picker = follow(send, SelectClassActivity.class);
        RecyclerView list = picker.findViewById(R.id.recyclerViewClassList);
        // The last class is found first so the list has loaded before Done is tapped with nothing
        // ticked.
        rowShowing(list, "Chemistry C");
        toolbarButton(picker, R.id.toolbarClassList).performClick();
        assertEquals("Please select class (s) to proceed", ShadowToast.getTextOfLatestToast());

        SearchView search = picker.findViewById(R.id.searchViewClassList);
        // " PHYS " matches only the two Physics classes once it is trimmed and case is ignored.
        search.setQuery(" PHYS ", false);
        waitFor("the physics classes", () -> rowCount(list) == 2);
        // Physics B is ticked here and then hidden by the next query.
        rowShowing(list, "Physics B").performClick();
        search.setQuery("chem", false);
        waitFor("the chemistry class", () -> rowCount(list) == 1);
        rowShowing(list, "Chemistry C").performClick();
        search.setQuery("biology", false);
        // "biology" matches no class, so the list empties.
        waitFor("no class", () -> rowCount(list) == 0);
        search.setQuery("", false);
        waitFor("all classes", () -> rowCount(list) == 3);
        // Rows are CheckedTextViews; the tick made before the searches must still show after the
        // query is cleared.
        assertTrue(((CheckedTextView) rowShowing(list, "Physics B")).isChecked());

        toolbarButton(picker, R.id.toolbarClassList).performClick();
        follow(picker, NotificationFragment.class);
        Store store = TestSupport.store();
        synchronized (store) {
            // Set.copyOf ignores the order of batch ids, so only the chosen pair matters; the
            // first notice ours(...) returns for this partner is taken.
            assertEquals(Set.of(codes[1], codes[2]), Set.copyOf(ours(store.notices.values(), n -> n.partnerId).get(0).batchIds));
        }
    }
}
