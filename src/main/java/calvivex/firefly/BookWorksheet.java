/*
 * Shows the worksheets for one category. onCreate titles the toolbar from Config.work_category,
 * opens the "MyPref" preferences, creates the Volley queue and reads ANDROID_ID. It then calls
 * loadLists, which builds bannerList and calls getWorksheets. The request is formed from three
 * static Config fields rather than from this activity's fields; each object of the returned JSON
 * array becomes a string map in worksheetList, and setListitem binds a new BookWorksheetAdapter
 * over it. On error a toast shows the message, and onDestroy cancels and stops the queue.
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

public class BookWorksheet extends AppCompatActivity {



    private SharedPreferences pref;





    /**
     * getWorksheets replaces this before each request; the adapter keeps the list that was current
     * when setListitem ran.
     */
    private ArrayList<HashMap<String, String>> worksheetList;
    /**
     * Created in onCreate before loadLists, since getWorksheets adds its request to it at once.
     */
    private RequestQueue requestQueue;
    private ArrayList<HashMap<String, String>> bannerList;
    private ListView lisView1;
    private boolean touchs;

    private BookWorksheetAdapter adapter;
    private String mobile;
    private String gtoken;
    /**
     * Read in onCreate, but the request sends Config.android_id instead of this value.
     */
    private String android_id;

    private String classes;
    private String id;
    private String name;


    /**
     * Static, so all BookWorksheet instances share it and each onCreate replaces it.
     */
    static Bundle extras;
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

        // The extras are stored, but no book field is read from them here. The banner map built in
        // loadLists therefore holds only nulls.
        extras =getIntent().getExtras();


        setContentView(R.layout.book_worksheet);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title=findViewById(R.id.toolbar_title);
        // For example, a category of "Math" gives the title "Math worksheet", and a null category
        // gives "null worksheet".
        toolbar_title.setText(Config.work_category+" worksheet");

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
        // Keeps the list non-null before the response arrives; getWorksheets replaces it.
        worksheetList = new ArrayList<HashMap<String, String>>();
        lisView1 = findViewById(R.id.listview);


        requestQueue = Volley.newRequestQueue(this);
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        loadLists();

    }







    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only delegates; after recreation onCreate runs again and fetches the worksheets anew.
        super.onSaveInstanceState(savedInstanceState);
    }



    /**
     * Builds the one-row bannerList, then starts the worksheet fetch. worksheetList is replaced again
     * inside getWorksheets.
     */
    private void loadLists() {

        bannerList = new ArrayList<HashMap<String, String>>();

        worksheetList = new ArrayList<HashMap<String, String>>();

        worksheetList.clear();

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("book_file2", book_file2);
        map.put("description", description);
        map.put("ids", ids);
        map.put("title", title);
        map.put("image", image);
        map.put("book_file", book_file);

        bannerList.add(map);



        // The request is asynchronous, so this returns before any worksheet is in the list.
        getWorksheets();

    }


    /**
     * Fetches the worksheets asynchronously, after replacing worksheetList with a new empty list so
     * the adapter only shows rows from this response.
     */
    private void getWorksheets() {

        worksheetList = new ArrayList<HashMap<String, String>>();

        worksheetList.clear();
        // The Config values are joined as they are, without encoding; a category "Math" with
        // mobile "98" sends phone=98 and category=Math.
        String url = "https://app.example/ws/getWorksheet.php?phone=" + Config.mobile + "&android_id=" + Config.android_id+"&category="+Config.work_category;
        // The user cannot cancel the dialog; only the success or error listener closes it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        JsonArrayRequest dataReq = new JsonArrayRequest(url,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Logs the request URL, not the response; the listener captures url from
                        // the enclosing method.
                        Log.e("Log", url.toString());

                        if (response != null) {
                            try {
                                // Each element must be a JSON object. A bad element throws
                                // JSONException, which ends the loop and keeps the earlier rows.
                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject jresponse = response.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<String, String>();

                                    Iterator<String> keys = jresponse.keys();

                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        // getString gives text for any value, so {"title":"Sheet
                                        // 1","document_file":"a.pdf"} becomes the map title→Sheet
                                        // 1, document_file→a.pdf.
                                        String value = jresponse.getString(key);
                                        map.put(key, value);

                                    }
                                    worksheetList.add(map);

                                }


                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");

                        }

                        loading.dismiss();

                        // Also runs after a parse error, showing the rows parsed so far; an empty
                        // array gives an empty list.
                        setListitem();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Log", "Server Error: " + error.getMessage());
                // The error path sets no adapter, so the list view keeps its previous contents.
                loading.dismiss();
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

            }
        });

// Adding request to request queue
        requestQueue.add(dataReq);
    }


    private void setListitem() {
        // Each response gets a new adapter that reads worksheetList directly.
        adapter = new BookWorksheetAdapter(BookWorksheet.this, worksheetList);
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
        // Only request code 1 is handled; other codes are ignored.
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
     * Page adapter over a list of maps. Each page is an inflated book_row filled from the map's
     * title, description and classes, with a cover image loaded from the books upload path plus
     * the map's image value. The inflated view is the page key, and the LinearLayout casts in
     * isViewFromObject and destroyItem require the root of book_row to be a LinearLayout.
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
            // Inflated unattached, because instantiateItem adds the page to the container itself
            // below.
            View itemView = mLayoutInflater.inflate(R.layout.book_row, container, false);

            TextView titleView = itemView.findViewById(R.id.companyname);
            TextView textView = itemView.findViewById(R.id.contact);
            ImageView image = itemView.findViewById(R.id.image1);
            final TextView cat = itemView.findViewById(R.id.category);
            titleView.setText(list.get(position).get("title"));
            textView.setText(list.get(position).get("description"));
            cat.setText(list.get(position).get("classes"));



            Glide.with(mContext)
                    .load("https://app.example/assets/uploads/images/books/"+(list.get(position).get("image")))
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
