package com.learning.edureify;

import static org.junit.Assert.assertEquals;

import com.learning.TestSupport;
import com.pririren.edureify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeLoginTest {
    @Test
    public void teacherAndStudentReachHome() throws Exception {
        TestSupport.fresh();
        TestSupport.loggedInTeacher();
        assertEquals("Teacher", TestSupport.pref(R.string.Role));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TestSupport.follow(splash, HomeActivity.class);
        TestSupport.loggedInStudent("frr87m");
        assertEquals("Student", TestSupport.pref(R.string.Role));
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TestSupport.follow(splash, HomeActivity.class);
    }
}
