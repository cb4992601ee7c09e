/*
 * Base class for the game's drawable objects. It holds a position, per-axis speeds and a size
 * taken from the bitmap, leaves update and draw empty for subclasses, and offers an inclusive
 * rectangle hit test.
 */
package com.ralsavo.android.eggformula;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Sprite {
	
	GameView view;
	Bitmap bmp;

	float x;
	float y;
	float xSpeed;
	float ySpeed;

	float width;
	float height;

	public Sprite(final GameView view, final float x, final float y, final Bitmap resImage) {
		this.view = view;
		this.x = x;
		this.y = y;

		// Size is captured once, so later changes to bmp do not change the hit-test bounds.
		width = resImage.getWidth();
		height = resImage.getHeight();

		bmp = resImage;
	}
	
	protected void update(){
		
	}

	protected void draw(Canvas canvas){
		
    }

	protected boolean onTouch(final float touchX, final float touchY) {
		if (touchX >= x && touchX <= x + width) {
			if (touchY >= y && touchY <= y + height) {
				return true;
			}
		}

		return false;
	}
}
