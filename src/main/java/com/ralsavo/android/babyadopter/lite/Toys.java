/*
 * Shows a list of toys under a header that holds the point total, a menu button and a coin image,
 * and lets the user buy a toy by tapping its row. On each resume, loadUser reads the baby, the
 * score and toy ownership from shared preferences. It turns the stored toy values into a bitmask
 * and rebuilds the list adapter with it. A tap calls purchaseToy, which rereads preferences,
 * checks the toy's bit and its price, and writes the new mask and score. It then starts a backup
 * and a sound on separate threads and reloads the screen. The MediaPlayer field is shared by the
 * sound thread, the completion callback and the delayed release posted on pause and stop.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ralsavo.android.babyadopter.entities.Item;
import com.ralsavo.android.util.ImageView;

/**
 * Screen that lists toys the baby can be given, bought with points, and plays short sounds
 * as feedback; it releases its own players on completion.
 */
public class Toys extends Activity implements MediaPlayer.OnCompletionListener{
	/**
	 * Position 0 of this list is the header row added in onCreate, so toy rows start at position
	 * 1.
	 */
	private ListView lvToys;
	private TextView lblStatus;
	/**
	 * Holds the last player created by playSounds. It is written from a sound thread and released
	 * by onCompletion or by the delayed release runnable.
	 */
	MediaPlayer mp;
	
	String currentBabyName = ""; 
	int currentAge = 0;
	/**
	 * Points read from preferences by loadUser or loadFreshPrefs; purchaseToy subtracts a toy's
	 * price from this value.
	 */
	private int currentScore = 0;
	/**
	 * Owned-toy bitmask in which toy number n sets bit n-1, matched against each Item id in
	 * purchaseToy; for example, toys 1 and 3 give 1 + 4 = 5.
	 */
	private int currentToyStatus = 0;
	
	private final String TAG = "BA - Toys";
	
	/**
	 * Goes through the overridden openOptionsMenu, so screens above large also get the menu.
	 */
	private final View.OnClickListener ButtonMenuClickListener =
		    new View.OnClickListener() 
		    {
		        @Override
		        public void onClick(View v) 
		        {
		        	openOptionsMenu();
		        }
	};
	
	/**
	 * Tapping the coin opens the in-app purchase screen and passes "Toys" as the source extra.
	 */
	private final View.OnClickListener ImageViewCoinClickListener =
		    new View.OnClickListener() 
		    {
		        @Override
		        public void onClick(View v) 
		        {
		        	final String myPackageName = getPackageName();
		        	Intent i = new Intent();
		        	i.setClassName(myPackageName, myPackageName + ".IAPActivity");
		        	i.putExtra("source", "Toys");
		        	startActivity(i);
		        }
	};
	
