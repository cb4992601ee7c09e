/*
 * Binds the toy items to list rows. Each bind fills the image, content description, name and a
 * price line, then writes either the already-purchased text or an empty string, depending on a
 * bitwise AND of the item's id with ownedBitmask. The mask is only set in the constructor, so a
 * later purchase shows only in an adapter built with the new mask.
 */
package com.ralsavo.android.babyadopter.lite;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsavo.android.babyadopter.entities.Item;

/**
 * List adapter for items to buy (the toys); each row shows the image, name and price, and marks
 * the item as bought when its id bit is set in the owned bit set.
 */
public class ItemListAdapter extends BaseAdapter {
    private Item[] itemList;
    private Resources res;
    /**
     * One bit per owned item; a value of 0 means nothing is owned, and every row then shows an
     * empty description.
     */
    private int ownedBitmask = 0;
    private LayoutInflater inflater = null;

    public ItemListAdapter(Item[] itemList, int ownedBitmask) {
        super();
        this.itemList = itemList;
        res = MyApp.getContext().getResources();
        this.ownedBitmask = ownedBitmask;
        inflater = (LayoutInflater) MyApp.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemList.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.item, parent, false);
            holder = new ViewHolder();
            holder.imgItem = (ImageView) vi.findViewById(R.id.imgItem);
            holder.lblItemName = (TextView) vi.findViewById(R.id.lblItemName);
            holder.lblItemPrice = (TextView) vi.findViewById(R.id.lblItemPrice);
            holder.lblItemDescription = (TextView) vi.findViewById(R.id.lblItemDescription);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        Item itemObj = itemList[position];

        holder.imgItem.setImageDrawable(ContextCompat.getDrawable(MyApp.getContext(), itemObj.getResId()));
        // The name doubles as the image's content description for accessibility.
        holder.imgItem.setContentDescription(itemObj.getName());
        holder.lblItemName.setText(itemObj.getName());
        // The price line is the localized price label, a colon and the number. For example, a
        // price of 30 gives the label followed by ": 30".
        holder.lblItemPrice.setText(res.getString(R.string.price) + ": " + itemObj.getPrice());

        // The same bit test Toys makes before a purchase.
        if ((itemObj.getId() & ownedBitmask) != 0) {
            // Example: with item ids 1, 2 and 4 and a mask of 5 (1 + 4), ids 1 and 4 give a
            // nonzero AND and read already purchased, while id 2 gives 0.
            holder.lblItemDescription.setText(res.getString(R.string.alreadypurchased));
        } else {
            // The empty text clears a recycled row that last showed an owned item.
            holder.lblItemDescription.setText("");
        }

        // Applied after the text, with the position and the list length, as in the other adapters.
        FoodItemListAdapter.setRowBackground(vi, position, itemList.length);

        return vi;
    }

    //Views of one row
    public class ViewHolder {

        public ImageView imgItem;
        public TextView lblItemName;
        public TextView lblItemPrice;
        public TextView lblItemDescription;

    }

}
