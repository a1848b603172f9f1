/*
 * Checks the home screen against the server's three posts: their rows, the teacher redirect, and
 * what a tap on each kind of post starts.
 */
package calvivex.firefly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen with the teachers' posts, and a tap on a post. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends OnSchoolServer {
    @Test
    public void homeScreenShowsThePostsOfTheUsersBooks() {
        Phone.login("101", "5550100101", "Asha", "student");
        MainMenu menu = Phone.launch();
        // listOf waits for the posts reply before any row is read.
        ListView list = Phone.listOf(menu);

        assertEquals("Posts", Phone.text(menu, R.id.toolbar_title));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Field trip", Phone.text(Phone.row(list, 0), R.id.vidtitle));
        assertEquals("Sing along at home.", Phone.text(Phone.row(list, 2), R.id.viddesc));
        assertEquals("2026-12-05", Phone.text(Phone.row(list, 2), R.id.dates));
    }

    @Test
    public void teacherIsSentOnToTheTeachersMenu() {
        Phone.login("201", "5550100201", "Meera", "teacher");
        MainMenu menu = Phone.launch();
        // isFinishing shows that MainMenu called finish after forwarding the teacher.
        assertTrue(menu.isFinishing());

        // The forwarded TeacherMenu runs the same onCreate; the instanceof check in MainMenu keeps
        // it from forwarding again, so it shows the posts.
        TeacherMenu teacherMenu = Phone.follow(menu, TeacherMenu.class);
        ListView list = Phone.listOf(teacherMenu);
        assertEquals("Posts", Phone.text(teacherMenu, R.id.toolbar_title));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void tapOnAPostOpensItsPageOrVideo() {
        Phone.login("101", "5550100101", "Asha", "student");
        MainMenu menu = Phone.launch();
        ListView list = Phone.listOf(menu);

        Phone.row(list, 0).performClick();
        // A post with a page link starts a plain ACTION_VIEW intent with the link as data, not one
        // of the app's screens.
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://school.example/news/field-trip", page.getDataString());
        assertNull("a post with a page link only opens the page", shadowOf(menu).getNextStartedActivity());

        Phone.row(list, 1).performClick();
        // Rows 1 and 2 are video posts; both open VideoActivity with a play page address built
        // from the video code, and the poster's name as the title.
        Intent youtube = Phone.started(menu, VideoActivity.class);
        assertEquals("https://api.example/play.php?video_code=aqz-KE-bpKQ", youtube.getStringExtra("url"));
        assertEquals("Ms Meera", youtube.getStringExtra("title"));

        Phone.row(list, 2).performClick();
        Intent video = Phone.started(menu, VideoActivity.class);
        assertEquals("https://api.example/play.php?video_code=frac1", video.getStringExtra("url"));
        assertEquals("Mr Rao", video.getStringExtra("title"));
    }
}
