/*
 * Shows one book's cover and title from the launching intent's extras, then posts an access check
 * for that book and uses the result to gate four section buttons. The shared state is strStatus:
 * it starts as "fail", so every button opens AccessActivity until the server replies, and a reply
 * whose ErrorStatus is not "fail" lets the buttons open flashcards, videos, worksheets or games
 * instead. A "fail" reply shows the server message, opens AccessActivity and closes this screen. A
 * separate path fetches a chapter index into chapterList, and setListitem binds it to a list whose
 * rows open SplashActivity at a page number.
 */
package calvivex.firefly;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDetail extends AppCompatActivity {
    /**
     * Starts as "fail" so taps made before checkAccess's reply go to AccessActivity; the reply
     * overwrites it with the server's ErrorStatus, and the buttons treat any value containing the
     * lower-case text "fail" as denied.
     */
    private String strStatus="fail";
    /**
     * Server's ErrorMessage, toasted when access is refused.
     */
    private String strMsg;
    private String gtoken,id,name,mobile,classes,android_id,ids,title,description,image,book_file2,book_file;

    private Tracker mTracker;
    private RequestQueue requestQueue;
    /**
     * chapterList holds one map per index entry with every JSON field stored as text; bannerList
     * holds the maps shown as pager pages.
     */
    private ArrayList<HashMap<String, String>> chapterList,bannerList;
    private BookIndexAdapter adapter;
    private ViewPager slide;
    private boolean touchs;
    private TextView toolbar_title;
    private Timer timer;
    private ListView lisView1;
    private SharedPreferences pref;


    /**
     * Static, so it is shared by every instance of this activity and replaced on each onCreate.
     */
    static Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Book fields are read only when extras exist; without them every field stays null and is
        // passed on as null to the title, image path, bundles and request parameters.
        extras = getIntent().getExtras();

        if (extras != null) {
            ids = getIntent().getStringExtra("ids");
            title = getIntent().getStringExtra("title");
            description = getIntent().getStringExtra("description");
            image = getIntent().getStringExtra("image");
            book_file2 = getIntent().getStringExtra("book_file2");
            book_file = getIntent().getStringExtra("book_file");

        }

        // The layout must be set before any findViewById call below, or they return null.
        setContentView(R.layout.book_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView img = findViewById(R.id.coverpic);
        ImageView videos = findViewById(R.id.videos);
        ImageView works = findViewById(R.id.worksheet);
        ImageView flashcard = findViewById(R.id.flashcard);
        ImageView activities = findViewById(R.id.actvitiy);


        final Animation push_left_in= AnimationUtils.loadAnimation(BookDetail.this,R.anim.pushleftin);
        final Animation anim_fade_in= AnimationUtils.loadAnimation(BookDetail.this,R.anim.infade);
        final Animation push_left_out= AnimationUtils.loadAnimation(BookDetail.this,R.anim.pushleftout);

        toolbar_title = findViewById(R.id.toolbar_title);

        toolbar_title.setText(title);

        // The cover file name comes from book_file2 appended to the server's book-image folder;
        // Glide loads it asynchronously, so the fade-in below may run before the picture appears.
        Glide.with(getApplicationContext()).load("https://books.example/assets/uploads/images/books/"+book_file2).into(img);
        // Drops any animation still attached to the cover so the fade-in starts from its first
        // frame.
        img.clearAnimation();
        img.startAnimation(anim_fade_in);
        videos.startAnimation(push_left_in);
        works.startAnimation(push_left_out);
        activities.startAnimation(push_left_out);
        flashcard.startAnimation(push_left_in);

        // Each of the four section handlers follows one pattern: a denied status sends the book
        // fields to AccessActivity, otherwise the same fields go to that section's own screen.
        flashcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // strStatus is read at tap time, not when the listener is set, so the same button
                // changes destination once checkAccess's reply arrives.
                if (strStatus.contains("fail")) {
                    Intent akn = new Intent(getApplicationContext(), AccessActivity.class);
                    Bundle basket = new Bundle();
                    basket.putString("ids", ids);
                    basket.putString("title", title);
                    basket.putString("description", description);
                    basket.putString("book_file2", book_file);
                    basket.putString("image", image);
                    basket.putString("book_file", book_file2);

                    akn.putExtras(basket);
                    startActivity(akn);
                } else {

                    // Access granted: open the flashcard screen with the same six book fields.
                    Intent aks = new Intent(getApplicationContext(), BookCards.class);
                    Bundle baskets = new Bundle();
                    baskets.putString("ids", ids);
                    baskets.putString("title", title);
                    baskets.putString("description", description);
                    baskets.putString("book_file2", book_file);
                    baskets.putString("image", image);
                    baskets.putString("book_file", book_file2);

                    aks.putExtras(baskets);
                    startActivity(aks);
                }
            }
        });

        // Videos button; same gate, opening BookVideo when allowed.
        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (strStatus.contains("fail")) {
                    Intent akn = new Intent(getApplicationContext(), AccessActivity.class);
                    Bundle basket = new Bundle();
                    basket.putString("ids", ids);
                    basket.putString("title", title);
                    basket.putString("description", description);
                    basket.putString("book_file2", book_file);
                    basket.putString("image", image);
                    basket.putString("book_file", book_file2);

                    akn.putExtras(basket);
                    startActivity(akn);
                } else {

                    Intent aks = new Intent(getApplicationContext(), BookVideo.class);
                    Bundle baskets = new Bundle();
                    baskets.putString("ids", ids);
                    baskets.putString("title", title);
                    baskets.putString("description", description);
                    baskets.putString("book_file2", book_file);
                    baskets.putString("image", image);
                    baskets.putString("book_file", book_file2);

                    aks.putExtras(baskets);
                    startActivity(aks);
                }
            }
        });

        // Worksheet button; same gate, opening BookWorksheetGroup when allowed.
        works.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (strStatus.contains("fail")) {
                    Intent akn = new Intent(getApplicationContext(), AccessActivity.class);
                    Bundle basket = new Bundle();
                    basket.putString("ids", ids);
                    basket.putString("title", title);
                    basket.putString("description", description);
                    basket.putString("book_file2", book_file);
                    basket.putString("image", image);
                    basket.putString("book_file", book_file2);

                    akn.putExtras(basket);
                    startActivity(akn);
                } else {

                    Intent aks = new Intent(getApplicationContext(), BookWorksheetGroup.class);
                    Bundle baskets = new Bundle();
                    baskets.putString("ids", ids);
                    baskets.putString("title", title);
                    baskets.putString("description", description);
                    baskets.putString("book_file2", book_file);
                    baskets.putString("image", image);
                    baskets.putString("book_file", book_file2);

                    aks.putExtras(baskets);
                    startActivity(aks);

                }

            }
        });

        // Activities button; same gate, opening BookGames when allowed.
        activities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (strStatus.contains("fail")) {
                    Intent akn = new Intent(getApplicationContext(), AccessActivity.class);
                    Bundle basket = new Bundle();
                    basket.putString("ids", ids);
                    basket.putString("title", title);
                    basket.putString("description", description);
                    basket.putString("book_file2", book_file);
                    basket.putString("image", image);
                    basket.putString("book_file", book_file2);

                    akn.putExtras(basket);
                    startActivity(akn);
                } else {

                    Intent akn = new Intent(getApplicationContext(), BookGames.class);
                    Bundle baskets = new Bundle();
                    baskets.putString("ids", ids);
                    baskets.putString("title", title);
                    baskets.putString("description", description);
                    baskets.putString("book_file2", book_file);
                    baskets.putString("image", image);
                    baskets.putString("book_file", book_file2);

                    akn.putExtras(baskets);
                    startActivity(akn);
                }

            }
        });

        pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);


        // Starts empty so the list exists before any index request fills it.
        chapterList = new ArrayList<>();
        // The queue must exist before checkAccess, which adds its request to it; onDestroy cancels
        // and stops it.
        requestQueue = Volley.newRequestQueue(this);
        // Called last, after the book id has been read from the extras, because getParams sends
        // ids as book_id.
        checkAccess();

    }



    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Posts the user and book identifiers and reacts to the reply: a "fail" status redirects to
     * AccessActivity and finishes this screen, any other status just unlocks the buttons through
     * strStatus.
     */
    private void checkAccess() {

        // Not cancelable, so the user waits until one of the two listeners dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        // Building a request to the access check url

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://books.example/ws/checkAccess.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d("RESPLOGIN", response);
                loading.dismiss();

                try {
                    // If ErrorStatus is missing, getString throws before the assignment and
                    // strStatus keeps its earlier value, "fail" on the first reply; if only
                    // ErrorMessage is missing, strStatus is updated but strMsg is not.
                    JSONObject jsonObjectMain = new JSONObject(response);

                    strStatus = jsonObjectMain.getString("ErrorStatus");
                    strMsg = jsonObjectMain.getString("ErrorMessage");

                    // Compared ignoring case, so "FAIL" or "Fail" also redirect here.
                    if (strStatus.equalsIgnoreCase("fail")) {

                        Intent akn = new Intent(getApplicationContext(), AccessActivity.class);
                        Bundle basket = new Bundle();
                        basket.putString("ids", ids);
                        basket.putString("title", title);
                        basket.putString("description", description);
                        basket.putString("book_file2", book_file);
                        basket.putString("image", image);
                        basket.putString("book_file", book_file2);

                        Toast.makeText(getApplicationContext(),strMsg,Toast.LENGTH_LONG).show();

                        akn.putExtras(basket);
                        startActivity(akn);
                        // Closing this screen means backing out of AccessActivity does not return
                        // to the locked book.
                        finish();
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog is closed and the error shown, and
                // strStatus stays as it was, so with the default the buttons keep opening
                // AccessActivity.
                loading.dismiss();

                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

            }
        }
        )

        {

            // Volley calls this when building the POST body, so the Config values are read at send
            // time, not when the request is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to the access check url
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", Config.id);
                params.put("book_id", ids);
                params.put("android_id", Config.android_id);
                params.put("user_type", Config.user_type);
                params.put("mobile", Config.mobile);


                return params;
            }

        };

        // Adding request to request queue
        requestQueue.add(strReq);
    }
    /**
     * Leaves bannerList with exactly one map built from this book's fields, for the pager's single
     * page, and resets chapterList to a new empty list.
     */
    private void loadLists() {

        bannerList = new ArrayList<>();

        chapterList = new ArrayList<>();

        chapterList.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("classes", classes);
        map.put("description", description);
        map.put("ids", ids);
        map.put("title", title);
        map.put("image", image);
        map.put("book_file",book_file);


        //add this book object into banner list
        bannerList.add(map);
    }
    /**
     * Fetches the book's index as a JSON array with a GET whose identifiers are concatenated into
     * the query string as they stand, flattens each object into a string map in chapterList, then
     * binds the lists through setListitem.
     */
    private void getChapters(){

        chapterList = new ArrayList<>();
        chapterList.clear();
        String url = "https://books.example/ws/pustak_index.php?phone="+mobile+"&android_id="+android_id+"&id="+id+"&book_id="+ids;
        final ProgressDialog loading = ProgressDialog.show(this,"","loading",false,false);

        // build request to get the book index.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Log.e("Log",response.toString());
                // The listener receives the parsed array; the else branch only logs.
                if (response != null) {


                    try {

                        // for loop to get all index entries.

                        for (int i = 0; i < response.length(); i++) {

                            // Every key is copied with getString, which turns numbers into text:
                            // {"page_no":5,"title":"Intro"} becomes page_no "5" and title "Intro".
                            JSONObject c = response.getJSONObject(i);
                            HashMap<String, String> results = new HashMap<>();

                            // store parameter value into this iterator.
                            Iterator<String> iter = c.keys();

                            // loop which iterates until no more value.
                            while (iter.hasNext()) {
                                String key = iter.next();
                                String value = c.getString(key);

                                results.put(key, value);

                            }

                            //store this value into movie.
                            chapterList.add(results);
                        }
                    } catch (JSONException e) {

                        // A malformed element ends the loop; entries added before it stay in
                        // chapterList.
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                loading.dismiss();
                // Runs even after a parse error, binding whatever entries were collected.
                setListitem();
            }
        }, new Response.ErrorListener() {
            // log the error if any error occurs.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged: setListitem is not called, so the list is not rebound on failure.
                Log.e("Log", "Server Error: " + error.getMessage());
            }

        });

        //add request operation into request queue
        requestQueue.add(jsonArrayRequest);
        loading.dismiss();
    }
    /**
     * Binds bannerList to the pager and chapterList to the list, and makes each list row open that
     * chapter's page.
     */
    private void setListitem() {

        // set list view to Adapter.
        adapter = new BookIndexAdapter(BookDetail.this, chapterList);

        CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(bannerList, BookDetail.this);

        slide.setAdapter(mCustomPagerAdapter);

        lisView1.setAdapter(adapter);

        lisView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The chapter's page_no travels as text, along with the book id, file and title.
                Intent akn = new Intent(getApplicationContext(), SplashActivity.class);
                Bundle basket = new Bundle();
                basket.putString("ids", ids);
                // The position indexes chapterList, which is the same list backing the list adapter,
                // so rows and page numbers line up.
                basket.putString("page_no",chapterList.get(position).get("page_no"));
                basket.putString("book_file", book_file);
                basket.putString("title", title);
                akn.putExtras(basket);
                startActivity(akn);

            }
        });

    }

    /**
     * One pager page per map in the given list, each inflated from book_row and filled with title,
     * description, class and cover.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        ArrayList<HashMap<String,String>> list;

        public CustomPagerAdapter(ArrayList<HashMap<String,String>> list,Context context) {
            mContext = context;
            this.list = list;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison works; the cast needs book_row's root to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without attaching, then added explicitly below, as PagerAdapter expects
            // each page view to be added by instantiateItem.
            View itemView = mLayoutInflater.inflate(R.layout.book_row, container,
                    false);


            TextView titleView = itemView.findViewById(R.id.companyname);
            TextView cont = itemView.findViewById(R.id.contact);
            ImageView image = itemView.findViewById(R.id.image1);
            TextView cat = itemView.findViewById(R.id.category);

            titleView.setText(list.get(position).get("title"));
            cont.setText(list.get(position).get("description"));
            cat.setText(list.get(position).get("classes"));


            // The page's cover comes from the map's image value, not from book_file2 as on the
            // main cover.
            Glide.with(mContext).load("https://books.example/assets/uploads/images/books/"+list.get(position).get("image")).into(image);

            container.addView(itemView);


            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the key.
            container.removeView((LinearLayout) object);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending reply and ends the queue's threads along with this screen.
        requestQueue.cancelAll(request -> true);
        // Stopped after cancelling so its dispatcher threads end with this screen.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Only request code 1 is handled: an empty result, as when the request is interrupted, or a
     * denial shows a toast; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(BookDetail.this, "Permission denied to phone call", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }
}
