/*
 * Turns a list of book maps into rows that show each book's description and cover. Tapping a row
 * opens BookDetail with that book's fields. Every value is read by string key from the map at the
 * row's position, and the list is held by reference, so rows always reflect its current contents.
 */
package calvivex.firefly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class BookAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Held by reference, not copied. getCount and getView read it live, so the owner calls
	 * notifyDataSetChanged after changing it.
	 */
	private ArrayList<HashMap<String, String>> standardList;
	private LayoutInflater inflater;

	public BookAdapter(Activity a, ArrayList<HashMap<String, String>> g) {
		activity = a;
		this.standardList = g;

	}

	@Override
	public int getCount() {
		return standardList.size();
	}

	@Override
	public Object getItem(int position) {
		return standardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items move.
		return position;
	}


	/**
	 * Holds the views of a book row.
	 */
	public class BookHolder {

        public Button feedback;

		TextView contact;
		ImageView image1;

	}

	/**
	 * Shows a book's description and cover; a click opens its details.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BookHolder holder = null;
		
		// The inflater is fetched once from the activity on the first row and reused afterwards.
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// A recycled row is refilled as it is; only a missing row is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mybook_row, null);
		}

		holder = new BookHolder();
		holder.contact = convertView.findViewById(R.id.contact);
		holder.image1 = convertView.findViewById(R.id.image1);

		holder.contact.setText(standardList.get(position).get(
				"description"));


		// The cover URL is the images folder followed by the map's "image" value.
		Glide.with(activity).
				load("https://app.example/assets/uploads/images/books/"+standardList.get(position).get(
						"image")).into(holder.image1);
		
		convertView.setTag(holder);
		// The listener captures this call's final position. When a recycled row is rebound, its
		// listener is replaced and it opens the book it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					Intent i = new Intent(getActivity(), BookDetail.class);
					Bundle b = new Bundle();
					// The map's "book_id" is passed to BookDetail as "ids"; the other keys keep
					// their names.
					b.putString("ids",(standardList.get(position).get("book_id")));
					b.putString("title",(standardList.get(position).get("title")));
					b.putString("description",(standardList.get(position).get("description")));
					b.putString("book_file2",(standardList.get(position).get("book_file2")));
				b.putString("image",(standardList.get(position).get("image")));
				b.putString("book_file",(standardList.get(position).get("book_file")));
					i.putExtras(b);
					activity.startActivity(i);

			}

		});
		return convertView;
	}

	public Activity getActivity() {
		return activity;
	}

}
