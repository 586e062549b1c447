/*
 * Robolectric tests drive HomeActivity and the screens it starts as a guest or a logged-in
 * student, with the app talking to the stub backend, and check the landing sections, Learn
 * chapters, the practice, quick-test, concept-card and online-test catalogues, taking and scoring
 * a test, the performance list, shared test invites and the dashboard tiles. Each test begins with
 * TestSupport.fresh() and then logs a user in. The static helpers above the tests wait for
 * fragments, tap drawer items and expandable-list rows, call the backend directly and build the
 * intent a dynamic link arrives with. Tests that read or seed store() do so inside synchronized
 * (store()).
 */
package com.learning.edureify;

import static com.learning.TestSupport.click;
import static com.learning.TestSupport.confirm;
import static com.learning.TestSupport.follow;
import static com.learning.TestSupport.nextStarted;
import static com.learning.TestSupport.pref;
import static com.learning.TestSupport.row;
import static com.learning.TestSupport.store;
import static com.learning.TestSupport.studentHome;
import static com.learning.TestSupport.text;
import static com.learning.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drarirex.edurify.Fragments.CommonDialog;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.learning.TestSupport;
import com.learning.adapters.LandingAdapter;
import com.learning.models.LandingModel;
import com.learning.models.practice.ResultModel;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.Store;

