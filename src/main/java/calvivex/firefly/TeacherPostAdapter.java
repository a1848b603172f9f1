/*
 * Binds each string map in a caller-supplied list to a post_row view. Each row gets a picture
 * loaded with Glide from a fixed upload path plus the map's "image" value, and the title,
 * description and dates texts. Tapping a row tests three keys (page_link, youtube_video and
 * video). Each value longer than five characters starts its own activity: the browser for
 * page_link, and VideoActivity for the other two, with a play URL built from video_code.
 */
package calvivex.firefly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class TeacherPostAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Caller's list, kept by reference; a row position indexes straight into it for count, item
	 * and binding.
	 */
	private ArrayList<HashMap<String, String>> standardList;
	private LayoutInflater inflater;


	public TeacherPostAdapter(Activity a, ArrayList<HashMap<String, String>> standardList) {
		activity = a;
		this.standardList = standardList;

	}

	public int getCount() {
		return standardList.size();
	}

	public Object getItem(int position) {
		return standardList.get(position);
	}


	/**
	 * The position doubles as the row id.
	 */
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// Fetched from the activity on the first bind and reused after that.
		if (inflater == null)
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is rebound as is, and only a missing one is inflated. With a null parent,
		// the root layout params of post_row are not applied.
		if (convertView == null)
			vi = inflater.inflate(R.layout.post_row, null);

		ImageView picture=vi.findViewById(R.id.videopic);




		TextView title=vi.findViewById(R.id.vidtitle);
		TextView description=vi.findViewById(R.id.viddesc);
		TextView date=vi.findViewById(R.id.dates);

		System.out.println("https://api.example/assets/uploads/teacher_image/"+standardList.get(position).get("image"));
		// A missing "image" key puts the text "null" into the URL, since string concatenation
		// turns null into "null".
		Glide.with(activity).load("https://api.example/assets/uploads/teacher_image/"+standardList.get(position).get("image")).into(picture);

		title.setText(standardList.get(position).get("title"));
		description.setText(standardList.get(position).get("description"));
		date.setText(standardList.get(position).get("dates"));




		// A fresh listener is set on each bind, so a recycled view never keeps the position of its
		// earlier row.
		vi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The three tests are independent, so a row whose page_link and video both pass
				// opens the browser and then VideoActivity. A value of five or fewer characters,
				// such as "", skips its branch.
				if (standardList.get(position).get("page_link").length() > 5) {
					Toast.makeText(activity, "loading", Toast.LENGTH_SHORT).show();
					Uri uri = Uri.parse(standardList.get(position).get("page_link"));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				}

				if (standardList.get(position).get("youtube_video").length() > 5) {
					Intent intent = new Intent(activity, VideoActivity.class);
					Bundle b = new Bundle();
					b.putString("ids", standardList.get(position).get("book_id"));
					b.putString("name", standardList.get(position).get("name"));
					// VideoActivity keeps this url only if its scheme is http or https, and titles
					// its bar with the "title" extra, which here holds "name".
					b.putString("url", "https://api.example/play.php?video_code=" + standardList.get(position).get("video_code"));
					b.putString("video_file", standardList.get(position).get("video_file"));
					b.putString("title", standardList.get(position).get("name"));
					intent.putExtras(b);
					activity.startActivity(intent);
				}

				if (standardList.get(position).get("video").length() > 5) {
					Intent intent = new Intent(activity, VideoActivity.class);
					Bundle b = new Bundle();
					b.putString("ids", standardList.get(position).get("book_id"));
					b.putString("name", standardList.get(position).get("name"));
					b.putString("url", "https://api.example/play.php?video_code=" + standardList.get(position).get("video_code"));
					b.putString("video_file", standardList.get(position).get("video_file"));
					b.putString("title", standardList.get(position).get("name"));
					intent.putExtras(b);
					activity.startActivity(intent);


				}
			}
		});

		return vi;
	}



	public Activity getActivity() {
		return activity;
	}
}
