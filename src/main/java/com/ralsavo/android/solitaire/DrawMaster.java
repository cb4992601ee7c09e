package com.ralsavo.android.solitaire;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Paints the cards: a white face showing rank and suit in the suit's colour, a blue back,
 * and a light outline where a pile is empty.
 */
class DrawMaster
{
	/**
	 * One paint serves every drawing, so each drawing sets the colour, size and style it relies on
	 * before using it.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	
	void DrawCard(Canvas canvas, Card card)
	{
		DrawShape(canvas, card.GetX(), card.GetY(), Color.WHITE, Color.GRAY);
		mPaint.setColor(card.IsRed() ? Color.rgb(200, 0, 0) : Color.BLACK);
		// Rank and suit are drawn at a third of the card width, with the baseline a third of the
		// width down and a twelfth of the width in from the left edge.
		mPaint.setTextSize(Card.WIDTH / (float) 3);
		canvas.drawText(card.toString(), card.GetX() + Card.WIDTH / (float) 12, card.GetY() + Card.WIDTH / (float) 3, mPaint);
	}
	
	void DrawHiddenCard(Canvas canvas, Card card)
	{
		DrawShape(canvas, card.GetX(), card.GetY(), Color.rgb(30, 60, 160), Color.WHITE);
	}
	
	void DrawEmpty(Canvas canvas, float x, float y)
	{
		// A transparent fill leaves the table colour showing, so only the outline marks the empty
		// pile.
		DrawShape(canvas, x, y, Color.TRANSPARENT, Color.rgb(160, 210, 160));
	}
	
	void DrawText(Canvas canvas, String text, float x, float y)
	{
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(Card.WIDTH / (float) 4);
		canvas.drawText(text, x, y, mPaint);
	}
	
	// A card-sized rounded rectangle filled with one colour and outlined with another.
	private void DrawShape(Canvas canvas, float x, float y, int fill, int outline)
	{
		RectF r = new RectF(x, y, x + Card.WIDTH, y + Card.HEIGHT);
		float corner = Card.WIDTH / (float) 10;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(fill);
		canvas.drawRoundRect(r, corner, corner, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(outline);
		canvas.drawRoundRect(r, corner, corner, mPaint);
		// The style is set back to FILL because DrawCard and DrawText draw text right after a
		// shape; with STROKE the text would come out outlined.
		mPaint.setStyle(Paint.Style.FILL);
	}
}
