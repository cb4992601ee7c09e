/*
 * Floating score label. Each update adds one to lifetime and moves the label up by half the view
 * density. Each draw writes the score value with the description one text line below it, using the
 * view's custom font.
 */
package com.ralsavo.android.eggformula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class tmpScore extends Sprite{
	
	// tmpScore text
	// Score Value
	int scoreValue;
	// Score Text Description
	String description;
	
	// Temp score lifetime
	int lifetime;
	
	// Paint
	Paint txtPaint;
	
	public tmpScore(final GameView view, final float x, final float y, final Bitmap res_img, final int value, final String strDescription) {
		super(view, x, y, res_img);
		
		scoreValue = value;
		description = strDescription;
		
		lifetime = 0;
		
		txtPaint = new Paint();
        txtPaint.setTypeface(view.cstFont);
		// Text size is 22 scaled by display density, so labels keep the same physical size across
		// screens.
		txtPaint.setTextSize(22 * (view.getDensity()));
		txtPaint.setColor(Color.WHITE);
		txtPaint.setShadowLayer(15, 3, 6, Color.BLACK);
	}
	
	@Override
	protected void update(){
		lifetime++;
        y -= 0.5 * view.getDensity();
	}
	
	@Override
	protected void draw(Canvas canvas){		
		String tmpText = String.valueOf(scoreValue);
		Paint.FontMetrics tmpMetrics = txtPaint.getFontMetrics();
		// Line height is descent minus ascent, so the description sits exactly one text line below
		// the score.
		float tmpHeight = tmpMetrics.descent - tmpMetrics.ascent;
		canvas.drawText(tmpText, x, y, txtPaint);
		// Draw the description on a new line under the score
		canvas.drawText(description, x, y+tmpHeight, txtPaint);
	}
}
