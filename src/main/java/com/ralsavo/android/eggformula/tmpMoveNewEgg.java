package com.ralsavo.android.eggformula;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Newly spawned falling egg that stays hidden until its delay passes.
 */
public class tmpMoveNewEgg extends Sprite{
	
	// Animation Variables
	int animationMillis;
	// Speed multiplier for the animation
	int factor;
	boolean isTriggered = false;
	int triggerMillis = 0;
	int triggerGoal = 0;
	
	public tmpMoveNewEgg(final GameView view, final float x, final float y, final Bitmap res_img) {
		super(view, x, y, res_img);
		
		// factor is not set here, so it stays 0 and the egg does not move until a caller sets it.
		animationMillis = 0;
	}
	
	@Override
	protected void update(){
		// Animation
		animationMillis++;
		y += ySpeed * factor;
	}
	
	@Override
	protected void draw(Canvas canvas){
		
		// Stay hidden until the trigger delay has passed
		if (!isTriggered){
			triggerMillis++;
			if (triggerMillis >= triggerGoal){
				isTriggered = true;
			}
		}
		
		if (isTriggered){
			canvas.drawBitmap(bmp, x, y, null);
		}
	}
}
