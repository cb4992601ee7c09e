/*
 * Binds an array of Action objects to list rows. getView inflates actionitem only when there is no
 * row to recycle, keeps the three child views in a ViewHolder stored as the row's tag, and then
 * fills the picture, name and award text for the position. The row background is set last by
 * FoodItemListAdapter.setRowBackground, which is given the position and the array length.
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

import com.ralsavo.android.babyadopter.entities.Action;

/**
 * List adapter for the care actions; each row shows the action's picture, its name and its award,
 * on the same position-dependent background as the food rows.
 */
public class ActionListAdapter extends BaseAdapter {
    /**
     * Held by reference, so the row count and the row contents follow this array.
     */
    private Action[] actionList;
    private Resources res;
    private LayoutInflater inflater = null;

    public ActionListAdapter(Action[] actionList) {
        super();
        this.actionList = actionList;
        // Resources and the inflater are read once from the application context, so MyApp.onCreate
        // must already have set that context.
        res = MyApp.getContext().getResources();
        inflater = (LayoutInflater) MyApp.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return actionList.length;
    }

    @Override
    public Object getItem(int position) {
        // The item handed out is the position itself, not the Action at that position.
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

        // A null convertView means there is no row to reuse, so the row is inflated and its
        // lookups are cached. Otherwise the holder is read back from the tag set in this branch.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.actionitem, parent, false);
            holder = new ViewHolder();
            holder.imgAction = (ImageView) vi.findViewById(R.id.imgAction);
            holder.lblActionName = (TextView) vi.findViewById(R.id.lblActionName);
            holder.lblActionAward = (TextView) vi.findViewById(R.id.lblActionAward);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        Action actionObj = actionList[position];

        //Image is optional, a failure leaves the row without one
        try {
            Drawable drawableImg = ContextCompat.getDrawable(MyApp.getContext(), actionObj.getResId());
            holder.imgAction.setImageDrawable(drawableImg);
        } catch (Exception e) {
            // Clearing the drawable stops a recycled row from keeping the previous action's
            // picture.
            holder.imgAction.setImageDrawable(null);
        }

        holder.lblActionName.setText(actionObj.getName());
        holder.lblActionAward.setText(String.format(res.getString(R.string.plusxpoints), actionObj.getAward()));

        // The row's position and the total count are both passed, so the background can depend on
        // where the row sits in the list.
        FoodItemListAdapter.setRowBackground(vi, position, actionList.length);

        return vi;
    }

    //Views of one row
    public class ViewHolder {

        public ImageView imgAction;
        public TextView lblActionName;
        public TextView lblActionAward;

    }

}
