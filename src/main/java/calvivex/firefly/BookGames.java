/*
 * Shows the games for one book. onCreate reads the book's fields from the launching intent and the
 * user's phone and id from the MyPref preferences. loadLists then wraps those book fields in a
 * one-row bannerList and calls getGames. getGames sends a Volley JSON array request carrying those
 * values, turns each returned JSON object into a string map in gameList, and setListitem hands
 * that list to a BookGameAdapter on the list view. onCreate creates the request queue before
 * loadLists adds to it, and onDestroy cancels and stops it. CustomPagerAdapter can render maps of
 * the bannerList shape as pager pages.
 */
package calvivex.firefly;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookGames extends AppCompatActivity {
    /**
     * The book fields stay null when the intent has no extras, and mobile and id stay null when
     * preferences lack them; a null value is concatenated into the request URL as the text null.
     */
    private String id, mobile,name, title, description, classes,image,ids,book_file2,book_file,gtoken,android_id;
    private ArrayList<HashMap<String, String>> gameList;
    private BookGameAdapter adapter;

    private ListView lisView1;
    private RequestQueue requestQueue;
    private SharedPreferences pref;
    private Timer timer;
    private boolean touchs;
    private Tracker mTracker;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Static, so every instance of this activity shares it, and it holds the extras of whichever
     * instance ran onCreate last.
     */
    static Bundle extras;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        // The six book fields are read only when the intent carries a bundle; otherwise they keep
        // their null default.
        if (extras != null) {
            ids = getIntent().getStringExtra("ids");
            title = getIntent().getStringExtra("title");
            description = getIntent().getStringExtra("description");
            image = getIntent().getStringExtra("image");
            book_file2 = getIntent().getStringExtra("book_file2");
            book_file = getIntent().getStringExtra("book_file");
        }
        // The layout has to be set before the findViewById calls below, which would return null
        // without it.
        setContentView(R.layout.book_game);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView mTitle = findViewById(R.id.toolbar_title);

        mTitle.setText(title);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
        // Both reads fall back to null when the key was never stored.
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);
        gameList = new ArrayList<>();
        lisView1 = findViewById(R.id.listview);
        // The queue must exist before loadLists runs, because getGames adds its request to it.
        requestQueue = Volley.newRequestQueue(this);
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // onCreate runs again whenever the activity is recreated, so each recreation sends a fresh
        // request and rebuilds the list.
        loadLists();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the default state is saved; the games list is not stored, and the request in
        // onCreate rebuilds it.
        super.onSaveInstanceState(savedInstanceState);
    }

    private void loadLists() {
        bannerList = new ArrayList<>();
         gameList = new ArrayList<>();
        gameList.clear();
        // One map holds the intent fields under the same keys as the extras, and it becomes the
        // only entry of bannerList.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("book_file2",book_file2);
        hashMap.put("description",description);
        hashMap.put("ids",ids);
        hashMap.put("title",title);
        hashMap.put("image",image);
        hashMap.put("book_file",book_file);

        bannerList.add(hashMap);
        getGames();
    }
    /**
     * Each call replaces gameList with a new list, so an adapter made by an earlier call keeps
     * its old list.
     */
    private void getGames() {
         gameList = new ArrayList<>();
        gameList.clear();
        // Each value is concatenated into the query string as it is; with a user id of 7 and a
        // book id of 12, the URL ends in id=7&book_id=12.
        String url = "https://books.example/ws/getGames.php?phone="+mobile+"&android_id="+android_id+"&id="+id+"&book_id="+ids;

        // The dialog cannot be cancelled by the user, so it stays until one of the two listeners
        // below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        // This constructor issues a GET, and Volley delivers both listeners on the main thread,
        // which is why they can touch views and show toasts directly.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("Log", response.toString());
                        if (response != null) {
                            try {
                                // Each element must be a JSON object; getString turns numbers and
                                // booleans into text, so {"id":5,"name":"Quiz"} becomes the map
                                // id=5, name=Quiz.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator<String> iterator = obj.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String value = obj.getString(key);
                                        map.put(key, value);
                                    }
                                    gameList.add(map);
                                }
                            } catch (JSONException e) {
                                // A parse error ends the loop, but rows added before it stay, so
                                // if the third element fails the list still shows the first two.
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        // The list adapter is only set here. On a request error, no adapter is
                        // ever attached and the error is shown.
                        loading.dismiss();
                        // This runs even for an empty array or a parse that stopped early, giving
                        // exactly as many rows as were parsed.
                        setListitem();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path leaves the list view empty.
                Log.e("Log", "Server Error: " + error.getMessage());
                loading.dismiss();
                // VolleyError's toString gives the error class name plus its message, and that
                // text is what the toast shows.
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }

        });
        // Adding the request starts it in the background; both listeners run later, after onCreate
        // has returned.
        requestQueue.add(jsonArrayRequest);
    }

    private void setListitem() {

        // The adapter keeps a reference to gameList, not a copy.
        adapter = new BookGameAdapter(BookGames.this, gameList);
        // Setting an adapter replaces any adapter the list view already had.
        lisView1.setAdapter(adapter);
    }


    @Override
    protected void onDestroy() {
        // Drops the pending reply and ends the queue's threads along with this screen.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled: a grant does nothing, and a denial or a cancelled dialog
        // shows a toast; any other code leaves the switch with no effect.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Permission denied to phone call", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Makes one pager page per map, reading the title, description, classes and image keys into a
     * book_row view.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        /**
         * Held by reference, so getCount follows whatever the owning screen puts in this list.
         */
        ArrayList<HashMap<String, String>> list;

        public CustomPagerAdapter(ArrayList<HashMap<String, String>> list, Context context) {
            mContext = context;
            this.list = list;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check matches a page to
            // its key; the cast requires book_row's root to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated with attachToRoot false and then added by hand, because a
            // PagerAdapter must add its page to the container itself.
            View itemView = mLayoutInflater.inflate(R.layout.book_row, container, false);
            TextView textView = itemView.findViewById(R.id.companyname);
            TextView contact =  itemView.findViewById(R.id.contact);
            ImageView imageView = itemView.findViewById(R.id.image1);
            TextView category = itemView.findViewById(R.id.category);

            textView.setText(list.get(position).get("title"));
            contact.setText(list.get(position).get("description"));
            category.setText(list.get(position).get("classes"));
            // The image key holds a file name that is appended to the fixed books image path;
            // Glide loads it asynchronously into the page's ImageView.
            Glide.with(mContext)
                    .load("https://books.example/assets/uploads/images/books/"+list.get(position).get("image"))
                    .into(imageView);
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page; the same LinearLayout
            // cast applies.
            container.removeView((LinearLayout) object);
        }
    }

}
