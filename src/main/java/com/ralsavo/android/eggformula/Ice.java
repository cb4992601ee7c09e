package com.ralsavo.android.eggformula;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Ice overlay on a cell: level 2 draws bmp2, level 1 the base image, 0 draws nothing.
 */
public class Ice extends Sprite {
	
	// Levels:
	// 0 - Not visible
	// 1 - First ice image
	// 2 - Second ice image
	
	Bitmap bmp2;
	
	// Ice Level
	int iceLevel;
	
	public Ice(final GameView view, final float x, final float y, final Bitmap res_img1, final Bitmap res_img2) {
		super(view, x, y, res_img1);
		
		bmp2 = res_img2;
		iceLevel = 0;
	}
	
	@Override
	protected void update(){
		// Nothing to update
	}
	
	@Override
	protected void draw(Canvas canvas){
		
		// Levels other than 1 and 2 draw nothing.
		if (iceLevel == 2){
			// Draw 2nd ice
			canvas.drawBitmap(bmp2, x, y, null);
		} else if (iceLevel == 1){
			// Draw first ice
			canvas.drawBitmap(bmp, x, y, null);
		}
		
	} 
}
