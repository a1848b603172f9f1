/*
 * Turns the video maps into ListView rows of the video_row layout. getView inflates a row or
 * reuses the one passed in, then loads a thumbnail derived from the row's video_code into videopic
 * with Glide. It shows the row's name in vidtitle and sets a click listener that starts a playback
 * activity with that row's values as extras. The list passed to the constructor is read directly
 * by position, and the inflater is fetched on the first getView call.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class BookVideoAdapter extends BaseAdapter {


    /**
     * Supplies the inflater, ties Glide loads to its lifecycle, and is the context that starts the
     * next activity.
     */
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list itself, read by position in every method.
     */
    private ArrayList<HashMap<String, String>> standardList;


    public BookVideoAdapter(Activity activity, ArrayList<HashMap<String, String>> standardList) {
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
        // The position doubles as the id, so ids follow list order rather than the row data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its old views, so the thumbnail, title and click listener are all
        // set again below on every call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.video_row, null);

        ImageView vpic = convertView.findViewById(R.id.videopic);
        TextView title = convertView.findViewById(R.id.vidtitle);


        System.out.println("https://img.youtube.com/vi/"+standardList.get(position).get("video_code")+"/sddefault.jpg");
          // Glide cancels any earlier load on vpic, so a recycled row does not end up with a
          // previous row's thumbnail.
          Glide.with(activity)
                    .load("https://img.youtube.com/vi/"+standardList.get(position).get("video_code")+"/sddefault.jpg")
                    .into(vpic);



        title.setText(standardList.get(position).get("name"));

        // position is final and captured, so the click reads the row from standardList at click
        // time.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A video_code longer than 5 characters opens VideoActivity, and one of 5 or
                // fewer opens SplashActivity. A row without video_code throws a
                // NullPointerException here.
                if((standardList.get(position).get("video_code")).length()>5) {

                    Intent intent = new Intent(activity, VideoActivity.class);
                    Bundle b1 = new Bundle();

                    // Both branches send the same extras: book_id as ids, name as both name and
                    // title, video_file, and a play URL built from video_code.
                    b1.putString("ids", standardList.get(position).get("book_id"));
                    b1.putString("name", standardList.get(position).get("name"));
                    b1.putString("url", "https://app.example/play.php?video_code=" + standardList.get(position).get("video_code"));
                    b1.putString("video_file", standardList.get(position).get("video_file"));
                    b1.putString("title", standardList.get(position).get("name"));

                    intent.putExtras(b1);
                    activity.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(activity, SplashActivity.class);
                    Bundle b1 = new Bundle();


                    b1.putString("ids", standardList.get(position).get("book_id"));
                    b1.putString("name", standardList.get(position).get("name"));
                    b1.putString("url", "https://app.example/play.php?video_code=" + standardList.get(position).get("video_code"));
                    b1.putString("video_file", standardList.get(position).get("video_file"));
                    b1.putString("title", standardList.get(position).get("name"));


                    intent.putExtras(b1);
                    activity.startActivity(intent);
                }



            }



        });


        return convertView;
    }


    public Activity getActivity() {

        return activity;
    }


}
