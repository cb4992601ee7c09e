/*
 * A list adapter for food choices. Each row shows the food's image, name, yummy factor and an
 * experience-points award. Rows are recycled through a ViewHolder kept in the view's tag. The
 * award text is left blank while the previous feeding is less than FEEDING_DELAY minutes old. The
 * row background depends on the row's position, using a static helper that the other list adapters
 * share.
 */
package com.ralsavo.android.babyadopter.lite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsavo.android.babyadopter.entities.FoodItem;

import java.util.Date;

public class FoodItemListAdapter extends BaseAdapter {
    private FoodItem[] foodItemList;
    private Resources res;
    /**
     * A millisecond timestamp of the last feeding, compared with Date.getTime(). A value of 0 or
     * less always shows the award.
     */
    private long previousFeedTime = 0;
    private LayoutInflater inflater = null;

    public FoodItemListAdapter(FoodItem[] foodItemList, long previousFeedTime) {
        super();
        this.foodItemList = foodItemList;
        res = MyApp.getContext().getResources();
        this.previousFeedTime = previousFeedTime;
        //used to inflate layout (Just converts XML object to view)
        inflater = (LayoutInflater) MyApp.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return foodItemList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the FoodItem, so callers that need the item must index the
        // array themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        // A new view is inflated only when there is no recycled one. Its child views are looked up
        // once and cached in the holder.
        if (convertView == null) {

            vi = inflater.inflate(R.layout.fooditem, parent, false);
            holder = new ViewHolder();

            holder.imgFoodItem = (ImageView) vi.findViewById(R.id.imgFoodItem);
            holder.lblFoodItemName = (TextView) vi.findViewById(R.id.lblFoodItemName);
            holder.lblYummyFactor = (TextView) vi.findViewById(R.id.lblYummyFactor);
            holder.lblFoodItemDescription = (TextView) vi.findViewById(R.id.lblFoodItemDescription);

            vi.setTag(holder);

        } else {

            //To avoid costly findViewById
            holder = (ViewHolder) vi.getTag();

        }

        FoodItem foodItemObj = foodItemList[position];

        holder.imgFoodItem.setTag(foodItemObj.getName());

        //Image is optional, a failure leaves the row without one
        try {
            Drawable drawableImg = ContextCompat.getDrawable(MyApp.getContext(), foodItemObj.getFoodResId());
            holder.imgFoodItem.setImageDrawable(drawableImg);
        } catch (Exception e) {
            holder.imgFoodItem.setImageDrawable(null);
        }

        holder.lblFoodItemName.setText(foodItemObj.getName());
        holder.lblYummyFactor.setText(res.getString(R.string.yummyfactor) + ": " + foodItemList[position].getYummyFactor());

        if (previousFeedTime > 0) {

            long seconds = getSecondsByTimeStamp(previousFeedTime);

            // FEEDING_DELAY is in minutes, so it is converted to seconds here. With a value of 30
            // the limit is 1800 s, and a feeding 600 s ago blanks the description.
            if (seconds < MyApp.getConstants().FEEDING_DELAY * 60) {
                holder.lblFoodItemDescription.setText("");
            } else {
                holder.lblFoodItemDescription.setText(String.format(res.getString(R.string.plusxpoints), foodItemList[position].getAward()));
            }

        } else {
            holder.lblFoodItemDescription.setText(String.format(res.getString(R.string.plusxpoints), foodItemList[position].getAward()));
        }

        setRowBackground(vi, position, foodItemList.length);

        return vi;
    }

    /**
     * Sets a row's background from its position among count rows; the other list adapters use it
     * too.
     */
    static void setRowBackground(View vi, int position, int count) {
        // A single row gets the fully rounded background. Otherwise the first row gets the top
        // background, the last row a bottom background chosen by parity, and middle rows alternate
        // by parity. For 4 rows: 0 first, 1 gradient_bg, 2 gradient_bg_alt, 3 last_row_bg.
        int oddOrEven = position % 2;//Even=0
        if (count == 1) {
            //Just in case there is only one item
            vi.setBackgroundResource(R.layout.border_radius_bg);
        } else if (position == 0) {
            vi.setBackgroundResource(R.layout.first_row_bg);
        } else if (position == count - 1) {
            if (oddOrEven == 0) {
                vi.setBackgroundResource(R.layout.last_row_bg_alt);
            } else {
                vi.setBackgroundResource(R.layout.last_row_bg);
            }
        } else {
            if (oddOrEven == 0) {
                vi.setBackgroundResource(R.layout.gradient_bg_alt);
            } else {
                vi.setBackgroundResource(R.layout.gradient_bg);
            }
        }
    }

    private long getSecondsByTimeStamp(long stampTime) {

        Date today = new Date();
        // A timestamp in the future gives a negative difference. Long division truncates toward
        // zero, so -5500 ms gives -5 s, which is still below the delay.
        long difference = today.getTime() - stampTime;

        return (long) Math.floor(difference / 1000);

    }

    //Views of one row
    public class ViewHolder {

        public ImageView imgFoodItem;
        public TextView lblFoodItemName;
        public TextView lblYummyFactor;
        public TextView lblFoodItemDescription;

    }

}
