/*
 * Binds an array of trophy characters to list rows, recycling rows through a ViewHolder kept in
 * each view's tag. A character whose id bit is missing from the owned mask shows as an egg with
 * its XP requirement. An owned character shows as the creature with its title. Each row's
 * background depends on its place in the list and its parity, so the list has rounded ends and
 * alternating bands.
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

import com.ralsavo.android.babyadopter.entities.TrophyCharacter;

public class TrophyCharacterListAdapter extends BaseAdapter
{
	private TrophyCharacter[] trophyCharacterList;
	private Resources res;
	/**
	 * Owned trophies stored as bits; a character counts as owned when its id shares a bit with
	 * this mask.
	 */
	private long ownedBitmask = 0;
	/**
	 * Compared with each character's minimum XP to mark an egg as reachable or locked.
	 */
	private int currentXp = 0;

	
	private LayoutInflater inflater=null;
    public TrophyCharacterListAdapter(TrophyCharacter[] trophyCharacterList, long userTrophyStatus, int userXp) 
    {
    	this.trophyCharacterList = trophyCharacterList;
    	// Resources and the inflater come from the application context rather than from an
    	// activity.
    	this.res = MyApp.getContext().getResources();
    	this.ownedBitmask = userTrophyStatus;
    	this.currentXp = userXp;
        inflater = (LayoutInflater)MyApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	@Override
	public int getCount() 
	{
		//Length of array
		return this.trophyCharacterList.length;
	}

	@Override
	public Object getItem(int position)
	{
		//return the Item at this position
		return this.trophyCharacterList[position];
	}

	/**
	 * Row ids are the character ids, which are also the character's bits in the owned mask.
	 */
	@Override
	public long getItemId(int position) 
	{
		//return the ID of the item at this position
		return this.trophyCharacterList[position].getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View vi = convertView;				
		ViewHolder holder;
		// A null convertView means a new row: it is inflated and its views are cached in a
		// ViewHolder tag. Otherwise the cached holder is reused.
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.trophycharacter, parent, false);
			
			holder = new ViewHolder();
			holder.imgTrophyCharacter = (ImageView)vi.findViewById(R.id.imgTrophyCharacter);
			holder.lblTrophyCharacterName = (TextView) vi.findViewById(R.id.lblTrophyCharacterName);
			holder.lblTrophyCharacterDescription1 = (TextView) vi.findViewById(R.id.lblTrophyCharacterDescription1);
			holder.lblTrophyCharacterDescription2 = (TextView) vi.findViewById(R.id.lblTrophyCharacterDescription2);
			vi.setTag(holder);
		}
		else 
			holder = (ViewHolder)vi.getTag();
		Drawable mDrawable;
		final TrophyCharacter mTrophyCharacter= this.trophyCharacterList[position];
		
		try
		{
			if((mTrophyCharacter.getId() & ownedBitmask)== 0)
			{
				//display egg
				mDrawable = ContextCompat.getDrawable(MyApp.getContext(), mTrophyCharacter.getResourceEggDrawableId());
				holder.imgTrophyCharacter.setImageDrawable(mDrawable);
				holder.imgTrophyCharacter.setFocusable(true); 
				holder.imgTrophyCharacter.setTag(Long.valueOf(mTrophyCharacter.getId()));
				final String trophyDescription = this.res.getString(mTrophyCharacter.getResourceEggDescriptionId());
				holder.imgTrophyCharacter.setContentDescription(trophyDescription);
				
				holder.lblTrophyCharacterName.setText(mTrophyCharacter.getHumanName());
				
				// An egg whose minimum XP has been reached shows an empty green line; otherwise
				// the line shows red "locked" text. For example, 50 XP against a minimum of 40 is
				// reachable, and against a minimum of 60 is locked.
				if(this.currentXp >= mTrophyCharacter.getMinimumXp())
				{
					holder.lblTrophyCharacterDescription1.setText("");
					holder.lblTrophyCharacterDescription1.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.green));
				}
				else
				{
					holder.lblTrophyCharacterDescription1.setText(this.res.getString(R.string.locked));
					holder.lblTrophyCharacterDescription1.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.red));
				}
				
				// The minimum XP line is filled in for every egg.
				holder.lblTrophyCharacterDescription2.setText(String.format(this.res.getString(R.string.minkarmax),
						mTrophyCharacter.getMinimumXp()));
			}
			else
			{
				//display creature
				mDrawable = ContextCompat.getDrawable(MyApp.getContext(), mTrophyCharacter.getResourceTrophyStaticDrawableId());
				holder.imgTrophyCharacter.setImageDrawable(mDrawable);
				holder.imgTrophyCharacter.setFocusable(true); 
				holder.imgTrophyCharacter.setTag(Long.valueOf(mTrophyCharacter.getId()));
				final String trophyTitle = this.res.getString(mTrophyCharacter.getResourceTrophyNameId());
				holder.imgTrophyCharacter.setContentDescription(trophyTitle);
				
				holder.lblTrophyCharacterName.setText(mTrophyCharacter.getHumanName());
				holder.lblTrophyCharacterDescription1.setText(trophyTitle);
				holder.lblTrophyCharacterDescription1.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.black));
				
				// Clears the second line, which a recycled egg row may still hold.
				holder.lblTrophyCharacterDescription2.setText("");
			}
		}
		catch(Exception e)
		{
		}
		// Any binding failure above is swallowed, so the row still gets its background here.
		int rowColor = position % 2;
        // A single row gets the fully rounded background. Otherwise the first and last rows get
        // their own end shapes and middle rows alternate by parity. With five rows, position 2
        // uses gradient_bg_alt, position 3 uses gradient_bg and position 4 uses last_row_bg_alt.
        if(this.trophyCharacterList.length==1)
        {
        	vi.setBackgroundResource(R.layout.border_radius_bg);
        }
        else if (position == 0)
        {
            vi.setBackgroundResource(R.layout.first_row_bg);
        }
        else if (position == this.trophyCharacterList.length-1)
        {
        	if(rowColor == 0)
        	{
        		vi.setBackgroundResource(R.layout.last_row_bg_alt);
        	}
        	else
        	{
        		vi.setBackgroundResource(R.layout.last_row_bg);
        	}        	
        }
        else
        {
        	if(rowColor == 0)
        	{
        		vi.setBackgroundResource(R.layout.gradient_bg_alt);
        	}
        	else
        	{
        		vi.setBackgroundResource(R.layout.gradient_bg);
        	}
        }
		return vi;
	}
	
    /**
     * Holds a row's child views so getView does not have to look them up again each time the row
     * is reused.
     */
    public class ViewHolder 
    {
        public TextView  lblTrophyCharacterName;
        public TextView  lblTrophyCharacterDescription1;
        public TextView  lblTrophyCharacterDescription2;
        public ImageView imgTrophyCharacter;
    }

}