/** A student's learning and practice jobs, from HomeActivity against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class LearnPracticeJobsTest {
    /**
     * The class code the student logs in with; it also appears in backend paths, the chapter page
     * URL and the shared invite link.
     */
    static final String JEE = "64cqbb";

    // ---- what the tests share (SubscriptionPaymentTest too) ------------------------------------

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        // A one-element array lets the lambda hand the found fragment back, since a lambda can
        // only capture effectively final locals.
        Object[] f = new Object[1];
        // Polls until a fragment of the class is attached and has its view, so callers can call
        // getView() on the result straight away.
        waitFor(c.getSimpleName(), () -> (f[0] = a.getSupportFragmentManager().getFragments().stream()
                .filter(x -> c.isInstance(x) && x.getView() != null).findFirst().orElse(null)) != null);
        return c.cast(f[0]);
    }

    /** Taps a drawer item; returns the fragment it placed, if any. */
    static Fragment drawer(HomeActivity h, int item) {
        ((NavigationView) h.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        // Idles the main looper so the fragment transaction the menu action posted has committed
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever sits in the placeholder is returned, so for an item that starts an activity
        // instead (nav_performance) the result is not that item's screen.
        return h.getSupportFragmentManager().findFragmentById(R.id.your_placeholder);
    }

    /**
     * Positions are flat ones over groups and their visible children; the matching child view is
     * found by subtracting the first visible position.
     */
    static void tap(ExpandableListView lv, int flat) {
        waitFor("list row " + flat, () -> lv.getExpandableListAdapter() != null && lv.getChildCount() > flat - lv.getFirstVisiblePosition());
        // performItemClick goes through the list's own click handling, so group taps expand or
        // collapse and child taps reach the child listener as a user's tap would.
        lv.performItemClick(lv.getChildAt(flat - lv.getFirstVisiblePosition()), flat, lv.getItemIdAtPosition(flat));
    }

    /** Chooses a subject and then one of its chapters, and returns the list of tests. */
    static RecyclerView pick(PracticeFragment p, int subject, int chapter) {
        // Flat 0 is the subject group; once it is expanded, its subjects take flat 1 onward.
        ExpandableListView lv = p.getView().findViewById(R.id.list_view);
        tap(lv, 0);
        tap(lv, 1 + subject);
        // After a subject is picked, the chapter group is expected back at flat 1 with its
        // chapters from flat 2, e.g. pick(p, 0, 1) taps 0, 1, 1 and 3.
        tap(lv, 1);
        tap(lv, 2 + chapter);
        return p.getView().findViewById(R.id.resultList);
    }

    /** Calls the backend as the app does; returns "status body". */
    static String call(String path, String json, String token) throws Exception {
        // A full URL, such as a page URL a WebView loaded, is used as it is; a relative path is
        // resolved against the stub server's base URL.
        Request.Builder b = new Request.Builder().url(path.startsWith("http") ? path : TestSupport.backend().baseUrl() + path)
                .header("Authorization", "Bearer " + token);
        // A non-null body makes the request a JSON POST; null leaves it a GET.
        if (json != null) b.post(RequestBody.create(MediaType.parse("application/json"), json));
        // The response is closed by try-with-resources; the code and body are joined by one space
        // so callers can test prefixes such as "200 " or "403 ".
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return r.code() + " " + r.body().string();
        }
    }

    /**
     * The host's part of a dynamic link: Play services resolves the short link and starts the app with its
     * deep link and the resolved data in the extra FirebaseDynamicLinks.getDynamicLink(intent) reads.
     */
    static Intent opened(Uri dynamicLink) {
        String deep = dynamicLink.getQueryParameter("link");
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(deep));
        // The extra holds the short link, the deep link, a minimum version of 0, the current time
        // as the click time and no extra bundles.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(dynamicLink.toString(), deep, 0,
                System.currentTimeMillis(), null, null), in, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return in;
    }

    static Drawable picture(TextView t) {
        // The text must be a Spanned, or the cast throws.
        ImageSpan[] s = ((Spanned) t.getText()).getSpans(0, t.getText().length(), ImageSpan.class);
        // Yields a drawable only when there is exactly one image span, so a poll on it stays false
        // until the single picture is in place.
        return s.length == 1 ? s[0].getDrawable() : null;
    }

    /** The invite dialogs Home shows. */
    static long invites(HomeActivity h) {
        // Advances 100 ms of virtual time so any dialog Home schedules on resume or on a new
        // intent is shown before the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return h.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CommonDialog).count();
    }

    // ---- jobs ----------------------------------------------------------------------------------

    @Test
    public void homeLandingShowsSectionsAndOpensTheirPages() throws Exception {
        TestSupport.fresh();
        // A guest who chose a class, with no login; the guest landing has just two rows.
        pref(R.string.selected_class, "frr87m"); // a guest who chose NEET
        HomeActivity guest = TestSupport.home();
        RecyclerView g = fragment(guest, HomeFragment.class).getView().findViewById(R.id.recyclerViewHome);
        // The first chapter of the first row's chapter list.
        assertEquals("NEET syllabus", text(row((RecyclerView) row(g, 0).findViewById(R.id.rvChapters), 0), R.id.tvChapterName));
        assertEquals(2, g.getAdapter().getItemCount());

        TestSupport.loggedInStudent(JEE);
        HomeActivity h = studentHome();
        RecyclerView list = fragment(h, HomeFragment.class).getView().findViewById(R.id.recyclerViewHome);
        assertEquals("Start preparing", text(row(list, 0), R.id.tvSubjectName));
        assertEquals("Study tips", text(row(list, 1), R.id.tvSubjectName));
        assertEquals("About", text(row(list, 2), R.id.tvSubjectName));
        View item = row((RecyclerView) row(list, 0).findViewById(R.id.rvChapters), 0);
        assertEquals("JEE syllabus", text(item, R.id.tvChapterName));
        item.performClick();
        WVActivity page = follow(h, WVActivity.class);
        assertEquals("JEE syllabus", page.getSupportActionBar().getTitle());
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/pages/jee-syllabus"));
        // The stub backend serves the page the WebView loaded, and it answers 200 with an empty
        // token.
        assertTrue(call(url, null, "").startsWith("200 "));

        // a row without sections, bound to the first row's recycled view, shows none of that row
        LandingAdapter landing = (LandingAdapter) list.getAdapter();
        // An empty model is bound directly into the holder of position 0 to check that the adapter
        // clears a recycled view rather than leaving the earlier row's title and chapters on it.
        landing.landingModelArrayList.add(new LandingModel());
        LandingAdapter.ViewHolder recycled = (LandingAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        landing.onBindViewHolder(recycled, landing.getItemCount() - 1);
        assertFalse(TestSupport.shows(recycled.itemView, "Start preparing") || TestSupport.shows(recycled.itemView, "JEE syllabus"));
    }

    @Test
    public void answerReviewShowsAQuestionsInlinePicture() {
        TestSupport.fresh();
        ResultModel r = new ResultModel();
        // One question, unanswered (empty selection), whose HTML carries an inline data-URI image.
        r.setQuestionIndex(1);
        r.setQuestion("<p>Which graph?</p><img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4nGP4z8CAFWEXHbQSACj/P8Fu7N9hAAAAAElFTkSuQmCC\"/>");
        r.setSelectedOption("");
        r.setCorrectOption("A");
        // The extra key is a string resource read through the application context; the list is
        // wrapped in an ArrayList so it can be put as a Serializable extra.
        Intent i = new Intent().putExtra(com.learning.utils.GlobalApplication.getAppContext().getString(R.string.result_answer_details),
                new java.util.ArrayList<>(java.util.List.of(r)));
        ViewAnswers answers = Robolectric.buildActivity(ViewAnswers.class, i).setup().get();
        // Row 1 of the answer list is the question text; row 0 holds its answer status.
        TextView question = row(answers.findViewById(R.id.recyclerViewAnswers), 1).findViewById(R.id.checked_text_item);
        // A non-zero width shows the inline image was decoded and sized for display.
        assertTrue(picture(question).getBounds().width() > 0);
    }

    @Test
    public void learnSubjectsChaptersAndChapterContent() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent(JEE);
        HomeActivity h = studentHome();
        TabLayout tabs = h.findViewById(R.id.tabsHome);
        // Without an approved batch the third tab is Learn; the dashboard test shows it becoming
        // Dashboard once the student has one.
        assertEquals("Learn", tabs.getTabAt(2).getText()); // no approved batch
        tabs.getTabAt(2).select();
        RecyclerView subjects = fragment(h, LearnFragment.class).getView().findViewById(R.id.recyclerViewLearn);
        assertEquals("Mathematics", text(row(subjects, 2), R.id.txtChapter));
        assertEquals(3, subjects.getAdapter().getItemCount());
        row(subjects, 0).performClick();
        ChapterList chapters = follow(h, ChapterList.class);
        assertEquals("Physics", chapters.getSupportActionBar().getTitle().toString());
        RecyclerView list = chapters.findViewById(R.id.recylerViewChapterList);
        assertEquals("Kinematics\nJEE", text(row(list, 0), R.id.txtChapter));
        assertEquals(2, list.getAdapter().getItemCount());
        ((SearchView) chapters.findViewById(R.id.searchView)).setQuery("laws", false);
        waitFor("the search", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Laws of Motion\nJEE", text(row(list, 0), R.id.txtChapter));
        row(list, 0).performClick();
        WVActivity page = follow(chapters, WVActivity.class);
        assertEquals("Laws of Motion", page.getSupportActionBar().getTitle());
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page URL is built from the class code, subject and chapter, with the space in the
        // chapter name percent-encoded.
        assertTrue(url, url.endsWith("/pages/chapter/64cqbb/Physics/Laws%20of%20Motion"));
        assertTrue(call(url, null, "").contains("Physics: Laws of Motion"));
    }

    @Test
    public void practiceTabListsAChaptersTestsWithLockedOnesMarked() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent(JEE);
        PracticeFragment p = fragment(studentHome(), PracticeFragment.class);
        ExpandableListView lv = p.getView().findViewById(R.id.list_view);
        // Flat 1 is the chapter group while the subject group is collapsed; tapping it before any
        // subject only shows a toast.
        tap(lv, 1); // the chapter group before a subject
        assertEquals("Please select a subject first.", ShadowToast.getTextOfLatestToast());
        RecyclerView tests = pick(p, 0, 0);
        assertEquals("Physics", lv.getExpandableListAdapter().getGroup(0));
        assertEquals("Kinematics", lv.getExpandableListAdapter().getGroup(1));
        // The locked Practice 2 row puts level and coins on separate lines, while Practice 1 keeps
        // them on one line and adds a line saying it is also available in Hindi.
        assertEquals("Kinematics: Practice 2\nTotal Question : 5\nLevel : 2\nCoins : 20\nTime (in Minutes) : 8",
                text(row(tests, 1), R.id.textViewExpandible));
        assertEquals("Kinematics: Practice 1\nTotal Question : 5\nLevel : 1 , Coins : 10\nTime (in Minutes) : 10\n(हिंदी में उपलब्ध है)",
                text(row(tests, 0), R.id.textViewExpandible));
        // The marker button is hidden on the unlocked row and shown on the locked one.
        assertEquals(View.GONE, row(tests, 0).findViewById(R.id.buttonExpandible).getVisibility());
        assertEquals(View.VISIBLE, row(tests, 1).findViewById(R.id.buttonExpandible).getVisibility());
        assertEquals(2, tests.getAdapter().getItemCount());
    }

    @Test
    public void drawerListsPracticeQuickConceptAndOnlineTests() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent(JEE);
        HomeActivity h = studentHome();
        // The practice drawer item places a PracticeFragment in the placeholder, which the cast
        // relies on.
        RecyclerView tests = pick((PracticeFragment) drawer(h, R.id.nav_practice), 0, 0);
        assertEquals("Practice", h.getSupportActionBar().getTitle());
        assertEquals("Kinematics: Practice 1", text(row(tests, 0), R.id.textViewExpandible).split("\n")[0]);

        // The quick-test item reuses PracticeFragment with another catalogue.
        PracticeFragment p = (PracticeFragment) drawer(h, R.id.nav_quick_test);
        assertEquals("Quick Test", h.getSupportActionBar().getTitle());
        tests = pick(p, 0, 0);
        assertEquals("Kinematics: Quick Test", text(row(tests, 0), R.id.textViewExpandible).split("\n")[0]);
        // Physics has one chapter with quick tests (the practice catalogue has two)
        assertEquals(1, ((ExpandableListView) p.getView().findViewById(R.id.list_view)).getExpandableListAdapter().getChildrenCount(1));

        // Concept cards: the second subject, its first chapter.
        tests = pick((PracticeFragment) drawer(h, R.id.nav_concept_card), 1, 0);
        assertEquals("Concept Cards", h.getSupportActionBar().getTitle());
        assertEquals("Atomic Structure: Concept Cards", text(row(tests, 0), R.id.textViewExpandible).split("\n")[0]);

        // Online tests have one level: tap 0 expands the exam group and tap 1 picks its first
        // exam, whose papers fill the list directly.
        p = (PracticeFragment) drawer(h, R.id.nav_online_test);
        ExpandableListView lv = p.getView().findViewById(R.id.list_view);
        tap(lv, 0);
        tap(lv, 1);
        assertEquals("JEE Main 2019", lv.getExpandableListAdapter().getGroup(0));
        tests = p.getView().findViewById(R.id.resultList);
        assertEquals("JEE Main 2019: Paper 2", text(row(tests, 1), R.id.textViewExpandible).split("\n")[0]);
        // As in the practice tab, Paper 2 is marked locked and Paper 1 is not.
        assertEquals(View.VISIBLE, row(tests, 1).findViewById(R.id.buttonExpandible).getVisibility());
        assertEquals(View.GONE, row(tests, 0).findViewById(R.id.buttonExpandible).getVisibility());
    }

    @Test
    public void lockedTestOpensSubscriptionAndAnUnlockedOneItsTestInfo() throws Exception {
        TestSupport.fresh();
        String token = TestSupport.loggedInStudent(JEE);
        HomeActivity h = studentHome();
        // Tapping a locked test swaps Home's fragment for the subscription page instead of
        // starting an activity.
        row(pick(fragment(h, PracticeFragment.class), 0, 0), 1).performClick(); // Practice 2, locked
        fragment(h, SubscriptionFragment.class);
        assertEquals("Subscription", h.getSupportActionBar().getTitle());
        assertNull(shadowOf(h).getNextStartedActivity());
        // the server keeps it locked too: no quiz, no scoring
        assertTrue(call("practices/GetpracticeQuiz/jee-pr-kin-2/" + JEE, null, token).startsWith("403 "));
        assertTrue(call("practices/SubmitAnswer", "{\"quizModels\":[{\"quizMetaId\":\"jee-pr-kin-2\"}]}", token).startsWith("403 "));

        // A new Home, since the first one now shows the subscription page.
        h = studentHome();
        row(pick(fragment(h, PracticeFragment.class), 0, 0), 0).performClick();
        TestInfo info = follow(h, TestInfo.class);
        assertEquals("Kinematics: Practice 1", text(info, R.id.textViewTitle));
        assertEquals("Duration : 10 minutes", text(info, R.id.textViewDuration));
        assertEquals("Total Questions : 5", text(info, R.id.textViewNumberOfQuestion));
    }

    @Test
    public void takeTestThenSeeTheScoredResultAndTheAnswers() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent(JEE);
        HomeActivity h = studentHome();
        // Subject 0, chapter 1 is Laws of Motion.
        row(pick(fragment(h, PracticeFragment.class), 0, 1), 0).performClick(); // Laws of Motion: Practice 1
        TestInfo info = follow(h, TestInfo.class);
        click(info, R.id.buttonStartTest);
        TestDetails d = follow(info, TestDetails.class);
        RecyclerView q = d.findViewById(R.id.recyclerViewQuiz);
        TextView question = row(q, 0).findViewById(R.id.checked_text_item);
        assertTrue(question.getText().toString().startsWith("The block shown below has a mass of 2 kg"));
        // its picture comes from the server through LoadImageFromHtml
        waitFor("the picture", () -> picture(question) != null && picture(question).getLevel() == 1);
        assertEquals("A.\n5 m/s2", text(row(q, 1), R.id.checked_text_item));
        // Rows after the question are options A, B, C...; clicking B twice unchecks it, and
        // checking A clears C, so only one answer remains.
        for (int option : new int[]{3, 2, 2, 1}) row(q, option).findViewById(R.id.checked_text_item).performClick(); // C, B, B off, A: right
        assertFalse(((CheckedTextView) row(q, 3).findViewById(R.id.checked_text_item)).isChecked()); // one answer: A's
        assertEquals("Answered : 1", text(d, R.id.textViewAttemptedCount));
        click(d, R.id.buttonNext);
        assertEquals("A.\nmomentum", text(row(q, 1), R.id.checked_text_item));
        row(q, 1).findViewById(R.id.checked_text_item).performClick(); // wrong
        // Three more Next taps move from question 2 to 5, where the button turns into Submit.
        for (int i = 0; i < 3; i++) d.findViewById(R.id.buttonNext).performClick();
        assertEquals("Question 5 of 5", text(d, R.id.textViewQuestionCount));
        assertEquals("Submit", text(d, R.id.buttonNext));
        click(d, R.id.buttonNext);
        // Submitting asks for confirmation first.
        confirm(d);
        TestResult result = follow(d, TestResult.class);
        assertEquals("Laws of Motion: Practice 1\n\nScore : 1\n\nCorrect Answer : 1", text(result, R.id.textViewTitle));
        assertTrue(text(result, R.id.textViewDuration).endsWith("\n\nIncorrect Answer : 1\n\nNot Attempted : 3"));
        // The stub server records attempts from its own thread, so the store is read under its
        // lock; the last entry is this submission.
        synchronized (store()) {
            Store.Attempt a = store().attempts.get(store().attempts.size() - 1);
            assertEquals("jee-pr-law-1 1 1 3", a.quizKey + " " + a.right + " " + a.wrong + " " + a.unattempted);
        }
        // On the result screen the same button id opens the answer review.
        click(result, R.id.buttonStartTest);
        ViewAnswers answers = follow(result, ViewAnswers.class);
        RecyclerView rows = answers.findViewById(R.id.recyclerViewAnswers);
        // Each review page shows the status in row 0, the student's answer in row 2 and, for a
        // wrong one, the correct answer in row 3.
        assertEquals("Correct answer", text(row(rows, 0), R.id.checked_text_item));
        assertEquals("Your Answer :\n5 m/s2", text(row(rows, 2), R.id.checked_text_item));
        click(answers, R.id.buttonNext);
        assertEquals("Incorrect answer", text(row(rows, 0), R.id.checked_text_item));
        assertEquals("Your Answer :\nmomentum", text(row(rows, 2), R.id.checked_text_item));
        assertEquals("Correct Answer :\ninertia", text(row(rows, 3), R.id.checked_text_item));
        click(answers, R.id.buttonNext);
        assertEquals("Not attempted", text(row(rows, 0), R.id.checked_text_item));
        assertEquals("Question 3 of 5", text(answers, R.id.textViewQuestionCount));
    }

    @Test
    public void aTestCannotBeSubmittedUnansweredAndEndsWhenTimeIsUp() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent(JEE);
        HomeActivity h = studentHome();
        row(pick(fragment(h, PracticeFragment.class), 0, 0), 0).performClick(); // 5 questions, 10 minutes
        TestInfo info = follow(h, TestInfo.class);
        click(info, R.id.buttonStartTest);
        // The start intent is kept so the same test can be launched twice.
        Intent start = nextStarted(info);
        TestDetails d = TestSupport.launch(start);
        click(d, R.id.buttonPrevious);
        assertEquals("This is the first question.", ShadowToast.getTextOfLatestToast());
        // Four Next taps reach question 5 and the fifth taps Submit with nothing answered.
        for (int i = 0; i < 5; i++) d.findViewById(R.id.buttonNext).performClick();
        assertEquals("Please answer at least one question before submitting.", ShadowToast.getTextOfLatestToast());
        // Advancing the 10-minute test duration in virtual time makes the timer expire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("Time is up and no question was answered.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        synchronized (store()) {
            // No attempt is stored for the logged-in user, whose store id is looked up from the
            // saved user id.
            assertTrue(store().attempts.stream().noneMatch(a -> a.userId.equals(store().findUser(pref(R.string.user_id)).id)));
        }
        // with an answer, the end of the time submits it
        d = TestSupport.launch(start);
        row(d.findViewById(R.id.recyclerViewQuiz), 2).findViewById(R.id.checked_text_item).performClick(); // B: right
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        TestResult result = follow(d, TestResult.class);
        assertTrue(text(result, R.id.textViewTitle).startsWith("Kinematics: Practice 1\n\nScore : 1\n"));
    }

    @Test
    public void performanceListsTheAttemptsTheServerScored() throws Exception {
        TestSupport.fresh();
        String token = TestSupport.loggedInStudent(JEE);
        // Each pair is a quiz id and a chosen option id; the question id is the option id without
        // its last two characters, e.g. jee-kin-1-2 becomes jee-kin-1.
        for (String[] t : new String[][]{{"jee-pr-kin-1", "jee-kin-1-2"}, {"jee-pr-law-1", "jee-law-2-1"}}) {
            // The quiz is fetched before the answer is submitted, as the app does.
            call("practices/GetpracticeQuiz/" + t[0] + "/" + JEE, null, token);
            call("practices/SubmitAnswer", "{\"quizModels\":[{\"quizMetaId\":\"" + t[0] + "\",\"practiceQuizzes\":[{\"questionId\":\""
                    + t[1].substring(0, t[1].length() - 2) + "\",\"isAttempted\":true,\"responseOptionId\":\"" + t[1] + "\"}]}]}", token);
        }
        HomeActivity h = studentHome();
        // The performance item starts an activity rather than placing a fragment.
        drawer(h, R.id.nav_performance);
        TestPerformance performance = follow(h, TestPerformance.class);
        RecyclerView list = performance.findViewById(R.id.recyclerViewPerfomance);
        // The newest attempt, Laws of Motion with one wrong answer, is listed first; Kinematics,
        // answered right, scores 1/5.
        View newest = row(list, 0);
        assertEquals("Laws of Motion: Practice 1", text(newest, R.id.text_Title));
        assertEquals("Score : 0/5", text(newest, R.id.textViewScore));
        assertTrue(text(newest, R.id.text_Description).startsWith("Correct Answer : 0\nInCorrect Answer : 1\nUnAnswered : 4\n"));
        assertEquals("Kinematics: Practice 1", text(row(list, 1), R.id.text_Title));
        assertEquals("Score : 1/5", text(row(list, 1), R.id.textViewScore));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aSharedTestInviteOpensTheTestForAnotherStudent() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent(JEE);
        // The controller is kept so the same running Home can receive new intents and be paused
        // and resumed.
        ActivityController<HomeActivity> running = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity h = running.get();
        // Waits until the tab pager has its adapter before reaching into the practice tab.
        waitFor("the tabs", () -> ((ViewPager) h.findViewById(R.id.viewpagerHome)).getAdapter() != null);
        row(pick(fragment(h, PracticeFragment.class), 0, 1), 0).findViewById(R.id.buttonShareTest).performClick();
        Intent chooser = nextStarted(h);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("You have been invited by " + pref(R.string.user_name) + " to attempt Laws of Motion: Practice 1."));
        // The short link starts at its host in the shared text; its "link" parameter carries the
        // test code and the class code.
        Uri link = Uri.parse(text.substring(text.indexOf("https://links.learnly.example/")));
        assertEquals("https://learnly.example/testinvite?testcode=jee-pr-law-1,64cqbb", link.getQueryParameter("link"));

        // Logging in again replaces the session on this device with another student.
        TestSupport.loggedInStudent(JEE); // a friend, on this phone, opens the link while Home runs, says no, then opens it again
        // The invite arrives at the running Home, which shows a dialog that is declined.
        running.newIntent(opened(link));
        TestSupport.shownDialog(h).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        running.pause().resume(); // back at Home: the declined invite is not offered again
        assertEquals(0, invites(h));
        // Pause, new intent, then resume matches the order in which Android hands a link to an
        // activity already running.
        running.pause().newIntent(opened(link)).resume(); // as Android hands a link to the running Home
        assertEquals(1, invites(h));
        confirm(h);
        TestInfo info = follow(h, TestInfo.class);
        assertEquals("Laws of Motion: Practice 1", text(info, R.id.textViewTitle));
        running.pause().resume(); // back at Home: the answered invite is not offered again
        assertEquals(0, invites(h));
    }

    @Test
    public void aTeacherOpeningATestInviteIsAskedForAStudentAccount() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInTeacher();
        // The short link is built from the invite deep link by Utils and then opened as a fresh
        // Home.
        Uri link = Utils.getDynamicDeepLink("https://learnly.example/testinvite?testcode=jee-pr-law-1," + JEE);
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, opened(link)).setup().get();
        // Confirming the invite as a teacher only shows a toast; no test screen starts.
        confirm(h);
        assertEquals("Please log in or register as a student to attempt this test.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(h).getNextStartedActivity());
    }

    @Test
    public void dashboardTilesOpenTheStudentsScreens() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent(JEE);
        // A batch and an approved membership are written straight into the store, under its lock,
        // so Home sees the student in a batch.
        synchronized (store()) { // approved into a batch
            Store.Batch b = new Store.Batch();
            b.id = "dash";
            // Using the batch count makes the id unique within this store.
            b.batchId = "DASH" + store().batches.size();
            b.partnerId = "dash";
            b.name = "Morning batch";
            store().batches.put(b.batchId, b);
            Store.Member m = new Store.Member();
            m.batchId = b.batchId;
            m.userId = store().findUser(pref(R.string.user_id)).id;
            m.status = "Approved";
            store().members.add(m);
        }
        HomeActivity h = studentHome();
        TabLayout tabs = h.findViewById(R.id.tabsHome);
        assertEquals("Dashboard", tabs.getTabAt(2).getText());
        tabs.getTabAt(2).select();
        RecyclerView tiles = fragment(h, DashBoardFragment.class).getView().findViewById(R.id.rvDashBoard);
        // The expected screen for each tile, in tile order 0 to 5.
        Class<?>[] screens = {StudentNotificationList.class, StudentAssignmentList.class, StudentLiveClass.class,
                StudentBatchList.class, StudentTestListActivity.class, StudentYoutubeList.class};
        for (int i = 0; i < screens.length; i++) {
            row(tiles, i).performClick();
            // Each tap must start the matching activity, compared by class name of the started
            // intent's component.
            assertEquals(screens[i].getName(), nextStarted(h).getComponent().getClassName());
        }
        assertEquals(6, tiles.getAdapter().getItemCount());
    }
}
