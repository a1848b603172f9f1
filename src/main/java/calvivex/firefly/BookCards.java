/*
 * Shows a book's flash cards in a ViewPager. onCreate reads the book fields from the launching
 * Intent and the user's mobile and id from shared preferences. loadLists() then packs the book
 * fields into a one-entry banner list and calls getCards(), which fetches the book's cards as a
 * JSON array. Each array element becomes a CardItem built from its image, name and groups strings,
 * and a new CardsAdapter over those items is set on the pager once the reply has been read. The
 * request belongs to this screen's Volley queue, which onDestroy cancels and stops.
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
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCards extends AppCompatActivity {
    /**
     * android_id holds the device's Settings.Secure ANDROID_ID, which is sent with the card
     * request.
     */
    private String android_id, classes;
    private String gtoken;

    /**
     * Book fields from the launching Intent. ids selects the book in the card request.
     */
    private String ids, title, description, image, book_file, book_file2;
    private String name, mobile, id;
    private Tracker mTracker;

    private boolean touchs;
    private Timer timer;
    private ViewPager slide;
    private BookGameAdapter adapter;
    private ArrayList<HashMap<String, String>> bookList, bannerList;
    /**
     * Replaced at the start of each getCards() call and handed to the new CardsAdapter when the
     * reply arrives.
     */
    private ArrayList<CardItem> cardItems;

    private ListView lisView1;
    private RequestQueue requestQueue;
    private int currentPosition;
    private CardsAdapter cardsAdapter;

    /**
     * Static, so it holds the extras of whichever instance was created last.
     */
    static Bundle extras;
    private SharedPreferences pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // The fields are read only when the Intent has extras; otherwise they stay null.
        if (extras != null) {
            ids = getIntent().getStringExtra("ids");
            title = getIntent().getStringExtra("title");
            description = getIntent().getStringExtra("description");
            image = getIntent().getStringExtra("image");
            book_file2 = getIntent().getStringExtra("book_file2");
            book_file = getIntent().getStringExtra("book_file");
        }

        setContentView(R.layout.book_cards);
        // The pager is looked up here because getCards()'s reply sets its adapter.
        slide = findViewById(R.id.pager);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);
        bookList = new ArrayList<>();


        // Volley.newRequestQueue builds and starts the queue; it runs until onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        loadLists();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }




    private void loadLists() {
        // bannerList gets a single map holding the Intent's book fields under their Intent key
        // names.
        bannerList = new ArrayList<>();
        bookList = new ArrayList<>();
        bookList.clear();
        HashMap<String, String> spon = new HashMap<>();

        spon.put("book_file2", book_file2);
        spon.put("description", description);
        spon.put("ids", ids);
        spon.put("title", title);
        spon.put("image", image);
        spon.put("book_file", book_file);
        bannerList.add(spon);

        getCards();
    }

    /**
     * Every call starts a fresh cardItems list, so the new adapter never sees cards from an
     * earlier reply.
     */
    private void getCards() {
        cardItems = new ArrayList<>();
        bookList = new ArrayList<>();
        bookList.clear();
        // The parameters are appended as plain text. A null mobile, id or book id appears as
        // "null" in the query.
        String url = "https://app.example/ws/getFlashCards.php?phone=" + mobile + "&android_id=" + android_id + "&id=" + id + "&book_id=" + ids;

        // The dialog cannot be cancelled by the user; both listeners dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("Log", response.toString());
                        if (response != null) {
                            try {
                                // Each element needs image, name and groups. The first element
                                // that lacks one throws and ends the loop, and the cards read
                                // before it stay. For example, with 5 elements and the third
                                // lacking "groups", the pager shows 2 cards.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);
                                    cardItems.add(new CardItem(obj.getString("image"), obj.getString("name"), obj.getString("groups")));
                                    Log.e("Log",obj.getString("image"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        // This runs after the try, so the dialog closes and the pager gets an
                        // adapter even when parsing stopped early. An empty array gives an adapter
                        // with no pages.
                        loading.dismiss();
                        // The adapter receives the list built during this call, with the activity
                        // as its context.
                        cardsAdapter = new CardsAdapter(cardItems, BookCards.this);
                        slide.setAdapter(cardsAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Log", "Server Error: " + error.getMessage());
                        // On a failed request the pager keeps whatever adapter it had, which is
                        // none on the first load.
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        requestQueue.add(jsonArrayRequest);
    }


    @Override
    protected void onDestroy() {
        // Drops the pending reply and ends the queue's threads along with this screen.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, and any other code is ignored. A grant does nothing; a
        // denial shows a short toast.
        switch (permsRequestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted.
                } else {
                    // Permission denied.
                    Toast.makeText(this, "Permission denied to phone call", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Pager adapter over book maps. Each page inflates book_row, fills it with the map's title,
     * description and classes values, and loads the cover from the map's "image".
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<HashMap<String, String>> list;

        public CustomPagerAdapter(ArrayList<HashMap<String, String>> l, Context context) {
            mContext = context;
            list = l;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity with the view returned from instantiateItem. The cast
            // requires book_row's root view to be a LinearLayout, as does destroyItem.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated with attachToRoot false because it is added to the container
            // explicitly below.
            View itemView = mLayoutInflater.inflate(R.layout.book_row, container, false);
            TextView txtcompany = itemView.findViewById(R.id.companyname);
            TextView contact = itemView.findViewById(R.id.contact);
            ImageView image1 = itemView.findViewById(R.id.image1);
            TextView category = itemView.findViewById(R.id.category);

            txtcompany.setText(list.get(position).get("title"));
            contact.setText(list.get(position).get("description"));
            category.setText(list.get(position).get("classes"));

            Glide.with(mContext).
                    load("https://app.example/assets/uploads/images/books/" + list.get(position).get(
                            "image")).into(image1);

            // A PagerAdapter adds each page itself. The returned view is the key the pager later
            // passes to isViewFromObject and destroyItem.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }



}
