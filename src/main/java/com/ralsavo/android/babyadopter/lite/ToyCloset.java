/*
 * Shows which toys the user's baby owns as images laid over a background layout, with a score
 * label and an options menu that opens other screens. On resume, loadUser reads the baby id, the
 * score and two toy slots from shared preferences and folds the toys into the bit mask
 * currentToyStatus. Each time the window gains focus, drawToyClosetSection clears the layout and
 * adds an image for each item in three toy groups whose id shares a bit with that mask. The
 * on-screen menu button and the action bar both go through openOptionsMenu and
 * onOptionsItemSelected, which start another activity by class name.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ralsavo.android.babyadopter.entities.Item;

public class ToyCloset extends Activity  {

	private TextView lblStatus;
	private RelativeLayout bgView1 ;
	private Button btnMenu;	

	/**
	 * Score shown in the status label; loadUser sets it to 3 when a baby exists but no score is
	 * stored.
	 */
	int currentScore = 0;
	/**
	 * Bit mask of owned toys tested against item ids when drawing; while it is 0, no toy image is
	 * added.
	 */
	int currentToyStatus = 0;
	
	private final String TAG = "BA - ToyCloset";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature request must come before setContentView, so it runs ahead of the layout
		// setup.
		requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
		super.onCreate(savedInstanceState);				
		
		setContentView(R.layout.toycloset);
		
		lblStatus = (TextView)findViewById(R.id.lblStatus);
		bgView1 = (RelativeLayout)findViewById(R.id.bgView1);
		
		btnMenu=(Button) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(ButtonMenuClickListener);    
		btnMenu.setFocusable(true);         
        
		// Constants are loaded here, before any getConstants call in this activity reads the
		// preference name or the menu target names.
		MyApp.loadConstants();
		
		// Any exception while reading preferences is only logged, so creation carries on.
		try{		
			if (!MyApp.isTV()){
				SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
				String iapUser = settings.getString("IAP_USER", "0");
				iapUser.equals("1");
			}
		}catch(Exception e){
			Log.e(TAG, "##0 " + e.getMessage());
		}
	}	
	
	@Override
    protected void onPause() {
        super.onPause();
        
	}
	
	@Override
    protected void onResume(){
    	super.onResume();	
    	// Posting defers loadUser to the view's message queue on the UI thread instead of running
    	// it inside onResume.
    	bgView1.post(
			new Runnable(){
				public void run(){
					loadUser();
				}
			}
		);	    	
    }

	@Override
	public void openOptionsMenu() {
		Configuration configuration = getResources().getConfiguration();
		int screenSize = configuration.screenLayout &
			Configuration.SCREENLAYOUT_SIZE_MASK;
		// The mask keeps only the size bits of screenLayout, and of the standard sizes only
		// extra-large is above large, so only extra-large screens take the first branch.
		if (screenSize > Configuration.SCREENLAYOUT_SIZE_LARGE) {
			// Open the menu as on a large screen, then restore the original layout
			final int originalScreenLayout = configuration.screenLayout;
			configuration.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			super.openOptionsMenu();
			// The real layout is put back at once so that later reads of the configuration see the
			// true screen size.
			configuration.screenLayout = originalScreenLayout;
		} else{
			super.openOptionsMenu();
		}	
	}	
	
	private void loadUser(){
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		// Without a stored baby the message is shown, and score and toy mask keep whatever values
		// they already had.
		if (!settings.contains("BABY_ID")){	
			lblStatus.setText(getString(R.string.nobaby));
			Toast.makeText(ToyCloset.this , getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
		}else{
			//get baby details
			String babyId = settings.getString("BABY_ID", "0");			
			String score = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
			String toy1 = settings.getString("TOY1_ID", "0");
			String toy2 = settings.getString("TOY2_ID", "0");
			
			// A baby id of "0" leaves the label and fields unchanged.
			if (!babyId.equals("0")){
				// A baby with no stored score is shown with 3 points. A stored value must parse as
				// an int.
				currentScore = 3;
				if (settings.contains(MyApp.getConstants().PREFS_SCORE)){
					currentScore = Integer.parseInt(score);
				}
				// A first slot of "999" means the second slot already holds a whole mask, which is
				// parsed directly.
				if(!toy1.equals("999")){
					// With a duplicate, only one bit is set: toy1 = toy2 = "3" gives 4, not 4 + 4
					// = 8, which would instead mark toy 4.
					if (toy1.equals(toy2)) {
						toy2 = "0";
					}
					// Toy number n becomes bit n - 1, and a "0" slot adds nothing, e.g. toy1 "3"
					// and toy2 "1" give 4 + 1 = 5. A value that is not a number throws
					// NumberFormatException out of loadUser.
					currentToyStatus = (toy1.equals("0") ? 0 : (int) Math.pow(2, Integer.parseInt(toy1) -1))
							+ (toy2.equals("0") ? 0 : (int) Math.pow(2, Integer.parseInt(toy2) -1));
				}else{
					currentToyStatus =  Integer.parseInt(toy2);
				}										
				
				lblStatus.setText(String.format(getString(R.string.currentscorexpoints), currentScore));
			}
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		    // This runs on every focus gain, so the toy images drawn before are removed first.
		    if (hasFocus) {
		    	// Exceptions during drawing are discarded, so the closet may stay partly drawn or
		    	// empty.
		    	try{
		    		bgView1.removeAllViews();
		    		drawToyClosetSection();  
		    	}catch(Exception e){
					
				}
		    }
	}
	
	public void drawToyClosetSection(){
		// If the layout has not been measured yet, the width is 0 and every size and position
		// below is 0.
		int viewWidth = bgView1.getWidth();
		// Height follows a 1500 by 902 ratio, multiplied before the integer division: a width of
		// 1000 gives 902000 / 1500 = 601.
		int viewHeight = viewWidth * 902/1500;
		// At width 1000 the first group starts 180 px from the left, and its icons are 80 by 79
		// (0.133 * 601, truncated).
		double padding = 0.18 *viewWidth;
		double topPos1 = 0.204* viewHeight;  
		double topPos2 = 0.344* viewHeight;  
		double leftPos3 = 0.107* viewWidth;
		double topPos3 = 0.537* viewHeight;
		double iconWidth = 0.08* viewWidth;
		double iconHeight = 0.133* viewHeight;
		double padding3 = 0.02* viewWidth;
		double iconWidth3 = 0.12* viewWidth;
		double iconHeight3 = 0.20* viewHeight;
		
		Item[] toysClosetItems1 = MyApp.getConstants().getToyGroup1List();
		for(int i = 0; i < toysClosetItems1.length; i++){
			Item item = toysClosetItems1[i];
			
			int matchId = item.getId();
			// An item is drawn when its id shares any bit with the mask: with a mask of 5, ids 1
			// and 4 are drawn and id 2 is not.
			if ((currentToyStatus & matchId) > 0) {
				//draw toy
				ImageView imgView = new ImageView(MyApp.getContext());
		        // The tag carries the item id, and the content description gives the image an
		        // accessible name.
		        imgView.setTag(item.getId());
		        imgView.setContentDescription(item.getName());
		        imgView.setImageDrawable(ContextCompat.getDrawable(MyApp.getContext(), item.getResId()));  		        		
		        imgView.setFocusable(true);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)iconWidth, (int)iconHeight);
		        // Position depends on the index i, not on how many items were drawn, so each toy
		        // keeps a fixed slot: at width 1000, i = 2 sits at 180 + 2 * 80 = 340.
		        params.setMargins((int)(padding + i * iconWidth), (int)topPos1, 0, 0);
		        bgView1.addView(imgView, params);
			}
		}
		
		Item[] toysClosetItems2 = MyApp.getConstants().getToyGroup2List();
		for(int i = 0; i < toysClosetItems2.length; i++){
			Item item = toysClosetItems2[i];
			
			int matchId = item.getId();
			if ((currentToyStatus & matchId) > 0) {
				//draw toy
				ImageView imgView = new ImageView(MyApp.getContext());
		        imgView.setTag(item.getId());
		        imgView.setContentDescription(item.getName());
		        imgView.setImageDrawable(ContextCompat.getDrawable(MyApp.getContext(), item.getResId()));   		        		
		        imgView.setFocusable(true);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)iconWidth, (int)iconHeight);
		        // The second group uses the same column spacing as the first, one row lower at
		        // topPos2.
		        params.setMargins((int)(padding + i * iconWidth), (int)topPos2, 0, 0);
		        bgView1.addView(imgView, params);
			}
		}
		
		Item[] toysClosetItems3 = MyApp.getConstants().getToyGroup3List();
		for(int i = 0; i < toysClosetItems3.length; i++){
			Item item = toysClosetItems3[i];
			
			int matchId = item.getId();
			if ((currentToyStatus & matchId) > 0) {
				//draw toy
				ImageView imgView = new ImageView(MyApp.getContext());
		        imgView.setTag(item.getId());
		        imgView.setContentDescription(item.getName());
		        imgView.setImageDrawable(ContextCompat.getDrawable(MyApp.getContext(), item.getResId()));  		        		
		        imgView.setFocusable(true);
		        
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)iconWidth3, (int)iconHeight3);
		        // Icons in the third group are larger and overlap by padding3: at width 1000 each
		        // step is 120 - 20 = 100, so i = 2 sits at 107 + 200 = 307.
		        params.setMargins((int)(leftPos3 + i * (iconWidth3 - padding3)), (int)topPos3, 0, 0);
		        bgView1.addView(imgView, params);
			}
		}		
	}
	
	
	
    //Menu Button
	private final View.OnClickListener ButtonMenuClickListener = new View.OnClickListener(){
		public void onClick(View v){
			// This calls the override above, so the extra-large screen handling also applies to
			// the button.
			ToyCloset.this.openOptionsMenu();
		}     			
	};	
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// TV devices get a separate menu resource; both are handled by the same item switch.
		if (!MyApp.isTV()){
			inflater.inflate(R.menu.full, menu);
		}else{
			inflater.inflate(R.menu.full_tv, menu);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Most targets are named as the app package plus a class name, so each must be an activity
		// under this package.
		String packageName = this.getPackageName();
		Intent i = new Intent();
	    switch (item.getItemId()) {		    
		    case android.R.id.home:
			     // app icon in action bar clicked; go home
		    	i.setClassName(packageName , packageName + ".Main");
				// With CLEAR_TOP, if Main is already in the task, the activities above it are
				// finished instead of stacking a new one.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					return true;
		    case R.id.main:
		    	i.setClassName(packageName , packageName + ".Main");
		    	startActivity(i);
		    	return true;
		    case R.id.careactions:
				i.setClassName(packageName , packageName + ".CareActions");
				startActivity(i);
				return true;	
		    case R.id.room:
		    	i.setClassName(packageName , packageName + ".Room");
				startActivity(i);
				return true;	
			case R.id.bath:
				i.setClassName(packageName , packageName + ".Bath");
				startActivity(i);
				return true;				
			case R.id.match3:
				// The two game screens take their full class names from constants rather than from
				// the package prefix.
				i.setClassName(packageName , MyApp.getConstants().EGG_MATCH_ACTIVITY_NAME);
				startActivity(i);
				return true;
			case R.id.solitaire:				
				i.setClassName(packageName , MyApp.getConstants().FREE_CELL_ACTIVITY_NAME);
				startActivity(i);
				return true;
			case R.id.playground1:
				i.setClassName(packageName , packageName + ".Playground");
				startActivity(i);
				return true;
			case R.id.playground2:
				i.setClassName(packageName , packageName + ".PlaygroundRight");
				startActivity(i);
				return true;
			case R.id.playroom:
				i.setClassName(packageName , packageName + ".Playroom");
				startActivity(i);
				return true;
			case R.id.musicroom:
				i.setClassName(packageName , packageName + ".Musicroom");
				startActivity(i);
				return true;	    				
			case R.id.fridge:
				i.setClassName(packageName , packageName + ".Fridge");
				startActivity(i);
				return true;	  
			case R.id.camp:
				i.setClassName(packageName , packageName + ".Camp");
				startActivity(i);
				return true;	
			case R.id.familyroom:
				i.setClassName(packageName , packageName + ".Familyroom");
				startActivity(i);
				return true;	
			case R.id.gamecenter:
				i.setClassName(packageName , packageName + ".Gamecenter");
				startActivity(i);
				return true;	
			case R.id.zoo:
				i.setClassName(packageName , packageName + ".Zoo");
				startActivity(i);
				return true;	
			case R.id.garden:
				i.setClassName(packageName , packageName + ".Garden");
				startActivity(i);
				return true;	
			case R.id.trophylist:
				i.setClassName(packageName , packageName + ".TrophyList");
				startActivity(i);
				return true;
			case R.id.toys:
				i.setClassName(packageName , packageName + ".Toys");
				startActivity(i);
				return true;
			case R.id.toycloset:
				// Picking this screen starts another instance of the same activity on top of this
				// one.
				i.setClassName(packageName , packageName + ".ToyCloset");
				startActivity(i);
				return true;					
			case R.id.account:
				i.setClassName(packageName , packageName + ".Settings");
				startActivity(i);
				return true;	
			case R.id.about:
				i.setClassName(packageName , packageName + ".About");
				startActivity(i);
				return true;
	    }
		// Ids not listed above are passed to the base class.
		return super.onOptionsItemSelected(item);	
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		
	}
}
