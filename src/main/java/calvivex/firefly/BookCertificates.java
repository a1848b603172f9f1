/*
 * Lists the user's certificates for the category in Config.work_category. onCreate reads the title
 * from the launching Intent, the user's mobile and id from shared preferences, and the device's
 * ANDROID_ID. loadLists() then builds a one-entry banner map and calls getCertificates(), which
 * fetches a JSON array and copies every key of each object into a string map in certificateList.
 * setListitem() attaches a BookCertificateAdapter to the list view once the reply has been read,
 * and onDestroy cancels the pending request and stops the screen's queue.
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

public class BookCertificates extends AppCompatActivity {
    /**
     * android_id holds the device's Settings.Secure ANDROID_ID, which is sent with the certificate
     * request.
     */
    private String android_id, classes;
    private String gtoken;

    /**
     * Only title is assigned in this class. The other book fields stay null, so the banner map
     * stores null under their keys.
     */
    private String ids, title, description, image, book_file, book_file2;
    private String name, mobile, id;
    private Tracker mTracker;

    private boolean touchs;
    private Timer timer;
    private ViewPager slide;
    private BookCertificateAdapter adapter;
    /**
     * certificateList is replaced at the start of each fetch, and the adapter built in
     * setListitem() holds the same list object.
     */
    private ArrayList<HashMap<String, String>> certificateList, bannerList;
    private ListView lisView1;
    private RequestQueue requestQueue;

    static Bundle extras;
    private SharedPreferences pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are kept in the static field; unlike BookCards, only the title is read from them
        // here.
        extras = getIntent().getExtras();
        // getStringExtra returns null when the extra is absent, and setText(null) then shows an
        // empty toolbar title.
        title = getIntent().getStringExtra("title");

        setContentView(R.layout.book_worksheet);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);
        certificateList = new ArrayList<>();
        // The list view must be found before loadLists() runs, because setListitem()
        // attaches the adapter to it when the reply arrives.
        lisView1 = findViewById(R.id.listview);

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




    /**
     * The banner map is built first, and the certificate request is sent only after it.
     */
    private void loadLists() {
        bannerList = new ArrayList<>();
        certificateList = new ArrayList<>();
        certificateList.clear();
        HashMap<String, String> spon = new HashMap<>();

        spon.put("book_file2", book_file2);
        spon.put("description", description);
        spon.put("ids", ids);
        spon.put("title", title);
        spon.put("image", image);
        spon.put("book_file", book_file);
        bannerList.add(spon);

        getCertificates();
    }

    private void getCertificates() {
        certificateList = new ArrayList<>();
        certificateList.clear();
        // The parameters are appended as plain text, and the category comes from
        // Config.work_category. A null mobile or id appears as "null" in the query.
        String url = "https://app.example/ws/getCertificates.php?phone=" + mobile + "&android_id=" + android_id + "&id=" + id + "&category=" + Config.work_category;

        // The dialog cannot be cancelled by the user; both listeners dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("Log", response.toString());
                        if (response != null) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    // Every key is copied with getString, which turns numbers and
                                    // booleans into text. For example, {"id":7} becomes the entry
                                    // "id" → "7".
                                    Iterator<String> iter = obj.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        map.put(key, obj.getString(key));
                                    }
                                    // An element that is not an object throws and ends the loop,
                                    // and the maps added before it stay in the list.
                                    certificateList.add(map);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        loading.dismiss();
                        // The adapter is set only after a successful reply. The error listener
                        // shows the error, and the list has no adapter.
                        setListitem();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Log", "Server Error: " + error.getMessage());
                        // On a failed request the list view is left without an adapter and the
                        // toast shows the error text.
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        requestQueue.add(jsonArrayRequest);
    }

    private void setListitem() {
        // A new adapter is created on each reply, holding the same certificateList reference.
        adapter = new BookCertificateAdapter(BookCertificates.this, certificateList);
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
     * Pager adapter over book maps. Each page inflates book_row and shows the map's title,
     * description, classes and cover image.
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
            // requires book_row's root to be a LinearLayout, as does the removal in destroyItem.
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

            // The pager expects instantiateItem to add the page itself and return the view it
            // later passes back as the object.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

}
