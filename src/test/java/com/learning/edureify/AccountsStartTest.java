/*
 * Robolectric tests for the app's start: SplashScreen, reached through AccountsFlow.fromSplash,
 * routes by stored preferences to the language choice, the intro (MainActivity), Login or Home.
 * The tests fix the routing rules: with nothing stored the language choice comes first, the intro
 * comes next unless lets_started is set, Login follows when there is no token, and a teacher's
 * token reaches Home even before the intro. The first test also checks that the catalogues are
 * cached in preferences on a first launch.
 */
package com.learning.edureify;

import static com.learning.TestSupport.click;
import static com.learning.TestSupport.pref;
import static com.learning.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.learning.TestSupport;
import com.learning.utils.GlobalApplication;
import com.pririren.edureify.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J1-J3: the app's start, SplashScreen's routing, the language choice and the intro. */
@RunWith(RobolectricTestRunner.class)
public class AccountsStartTest {

    @Test
    public void firstLaunchCachesCataloguesThenLanguageIntroAndLogin() throws Exception {
        TestSupport.fresh();
        LanguagePreference language = AccountsFlow.fromSplash(LanguagePreference.class);
        // The three catalogues arrive asynchronously, so the test polls until each preference is
        // non-empty.
        TestSupport.waitFor("catalogues cached", () -> pref(R.string.masterclass).length() > 0
                && pref(R.string.targetexam).length() > 0 && pref(R.string.allbatch).length() > 0);
        // Each catalogue is stored as a JSON array whose first entry has a non-empty name.
        assertTrue(new JSONArray(pref(R.string.masterclass)).getJSONObject(0).getString("name").length() > 0);
        assertTrue(new JSONArray(pref(R.string.targetexam)).getJSONObject(0).getString("name").length() > 0);

        // Nothing chosen yet: Continue is refused with the screen's message.
        click(language, R.id.buttonContinue);
        // Without a selection Continue stores nothing and only shows the screen's error toast.
        assertEquals(language.getString(R.string.error_select_language), ShadowToast.getTextOfLatestToast());
        assertEquals("", pref(R.string.langpref));

        RecyclerView rows = language.findViewById(R.id.recyclerViewLanguage);
        // Two languages are offered; row 1 gives hi, which is applied to the application context
        // at once as well as stored.
        assertEquals(2, rows.getAdapter().getItemCount());
        row(rows, 1).performClick();
        click(language, R.id.buttonContinue);
        assertEquals("hi", pref(R.string.langpref));
        assertEquals("hi", GlobalApplication.getAppContext().getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The intent Continue starts runs through the splash to the intro, which now shows its
        // strings in Hindi.
        MainActivity intro = AccountsFlow.splash(TestSupport.nextStarted(language), MainActivity.class);
        assertEquals("hi", intro.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("शुरू करें", TestSupport.text(intro, R.id.buttonGetStarted));
        click(intro, R.id.buttonGetStarted);
        // Get started records the intro as seen, then starts Login.
        assertEquals("true", pref(R.string.lets_started));
        AccountsFlow.assertStarts(intro, LoginActivity.class);
    }

    @Test
    public void studentWithoutIntroSeenGetsIntro() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent("frr87m");
        // With lets_started cleared, a logged-in student is still sent to the intro before Home.
        pref(R.string.lets_started, "");
        AccountsFlow.fromSplash(MainActivity.class);
    }

    @Test
    public void introSeenWithoutTokenGetsLogin() {
        TestSupport.fresh();
        pref(R.string.langpref, "en");
        pref(R.string.lets_started, "true");
        AccountsFlow.fromSplash(LoginActivity.class);
    }

    @Test
    public void teacherTokenGetsTeacherHomeEvenBeforeIntro() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInTeacher();
        // A teacher's token reaches Home even with the intro unseen.
        pref(R.string.lets_started, "");
        HomeActivity home = AccountsFlow.fromSplash(HomeActivity.class);
        // The teacher's Home puts the dashboard fragment in the placeholder, loaded
        // asynchronously, and hides the student tab pager.
        TestSupport.waitFor("teacher home", () -> home.getSupportFragmentManager()
                .findFragmentById(R.id.your_placeholder) instanceof com.drarirex.edurify.Fragments.HomeFragment);
        assertTrue(home.findViewById(R.id.viewpagerHome).getVisibility() != android.view.View.VISIBLE);
        home.onBackPressed(); // Back leaves Home, not its dashboard alone
        assertTrue(home.isFinishing());
    }

    @Test
    public void studentTokenGetsStudentHomeTabs() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInStudent("64cqbb");
        HomeActivity home = AccountsFlow.fromSplash(HomeActivity.class);
        ViewPager pager = home.findViewById(R.id.viewpagerHome);
        // The student's tabs appear once the pager gets its adapter: three of them, with no
        // teacher dashboard in the placeholder.
        TestSupport.waitFor("student tabs", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.your_placeholder) instanceof com.drarirex.edurify.Fragments.HomeFragment);
        home.onBackPressed(); // the first Back leaves Home
        assertTrue(home.isFinishing());
    }
}
