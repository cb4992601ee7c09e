package com.ralsavo.android.eggformula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One board cell; eggType 11 plays the explosion and 90 is a wall with a shrink-in spawn
 * animation.
 */
public class Egg extends Sprite {
	
	Bitmap[] bmp_shrink;
	char dir;

	int column;
	int row;
	
	// Cell width used to center the shrunk images
	int realWidth;
	
	// Egg Type
	// 11 = Empty (exploding); 90 = Wall
	int eggType;
	int subType;
	
	int animationMillis;
	int animationHintMillis;
	
	// Is egg selected?
	boolean isSelected;
	
	// Is egg allowed to animate?
	// Used in explosions
	boolean isAllowedToAnimate = false;
	
	// Is egg allowed to have hint animation?
	boolean isAllowedToHintAnimate = false;

	// Should it transform to a special?
	boolean transformToSpecial;
	// Should it transform to magic?
	boolean transformToMagic;
	// Original egg type before converting to magic
	int origEggType;
	
	// Will special transform on which direction
	int transformDirection;
	// If it's destroyWall or not
	boolean destroyWall;
	// Used for wall spawn animation
	boolean wallSpawnAnimDone;
	int wallSpawnMillis;
	
	// Is egg allowed to be displayed?
	boolean isAllowedToDisplay = true;
	
	boolean wasChanged = false;
	
	// Animation speed
	int animationStepMillis;
	int animationHintStepMillis;
	
	Paint paint;
	
	public Egg(final GameView view, final float x, final float y, final Bitmap res_img, final Bitmap[] res_img_array, final int type) {
		super(view, x, y, res_img);
		
		// no direction
		dir = 'x';
		
		bmp_shrink = res_img_array;
		eggType = type;
		isSelected = false;
		
		animationMillis = 0;
		animationHintMillis = 0;
		
		subType = 0;
		transformToSpecial = false;
		transformToMagic = false;
		origEggType = 0;
		transformDirection = 0;
		destroyWall = true;
		wallSpawnAnimDone = true;
		// 18 with a step of 2 starts the wall spawn animation at frame 9.
		wallSpawnMillis = 18;
		
		// Animation Steps
		animationStepMillis = 2;
		animationHintStepMillis = 6;
		
		paint = new Paint();
		paint.setAntiAlias(false);
	}
	
	@Override
	protected void update() {
		if (dir == 'a'){
			x -= xSpeed;
		} else if (dir == 'd'){
			x += xSpeed;
		} else if (dir == 'w'){
			y -= ySpeed;
		} else if (dir == 's'){
			y += ySpeed;
		}
	}
		
	@Override
	protected void draw(Canvas canvas){
		
		// Animation frame
		int frameInt = 0;
		
		if (!isSelected){
			if (isAllowedToHintAnimate){
				// Hint animation is running...
				
				if (animationHintMillis < 5 * 56){
					animationHintMillis += animationHintStepMillis;
				} else {
					isAllowedToHintAnimate = false;
				}
				
				// Alternate between the shrunk and the original image
				if (animationHintMillis/animationHintStepMillis % 2 == 0){
					// Drawing small image
					canvas.drawBitmap(bmp_shrink[1], x+(float)((realWidth-bmp_shrink[1].getWidth())/2.0), y+(float)((realWidth-bmp_shrink[1].getHeight())/2.0), paint);
				} else {
					// Drawing original image
					canvas.drawBitmap(bmp, x, y, paint);
				}
			} else {
				if (eggType != GameView.EMPTY){
					if (isAllowedToDisplay){
						if (eggType == GameView.WALL){
							// Draw image gets small
							if (!wallSpawnAnimDone){
								// Counts down by one step per draw; below 3 steps it jumps to 0
								// and ends, so frame 0 is drawn once, e.g. 18 goes 16, 14 ... 6,
								// then 0.
								if (wallSpawnMillis >= 3*animationStepMillis){
									wallSpawnMillis -= animationStepMillis;
								} else {
									wallSpawnMillis = 0;
									wallSpawnAnimDone = true;
								}
								frameInt = wallSpawnMillis/animationStepMillis;
								// Frames past the end of bmp_shrink are skipped rather than drawn.
								if (frameInt < bmp_shrink.length) {
									canvas.drawBitmap(bmp_shrink[frameInt], x + (float) ((realWidth - bmp_shrink[frameInt].getWidth()) / 2), y + (float) ((realWidth - bmp_shrink[frameInt].getHeight()) / 2), paint);
								}
							} else {
								canvas.drawBitmap(bmp, x, y, paint);
							}
						}
						// Draw image by default
						else {
							canvas.drawBitmap(bmp, x, y, paint);
						}
					}
				} else {
					// EXPLOSION animation
					if (isAllowedToAnimate){
						// Stops growing at 18, so the last frame drawn is 9 if the array is that
						// long.
						if (animationMillis < 18){
							animationMillis += animationStepMillis;
						}

						frameInt = animationMillis/animationStepMillis;
						if (frameInt < bmp_shrink.length){
							canvas.drawBitmap(bmp_shrink[frameInt], x+(float)((realWidth-bmp_shrink[frameInt].getWidth())/2), y+(float)((realWidth-bmp_shrink[frameInt].getHeight())/2), paint);
						}
					}
				}
			}
		} else {
			canvas.drawBitmap(bmp, x, y, paint);
		}
	}
}
