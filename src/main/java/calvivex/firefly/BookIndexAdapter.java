/*
 * Builds the chapter rows for the index list, one row per map in standardList, showing the 1-based
 * row number, the chapter name and its page_no. Each row has four link views, and each is shown or
 * hidden by the length of link_one to link_four. The first two links open VideoActivity with the
 * link as url. The last two reopen BookIndex with the link as book_file, the row's book_id and the
 * name as title.
 */
package calvivex.firefly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BookIndexAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Kept by reference, so the rows reflect whatever the owning screen has put in this list.
     */
    private ArrayList<HashMap<String, String>> standardList;

    public BookIndexAdapter(Activity activity, ArrayList<HashMap<String, String>> standardList) {
        this.activity = activity;
        this.standardList = standardList;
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
        // The id is just the position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is created on the first getView call and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as it is; every view below is set again for each position, so
        // no value from an earlier row carries over.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.book_inde_row, null);

        TextView textView =  convertView.findViewById(R.id.companyname);
        TextView contact =  convertView.findViewById(R.id.contact);
        TextView category = convertView.findViewById(R.id.category);
        TextView link1 = convertView.findViewById(R.id.link1);
        TextView link2 = convertView.findViewById(R.id.link2);
        TextView link3 =  convertView.findViewById(R.id.link3);
        TextView link4 = convertView.findViewById(R.id.link4);

        // a link of six characters or fewer counts as absent
        if(standardList.get(position).get("link_one").length()>6){
            link1.setVisibility(View.VISIBLE);
        } else{
            link1.setVisibility(View.INVISIBLE);
        }
        if(standardList.get(position).get("link_two").length()>6){
            link2.setVisibility(View.VISIBLE);
        } else{
            link2.setVisibility(View.INVISIBLE);
        }
        if(standardList.get(position).get("link_three").length()>6){
            link3.setVisibility(View.VISIBLE);
        } else{
            link3.setVisibility(View.INVISIBLE);
        }
        if(standardList.get(position).get("link_four").length()>6){
            link4.setVisibility(View.VISIBLE);
        } else{
            link4.setVisibility(View.INVISIBLE);
        }

        // The listeners are set again on every call, replacing a recycled view's listeners so each
        // one captures the current position.
        link4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent i = new Intent(activity, BookIndex.class);
                Bundle b = new Bundle();
                // BookIndex reads ids, book_file and title from this bundle; it does not read
                // page_no.
                b.putString("ids", standardList.get(position).get("book_id"));
                b.putString("page_no", "1");
                b.putString("book_file",  standardList.get(position).get("link_four"));
                b.putString("title", standardList.get(position).get("name"));
                i.putExtras(b);

                activity.startActivity(i);
            }
        });

        link3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, BookIndex.class);
                Bundle b = new Bundle();
                b.putString("ids", standardList.get(position).get("book_id"));
                b.putString("page_no", "1");
                b.putString("book_file",  standardList.get(position).get("link_three"));
                b.putString("title", standardList.get(position).get("name"));
                i.putExtras(b);

                activity.startActivity(i);
            }
        });

        link2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VideoActivity receives the link as url and the chapter name as title.
                Intent i = new Intent(activity, VideoActivity.class);
                Bundle b = new Bundle();
                b.putString("url", standardList.get(position).get("link_two"));
                b.putString("title", standardList.get(position).get("name"));
                i.putExtras(b);

                activity.startActivity(i);
            }
        });

        link1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, VideoActivity.class);
                Bundle b = new Bundle();
                b.putString("url", standardList.get(position).get("link_one"));
                b.putString("title", standardList.get(position).get("name"));
                i.putExtras(b);

                activity.startActivity(i);
            }
        });



        // Positions start at 0, so the first row shows 1.
        textView.setText(String.valueOf(position+1));
        contact.setText(standardList.get(position).get("name"));
        // The category view shows the chapter's page number as text.
        category.setText(standardList.get(position).get("page_no"));
        return convertView;
    }

    public Activity getActivity() {
        return activity;
    }

}
