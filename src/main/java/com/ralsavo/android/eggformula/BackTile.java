/*
 * Background tile that draws its bitmap at a fixed position only while isVisible is nonzero, and
 * reports whether a touch falls inside the bitmap's bounds.
 */
package com.ralsavo.android.eggformula;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BackTile {
	GameView view;
	boolean isEndTile;
	Bitmap bmp;
	float x, y;
	float width;
	float height;
	
	/**
	 * Integer flag set from tileDefault; any nonzero value draws the tile.
	 */
	int isVisible;
	
	public BackTile(final GameView view, final float x, final float y, final Bitmap resImage, final int tileDefault, final boolean tileIsEndTile){
		this.view = view;
		this.x = x;
		this.y = y;
		width = resImage.getWidth();
		height = resImage.getHeight();
		bmp = resImage;
		isVisible = tileDefault;
		isEndTile = tileIsEndTile;
	}
	
	public void update(){
		
	}
	
	public void draw(Canvas canvas){
		if (isVisible != 0){
			canvas.drawBitmap(bmp, x, y, null);
		}
	}
	
	public boolean onTouch(final float touchX, final float touchY){
		// Bounds are inclusive on all four edges, using the bitmap size captured at construction.
		if (touchX >= x && touchX <= x + width) {
			if (touchY >= y && touchY <= y + height) {
				return true;
			}
		}

		return false;
	}
}
