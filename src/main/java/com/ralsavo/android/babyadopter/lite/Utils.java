/*
 * Holds stand-alone helpers: age since a timestamp in a chosen unit, a truncated logarithm, a
 * view's offset summed up to its root, screen density and width, text drawn into a bitmap, and a
 * backup request. Display values come from the resources of MyApp.getContext(), so that context
 * must exist before those methods are called.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.backup.BackupManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import com.ralsavo.android.particles.ParticleSystem;

import java.util.Date;

public class Utils {
	private ParticleSystem ps;
	
    /**
     * Subtracts the stored millisecond time from now and divides by the unit's float constant; any
     * unit other than hour, minute or second counts days. For example, 90 minutes with "hour"
     * gives 1.5, floored to 1. A time in the future gives a negative result, such as -0.5 floored
     * to -1.
     */
    public int getAge(long createDt, String timespan) {
    	int age = 0;
		Date currentDt = new Date();
		long diff = (currentDt.getTime()- createDt);
		float finDiff = 0;
		if (timespan.equals("hour")){
			finDiff = diff / (HOUR);			
		}
		else if	(timespan.equals("minute")){
			finDiff = diff / (MINUTE);			
		}
		else if	(timespan.equals("second")){
			finDiff = diff / (SECOND);			
		}
		else {
			// any other timespan counts in days
			finDiff = diff / (DAY);			
		}
		age = (int)Math.floor(finDiff);  
        return age;
    }
    
    
    /**
     * Divides natural logs and truncates toward zero. For example, custLog(8, 2) gives 3 and
     * custLog(10, 2) gives 3, from 3.32.
     */
    public int custLog(int number, int base) {
        return (int) (Math.log(number) / Math.log(base));
     }
     
     /**
      * Adds each ancestor's left offset until the parent is the root view. A null view counts as
      * 0, which ends the recursion.
      */
     public int getRelativeLeft(View myView) {
         if (myView != null)
         {
        	 
             if (myView.getParent() == myView.getRootView())
                 return myView.getLeft();
             else
                 return myView.getLeft() + getRelativeLeft((View) myView.getParent());
         }
         else
             return 0;
     } 
     public int getRelativeTop(View myView) {
         if (myView != null)
         {
             if (myView.getParent() == myView.getRootView())
                 return myView.getTop();
             else
                 return myView.getTop() + getRelativeTop((View) myView.getParent());
         }
         else
             return 0;
     } 
     
     public Utils()
     {
    	 
     }
     
     private float getScreenDensity()
     {
    	return MyApp.getContext().getResources().getDisplayMetrics().density;      	
     }
     
     /**
      * Raises the density to at least 2.0: 1.5 becomes 2.0, while 3.0 stays 3.0.
      */
     public float getDefaultDensity()
     {
    	 float modifiedDensity = getScreenDensity();
    	 final float DEFAULT_DENSITY = 2.0f;
         if(modifiedDensity < DEFAULT_DENSITY)
         {
        	 modifiedDensity = DEFAULT_DENSITY;
         }
         
         return modifiedDensity;
     }
     
     public int getScreenWidth()
     {
        int screenWidth = MyApp.getContext().getResources().getDisplayMetrics().widthPixels;

        return screenWidth;
     }
     /**
      * Converts the pixel width to density-independent units. A density of 0 or less gives 0
      * rather than dividing by it.
      */
     public int getScreenRawWidth()
     {
        int screenWidth = MyApp.getContext().getResources().getDisplayMetrics().widthPixels;

        int rawWidth = 0;
        float modifiedDensity = getScreenDensity();
        if(modifiedDensity > 0){
        	rawWidth = (int)(screenWidth / modifiedDensity);
        }

        return rawWidth;
     }
     
     /**
      * Scales the text size by getDefaultDensity, so size 12 on a density-1.0 screen draws at 24
      * px. Empty text measures 0 wide, and createBitmap rejects a zero width.
      */
     public Bitmap textAsBitmap(String text, Typeface tf, int textSize) {
         float modifiedDensity = getDefaultDensity();
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
         paint.setTextSize(textSize * modifiedDensity);
         paint.setColor(Color.BLACK);
         paint.setTypeface(tf);
         paint.setTextAlign(Paint.Align.LEFT);
         // Putting the baseline at minus the ascent places the tallest glyph tops at y=0, and the
         // height covers ascent plus descent, rounded.
         float baseline = -paint.ascent(); // ascent() is negative
         int width = (int) (paint.measureText(text) + 0.5f); // round
         int height = (int) (baseline + paint.descent() + 0.5f);
         Bitmap image =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(image);
         canvas.drawText(text, 0, baseline, paint);
 		 
         return image;
     }
     
   	/**
   	 * Float constants make getAge's division keep the fraction until the floor.
   	 */
   	private static final float HOUR = 60 * 60 * 1000F;
    private static final float MINUTE = 60 * 1000F;
    private static final float SECOND = 1000F;
    private static final float DAY = 60 * 60 * 24 * 1000F;
    
    /**
     * A failure to schedule the backup is only logged and never reaches the caller.
     */
    public void backupData(Context ctx) {
	    try {
	       // notify the backup service that the data has changed
	       BackupManager bm = new BackupManager (ctx);
	       bm.dataChanged();
	    } catch (Exception e) {
		   Log.e( "Utils:backupData", "Scheduling backup failed");
	    }
    }   
     
}
