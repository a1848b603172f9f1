/*
 * Checks a book access code with the server and, when the server accepts it, opens the book's
 * screen. onCreate reads the book's fields from the launching Intent and the user's mobile and id
 * from shared preferences. It then shows the cover and wires the button that calls register().
 * register() posts the code, the user id and the mobile through this screen's Volley queue. The
 * reply's status decides between starting MyBookActivity with the book fields and only showing the
 * server's message, and onDestroy cancels any request still queued.
 */
package calvivex.firefly;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessActivity extends AppCompatActivity {
    EditText editCode;
    private SharedPreferences pref;
    /**
     * Read from the preferences file in onCreate; a key that was never stored yields null. id and
     * mobile later become POST parameters.
     */
    String name, mobile, id;
    private RequestQueue requestQueue;
    private boolean touchs;
    private Timer timer;
    private ViewPager slide;
    private Tracker mTracker;

    private String gtoken;
    /**
     * Book fields copied from the launching Intent. They stay null when the Intent has no extras,
     * and they are handed on to MyBookActivity after a successful check.
     */
    private String ids, title, description, image, book_file, book_file2;
    private TextView toolbar_title;
    private ArrayList<HashMap<String, String>> bookList, bannerList;
    private ListView lisView1;
     String android_id;
     /**
      * strStatus starts as "fail" and is overwritten by every reply that parses.
      */
     private String strMsg, strStatus = "fail";

    /**
     * Static, so it holds the extras of whichever instance of this activity was created last.
     */
    static Bundle extras;
    private BookAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.access_code);
        // getExtras() returns null when the Intent carries no extras, so the book fields are read
        // only inside this check.
        extras = getIntent().getExtras();
        if (extras != null) {
            ids = getIntent().getStringExtra("ids");
            title = getIntent().getStringExtra("title");
            description = getIntent().getStringExtra("description");
            image = getIntent().getStringExtra("image");
            book_file2 = getIntent().getStringExtra("book_file2");
            book_file = getIntent().getStringExtra("book_file");
        }

        ImageView coverpic = findViewById(R.id.coverpic);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        bookList = new ArrayList<>();
        // A missing key in this file gives the null default passed to getString below.
        pref = getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
        editCode = findViewById(R.id.editCode);
        name = pref.getString("name", null);
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);
        bannerList = new ArrayList<>();

        mTracker = MyApplication.getInstance().getDefaultTracker();
        AppCompatButton buttonLogin = findViewById(R.id.buttonLogin);
        // One queue for this screen, built on the application context; onDestroy cancels and stops
        // it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length is checked before trimming. For example, "   " has length 3, passes
                // this check, and register() sends it as "" after trim().
                if (editCode.getText().toString().length() == 0) {
                    editCode.requestFocus();
                    editCode.setError("Type Access Code");
                } else {
                    register();
                }
            }
        });

        // The cover URL is the fixed images folder plus book_file. If book_file is null, string
        // concatenation appends the text "null".
        Glide.with(getApplicationContext()).load("https://app.example/assets/uploads/images/books/" + book_file).into(coverpic);

    }


    private void register() {

        // The two false flags make the dialog indeterminate and not cancelable, so only the
        // listeners below can close it.
        final ProgressDialog loading = ProgressDialog.show(this, "Verifying", "Please wait...", false, false);
        // The code is captured once here, and getParams sends this value even if the field changes
        // while the request is in flight.
        final String code = editCode.getText().toString().trim();


        // Volley runs both listeners on the main thread, so they can update views and start
        // activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/ws/pustakAccess.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        // Dismissed before parsing so a malformed reply still closes the dialog. A
                        // JSONException then shows its text, as a failed request does.
                        loading.dismiss();
                        try {
                            JSONObject j = new JSONObject(response);
                            // Both keys are required; getString throws if either is missing.
                            strStatus = j.getString("ErrorStatus");
                            strMsg = j.getString("ErrorMessage");

                            // The status is compared ignoring case, so "SUCCESS" also opens the
                            // book. Any other value, such as "fail", only shows the server's
                            // message and stays on this screen.
                            if (strStatus.equalsIgnoreCase("success")) {

                                Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getApplicationContext(), MyBookActivity.class);
                                Bundle b = new Bundle();
                                b.putString("ids", ids);
                                b.putString("title", title);
                                b.putString("description", description);
                                b.putString("book_file2", book_file);
                                b.putString("image", image);
                                b.putString("book_file", book_file2);
                                intent.putExtras(b);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", id);
                params.put("acode", code);
                params.put("mobile", mobile);

                return params;
            }

        };
        // add() returns at once; the result arrives later in one of the two listeners.
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending reply and ends the queue's threads along with this screen.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        super.onDestroy();
    }
}