	private final View.OnKeyListener ImageViewCoinKeyListener = 
			new View.OnKeyListener() 
			{
	
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) 
				{
					// Only the down event of the D-pad centre key is consumed, which gives keypad
					// and remote users the same action as a tap; every other key returns false and
					// falls through to default handling.
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
					{	
						final String myPackageName = getPackageName();
						Intent i = new Intent();
						i.setClassName(myPackageName, myPackageName + ".IAPActivity");
						i.putExtra("source", "Toys");
						startActivity(i);
						return true;
					} 
					else return false;
				}
		
			};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Window features have to be requested before any content is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.toys);
		
		this.lvToys = (ListView)findViewById(R.id.lvToys);
		
		// Inflating with the list as parent, but not attached, gives the header list layout params
		// without adding it to the list at this point.
		View headerView = getLayoutInflater().inflate(R.layout.header_coin, this.lvToys, false);
		this.lblStatus = (TextView)headerView.findViewById(R.id.lblStatus);
		final Button buttonMenu = (Button)headerView.findViewById(R.id.btnMenu);
		buttonMenu.setOnClickListener(this.ButtonMenuClickListener);
		buttonMenu.setFocusable(true);
		buttonMenu.requestFocus();
		final ImageView imageViewCoin = (ImageView)headerView.findViewById(R.id.imgViewCoin);
		imageViewCoin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.coin));
		imageViewCoin.setOnClickListener(this.ImageViewCoinClickListener);
		imageViewCoin.setOnKeyListener(this.ImageViewCoinKeyListener);
		imageViewCoin.setFocusable(true);
		
		// The header is added as not selectable so it is not treated as a toy row.
		this.lvToys.addHeaderView(headerView, null, false);
		// Lets the menu button and the coin inside the header row take focus instead of the row as
		// a whole.
		this.lvToys.setItemsCanFocus(true);
		
		// Constants must be loaded before getConstants is used, both here and in loadUser.
		MyApp.loadConstants();
		// A failure reading preferences here is only logged, so the screen still opens.
		try
		{
			if(!MyApp.isTV())
			{
			    SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			    settings.getString("IAP_USER", "0").equals("1");
			}
		}
		catch (Exception e)
		{
			Log.e(this.TAG, "##0 " + e.getMessage());
		}

	}
	
	@Override
	protected void onStop()
	{
		this.releaseMediaPlayer();
		super.onStop();
	}
	
	@Override
	protected void onPause()
	{
		// Both onPause and onStop schedule a release, so the player is let go as soon as the
		// screen leaves the foreground.
		this.releaseMediaPlayer();
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume picks up score or toy changes saved by other screens.
		this.loadUser();
	}
	
	/*
	 * If the screen size is above large, temporarily report large so the options menu opens
	 * @see android.app.Activity#openOptionsMenu()
	 */
	@Override
	public void openOptionsMenu()
	{
		Configuration config = getResources().getConfiguration();
	    // Only the size bits are compared. During the call the whole screenLayout is replaced by
	    // SIZE_LARGE and then restored, so its other flags are missing only while the menu opens.
	    if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > 
	    Configuration.SCREENLAYOUT_SIZE_LARGE)
	    {
	        int originalScreenLayout = config.screenLayout;
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
	        config.screenLayout = originalScreenLayout;
	    } else 
	    {
	    	super.openOptionsMenu();
	    }
	}
	
	/**
	 * Refreshes the status label and rebuilds the toy list from preferences. Without BABY_ID it
	 * only shows the no-baby message, and if BABY_ID or ADOPT_TIME is stored as "0" it changes
	 * nothing.
	 */
	private void loadUser()
	{
		//check for account
	    final SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		if (!settings.contains("BABY_ID")) 
		{
			this.lblStatus.setText(this.getString(R.string.nobaby));
			Toast.makeText(this, this.getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
		}
		else
		{
			final String babyId = settings.getString("BABY_ID", "0");
			final String adoptTime = settings.getString("ADOPT_TIME", "0");
			final String score = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
			final String toy1Status = settings.getString("TOY1_ID", "0");
			String toy2Status = settings.getString("TOY2_ID", "0");

			if (!babyId.equals("0") && !adoptTime.equals("0")) 
			{
				// A missing score falls back to 3 points; a stored "0" stays 0.
				this.currentScore =3;
				// A stored score that is not numeric makes parseInt throw here, and nothing in
				// this method catches it.
				if (settings.contains(MyApp.getConstants().PREFS_SCORE)) this.currentScore = Integer.parseInt(score);
				
				final long adoptTimeLong = Long.parseLong(adoptTime);
				final Utils myUtils = new Utils();
				this.currentAge = myUtils.getAge(adoptTimeLong, "day");
				
				
				//bitwise
				int toy1XOR;
				int toy2XOR;
				// A value of "999" in TOY1_ID marks the format written by purchaseToy, in which
				// TOY2_ID already holds the whole bitmask.
				if (toy1Status.equals("999"))
				{
					this.currentToyStatus = Integer.parseInt(toy2Status);
				}
				else
				{
					// In the other format each key holds one toy number. A duplicate is counted
					// once so the sum cannot add the same bit twice; "3" and "3" give 4, not 8.
					if(toy1Status.equals(toy2Status))
					{
						toy2Status = "0";
					}
					if(toy1Status.equals("0"))
					{
						toy1XOR = 0;
					}
					else
					{
						// Toy number n maps to bit n-1, so toy 1 is 1, toy 2 is 2 and toy 3 is 4.
						toy1XOR = (int) Math.pow(2, (Integer.parseInt(toy1Status)-1));
					}
					if(toy2Status.equals("0"))
					{
						toy2XOR = 0;
					}
					else
					{
						toy2XOR = (int) Math.pow(2, (Integer.parseInt(toy2Status)-1));
					}
					// Example: TOY1_ID "2" and TOY2_ID "3" give 2 + 4 = 6.
					this.currentToyStatus = toy1XOR+toy2XOR;	
				}
	
				this.lblStatus.setText(String.format(this.getString(R.string.currentscorexpoints), this.currentScore));
				
				
				//Toy List
				final ItemListAdapter toyListAdapter = new ItemListAdapter(MyApp.getConstants().getToyList(), this.currentToyStatus);
				this.lvToys.setAdapter(toyListAdapter);
				this.lvToys.setOnItemClickListener(new AdapterView.OnItemClickListener()
			    {

					@Override
					public void onItemClick(AdapterView<?> parentView, View itemView,
							int position, long itemId) 
					{
						// Position 0 is the header, so position 1 maps to toy index 0.
						if (position > 0) purchaseToy(position - 1);					
					}
			    });
				//hide the selector on the header row
				this.lvToys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			    {
					
					@Override
					public void onItemSelected(AdapterView<?> parentView, View itemView,
							int position, long itemId) 
					{
						// When focus lands on the header, the selector turns transparent so the
						// header row is not highlighted.
						if (position == 0)
						{
							lvToys.setSelector(R.color.transparent);
						}
						else
						{
							lvToys.setSelector(R.color.greentrans);
						}
					}
				
					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
						//Unused			
					}
				
			    });
				
				this.lvToys.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				this.lvToys.setSelector(R.color.greentrans);
				this.lvToys.setDrawSelectorOnTop(true);
			}
		}
	}
	
	/**
	 * Honours the CONF_SOUNDS setting, where only "OFF" silences sound. The new player is stored
	 * in mp so the release runnable can reach it, and onCompletion frees it when playback ends.
	 */
	private void playSounds(final int resId)
	{
		try
		{
			final SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			final String confSounds = settings.getString("CONF_SOUNDS", "ON");
			if(!confSounds.equals("OFF"))
			{
				// MediaPlayer.create returns null when it cannot build a player; the exception
				// that follows is caught below and logged.
				this.mp = MediaPlayer.create(this.getBaseContext(), resId);
				mp.setOnCompletionListener(this);
				mp.start();
			}
		}
		catch (Exception e)
		{
			Log.e(this.TAG, "Exception playing sounds", e);
		}
	}
	
	/**
	 * Recomputes score, age and toy bitmask the same way loadUser does, without touching any
	 * views.
	 */
	private void loadFreshPrefs()
	{
	    final SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);

	    
		final String babyId = settings.getString("BABY_ID", "0");
		final String adoptTime = settings.getString("ADOPT_TIME", "0");
		final String score = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
		final String toy1Status = settings.getString("TOY1_ID", "0");
		String toy2Status = settings.getString("TOY2_ID", "0");		
		
		if (!babyId.equals("0") && !adoptTime.equals("0")) 
		{
			this.currentScore =3;
			if (settings.contains(MyApp.getConstants().PREFS_SCORE)) this.currentScore = Integer.parseInt(score);
			
			final long adoptTimeLong = Long.parseLong(adoptTime);
			final Utils myUtils = new Utils();
			this.currentAge = myUtils.getAge(adoptTimeLong, "day");
			
			
			//bitwise
			int toy1XOR;
			int toy2XOR;
			if (toy1Status.equals("999"))
			{
				this.currentToyStatus = Integer.parseInt(toy2Status);
			}
			else
			{
				if(toy1Status.equals(toy2Status))
				{
					toy2Status = "0";
				}
				if(toy1Status.equals("0"))
				{
					toy1XOR = 0;
				}
				else
				{
					toy1XOR = (int) Math.pow(2, (Integer.parseInt(toy1Status)-1));
				}
				if(toy2Status.equals("0"))
				{
					toy2XOR = 0;
				}
				else
				{
					toy2XOR = (int) Math.pow(2, (Integer.parseInt(toy2Status)-1));
				}
				this.currentToyStatus = toy1XOR+toy2XOR;	
			}
		}
	}
	
	private void purchaseToy(final int pos)
	{
		// Rereading first means that a score or toy change saved elsewhere since the last resume
		// is taken into account.
		this.loadFreshPrefs();
	    
		final Item mItem = MyApp.getConstants().getToyList()[pos];
		final int itemCost = mItem.getPrice();
		final int newScore = this.currentScore - itemCost;
		final int itemBit = mItem.getId();
		// Each toy id is a single bit, so a non-zero AND means the toy is already owned.
		final int itemAlreadyPurchased = itemBit & this.currentToyStatus;
		
		if(itemAlreadyPurchased==0)
		{
			// A price may use up every point. With a score of 10, a price of 10 leaves 0 and
			// succeeds, while a price of 12 leaves -2 and fails.
			if(newScore >= 0)
			{
				//purchase success
				final int newToyStatus = this.currentToyStatus + mItem.getId();
				final SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
				final SharedPreferences.Editor editor = settings.edit();
				// Writing "999" switches storage to the bitmask format, so later reads take
				// TOY2_ID as the whole mask.
				editor.putString("TOY1_ID","999");
				editor.putString("TOY2_ID",Integer.toString(newToyStatus));
				editor.putString(MyApp.getConstants().PREFS_SCORE,Integer.toString(newScore));
				// apply writes to disk asynchronously, but the in-memory preferences already hold
				// the new values for the loadUser call below.
				editor.apply();
				
				this.backupDataAsync();
				this.playSoundsAsync(R.raw.baby_laugh1);

				Toast.makeText(this, mItem.getName() + ' ' + this.getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
				
				// Rebuilds the label and the list so the new score and the newly owned toy show.
				this.loadUser();
			}
			else
			{
				//not enough points
				this.playSoundsAsync(R.raw.generic_failure);
				Toast.makeText(this, String.format(this.getString(R.string.notEnoughPointsToPurchaseX), mItem.getName()), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			//already purchased
			this.playSoundsAsync(R.raw.generic_failure);
			Toast.makeText(this, mItem.getName() + ' ' + this.getString(R.string.alreadypurchased), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onCompletion(final MediaPlayer mp) 
	{
		// Resets and frees the player that has just finished playing.
		if (mp != null)
		{
			mp.reset();
			mp.release();
		}
	}
	
	/**
	 * The backup runs on its own thread, off the UI thread that handles the purchase.
	 */
	private void backupDataAsync()
	{
		final BackupInitializer bu = new BackupInitializer();
		new Thread(bu).start();
	}
	
	/**
	 * Each call starts a new thread, so sounds can overlap, and the later sound replaces mp.
	 */
	private void playSoundsAsync(int res)
	{
		final SoundPlayer sp = new SoundPlayer(res);
		new Thread(sp).start();
	}
	
    private class SoundPlayer implements Runnable 
    {
		private final int playingResId;

		public SoundPlayer(final int playingResId)
		{
			this.playingResId = playingResId;
		}

		@Override
		public void run() 
        {
        	playSounds(this.playingResId);
        }
    }
    
    private void releaseMediaPlayer()
    {
		// The Handler is created on the calling thread and runs the release there 50 ms later;
		// onPause and onStop call this on the UI thread.
		new Handler().postDelayed(this.releaseMediaPlayerRunnable, 50);
    }
    
	private final Runnable releaseMediaPlayerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// Any exception from release is logged rather than thrown.
				if(mp != null) mp.release();
			}
			catch(Exception e)
			{
				Log.e(TAG, "Exception in releaseMediaPlayerRunnable.run", e);
			}
		}
	};
    
    private class BackupInitializer implements Runnable 
    {
		public BackupInitializer()
		{		
		}

		@Override
		public void run() 
        {
            new Utils().backupData(Toys.this);
        }
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{		    	
	    MenuInflater inflater = getMenuInflater();
	    // TV devices get their own menu resource.
	    if(!MyApp.isTV())
	    {
	    	inflater.inflate(R.menu.full, menu);
	    }
	    else
	    {
	    	inflater.inflate(R.menu.full_tv, menu);
	    }
	    return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
    	final String myPackageName = getPackageName();
		final Intent i = new Intent();
        switch (item.getItemId()) 
        {        
        	// The home item clears any activities above an existing Main in the task before
        	// showing it.
        	case android.R.id.home:
				i.setClassName(myPackageName, myPackageName+".Main");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i); 
	            return true;
			case R.id.main:
				i.setClassName(myPackageName, myPackageName+".Main");
				startActivity(i); 
	            return true;
           	case R.id.careactions:
				i.setClassName(myPackageName, myPackageName+".CareActions");
				startActivity(i); 
	            return true;
           	case R.id.room:
				i.setClassName(myPackageName, myPackageName+".Room");
				startActivity(i); 
	            return true;
           	case R.id.bath:
				i.setClassName(myPackageName, myPackageName+".Bath");
				startActivity(i); 
	            return true;   
           	case R.id.match3:
				// These two games are launched by full class names taken from the constants, not
				// names built from the package.
				i.setClassName(myPackageName, MyApp.getConstants().EGG_MATCH_ACTIVITY_NAME);
				startActivity(i); 
	            return true;       
           	case R.id.solitaire:
				i.setClassName(myPackageName, MyApp.getConstants().FREE_CELL_ACTIVITY_NAME);
				startActivity(i); 
	            return true;  
           	case R.id.playground1:
				i.setClassName(myPackageName, myPackageName+".Playground");
				startActivity(i); 
	            return true;
           	case R.id.playground2:
				i.setClassName(myPackageName, myPackageName+".PlaygroundRight");
				startActivity(i); 
	            return true;
           	case R.id.playroom:
				i.setClassName(myPackageName, myPackageName+".Playroom");
				startActivity(i); 
	            return true;
           	case R.id.musicroom:
				i.setClassName(myPackageName, myPackageName+".Musicroom");
				startActivity(i); 
	            return true;
           	case R.id.fridge:
				i.setClassName(myPackageName, myPackageName+".Fridge");
				startActivity(i); 
	            return true;
           	case R.id.camp:
				i.setClassName(myPackageName, myPackageName+".Camp");
				startActivity(i); 
	            return true;
           	case R.id.familyroom:
				i.setClassName(myPackageName, myPackageName+".Familyroom");
				startActivity(i); 
	            return true;
           	case R.id.gamecenter:
				i.setClassName(myPackageName, myPackageName+".Gamecenter");
				startActivity(i); 
	            return true;
           	case R.id.zoo:
				i.setClassName(myPackageName, myPackageName+".Zoo");
				startActivity(i); 
	            return true;
           	case R.id.garden:
				i.setClassName(myPackageName, myPackageName+".Garden");
				startActivity(i); 
	            return true;
           	case R.id.trophylist:
				i.setClassName(myPackageName, myPackageName+".TrophyList");
				startActivity(i); 
	            return true;
           	// Choosing this screen's own entry starts another Toys on top of the current one.
           	case R.id.toys:
				i.setClassName(myPackageName, myPackageName+".Toys");
				startActivity(i); 
	            return true;
           	case R.id.toycloset:
				i.setClassName(myPackageName, myPackageName+".ToyCloset");
				startActivity(i); 
	            return true;
	       case R.id.account:
				i.setClassName(myPackageName, myPackageName+".Settings");
				startActivity(i); 
	            return true;
	       case R.id.about:
				i.setClassName(myPackageName, myPackageName+".About");
				startActivity(i); 
	            return true;
    	   default:
    		      return super.onOptionsItemSelected(item);
    		 
  		   }
        }

	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
		// Cleanup runs after super.onDestroy, starting from the root view of the toys layout.
		unbindDrawables(findViewById(R.id.toysView));
		System.gc();
	}
	
	/**
	 * Walks the view tree depth first and clears background callbacks so drawables no longer refer
	 * back to their views. It also empties every ViewGroup except an AdapterView, whose
	 * removeAllViews throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) 
	{
		try
		{
		    if (view.getBackground() != null) 
		    {
		        view.getBackground().setCallback(null);
		    }
		    if (view instanceof ViewGroup) 
		    {
		        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
		        {
		            unbindDrawables(((ViewGroup) view).getChildAt(i));
		        }
		        
		        if(!(view instanceof android.widget.AdapterView<?>))((ViewGroup) view).removeAllViews();
		    }
		}
		catch(Exception e)
		{
			Log.e(TAG, "Exception in unbindDrawables", e);
		}
	}
	
}
