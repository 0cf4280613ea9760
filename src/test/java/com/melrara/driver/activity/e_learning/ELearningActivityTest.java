/*
 * Covers the e-learning screens against the stub backend for signed-in driver 1001. The first
 * visit to e-learning starts a welcome screen on top of it; once that is dismissed, the course and
 * quiz portions load and the courses card opens a web view on the driver's course URL. A driver
 * whose record is removed from the "elearning" data gets a "404" toast. The blocked-for-new-course
 * screen, built through its createIntent factory, either opens the course URL it was given or
 * returns the driver to the splash screen.
 */
package com.melrara.driver.activity.e_learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.backend.Backend;
import stubs.host.Host;

/** E-learning, opened from the profile or the "e_learning" link (ELearningActivity from its own intent). */
@RunWith(RobolectricTestRunner.class)
public class ELearningActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
    }

    /**
     * Builds a fresh intent on each call, so the second open in the first test starts a new
     * instance.
     */
    private ELearningActivity open() throws Exception {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), ELearningActivity.class));
    }

    @Test
    public void theDriverIsWelcomedOnceSeesTheProgressAndTakesTheCourses() throws Exception {
        ELearningActivity learning = open();
        // The welcome screen is started on top of e-learning, which stays underneath it and is
        // checked after Continue finishes the welcome.
        ELearningWelcomeActivity welcome = (ELearningWelcomeActivity) Host.followNext();
        assertTrue(Host.texts(welcome).contains("Continue"));
        welcome.findViewById(R.id.btn_elearning_continue).performClick();
        assertTrue(welcome.isFinishing());

        TextView courses = learning.findViewById(R.id.txt_elearning_courses_portion);
        // The test waits on the courses text because the portions are filled in asynchronously;
        // "2/4" and "1/2" come from the backend's e-learning record for driver 1001.
        assertTrue(Host.waitUntil(() -> courses.getText().toString().equals("2/4"), 20000));
        assertEquals("1/2", ((TextView) learning.findViewById(R.id.txt_elearning_quiz_portion)).getText().toString());
        assertTrue(Host.texts(learning).containsAll(List.of("e-Learning", "Courses", "Quizzes", "Rank map")));

        learning.findViewById(R.id.card_courses).performClick();
        ELearningWebViewActivity course = (ELearningWebViewActivity) Host.followNext();
        assertTrue(Host.texts(course).contains("Courses"));
        // getLastLoadedUrl records the URL the web view was asked to load; here it contains driver
        // id 1001 followed by "/courses".
        assertEquals("https://learn.melrara.example/driver/1001/courses",
                shadowOf((WebView) course.findViewById(R.id.webview)).getLastLoadedUrl());
        course.findViewById(R.id.elearning_go_back_wenview).performClick();
        assertTrue(course.isFinishing());

        // the welcome shows only the first time
        open();
        assertFalse(Host.nextScreen());
    }

    @Test
    public void aDriverWithNoCoursesIsToldSo() throws Exception {
        // Removing key "1001" from the "elearning" object deletes this driver's record.
        backend.state().obj("elearning").remove("1001");
        open();
        // The welcome screen is still started for a driver with no record, and followNext moves
        // past it before the toast is checked.
        Host.followNext();

        // String.valueOf turns a missing toast into "null", which never equals "404", so the wait
        // continues instead of throwing.
        assertTrue(Host.waitUntil(() -> "404".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20000));
    }

    @Test
    public void aDriverBlockedForANewCourseTakesItOrGoesBack() throws Exception {
        // The arguments are the title, the message and the course URL, and the same intent is
        // launched again below for the Cancel case.
        Intent blocked = BlockedForNewCourseActivity.createIntent(RuntimeEnvironment.getApplication(),
                "New course: Night driving", "Take this course before your next trip.", "https://learn.melrara.example/driver/1001/courses/night");
        BlockedForNewCourseActivity screen = Host.launch(blocked);
        assertTrue(Host.texts(screen).containsAll(List.of("New course: Night driving", "Take this course before your next trip.", "Take the course", "Cancel")));

        screen.findViewById(R.id.btn_elearning_take).performClick();
        ELearningWebViewActivity course = (ELearningWebViewActivity) Host.followNext();
        assertTrue(screen.isFinishing());
        // Opened from this screen, the course page is titled "e-Learning", whereas from the
        // courses card it was titled "Courses".
        assertTrue(Host.texts(course).contains("e-Learning"));
        assertEquals("https://learn.melrara.example/driver/1001/courses/night",
                shadowOf((WebView) course.findViewById(R.id.webview)).getLastLoadedUrl());

        screen = Host.launch(blocked);
        screen.findViewById(R.id.btn_elearning_cancel).performClick();
        // Cancel starts the splash screen, which Robolectric records as the application's next
        // started activity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
