package calvivex.firefly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import school.SchoolServer;

/** Jobs 1 and 2: the home screen with the teachers' posts, and a tap on a post. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void homeScreenShowsThePostsOfTheUsersBooks() {
        Phone.login("101", "5550100101", "Asha", "student");
        MainMenu menu = Phone.launch();
        ListView list = Phone.listOf(menu);

        assertEquals("Posts", ((TextView) menu.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        TextView title = Phone.row(list, 0).findViewById(R.id.vidtitle);
        assertEquals("Field trip", title.getText().toString());
    }
}
