/*
 * Sprite that always draws its bitmap at its position; its integer coordinates are widened to
 * float.
 */
package com.ralsavo.android.eggformula;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class cstButton extends Sprite {

	public cstButton(final GameView view, final int x, final int y, final Bitmap res_img) {
		super(view, x, y, res_img);
	}

	@Override
	protected void draw(Canvas canvas) {
		canvas.drawBitmap(bmp, x, y, null);
	}

}
