/*
 * Binds an array of Baby objects to list rows with the same recycling scheme as the other
 * adapters: a reused row keeps its views in a ViewHolder tag. Each bind sets the baby's list
 * animation as the image background and starts it, then fills in the name and the description
 * string resource.
 */
package com.ralsavo.android.babyadopter.lite;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavo.android.babyadopter.entities.Baby;

/**
 * List adapter for the adoptable babies; each row shows the baby's list animation, its name and
 * its description, on the same position-dependent background as the food rows.
 */
public class BabyListAdapter extends BaseAdapter {
    /**
     * Held by reference, and getCount returns its length.
     */
    private Baby[] babyList;
    private LayoutInflater inflater = null;

    public BabyListAdapter(Baby[] babyList) {
        super();
        this.babyList = babyList;
        inflater = (LayoutInflater) MyApp.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return babyList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the Baby at that index.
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
            vi = inflater.inflate(R.layout.babyitem, parent, false);
            holder = new ViewHolder();
            holder.imgBaby = (ImageView) vi.findViewById(R.id.imgBaby);
            holder.lblBabyName = (TextView) vi.findViewById(R.id.lblBabyName);
            holder.lblBabyDescription = (TextView) vi.findViewById(R.id.lblBabyDescription);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        Baby babyObj = babyList[position];

        // Setting the background replaces any animation that a recycled row was showing for
        // another baby.
        holder.imgBaby.setBackgroundResource(babyObj.getAnimationInBabyListResourceId());
        ((AnimationDrawable) holder.imgBaby.getBackground()).start();
        holder.lblBabyName.setText(babyObj.getName());
        // setText with an int loads that string resource, whereas the name is set as plain text.
        holder.lblBabyDescription.setText(babyObj.getDescriptionResourceId());

        FoodItemListAdapter.setRowBackground(vi, position, babyList.length);

        return vi;
    }

    //Views of one row
    public class ViewHolder {

        public ImageView imgBaby;
        public TextView lblBabyName;
        public TextView lblBabyDescription;

    }

}
