/*
 * Fetches the user's books as a JSON array once, in onCreate, with Volley, and shows a blocking
 * progress dialog until the reply or an error arrives. Each array element is flattened into a map
 * of string values, and the whole list is then handed to BookAdapter in one step. The request
 * reads Config.mobile, Config.android_id and Config.id, so MainMenu must have loaded them earlier
 * in the process.
 */
package calvivex.firefly;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "My Books" screen: lists the user's books from the book list web service through
 * BookAdapter, whose rows open BookDetail.
 */
public class MyBookActivity extends AppCompatActivity {
    private ArrayList<HashMap<String, String>> bookList;
    private ListView lisView1;
    private RequestQueue requestQueue;
    private BookAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_game);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("My Books");

        lisView1 = findViewById(R.id.listview);
        requestQueue = Volley.newRequestQueue(this);
        getBooks();
    }

    /**
     * Fetches the user's books; each element of the reply becomes one row map.
     */
    private void getBooks() {
        // A fresh list is made on each call, so the adapter never sees rows from an earlier
        // request.
        bookList = new ArrayList<>();
        String url = "https://api.example/ws/pustak_list.php?phone=" + Config.mobile + "&android_id=" + Config.android_id + "&ids=" + Config.id;
        // The last argument, false, makes the dialog non-cancelable, so Back cannot close it; only
        // the two listeners below dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        JsonArrayRequest bookReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // An empty array adds no rows and still ends with an empty list being
                            // set.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject book = response.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                Iterator<String> iter = book.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    // getString turns numbers and booleans into text, so every map
                                    // value is a String keyed by its JSON name, for example ids,
                                    // title or book_file.
                                    map.put(key, book.getString(key));
                                }
                                bookList.add(map);
                            }
                        } catch (JSONException e) {
                            // A malformed element stops the loop at that point; the rows parsed
                            // before it are kept and still shown.
                            e.printStackTrace();
                        }
                        loading.dismiss();
                        setListitem();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no adapter is set, so the list stays empty and the error text appears
                // in a toast.
                loading.dismiss();
                Log.e("Log", "Server Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(bookReq);
    }

    private void setListitem() {
        adapter = new BookAdapter(MyBookActivity.this, bookList);
        lisView1.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending reply and ends the queue's threads along with this screen.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        super.onDestroy();
    }
}
