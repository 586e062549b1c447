package com.drarirex.edurify.testmanagement;

import static com.drarirex.edurify.TeacherClassRig.*;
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
        String[] codes = teacherWithBatches("Physics A", "Physics B", "Chemistry C");
        NotificationFragment notices = openTile(R.string.menu_notification, NotificationFragment.class);
        click(notices, R.id.floatingActionButtonAddNotification);
        SendNotification send = follow(notices, SendNotification.class);
        type(send, R.id.editTextEnterSubject, "Fees");
        type(send, R.id.textViewNotificationMsg, "Due on the 5th");
        attach(send, R.id.imageButtonAttachNotification, deviceFile("fees.png", new byte[]{7}));
        click(send, R.id.buttonSendNotification);
        SelectClassActivity picker = follow(send, SelectClassActivity.class);
        RecyclerView list = picker.findViewById(R.id.recyclerViewClassList);
        row(list, "Chemistry C");
        done(picker);
        assertEquals("Please select class (s) to proceed", ShadowToast.getTextOfLatestToast());

        SearchView search = picker.findViewById(R.id.searchViewClassList);
        search.setQuery(" PHYS ", false);
        waitFor("the physics classes", () -> count(list) == 2);
        row(list, "Physics B").performClick();
        search.setQuery("chem", false);
        waitFor("the chemistry class", () -> count(list) == 1);
        row(list, "Chemistry C").performClick();
        search.setQuery("biology", false);
        waitFor("no class", () -> count(list) == 0);
        search.setQuery("", false);
        waitFor("all classes", () -> count(list) == 3);
        assertTrue(((CheckedTextView) row(list, "Physics B")).isChecked());

        done(picker);
        follow(picker, NotificationFragment.class);
        Store store = TestSupport.backend().store();
        synchronized (store) {
            assertEquals(Set.of(codes[1], codes[2]), Set.copyOf(ours(store.notices.values(), n -> n.partnerId).get(0).batchIds));
        }
    }
}
