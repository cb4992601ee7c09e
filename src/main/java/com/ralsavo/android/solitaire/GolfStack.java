/*
 * Stacks a pile of cards so that hidden cards sit at a fixed small step and visible cards at
 * mSpacing. CheckSizing shrinks or restores mSpacing so the pile fits within mMaxHeight, and it
 * runs after a height change or a pop. Only the top card can be grabbed or tapped, and only once
 * no hidden cards remain.
 */
package com.ralsavo.android.solitaire;

import android.graphics.Canvas;

class GolfStack extends CardAnchor
{
	// spacing between visible cards
	protected int mSpacing;
	// maximum allowed Y of last card
	protected int mMaxHeight;
	
	
	public GolfStack()
	{
		super();
		
		// Starts at the widest step; CheckSizing can lower it later when the pile grows too tall.
		mSpacing = GetMaxSpacing();
		mMaxHeight = Card.HEIGHT;
	}
	
	@Override
	public void SetMaxHeight(int height)
	{
		mMaxHeight = height;
		CheckSizing();
		SetPosition(mX, mY);
	}
	
	@Override
	protected void SetCardPosition(int i)
	{
		if (i < mHiddenCount)
			mCard[i].SetPosition(mX, mY + Card.HIDDEN_SPACING * i);
		else
		{
			int hs = mHiddenCount * Card.HIDDEN_SPACING;
			// Visible cards start below all hidden cards, so hidden cards keep their fixed step
			// however tight mSpacing gets.
			int y = (int) mY + hs + (i - mHiddenCount) * mSpacing;
			mCard[i].SetPosition(mX, y);
		}
	}
	
	@Override
	public Card PopCard()
	{
		Card c = super.PopCard();
		
		// Removing a card may free room, so spacing is recomputed after every pop.
		CheckSizing();
		return c;
	}
	
	private void CheckSizing()
	{
		// With fewer than two visible cards there is no gap to share, and the division below would
		// be by zero.
		if (mCardCount < 2 || mCardCount - mHiddenCount < 2)
			// resort to default spacing
			mSpacing = GetMaxSpacing();
		else
		{			
			int height = mMaxHeight;
			int hidden = mHiddenCount;
			int visible = mCardCount - hidden;
			int space = height;
			{
				// room left after the hidden cards and the last card,
				// shared by the remaining visible cards
				space -= hidden * Card.HIDDEN_SPACING + Card.HEIGHT;
				// With 2 hidden and 5 visible cards this gives (mMaxHeight - 2*HIDDEN_SPACING -
				// HEIGHT) / 4.
				space /= visible - 1;
			}
			// The fallback result is not clamped to the maximum or minimum.
			if (space < Card.SMALL_SPACING && hidden > 1)
			{
				// too tight: compute as if only one hidden spacing were used
				space = (height - Card.HIDDEN_SPACING - Card.HEIGHT) / (visible - 1);
			}
			else if (space > GetMaxSpacing())
				space = GetMaxSpacing();
			
			// SetPosition is called only when the spacing actually changed.
			if (space != mSpacing)
			{
				mSpacing = space;
				
				SetPosition(mX, mY);
			}
		}
	}
	
	protected int GetMaxSpacing()
	{
		return Card.HEIGHT / 3;
	}
	
	@Override
	public Card GrabCard(float x, float y)
	{
		// Going through PopCard here means the grab also triggers CheckSizing.
		if (GetHiddenCount() <= 0 && mCardCount > 0 && IsOverCard(x, y))
		{
			return PopCard();
		}
		
		return null;
	}
	
	@Override
	public boolean TapCard(float x, float y)
	{
		if (GetHiddenCount() <= 0 && mCardCount > 0 && IsOverCard(x, y))
		{
			mRules.EventAlert(6, this);
			
			return true;
		}
		return false;
	}
	
	@Override
	public void Draw(DrawMaster dm, Canvas canvas)
	{
		for (int i = 0; i < mCardCount; i++)
		{
			// Cards are drawn bottom to top, so each later card overlaps the one before it.
			if (i < mHiddenCount)
			{
				dm.DrawHiddenCard(canvas, mCard[i]);
			}
			else
			{
				dm.DrawCard(canvas, mCard[i]);
			}
		}
	}
}
