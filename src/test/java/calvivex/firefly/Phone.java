/*
 * Drives screens under Robolectric. login writes MyPref and ANDROID_ID, launch and start build
 * activities through their full create-start-resume cycle, and started and follow check and open
 * the intent an activity launched. waitFor idles the main looper until server replies have been
 * delivered and a condition holds.
 */
package calvivex.firefly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests and the start command share: a phone on which a user has logged in, screens
 * started the way Android starts them, and waiting for the replies of the school's server.
 */
final class Phone {
    private Phone() {
    }

    /** Puts a user into MyPref, as the login writes it, on a phone that has an ANDROID_ID. */
    static void login(String userId, String mobile, String name, String userType) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // commit, unlike apply, writes synchronously, so the MainMenu started next reads these
        // values.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("mobile", mobile)
                .putString("name", name).putString("user_type", userType).commit();
    }

    /** Starts MainMenu, the launcher, which reads the user into Config. */
    static MainMenu launch() {
        return Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass makes the intent explicit for the given screen, so a followed intent keeps its
        // extras while its target is fixed.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The screen that the activity started last, which must be of the given class. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        // Each call consumes the intent it returns, so a second call for the same start gets
        // another intent or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen that the activity started last. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return start(screen, started(from, screen));
    }

    /** Idles the main looper until the list of the screen has rows from the server, for 10 s at most. */
    static ListView listOf(Activity screen) {
        ListView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row view on every call, separate from
        // the rows the list itself shows.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs the main-thread work queued so far, which is where Volley delivers
            // replies; the condition is checked only after that.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the server's reply did not land in time");
            }
            try {
                // The short sleep gives the network threads time to produce the next reply before
                // the looper is idled again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
