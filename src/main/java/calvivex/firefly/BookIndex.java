/*
 * Shows a book's chapter index. onCreate reads the book's fields from the launching intent and the
 * user's phone and id from the MyPref preferences, and loadLists wraps the book fields in a
 * one-row bannerList before calling getChapters. getChapters fetches the chapter rows as a JSON
 * array over Volley and turns each object into a string map in chapterList. setListitem then fills
 * the pager with the book header and the list view with a BookIndexAdapter. Tapping a row opens
 * SplashActivity with this book's id, file and title plus that row's page_no, and onDestroy
 * cancels and stops the queue that onCreate created.
 */
package calvivex.firefly;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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

public class BookIndex extends AppCompatActivity {
    /**
     * The book fields are null when the intent has no extras, and mobile and id are null when
     * preferences lack them; any null ends up as the text null in the request URL.
     */
    private String id, mobile,name, title, description, classes,image,ids,book_file,gtoken,android_id;
    private ArrayList<HashMap<String, String>> chapterList;
    private BookIndexAdapter adapter;

    private ListView lisView1;
    private RequestQueue requestQueue;
    private SharedPreferences pref;
    private Timer timer;
    private boolean touchs;
    private Tracker mTracker;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Static, so all instances of this activity share it, and it keeps the extras of the most
     * recent onCreate.
     */
    static Bundle extras;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        if (extras != null) {
            ids = getIntent().getStringExtra("ids");
            title = getIntent().getStringExtra("title");
            description = getIntent().getStringExtra("description");
            image = getIntent().getStringExtra("image");
            // The extra named class is stored in classes, which loadLists puts under the key
            // classes, the key the pager page reads for its category text.
            classes = getIntent().getStringExtra("class");
            book_file = getIntent().getStringExtra("book_file");
        }
        // The layout must be set before the view lookups below, or they return null.
        setContentView(R.layout.activity_home);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, so the up arrow is enabled only when the toolbar
        // actually became the action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The name view from activity_home is hidden on this screen; only the toolbar, pager and
        // list are used.
        findViewById(R.id.name).setVisibility(View.GONE);

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);
        chapterList = new ArrayList<>();
        lisView1 = findViewById(R.id.listview);
        // slide must be found here, because setListitem sets its adapter once the response
        // arrives.
        slide =  findViewById(R.id.pager);
        // Created before loadLists, which needs it to send the chapter request.
        requestQueue = Volley.newRequestQueue(this);
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // A recreated activity runs onCreate again, so it requests the chapters again.
        loadLists();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // No chapter data is saved; after recreation the list comes from the new request.
        super.onSaveInstanceState(savedInstanceState);
    }

    private void loadLists() {
        bannerList = new ArrayList<>();
         chapterList = new ArrayList<>();
        chapterList.clear();
        // The single header map keeps the book fields from the intent; CustomPagerAdapter later
        // shows it as the only pager page.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("classes",classes);
        hashMap.put("description",description);
        hashMap.put("ids",ids);
        hashMap.put("title",title);
        hashMap.put("image",image);
        hashMap.put("book_file",book_file);


        bannerList.add(hashMap);
        getChapters();
    }
    /**
     * A fresh chapterList each call, so an earlier adapter keeps the list it was given.
     */
    private void getChapters() {
         chapterList = new ArrayList<>();
        chapterList.clear();
        // Values go into the query string exactly as they are; with a user id of 7 and a book id
        // of 12, the URL ends in id=7&book_id=12.
        String url = "https://books.example/ws/pustak_index.php?phone="+mobile+"&android_id="+android_id+"&id="+id+"&book_id="+ids;

        // The dialog is not cancelable, so only one of the two listeners closes it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        // A GET request; Volley calls both listeners on the main thread, so they may change views
        // directly.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("Log", response.toString());
                        if (response != null) {
                            try {
                                // Each element must be a JSON object whose values are read as
                                // text, so {"page_no":4,"name":"Intro"} becomes page_no=4,
                                // name=Intro.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator<String> iterator = obj.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String value = obj.getString(key);
                                        map.put(key, value);
                                    }
                                    chapterList.add(map);
                                }
                            } catch (JSONException e) {
                                // The rows parsed before the failing element stay in chapterList
                                // and are still shown.
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        // The pager and the list are both set only after a response, so a failed
                        // request leaves both empty and shows its error.
                        loading.dismiss();
                        // Runs for any successful response, including an empty array, which gives
                        // a pager with the header and an empty list.
                        setListitem();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Log", "Server Error: " + error.getMessage());
                loading.dismiss();
                // The toast text is VolleyError's toString: the error class name plus its message.
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }

        });
        // The request starts in the background once it is added; its listeners run after onCreate
        // returns.
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Also sets the click listener, so it must run after chapterList holds the parsed rows.
     */
    private void setListitem() {

        adapter = new BookIndexAdapter(BookIndex.this, chapterList);
        // The pager gets exactly one page, the book header that loadLists built from the intent.
        slide.setAdapter(new CustomPagerAdapter(bannerList, BookIndex.this));

        lisView1.setAdapter(adapter);
        // position is the row's index in chapterList, since BookIndexAdapter maps list rows one to
        // one to its entries.
        lisView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                Bundle b = new Bundle();
                b.putString("ids", ids);
                // Only page_no comes from the tapped row; the book id, file and title are this
                // screen's own intent values, and a row without page_no puts null in the bundle.
                b.putString("page_no", chapterList.get(position).get("page_no"));
                b.putString("book_file", book_file);
                b.putString("title", title);
                i.putExtras(b);
                startActivity(i);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Drops the pending reply and ends the queue's threads along with this screen.
        requestQueue.cancelAll(request -> true);
        // Stopping the queue before super.onDestroy shuts down its threads while the activity is
        // still being torn down, so no new work starts afterwards.
        requestQueue.stop();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled: a grant does nothing, a denial or an empty result shows
        // a toast, and other codes are ignored.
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
     * Makes one pager page per map in list, filling book_row with the title, description, classes
     * and image values.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        /**
         * The list is shared with the activity, not copied, so the page count tracks it.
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
            // A page's key is its own view, so the views are compared by identity; the cast
            // requires book_row's root to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to the container here, as a PagerAdapter is
            // required to do.
            View itemView = mLayoutInflater.inflate(R.layout.book_row, container, false);
            TextView textView = itemView.findViewById(R.id.companyname);
            TextView contact =  itemView.findViewById(R.id.contact);
            ImageView imageView = itemView.findViewById(R.id.image1);
            TextView category = itemView.findViewById(R.id.category);

            textView.setText(list.get(position).get("title"));
            contact.setText(list.get(position).get("description"));
            category.setText(list.get(position).get("classes"));
            // The image value is a file name appended to the fixed books image path; Glide fetches
            // it asynchronously into the page.
            Glide.with(mContext)
                    .load("https://books.example/assets/uploads/images/books/"+list.get(position).get("image"))
                    .into(imageView);
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView from instantiateItem for this page.
            container.removeView((LinearLayout) object);
        }
    }

}
