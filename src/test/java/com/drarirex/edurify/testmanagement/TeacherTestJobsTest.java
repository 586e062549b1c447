/*
 * Drives the teacher's test-management screens under Robolectric against the stub backend. The
 * creation wizard runs CreateTestActivity, then subject, chapter, question and class steps, and
 * ends by starting TestListActivity with CLEAR_TOP. Other tests open a test's web page, delete
 * tests, view ranked results with a name search, and check each step's refusals. Setup the UI is
 * not testing goes straight to the backend: createBatch, createdTest builds a test as the class
 * step would, and attempt submits a student's answers. Middle steps are launched directly with an
 * intent from withModel, and Store reads are made under the store's lock.
 */
package com.drarirex.edurify.testmanagement;

import static com.learning.TestSupport.click;
import static com.learning.TestSupport.type;
import static com.learning.TestSupport.createBatch;
import static com.learning.TestSupport.confirm;
import static com.learning.TestSupport.get;
import static com.learning.TestSupport.joinAndApprove;
import static com.learning.TestSupport.openTeacherTile;
import static com.learning.TestSupport.registeredStudent;
import static com.learning.TestSupport.row;
import static com.learning.TestSupport.rowCount;
import static com.learning.TestSupport.rowShowing;
import static com.learning.TestSupport.shownDialog;
import static com.learning.TestSupport.teacherDashboard;
import static com.learning.TestSupport.text;
import static com.learning.TestSupport.textOf;
import static com.learning.TestSupport.toolbarButton;
import static com.learning.TestSupport.follow;
import static com.learning.TestSupport.launch;
import static com.learning.TestSupport.nextStarted;
import static com.learning.TestSupport.post;
import static com.learning.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.drarirex.edurify.ViewHolder.SelectableQuestionViewHolder;
import com.learning.TestSupport;
import com.learning.edureify.ChooseStudy;
import com.learning.edureify.StudentTestListActivity;
import com.learning.edureify.WVActivity;
import com.learning.utils.GlobalApplication;
import com.pririren.edureify.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import stubserver.Store;

