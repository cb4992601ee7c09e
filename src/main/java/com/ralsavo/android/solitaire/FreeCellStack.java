package com.ralsavo.android.solitaire;

/**
 * A FreeCell column: its cards fan downwards, squeezed to fit the height it is given. It takes a
 * run built down in alternating colours, as many cards as the free cells and empty columns allow.
 */
class FreeCellStack extends CardAnchor
{
	// height the column may fill, from its top to the bottom of its last card
	private int mMaxHeight = Card.HEIGHT;
	
	
	@Override
	public void SetMaxHeight(int height)
	{
		mMaxHeight = height;
		// Placing the column again at its own position lets the spacing of its cards follow the
		// new height.
		SetPosition(mX, mY);
	}
	
	@Override
	protected void SetCardPosition(int i)
	{
		// The spacing is at most a quarter of the card height. It shrinks so that the last card
		// ends within mMaxHeight, but never below SMALL_SPACING. For example, with a HEIGHT of 100
		// and a mMaxHeight of 400, 25 cards get (400 - 100) / 24 = 12.
		int spacing = Card.HEIGHT / 4;
		if (mCardCount > 1)
			spacing = Math.max(Card.SMALL_SPACING, Math.min(spacing, (mMaxHeight - Card.HEIGHT) / (mCardCount - 1)));
		mCard[i].SetPosition(mX, mY + i * spacing);
	}
	
	// Lifts the touched card and all cards lying on it.
	@Override
	public void GrabCards(MoveCard mc, float x, float y)
	{
		if (mCardCount == 0 || !IsOverCard(x, y))
			return;
		// Cards fan downwards, so the touched card is the last one whose top is at or above y. The
		// walk stops at card 0, whose top the touch is known to be over.
		int first = mCardCount - 1;
		while (first > 0 && mCard[first].GetY() > y)
			first--;
		for (int i = first; i < mCardCount; i++)
			mc.AddCard(mCard[i]);
		// Only the lifted cards are cut off before the rest are laid out again.
		mCardCount = first;
		SetPosition(mX, mY);
	}
	
	@Override
	public MoveResult CanDropCard(MoveCard mc, int close)
	{
		if (!IsOverCard(mc, close))
			return new MoveResult(1001, "Wrong placement");
		// Each dragged card must stack on the card before it in the run.
		for (int i = 1; i < mc.GetCount(); i++)
			if (!mc.GetCard(i).CanStackOn(mc.GetCard(i - 1)))
				return new MoveResult(1041, "Cards move together only in a run down in alternating colours");
		// The count limit is checked only when the first card fits, so a bad placement is reported
		// before a lack of room.
		MoveResult mr = DropSingleCard(mc.GetTopCard());
		if (mr.isAllowed && mc.GetCount() > mRules.MaxMovable(mc, this))
			return new MoveResult(1042, "Not enough free cells and empty columns to move " + mc.GetCount() + " cards");
		return mr;
	}
	
	@Override
	public MoveResult DropSingleCard(Card c)
	{
		if (mCardCount > 0 && !c.CanStackOn(mCard[mCardCount - 1]))
			return new MoveResult(1043, "Place a card one rank lower, in the other colour");
		return new MoveResult(0, "");
	}
}
