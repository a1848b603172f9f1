/*
 * Gives a ViewPager one page per CardItem, in list order. Each page inflates book_row, fills in
 * the card's name, group and image, and is added to the pager's container. The same view object
 * serves as both the page and its key.
 */
package calvivex.firefly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Pager adapter over flash cards, one card a page: a book_row with the card's picture, name and
 * group.
 */
public class CardsAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<CardItem> list;

    public CardsAdapter(ArrayList<CardItem> list, Context context) {
        mContext = context;
        this.list = list;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated book_row views themselves, so a page matches its key only by
        // identity; the cast requires book_row's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.book_row, container, false);
        TextView name = itemView.findViewById(R.id.companyname);
        TextView groups = itemView.findViewById(R.id.category);
        ImageView image = itemView.findViewById(R.id.image1);

        name.setText(list.get(position).getName());
        groups.setText(list.get(position).getGroups());
        // Glide loads the picture asynchronously from the uploads folder, using the card's image
        // value as the file path.
        Glide.with(mContext).load("https://app.example/assets/uploads/" + list.get(position).getImage()).into(image);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
