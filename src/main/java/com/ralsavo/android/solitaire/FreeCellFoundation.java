package com.ralsavo.android.solitaire;

/**
 * A FreeCell foundation: built up by suit from the Ace; its cards stay. Every card added is
 * reported to the rules, which end the game once all 52 are up.
 */
class FreeCellFoundation extends CardAnchor
{
	@Override
	public void AddCard(Card c)
	{
		super.AddCard(c);
		
		// The card is reported only after it has been added, so the rules count the foundation
		// with it.
		mRules.EventAlert(Rules.EVENT_CARD_ADDED, this);
	}
	
	@Override
	public MoveResult DropSingleCard(Card c)
	{
		if (mCardCount == 0 && c.GetValue() != 1)
			return new MoveResult(1051, "A foundation starts with an Ace");
		if (mCardCount > 0 && (c.GetSuit() != mCard[mCardCount - 1].GetSuit()
				|| c.GetValue() != mCard[mCardCount - 1].GetValue() + 1))
			return new MoveResult(1052, "A foundation builds up in one suit, one rank at a time");
		return new MoveResult(0, "");
	}
	
	@Override
	public Card GrabCard(float x, float y)
	{
		// A card on a foundation can never be picked up again.
		return null;
	}
}
