/*
 * Turns the worksheet maps into ListView rows of the game_row layout. Each row shows its title
 * and, when tapped, starts SplashActivity with that row's values; the inflater is fetched on the
 * first getView call.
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

public class BookWorksheetAdapter extends BaseAdapter {


    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list itself, read by position in every method.
     */
    private ArrayList<HashMap<String, String>> standardList;


    public BookWorksheetAdapter(Activity activity, ArrayList<HashMap<String, String>> standardList) {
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
        // The position serves as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused as they are, so the title and click listener are set again on
        // every call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.game_row, null);

        TextView title = convertView.findViewById(R.id.vidtitle);

        title.setText(standardList.get(position).get("title"));

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                    Intent intent = new Intent(activity, SplashActivity.class);
                    Bundle b1 = new Bundle();


                // Row keys are the JSON field names, so ids and page_no are non-null only when the
                // response has a field named "1".
                b1.putString("ids", standardList.get(position).get("1"));
                b1.putString("page_no", standardList.get(position).get("1"));
                // The row's document_file is passed on under the name book_file.
                b1.putString("book_file", standardList.get(position).get("document_file"));
                b1.putString("title", standardList.get(position).get("title"));


                intent.putExtras(b1);
                    activity.startActivity(intent);




            }



        });


        return convertView;
    }


    public Activity getActivity() {

        return activity;
    }


}
