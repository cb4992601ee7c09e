package com.ralsavo.android.eggformula;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Egg drawn while falling; only y changes, by ySpeed times factor per update.
 */
public class tmpMoveEgg extends Sprite {
	
	// Animation Variables
	int animationMillis;
	// Speed multiplier for the animation
	int factor;
	
	// Is this egg allowed to move?
	boolean isAllowedToMove;

	public tmpMoveEgg(final GameView view, final float x, final float y, final Bitmap res_img) {
		super(view, x, y, res_img);

		animationMillis = 0;
		factor = 1;
		isAllowedToMove = true;
	}

	@Override
	protected void update() {
		// While not allowed to move, the egg keeps its position and counter.
		if (isAllowedToMove){
			// Animation
			animationMillis++;
			y += ySpeed * factor;
		}
	}

	@Override
	protected void draw(Canvas canvas) {
		canvas.drawBitmap(bmp, x, y, null);
	}

}
