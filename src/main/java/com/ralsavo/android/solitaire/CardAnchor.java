package com.ralsavo.android.solitaire;

import android.graphics.Canvas;

/**
 * A pile of cards on the table, its top-left corner at (mX, mY). By itself it is a FreeCell free
 * cell: it takes a single card while empty and gives up its top card. The other piles extend it.
 */
class CardAnchor
{
	protected Rules mRules;
	/**
	 * Sized for one whole deck. AddCard does not check the bound, so a 53rd card throws.
	 */
	protected Card[] mCard = new Card[52];
	protected int mCardCount;
	// face-down cards at the bottom of the pile
	protected int mHiddenCount;
	protected float mX;
	protected float mY;
	
	
	public void SetPosition(float x, float y)
	{
		mX = x;
		mY = y;
		// Every card is laid out again, so a fanned pile only needs to override SetCardPosition.
		for (int i = 0; i < mCardCount; i++)
			SetCardPosition(i);
	}
	
	protected void SetCardPosition(int index)
	{
		mCard[index].SetPosition(mX, mY);
	}
	
	// Piles that do not fan out have no use for the height they may fill.
	public void SetMaxHeight(int height)
	{
	}
	
	public int GetHiddenCount()
	{
		return mHiddenCount;
	}
	
	public void AddCard(Card c)
	{
		// Laying the pile out again puts the new card in its place.
		mCard[mCardCount++] = c;
		SetPosition(mX, mY);
	}
	
	// The card taken off keeps its position; the others are laid out again.
	public Card PopCard()
	{
		// Throws on an empty pile; GrabCard checks mCardCount before calling.
		Card c = mCard[--mCardCount];
		SetPosition(mX, mY);
		return c;
	}
	
	// True when (x, y) lies on the pile, from its top to the bottom of its last card, widened by
	// close pixels on every side.
	public boolean IsOverCard(float x, float y, int close)
	{
		// The area ends at the bottom of the last card, so a fanned pile can be hit along its
		// whole length. An empty pile covers one card's height.
		float bottom = (mCardCount > 0 ? mCard[mCardCount - 1].GetY() : mY) + Card.HEIGHT;
		return x >= mX - close && x <= mX + Card.WIDTH + close && y >= mY - close && y <= bottom + close;
	}
	
	public boolean IsOverCard(float x, float y)
	{
		return IsOverCard(x, y, 0);
	}
	
	// True when the centre of the first dragged card is over the pile.
	protected boolean IsOverCard(MoveCard mc, int close)
	{
		Card c = mc.GetTopCard();
		// Float division keeps the half pixel of an odd card size.
		return IsOverCard(c.GetX() + Card.WIDTH / (float) 2, c.GetY() + Card.HEIGHT / (float) 2, close);
	}
	
	public Card GrabCard(float x, float y)
	{
		if (mCardCount > 0 && IsOverCard(x, y))
			return PopCard();
		return null;
	}
	
	// Lifts the cards the player touched at (x, y) into mc; by default the top card alone.
	public void GrabCards(MoveCard mc, float x, float y)
	{
		Card c = GrabCard(x, y);
		if (c != null)
			mc.AddCard(c);
	}
	
	public boolean TapCard(float x, float y)
	{
		return false;
	}
	
	public MoveResult CanDropCard(MoveCard mc, int close)
	{
		// Placement is checked first, so a drop elsewhere reports 1001 even for several cards.
		// Code 0 means the drop is allowed.
		if (!IsOverCard(mc, close))
			return new MoveResult(1001, "Wrong placement");
		if (mc.GetCount() != 1)
			return new MoveResult(1009, "Can move only one card here");
		return DropSingleCard(mc.GetTopCard());
	}
	
	// The rule check for one card; the card is not added here.
	public MoveResult DropSingleCard(Card c)
	{
		if (mCardCount > 0)
			return new MoveResult(1011, "A free cell holds only one card");
		return new MoveResult(0, "");
	}
	
	public void Draw(DrawMaster dm, Canvas canvas)
	{
		// The empty outline shows only when there are no cards. Cards are drawn bottom first, so
		// each one covers the card below.
		if (mCardCount == 0)
			dm.DrawEmpty(canvas, mX, mY);
		for (int i = 0; i < mCardCount; i++)
			dm.DrawCard(canvas, mCard[i]);
	}
}
