/*
 * Lists certificates by title in game_row rows, and tapping a row opens SplashActivity with that
 * certificate's document file and title. Rows read their map live from the list, which is held by
 * reference, and recycled row views are reused.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BookCertificateAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> standardList;
	private LayoutInflater inflater;

	public BookCertificateAdapter(Activity a, ArrayList<HashMap<String, String>> g) {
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
		return position;
	}


	/**
	 * Shows a certificate's title; a click opens its document.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// Only a missing row is inflated; a recycled one just gets a new title and listener.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_row, null);
		}

		TextView title = convertView.findViewById(R.id.vidtitle);
		title.setText(standardList.get(position).get("title"));
		
		// A new listener replaces the previous one on every bind, so a recycled row opens the
		// certificate at its current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, SplashActivity.class);
				Bundle b = new Bundle();
				// Both "ids" and "page_no" take the map's value under the key "1". The map's
				// "document_file" is passed on as "book_file".
				b.putString("ids",(standardList.get(position).get("1")));
				b.putString("page_no",(standardList.get(position).get("1")));
				b.putString("book_file",(standardList.get(position).get("document_file")));
				b.putString("title",(standardList.get(position).get("title")));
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
