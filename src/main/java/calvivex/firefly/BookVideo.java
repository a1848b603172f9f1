/*
 * Shows the list of videos for one book whose fields arrive in the launching Intent. onCreate
 * reads those fields and the phone number and user id from the "MyPref" preferences. It then sets
 * the toolbar title, creates the Volley queue, reads ANDROID_ID and calls loadLists, which calls
 * getVideos. getVideos sends one GET request and flattens each object of the returned JSON array
 * into a string map in videoList; setListitem then binds a new BookVideoAdapter over that list to
 * the ListView. The queue and ANDROID_ID must be set before loadLists, and onDestroy cancels and
 * stops the queue.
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

public class BookVideo extends AppCompatActivity {



    private SharedPreferences pref;





    /**
     * One map per JSON object from the server. getVideos assigns a new list before each request,
     * and the adapter keeps whichever list was current when setListitem ran.
     */
    private ArrayList<HashMap<String, String>> videoList;
    /**
     * Created in onCreate; getVideos adds the request to it, and onDestroy cancels everything and
     * stops it.
     */
    private RequestQueue requestQueue;
    /**
     * Holds one map with the current book's fields, rebuilt by each loadLists call.
     */
    private ArrayList<HashMap<String, String>> bannerList;
    private ListView lisView1;
    private boolean touchs;

    private BookVideoAdapter adapter;
    /**
     * From the "mobile" preference; if that was never stored it is null, and the request URL
     * carries the text "null".
     */
    private String mobile;
    private String gtoken;
    private String android_id;

    private String classes;
    private String id;
    private String name;


    /**
     * Static, so one value is shared by every BookVideo instance; each onCreate overwrites it with
     * its own Intent's extras.
     */
    static Bundle extras;
    /**
     * Book id from the "ids" extra; getVideos sends it as book_id, and loadLists copies it into
     * bannerList.
     */
    private String ids;
    private String book_file2;
    private String description;
    private String title;
    private String image;
    private String book_file;
    private ViewPager slide;
    private Timer timer;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // Without extras every book field stays null, so bannerList gets null values and the
        // request carries book_id=null.
        if (extras != null) {

            ids = getIntent().getStringExtra("ids");
            title = getIntent().getStringExtra("title");
            description = getIntent().getStringExtra("description");

            image = getIntent().getStringExtra("image");
            book_file2 = getIntent().getStringExtra("book_file2");
            book_file = getIntent().getStringExtra("book_file");


        }
        setContentView(R.layout.book_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);
        videoList = new ArrayList<HashMap<String, String>>();
        lisView1 = findViewById(R.id.listview);

        TextView toolbar_title=findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);



        // getVideos needs both the queue and android_id, so both are set before loadLists runs
        // below.
        requestQueue = Volley.newRequestQueue(this);
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        loadLists();

    }







    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only delegates and saves neither list, so a recreated activity runs onCreate again and
        // fetches the videos anew.
        super.onSaveInstanceState(savedInstanceState);
    }



    /**
     * Wraps the current book's extras in a one-row bannerList, then starts the video fetch.
     * videoList is replaced again inside getVideos, so the reset here has no lasting effect.
     */
    private void loadLists() {

        bannerList = new ArrayList<HashMap<String, String>>();

        videoList = new ArrayList<HashMap<String, String>>();

        videoList.clear();

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("book_file2", book_file2);
        map.put("description", description);
        map.put("ids", ids);
        map.put("title", title);
        map.put("image", image);
        map.put("book_file", book_file);

        bannerList.add(map);



        getVideos();

    }


    /**
     * Fetches the book's videos asynchronously. videoList is replaced with a new empty list before
     * the request, so the adapter only ever shows rows from this response.
     */
    private void getVideos() {

        videoList = new ArrayList<HashMap<String, String>>();

        videoList.clear();
        // Values are joined without encoding. For example, mobile "98", id "7" and ids "3" give
        // phone=98, id=7 and book_id=3, and a null field appears as the text "null".
        String url = "https://app.example/ws/getVideos.php?phone=" + mobile + "&android_id=" + android_id + "&id=" + id + "&book_id=" + ids;
        // The user cannot cancel the dialog; only the success or error listener below dismisses
        // it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        // A request with only a URL is sent as GET. Volley delivers both listeners on the main
        // thread, which is why they can touch views directly.
        JsonArrayRequest dataReq = new JsonArrayRequest(url,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("Log", response.toString());

                        if (response != null) {
                            try {
                                // Each element must be an object. A non-object or malformed
                                // element throws JSONException, which ends the loop with the
                                // earlier rows still in videoList.
                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject jresponse = response.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<String, String>();

                                    Iterator<String> keys = jresponse.keys();

                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        // getString turns any JSON value into text, so a number 12
                                        // becomes "12". An object
                                        // {"name":"Intro","video_code":"abc"} becomes the map
                                        // name→Intro, video_code→abc.
                                        String value = jresponse.getString(key);
                                        map.put(key, value);

                                    }
                                    videoList.add(map);

                                }


                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");

                        }

                        loading.dismiss();

                        // Also runs after a parse error, so whatever rows were added are shown; an
                        // empty array yields an empty list.
                        setListitem();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This path sets no adapter, so the list keeps whatever it showed before.
                Log.e("Log", "Server Error: " + error.getMessage());
                loading.dismiss();
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

            }
        });

// Adding request to request queue
        requestQueue.add(dataReq);
    }


    private void setListitem() {
        // Each response gets a new adapter, which reads the videoList object directly rather than
        // a copy.
        adapter = new BookVideoAdapter(BookVideo.this, videoList);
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
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1 is handled; other codes fall through and do nothing.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {

                    // permission denied
                    Toast.makeText(this, "Permission denied to phone call", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }



    /**
     * Page adapter over a list of maps. instantiateItem inflates one book_row page per map, fills
     * in title, description, classes and a thumbnail, adds the page to the container and returns
     * the view itself as the page key. isViewFromObject and destroyItem cast that key to
     * LinearLayout, so the root of book_row must be a LinearLayout.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<HashMap<String, String>> list;

        public CustomPagerAdapter(ArrayList<HashMap<String, String>> pages, Context context) {
            mContext = context;
            list=pages;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added by hand below, because instantiateItem must
            // add the page to the container itself.
            View itemView = mLayoutInflater.inflate(R.layout.book_row, container, false);

            TextView titleView = itemView.findViewById(R.id.companyname);
            TextView textView = itemView.findViewById(R.id.contact);
            ImageView image = itemView.findViewById(R.id.image1);
            final TextView cat = itemView.findViewById(R.id.category);
            titleView.setText(list.get(position).get("title"));
            textView.setText(list.get(position).get("description"));
            cat.setText(list.get(position).get("classes"));

            System.out.println("https://img.youtube.com/vi/"+list.get(position).get("video_code")+"/sddefault.jpg");

            // The thumbnail is the YouTube still for the row's video_code, and Glide loads it
            // asynchronously into the image view.
            Glide.with(mContext)
                    .load("https://img.youtube.com/vi/"+list.get(position).get("video_code")+"/sddefault.jpg")
                    .into(image);



            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }




}
