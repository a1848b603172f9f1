/*
 * Loads the user's id, mobile and type, and the device's ANDROID_ID, into the static Config fields
 * on every start, because later screens build their requests from them. A teacher is forwarded to
 * TeacherMenu and this screen finishes. Everyone else gets the toolbar and a TeacherPostFragment
 * in the container. The options menu holds a single item, and choosing it opens MyBookActivity.
 */
package calvivex.firefly;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The launcher screen. It reads the logged-in user from MyPref into Config, sends a teacher on to
 * TeacherMenu, and shows the teachers' posts under its toolbar. Its menu opens My Books.
 */
public class MainMenu extends AppCompatActivity {
    private static TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        Config.id = pref.getString("user_id", null);
        Config.mobile = pref.getString("mobile", null);
        Config.user_type = pref.getString("user_type", "");
        Config.android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // TeacherMenu extends this class and runs this same onCreate, so the instanceof check
        // stops a teacher's TeacherMenu from starting yet another TeacherMenu.
        if (Config.user_type.contains("teacher") && !(this instanceof TeacherMenu)) {
            startActivity(new Intent(this, TeacherMenu.class));
            finish();
            return;
        }

        setContentView(R.layout.main_menu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        // After recreation the fragment manager restores the fragment on its own; adding another
        // here would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new TeacherPostFragment()).commit();
        }
    }

    /** Shows the title in the toolbar of the menu screen on display. */
    public static void setTitles(String title) {
        toolbar_title.setText(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("My Books");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, MyBookActivity.class));
        return true;
    }
}