/**
 * Holds no state; every test begins with TestSupport.fresh() and builds what it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherTestJobsTest {

    @Test
    public void teacherCreatesATestForABatchWhoseStudentsThenSeeIt() throws Exception {
        TestSupport.fresh();
        String teacher = TestSupport.loggedInTeacher();
        // Only Morning NEET gets the student; Evening JEE gives the class step a second choice.
        String morning = createBatch(teacher, "Morning NEET");
        createBatch(teacher, "Evening JEE");
        JSONObject pupil = joinAndApprove(teacher, registeredStudent("Asha Rao", "frr87m"), morning);

        TestListActivity list = openTeacherTile(teacherDashboard(), R.string.menu_test_management, TestListActivity.class);
        click(list, R.id.buttonCreateTest);
        CreateTestActivity form = follow(list, CreateTestActivity.class);
        toolbarButton(form, R.id.toolbarCreateTest).performClick();
        ChooseStudy study = follow(form, ChooseStudy.class);
        // Picking a study finishes ChooseStudy and returns to the form.
        rowShowing(study.findViewById(R.id.recyclerView), "NEET").performClick();
        assertTrue(study.isFinishing());
        type(form, R.id.editTextTitle, "Cell test");
        click(form, R.id.editTextDateTime);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so 11 is December and the field shows 12/24/26
        // (MM/dd/yy).
        picker.updateDate(2026, 11, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the date", () -> text(form, R.id.editTextDateTime).equals("12/24/26"));
        type(form, R.id.editTextDuration, "30");
        type(form, R.id.editTextNoOfQuestions, "2");
        // Add Question moves on only when all four fields hold valid values, as the refusal tests
        // below show.
        click(form, R.id.buttonAddQuestion);

        SelectSubjectActivity subjects = follow(form, SelectSubjectActivity.class);
        rowShowing(subjects.findViewById(R.id.recyclerViewSubjectList), "Biology").performClick();
        toolbarButton(subjects, R.id.toolbarSubjectList).performClick();
        SelectChapterActivity chapters = follow(subjects, SelectChapterActivity.class);
        rowShowing(chapters.findViewById(R.id.recyclerViewChapterList), "Cell Biology").performClick();
        toolbarButton(chapters, R.id.toolbarChapterList).performClick();
        SelectQuestionActivity questions = follow(chapters, SelectQuestionActivity.class);
        RecyclerView bank = questions.findViewById(R.id.recyclerViewQuestionList);
        // Questions are found by words in their text; the backend later holds them as neet-cell-1
        // and neet-cell-2.
        rowShowing(bank, "powerhouse").performClick();
        rowShowing(bank, "Ribosomes").performClick();
        assertEquals("Total Question selected : 2", text(questions, R.id.textViewTotalQuestionSelected));
        toolbarButton(questions, R.id.toolbarQuestionList).performClick();
        SelectClassActivity classes = follow(questions, SelectClassActivity.class);
        rowShowing(classes.findViewById(R.id.recyclerViewClassList), "Morning NEET").performClick();
        toolbarButton(classes, R.id.toolbarClassList).performClick();

        // The class step ends by starting the list screen with CLEAR_TOP; the test launches that
        // same intent to see the list the teacher would land on.
        Intent back = nextStarted(classes);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        TestListActivity shown = launch(back);
        String row = textOf(rowShowing(shown.findViewById(R.id.recyclerViewTestList), "Cell test"));
        assertTrue(row, row.contains("For Class : Morning NEET") && row.contains("Total Question : 2")
                && row.contains("Duration : 30 minutes") && row.contains("Due Date : 12/24/26"));
        Store store = TestSupport.store();
        synchronized (store) {
            List<Store.Test> made = teachersTests(store);
            assertEquals(1, made.size());
            Store.Test t = made.get(0);
            // Minutes are turned into a string so all four fields compare in one list.
            assertEquals(List.of("Cell test", "frr87m", "12/24/26", "30"), List.of(t.title, t.examId, t.testDate, "" + t.minutes));
            assertEquals(List.of("neet-cell-1", "neet-cell-2"), t.questionIds);
            assertEquals(List.of(morning), t.batchIds);
        }
        // Logging in as the approved student checks that the test reaches the members of the
        // chosen batch.
        TestSupport.storeLogin(pupil);
        StudentTestListActivity theirs = Robolectric.buildActivity(StudentTestListActivity.class).setup().get();
        rowShowing(theirs.findViewById(R.id.recyclerViewStudentTestList), "Cell test");
    }

    @Test
    public void teacherOpensATestAndDeletesIt() throws Exception {
        TestSupport.fresh();
        String teacher = TestSupport.loggedInTeacher();
        // The test is created through the backend here, since only opening and deleting are under
        // test.
        String id = createdTest(teacher, createBatch(teacher, "Morning NEET"), "Optics quiz", "neet-opt-1", "neet-opt-2");

        TestListActivity list = openTeacherTile(teacherDashboard(), R.string.menu_test_management, TestListActivity.class);
        View row = rowShowing(list.findViewById(R.id.recyclerViewTestList), "Optics quiz");
        // Tapping the row body, not a button, opens the test in WVActivity.
        row.performClick();
        WVActivity page = follow(list, WVActivity.class);
        assertEquals("Optics quiz", page.getSupportActionBar().getTitle());
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/pages/test/" + id));
        assertEquals("no http script or frame runs in the https page", android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) page.findViewById(R.id.webView)).getSettings().getMixedContentMode());

        // The row view kept from before opening the page is still the list's row, so its delete
        // button is used directly.
        row.findViewById(R.id.buttonDeleteTest).performClick();
        confirm(list);
        waitFor("the empty list", () -> list.findViewById(R.id.textViewNoTestCreated).isShown());
        Store store = TestSupport.store();
        synchronized (store) {
            assertTrue(teachersTests(store).isEmpty());
        }
    }

    @Test
    public void teacherSeesTheRanksOfScoredAttemptsAndSearchesThemByName() throws Exception {
        TestSupport.fresh();
        String teacher = TestSupport.loggedInTeacher();
        String morning = createBatch(teacher, "Morning NEET");
        String id = createdTest(teacher, morning, "Genetics quiz", "neet-gen-1", "neet-gen-2", "neet-gen-3");
        // Asha answers 1 of the 3 questions rightly and Vikram all 3, so Vikram must rank first.
        attempt(joinAndApprove(teacher, registeredStudent("Asha Rao", "frr87m"), morning), id, 1);
        attempt(joinAndApprove(teacher, registeredStudent("Vikram Sen", "frr87m"), morning), id, 3);

        TestListActivity list = openTeacherTile(teacherDashboard(), R.string.menu_test_management, TestListActivity.class);
        rowShowing(list.findViewById(R.id.recyclerViewTestList), "Genetics quiz").findViewById(R.id.buttonTestResult).performClick();
        TestResultActivity results = follow(list, TestResultActivity.class);
        RecyclerView ranks = results.findViewById(R.id.rvTestResultList);
        assertEquals(2, rowCount(ranks));
        // Each row shows rank, name and marks on separate lines, split by lines().
        assertEquals(List.of("Rank : 1", "Vikram Sen", "Marks : 3"), lines(row(ranks, 0)));
        assertEquals(List.of("Rank : 2", "Asha Rao", "Marks : 1"), lines(row(ranks, 1)));

        SearchView search = results.findViewById(R.id.searchViewTestResult);
        // Uppercase with a trailing space must still match Asha Rao only.
        search.setQuery("ASHA ", false);
        waitFor("one result", () -> rowCount(ranks) == 1);
        // The filtered row keeps rank 2 rather than being renumbered to 1, so ranks come from the
        // full result list.
        assertEquals(List.of("Rank : 2", "Asha Rao", "Marks : 1"), lines(row(ranks, 0)));
        search.setQuery("", false);
        waitFor("every result", () -> rowCount(ranks) == 2);
    }

    @Test
    public void theStepsOfANewTestRefuseToGoOnWithoutTheirChoice() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInTeacher();
        CreateTestActivity form = Robolectric.buildActivity(CreateTestActivity.class).setup().get();
        // Each pair is a field and the error it must show when Add Question is tapped while that
        // field is the first empty one.
        int[][] steps = {{R.id.editTextTitle, R.string.title_required}, {R.id.editTextDateTime, R.string.date_required},
                {R.id.editTextDuration, R.string.duration_required}, {R.id.editTextNoOfQuestions, R.string.no_ofquestion_required}};
        // Fields are checked in form order: each pass leaves the current field empty, expects its
        // error and no next screen, then fills it so the next pass reaches the following field.
        for (int[] step : steps) {
            EditText field = form.findViewById(step[0]);
            click(form, R.id.buttonAddQuestion);
            assertEquals(form.getString(step[1]), String.valueOf(field.getError()));
            assertNull(shadowOf(form).getNextStartedActivity());
            // "2" only has to get past the empty check for each of the four fields.
            field.setText("2");
        }

        // The subject step is launched directly with a two-question model, skipping the form.
        SelectSubjectActivity subjects = launch(withModel(SelectSubjectActivity.class, 2));
        // The first row is fetched only so the list is showing before Done; nothing is ticked.
        row(subjects.findViewById(R.id.recyclerViewSubjectList), 0);
        toolbarButton(subjects, R.id.toolbarSubjectList).performClick();
        assertRefused(subjects, "Please select subject");

        Intent toChapters = withModel(SelectChapterActivity.class, 2);
        // The chapter step needs the chosen subjects in this extra, keyed by a string resource.
        toChapters.putExtra(string(R.string.selectedsubjectsfortest), new ArrayList<>(List.of("Physics")));
        SelectChapterActivity chapters = launch(toChapters);
        row(chapters.findViewById(R.id.recyclerViewChapterList), 0);
        toolbarButton(chapters, R.id.toolbarChapterList).performClick();
        assertRefused(chapters, "Please select chapter");
    }

    /** The bank of six JEE chapters (30 questions) comes in pages of 20; Done needs exactly the test's number. */
    @Test
    public void questionPagesJoinTheListAndDoneNeedsTheExactNumber() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInTeacher();
        // Six chapters give 30 questions, more than the first page holds.
        SelectQuestionActivity screen = questionBank(JEE_CHAPTERS);
        RecyclerView bank = screen.findViewById(R.id.recyclerViewQuestionList);
        row(bank, 0);
        // Only the first page of 20 is listed before any scroll.
        assertEquals(20, rowCount(bank));
        List<String> notices = new ArrayList<>();
        // The observer records how the adapter announces the second page.
        bank.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notices.add("all");
            }

            @Override
            public void onItemRangeInserted(int start, int n) {
                notices.add(start + "+" + n);
            }
        });
        // Scrolling far past the end makes the screen fetch the next page.
        bank.scrollBy(0, 100_000);
        waitFor("the second page", () -> rowCount(bank) == 30);
        // The second page may be announced either as a full change ("all") or as 10 rows inserted
        // at position 20 ("20+10"); any other pattern, such as repeated inserts, fails.
        assertTrue(notices.toString(), notices.equals(List.of("all")) || notices.equals(List.of("20+10")));

        row(bank, 27).performClick();
        toolbarButton(screen, R.id.toolbarQuestionList).performClick();
        // One question ticked against a test needing 2 is refused with the count in the message.
        assertRefused(screen, "Please select 2 questions");
        row(bank, 1).performClick();
        // With rows 27 and 1 ticked the count is already 2, so this third tick is refused with the
        // maximum-questions toast.
        row(bank, 2).performClick();
        assertEquals("Total Question selected : 2", text(screen, R.id.textViewTotalQuestionSelected));
        assertTrue(ShadowToast.showedToast("You have selected maximum questions"));
        toolbarButton(screen, R.id.toolbarQuestionList).performClick();
        Intent next = nextStarted(screen);
        assertEquals(SelectClassActivity.class.getName(), next.getComponent().getClassName());
        // The ids come in list order (jee-kin-2 from row 1 before jee-trig-3 from row 27), not in
        // tick order.
        assertEquals(List.of("jee-kin-2", "jee-trig-3"), next.getSerializableExtra(string(R.string.selectedquestionsfortest)));
    }

    @Test
    public void refusalsFromTheServerShowTheScreensMessage() throws Exception {
        TestSupport.fresh();
        String teacher = TestSupport.loggedInTeacher();
        String gone = createBatch(teacher, "Closed batch");
        String kept = createBatch(teacher, "Morning NEET");
        createdTest(teacher, kept, "Unanswered quiz", "neet-opt-1");

        // The class step is launched directly for a one-question test holding neet-opt-2.
        Intent toClasses = withModel(SelectClassActivity.class, 1);
        toClasses.putExtra(string(R.string.selectedquestionsfortest), new ArrayList<>(List.of("neet-opt-2")));
        SelectClassActivity classes = launch(toClasses);
        RecyclerView list = classes.findViewById(R.id.recyclerViewClassList);
        // Fetched only so the list is showing; Done is then tapped with nothing ticked.
        row(list, 1);
        toolbarButton(classes, R.id.toolbarClassList).performClick();
        assertRefused(classes, "Please select class (s) to proceed");
        // The ticked batch is deleted on the backend before Done, so the create request names a
        // batch the server no longer has.
        rowShowing(list, "Closed batch").performClick();
        get("batch/Delete?batchId=" + gone, teacher);
        toolbarButton(classes, R.id.toolbarClassList).performClick();
        waitFor("the refusal", () -> ShadowToast.showedToast("Error in creating test!"));
        // After the server's refusal the screen stays; no next step starts.
        assertNull(shadowOf(classes).getNextStartedActivity());

        TestListActivity tests = launch(new Intent(classes, TestListActivity.class));
        // The result button on a test nobody has attempted shows a toast instead of opening
        // results.
        rowShowing(tests.findViewById(R.id.recyclerViewTestList), "Unanswered quiz").findViewById(R.id.buttonTestResult).performClick();
        waitFor("the answer", () -> ShadowToast.showedToast(tests.getString(R.string.no_one_completed_test_yet)));
        assertNull(shadowOf(tests).getNextStartedActivity());
        Store store = TestSupport.store();
        synchronized (store) {
            // Only the earlier test exists, so the refused create left nothing behind.
            assertEquals(List.of("Unanswered quiz"), teachersTests(store).stream().map(t -> t.title).collect(Collectors.toList()));
        }
    }

    /** Numbers too large for the form, and an exam with no subjects or questions, are refused on the screen. */
    @Test
    public void stepsRefuseNumbersTheyCannotHoldAndListsThatNeverLoaded() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInTeacher();
        CreateTestActivity form = Robolectric.buildActivity(CreateTestActivity.class).setup().get();
        type(form, R.id.editTextTitle, "Weekly test");
        type(form, R.id.editTextDateTime, "12/24/26");
        // Eleven digits exceed Integer.MAX_VALUE (2147483647); the form must show the same error
        // it shows for an empty duration.
        type(form, R.id.editTextDuration, "99999999999");
        type(form, R.id.editTextNoOfQuestions, "2");
        click(form, R.id.buttonAddQuestion);
        assertEquals(form.getString(R.string.duration_required), String.valueOf(((EditText) form.findViewById(R.id.editTextDuration)).getError()));
        type(form, R.id.editTextDuration, "30");
        // The question count is refused the same way when it has more digits than an int can hold.
        type(form, R.id.editTextNoOfQuestions, "12345678901");
        click(form, R.id.buttonAddQuestion);
        assertEquals(form.getString(R.string.no_ofquestion_required), String.valueOf(((EditText) form.findViewById(R.id.editTextNoOfQuestions)).getError()));
        assertNull(shadowOf(form).getNextStartedActivity());

        TestSupport.pref(R.string.selected_class, "rpqmjc"); // Banking: no subjects, no questions
        // With the class pref changed the subject step loads an empty list.
        SelectSubjectActivity subjects = launch(withModel(SelectSubjectActivity.class, 2));
        // Waiting for the loading dialog to close means the refusal below is checked against the
        // loaded, empty list and not one still loading.
        waitFor("the subjects", () -> !ShadowDialog.getLatestDialog().isShowing());
        toolbarButton(subjects, R.id.toolbarSubjectList).performClick();
        assertRefused(subjects, "Please select subject");

        // The question step over Kinematics loads no questions under the class set above.
        SelectQuestionActivity questions = questionBank("Kinematics");
        waitFor("the questions", () -> !ShadowDialog.getLatestDialog().isShowing());
        toolbarButton(questions, R.id.toolbarQuestionList).performClick();
        assertRefused(questions, "Please select question(s)");
    }

    /** A pull to refresh shows what the server holds now, once; a delete confirmed after it takes the row asked. */
    @Test
    public void refreshedListsShowTheServersRowsOnceAndDeleteTheRowAsked() throws Exception {
        TestSupport.fresh();
        String teacher = TestSupport.loggedInTeacher();
        String batch = createBatch(teacher, "Morning NEET");
        String optics = createdTest(teacher, batch, "Optics quiz", "neet-opt-1");
        String genetics = createdTest(teacher, batch, "Genetics quiz", "neet-gen-1");

        TestListActivity list = launch(new Intent(GlobalApplication.getAppContext(), TestListActivity.class));
        RecyclerView tests = list.findViewById(R.id.recyclerViewTestList);
        // The tests' list order is not fixed, so opticsAsked records which title row 1 shows, and
        // the backend deletes the other one.
        View asked = row(tests, 1);
        boolean opticsAsked = textOf(asked).contains("Optics quiz");
        asked.findViewById(R.id.buttonDeleteTest).performClick();
        // The confirmation dialog opens here but is accepted only after the refresh.
        shownDialog(list);
        post("onlineassesment/Deletetest", new JSONObject().put("testId", opticsAsked ? genetics : optics), teacher);
        // After the refresh the asked test can sit at index 0; for example, if Optics was row 1
        // and Genetics is gone, a delete tied to position 1 would miss, yet the store must end
        // empty.
        pullToRefresh(list.findViewById(R.id.refreshTestList));
        waitFor("the refreshed list", () -> rowCount(tests) == 1);
        confirm(list);
        waitFor("the empty list", () -> list.findViewById(R.id.textViewNoTestCreated).isShown());
        Store store = TestSupport.store();
        synchronized (store) {
            assertTrue(teachersTests(store).isEmpty());
        }

        // A test created after the screen opened appears only after a refresh.
        String late = createdTest(teacher, batch, "Late quiz", "neet-opt-2");
        pullToRefresh(list.findViewById(R.id.refreshTestList));
        rowShowing(tests, "Late quiz");
        post("onlineassesment/Deletetest", new JSONObject().put("testId", late), teacher);
        pullToRefresh(list.findViewById(R.id.refreshTestList));
        // Once the last test is deleted on the backend, a refresh must show the empty-list text
        // and hide the list.
        waitFor("the empty list", () -> list.findViewById(R.id.textViewNoTestCreated).isShown() && !tests.isShown());

        SelectQuestionActivity screen = questionBank("Kinematics");
        RecyclerView bank = screen.findViewById(R.id.recyclerViewQuestionList);
        row(bank, 0);
        int shown = rowCount(bank);
        // Refreshing the bank must replace its rows, not append a second copy, so the count stays
        // the same.
        pullToRefresh(screen.findViewById(R.id.refreshQuestionList));
        waitFor("the refreshed questions", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(shown, rowCount(bank));
    }

    /** The user pulls the list down and lets go: the layout calls the screen's refresh listener once its spinner settles. */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // Kept so the wait below can tell that a new dialog has been shown.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Reads SwipeRefreshLayout's private listener by name; if that field is not present,
        // getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Returns only after a dialog other than the one shown before the call appears, so it
        // relies on each refresh showing a loading dialog.
        waitFor("the refresh", () -> ShadowDialog.getLatestDialog() != before);
    }

    /** Chapters ticked and then hidden by a search still go on with Done. */
    @Test
    public void chaptersHiddenBySearchStayChosen() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInTeacher();
        Intent intent = withModel(SelectChapterActivity.class, 2);
        intent.putExtra(string(R.string.selectedsubjectsfortest), new ArrayList<>(List.of("Physics", "Chemistry")));
        SelectChapterActivity screen = launch(intent);
        RecyclerView list = screen.findViewById(R.id.recyclerViewChapterList);
        // Kinematics, under Physics, is ticked and then hidden by the "bond" search.
        rowShowing(list, "Kinematics").performClick();
        ((SearchView) screen.findViewById(R.id.searchViewChapterList)).setQuery("bond", false);
        waitFor("the search", () -> rowCount(list) == 1);
        rowShowing(list, "Chemical Bonding").performClick();
        toolbarButton(screen, R.id.toolbarChapterList).performClick();
        // Both chapters are passed on, the hidden one included, in this order.
        assertEquals(List.of("Kinematics", "Chemical Bonding"),
                nextStarted(screen).getSerializableExtra(string(R.string.selectedchaptersfortest)));
    }

    /**
     * Questions ticked and then hidden by a search count toward the test's number, stay in the list when
     * the next page comes during a search, and go on with Done; an inline image shows at its own size.
     */
    @Test
    public void questionsHiddenBySearchStayChosenAndCounted() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInTeacher();
        SelectQuestionActivity screen = questionBank(JEE_CHAPTERS);
        RecyclerView bank = screen.findViewById(R.id.recyclerViewQuestionList);
        // Rows 0 and 1 are jee-kin-1 and jee-kin-2, as the final extra shows.
        row(bank, 0).performClick();
        row(bank, 1).performClick();
        SearchView search = screen.findViewById(R.id.searchViewQuestionList);
        search.setQuery("atom", false);
        waitFor("the search", () -> rowCount(bank) < 20);
        row(bank, 0).performClick();
        // Both allowed questions are already ticked, though hidden by the search, so this third
        // tick is refused.
        assertFalse(((CheckedTextView) row(bank, 0).findViewById(R.id.checked_text_item)).isChecked());
        search.setQuery("the", false);
        waitFor("the search", () -> rowCount(bank) < 20);
        // The next page loads while the "the" filter is active; more than 20 matching rows must
        // then show.
        bank.scrollBy(0, 100_000);
        waitFor("the second page", () -> rowCount(bank) > 20);
        search.setQuery("", false);
        // Clearing the search must show all 30 questions, with the page loaded under the filter
        // neither lost nor doubled.
        waitFor("every question", () -> rowCount(bank) == 30);
        toolbarButton(screen, R.id.toolbarQuestionList).performClick();
        assertEquals(List.of("jee-kin-1", "jee-kin-2"), nextStarted(screen).getSerializableExtra(string(R.string.selectedquestionsfortest)));

        ((SelectableQuestionViewHolder) bank.getChildViewHolder(row(bank, 3))).mItem.getQuestionModel().setQuestion(
                "<p>Look</p><img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGP4z8AARww4OQD1MQv1NXv7ggAAAABJRU5ErkJggg==\"/>");
        // Row 3's question text is replaced with HTML holding an inline image, and this rebinds
        // the row from its changed model.
        bank.getAdapter().notifyItemChanged(3);
        waitFor("the image", () -> textOf(row(bank, 3)).startsWith("Look"));
        ImageSpan[] image = ((Spanned) ((CheckedTextView) row(bank, 3).findViewById(R.id.checked_text_item)).getText())
                .getSpans(0, 10, ImageSpan.class);
        // The image's drawable must have positive bounds, so it takes up space in the row and is
        // not drawn as an empty span.
        assertTrue(image[0].getDrawable().getBounds().width() > 0 && image[0].getDrawable().getBounds().height() > 0);
    }

    /** The tests the backend holds for the logged-in teacher's institution. */
    private static List<Store.Test> teachersTests(Store store) {
        // The institution id saved for the logged-in teacher selects that teacher's tests from all
        // of them.
        String partner = TestSupport.pref(R.string.partner_id);
        return store.tests.values().stream().filter(t -> t.partnerId.equals(partner)).collect(Collectors.toList());
    }

    private static String string(int id) {
        // Used for intent extra keys and model keys that the app defines as string resources.
        return GlobalApplication.getAppContext().getString(id);
    }


    private static List<String> lines(View row) {
        // Trimming first keeps a leading or trailing newline from making empty entries.
        return List.of(textOf(row).trim().split("\n"));
    }

    private static void assertRefused(android.app.Activity screen, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refusal means both the latest toast matches and no next screen was started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The intent a step hands to the next one, with the test's details as CreateTestActivity builds them. */
    private static Intent withModel(Class<?> screen, int questions) {
        Bundle b = new Bundle();
        // Only the question count varies between callers; the title, date and the other values are
        // the same each time.
        b.putSerializable(string(R.string.testassignmentmodel),
                new TestAssignmentModel("", "", "Weekly test", "", "12/24/26", "", "", questions, 30));
        return new Intent(GlobalApplication.getAppContext(), screen).putExtras(b);
    }

    /** The six JEE chapters of the question bank: 30 questions, more than one page. */
    private static final String[] JEE_CHAPTERS = {"Kinematics", "Laws of Motion",
            "Atomic Structure", "Chemical Bonding", "Quadratic Equations", "Trigonometry"};

    /** The question step for a two-question test over the given chapters. */
    private static SelectQuestionActivity questionBank(String... chapters) {
        Intent intent = withModel(SelectQuestionActivity.class, 2);
        // The chapter names are passed the way the chapter step passes them on.
        intent.putExtra(string(R.string.selectedchaptersfortest), new ArrayList<>(List.of(chapters)));
        return launch(intent);
    }

    /** A test made as SelectClassActivity makes it; returns its id. */
    private static String createdTest(String teacher, String batch, String title, String... questions) throws Exception {
        // BatchId and TestId are sent empty and the batch goes in ClassroomIds; the id is read
        // from the response's testId.
        return post("onlineassesment/CreateTest", new JSONObject().put("BatchId", "").put("ClassroomIds", new JSONArray().put(batch))
                .put("Title", title).put("TestId", "").put("TimeInMinute", 30).put("TestDate", "12/24/26")
                .put("examId", "frr87m").put("QuestionId", new JSONArray(questions)), teacher).getString("testId");
    }

    /** The student takes the test as the student app does, answering the first `right` questions rightly and the rest wrongly. */
    private static void attempt(JSONObject student, String testId, int right) throws Exception {
        String token = student.getString("authToken");
        JSONObject quiz = new JSONObject(get("practices/TakeTest/" + testId, token));
        // Only the first quiz model's questions are answered.
        JSONArray asked = quiz.getJSONArray("quizModels").getJSONObject(0).getJSONArray("practiceQuizzes");
        // The correct answers are read from the seed.json resource on the test classpath.
        JSONArray bank = new JSONObject(new String(TeacherTestJobsTest.class.getResourceAsStream("/seed.json").readAllBytes(),
                StandardCharsets.UTF_8)).getJSONArray("questions");
        for (int i = 0; i < asked.length(); i++) {
            JSONObject q = asked.getJSONObject(i);
            JSONArray options = q.getJSONArray("quizOptionModels");
            int answer = 0;
            for (int k = 0; k < bank.length(); k++) {
                // The seed's answer is a 1-based option position, as the pick below uses it.
                if (bank.getJSONObject(k).getString("id").equals(q.getString("questionId"))) answer = bank.getJSONObject(k).getInt("answer");
            }
            // A right answer picks index answer-1; a wrong one picks answer % length. For example,
            // with 4 options and answer 2, the right pick is index 1 and the wrong pick is index
            // 2; with answer 4 the wrong pick wraps to index 0. The two picks differ whenever
            // there is more than one option.
            int pick = i < right ? answer - 1 : answer % options.length();
            // Each question is marked attempted, with the id of the chosen option.
            q.put("isAttempted", true).put("responseOptionId", options.getJSONObject(pick).getString("optionId"));
        }
        // The whole quiz JSON, now carrying the responses, is sent back under the student's token.
        post("practices/SubmitAnswer", RequestBody.create(MediaType.parse("application/json"), quiz.toString()), token);
    }
}
