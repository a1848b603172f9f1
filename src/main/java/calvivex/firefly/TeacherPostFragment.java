/*
 * Shows the signed-in user's posts in a list. onCreateView reads name, mobile and user_id from the
 * "MyPref" preferences and the device ANDROID_ID, titles the menu by user type, builds a Volley
 * queue and calls loadLists. loadLists adds one fixed banner entry and then calls getPosts.
 * getPosts fetches a JSON array, flattens each object into a string map and hands the list to
 * TeacherPostAdapter through setListitem. getBooks fetches a second list the same way and also
 * stores a school_logo value in preferences. onDestroyView cancels and stops the queue, so a reply
 * still in flight never reaches the list.
 */
package calvivex.firefly;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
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

public class TeacherPostFragment extends Fragment {
	private ListView lisView1;
	private ArrayList<HashMap<String, String>> bookList;
	private ArrayList<HashMap<String, String>> bannerList;
	private ArrayList<HashMap<String, String>> postList;
	private TeacherPostAdapter adapter;
	private RequestQueue requestQueue;
	/**
	 * Static, so every instance shares these and they hold whatever the most recent onCreateView
	 * read.
	 */
	static String name, id, mobile, android_id;
	private String gtoken;
	private SharedPreferences pref;
	SharedPreferences.Editor editor;
	private ViewPager slide;
	private boolean touchs;
	private Timer timer;
	private Tracker mTracker;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.teacher_post, container, false);

		bookList = new ArrayList<HashMap<String, String>>();
		// Each value that is absent from the preferences is read as null.
		pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		name = pref.getString("name", null);
		mobile = pref.getString("mobile", null);
		id = pref.getString("user_id", null);
		android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		bannerList = new ArrayList<HashMap<String, String>>();
		postList = new ArrayList<HashMap<String, String>>();
		mTracker = MyApplication.getInstance().getDefaultTracker();
		editor = pref.edit();
		// Any Config.user_type containing "teacher" titles TeacherMenu; every other type titles
		// MainMenu.
		if (Config.user_type.contains("teacher")) {
			TeacherMenu.setTitles("Posts");
		} else {
			MainMenu.setTitles("Posts");
		}


		lisView1 = rootView.findViewById(R.id.listview);

		// The queue lives with this view: onDestroyView stops it, and a new one is built each time
		// the view is created.
		requestQueue = Volley.newRequestQueue(getActivity());
		loadLists();

		return rootView;

	}
	private void loadLists() {
		bookList = new ArrayList<HashMap<String, String>>();
		bookList.clear();
		HashMap<String, String> map5 = new HashMap<String, String>();
		map5.put("url", "https://school.example/");
		map5.put("mobile", "+15550100000");
		map5.put("image_full", "https://school.example/");
		map5.put("id", "1");
		// Keys url, mobile, image_full and id match what CustomPagerAdapter reads for its dial and
		// link buttons.
		bannerList.add(map5);
		getPosts();
	}

	/**
	 * Sizes a grid so that all of its rows show without scrolling. The first child is measured and
	 * its height is multiplied by the row count, so every row is taken to be as tall as row 0.
	 */
	public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int items = listAdapter.getCount();
		int rows = 0;

		View listItem = listAdapter.getView(0, null, gridView);
		// A spec of 0 is UNSPECIFIED with size 0, so the child reports its natural height.
		listItem.measure(0, 0);
		totalHeight = listItem.getMeasuredHeight();

		// Integer division rounded up: 7 items in 3 columns give 3 rows, 6 items 2 rows. When items
		// is at or below columns, the height stays at one row.
		if (items > columns) {
			rows = (items + columns - 1) / columns;
			totalHeight *= rows;
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);

	}




	private void getBooks() {
		bookList = new ArrayList<HashMap<String, String>>();
		bookList.clear();
		// A null preference value is sent as the text "null", e.g. phone=null.
		String url = "https://api.example/ws/pustak_list.php?phone="+mobile+"&android_id="+android_id+"&ids="+id;
		// The last two arguments make the dialog not indeterminate and not cancelable by the user.
		final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading", false, false);
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						Log.e("Log", response.toString());
						if (response != null) {

							try {


								// Every key of each object becomes a map entry. getString turns
								// non-string values into text, e.g. 5 becomes "5".
								for (int i = 0; i < response.length(); i++) {
									JSONObject obj = response.getJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();

									Iterator<String> iter = obj.keys();
									while (iter.hasNext()) {
										String key = iter.next();
										String value = obj.getString(key);

										map.put(key, value);
										// Any key containing school_logo whose value holds a dot
										// is saved. commit writes synchronously, and a later
										// matching object overwrites an earlier one.
										if (key.contains("school_logo")) {
											if (value.contains(".")) {
												editor.putString("school_logo", value);
												editor.commit();
											}
										}

									}
									bookList.add(map);
								}

							} catch (final JSONException e) {

								e.printStackTrace();
							}

						} else {
							Log.e("ServiceHandler", "Couldn't get any data from the url");


						}

						loading.dismiss();
						setListitem2();


					}

				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Log", "Server Error: " + error.getMessage());
					}
				});

		requestQueue.add(jsonArrayRequest);
		loading.dismiss();


	}


	private void getPosts() {
		// A new list is made before each request, so an adapter set from an earlier reply keeps
		// its own list untouched.
		postList = new ArrayList<HashMap<String, String>>();
		postList.clear();
		String url = "https://api.example/ws/getteacherVideos.php?phone="+mobile+"&android_id="+android_id+"&ids="+id;
		final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading", false, false);
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						Log.e("Log", response.toString());
						if (response != null) {

							try {


								for (int i = 0; i < response.length(); i++) {
									JSONObject obj = response.getJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();

									Iterator<String> iter = obj.keys();
									while (iter.hasNext()) {
										String key = iter.next();
										String value = obj.getString(key);

										map.put(key, value);

									}
									// Objects become rows in the order the server sends them.
									postList.add(map);
								}

							} catch (final JSONException e) {

								e.printStackTrace();
							}

						} else {
							Log.e("ServiceHandler", "Couldn't get any data from the url");
						}

						// The dialog closes before the adapter is built, on success and on a JSON
						// error alike.
						loading.dismiss();
						setListitem();


					}

				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// No adapter is set, so the list stays empty and the error is shown.
						Log.e("Log", "Server Error: " + error.getMessage());
						loading.dismiss();
						Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
					}
				});

		requestQueue.add(jsonArrayRequest);


	}


	private void setListitem2() {

	}
	/**
	 * A new adapter is made on each reply instead of refreshing the old one. Row taps are handled
	 * by the listener that TeacherPostAdapter puts on each row view, not by this item listener.
	 */
	private void setListitem() {
		adapter = new TeacherPostAdapter(getActivity(), postList);
		lisView1.setAdapter(adapter);
		lisView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
    }
    @Override
    public void onDestroyView() {
        // Drops the pending reply and ends the threads of the queue that onCreateView made.
        requestQueue.cancelAll(request -> true);
        // Stopping after cancelAll ends the queue's dispatcher threads; the queue is not used
        // again after this.
        requestQueue.stop();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Any exception from cancelling the timer is printed, and super.onDestroy still runs.
        try {
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Pages over banner maps. Every page shows the same fixed banner image, and tapping it opens a
     * dialog whose buttons dial that page's "mobile" value or view its "url" value.
     */
    class CustomPagerAdapter extends PagerAdapter {
        Context mContext;
        ArrayList<HashMap<String, String>> list;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(ArrayList<HashMap<String, String>> pages,
                                  Context context) {
            mContext = context;
            list = pages;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so the check compares
            // identity. The cast needs the root of slide_image to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.slide_image,
                    container, false);
            final RoundRectCornerImageView imageView = itemView
                    .findViewById(R.id.flag1);

            // Glide is given the outer fragment's activity, not mContext.
            Glide.with(getActivity())
                    .load("https://media.example/books/banner1.jpg")
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mContext);

                    builder.setIcon(R.drawable.chetanalogo);
                    builder.setPositiveButton("Call",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    Intent callIntent = new Intent(
                                            Intent.ACTION_DIAL);
                                    // ACTION_DIAL only fills in the dialer; the user still places
                                    // the call.
                                    callIntent
                                            .setData(Uri
                                                    .parse("tel:"
                                                            + list.get(
                                                            position)
                                                            .get("mobile")));
                                    startActivity(callIntent);
                                    dialog.cancel();
                                }

                            });
                    builder.setNegativeButton("Web+Link",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(list.get(position).get("url")));
                                    startActivity(intent);
                                    dialog.cancel();
                                }

                            });

                    builder.show();

                }
            });

            // Added here and removed in destroyItem by the same view object.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

    }


}
