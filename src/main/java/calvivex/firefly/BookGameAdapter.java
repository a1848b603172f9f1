/*
 * Shows one row per game map with the game's name and makes each row open GamePlayActivity with
 * that game's book id, name and path. The list is kept by reference, so the row count and contents
 * follow changes the caller makes to it.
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

public class BookGameAdapter extends BaseAdapter{

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> standardList;

    public BookGameAdapter(Activity activity,
			ArrayList<HashMap<String, String>> standardList) {
		super();
		this.activity = activity;
		this.standardList = standardList;

	}

	@Override
	public int getCount() {
		return standardList.size();
	}

	@Override
	public Object getItem(int location) {
		return standardList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id; maps carry no separate id here.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The inflater is fetched once, on the first getView call, and reused afterwards.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Recycled rows are reused as they are; the text and click listener are set again below so
		// each row reflects its current position.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.game_row, null);

        TextView name = convertView.findViewById(R.id.vidtitle);

        name.setText(standardList.get(position)
                .get("name"));

        // A new listener is attached on every bind so the captured position matches the game now
        // shown in this row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent akn = new Intent(activity, GamePlayActivity.class);
                Bundle basket = new Bundle();
                basket.putString("ids", standardList.get(position).get("book_id"));
                basket.putString("name", standardList.get(position).get("name"));
                basket.putString("game_path", standardList.get(position).get("game_path"));
                // The game's name is sent under both name and title.
                basket.putString("title", standardList.get(position).get("name"));
                akn.putExtras(basket);
                activity.startActivity(akn);

            }
        });

		return convertView;
	}

	public Activity getActivity() {
		return activity;
	}

}
