/*
 * Prints the home screen as text instead of asserting on it. After the login and launch it waits
 * for the posts list to fill, then writes the toolbar title and each post's title, description and
 * date to standard output.
 */
package calvivex.firefly;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (not a test: its name keeps it out of the test run). It starts the school's
 * server stand-in, logs a pupil in as a phone holds it, starts the launcher MainMenu in Android's
 * host, Robolectric, and prints what the home screen shows.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends OnSchoolServer {

    @Test
    public void start() {
        Phone.login("101", "5550100101", "Asha", "student");
        Activity home = Phone.launch();
        // Waits until the fragment's list has an adapter, which means the posts reply has arrived.
        ListView posts = Phone.listOf(home);

        StringBuilder screen = new StringBuilder("\n== " + Phone.text(home, R.id.toolbar_title) + " ==\n");
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            View row = Phone.row(posts, i);
            screen.append(Phone.text(row, R.id.vidtitle)).append("\n  ").append(Phone.text(row, R.id.viddesc))
                    .append("\n  ").append(Phone.text(row, R.id.dates)).append('\n');
        }
        System.out.println(screen);
    }
}
