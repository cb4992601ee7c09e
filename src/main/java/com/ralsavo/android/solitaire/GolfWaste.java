/*
 * Golf waste pile that accepts one card at a time whose rank is exactly one above or below the top
 * card's. A King on top blocks every further card. Each added card raises EVENT_CARD_ADDED. Cards
 * cannot be grabbed back.
 */
package com.ralsavo.android.solitaire;

class GolfWaste extends CardAnchor
{
	@Override
	public void AddCard(Card c)
	{
		super.AddCard(c);
		
		mRules.EventAlert(Rules.EVENT_CARD_ADDED, this);
	}
	
	@Override
	public MoveResult CanDropCard(MoveCard mc, int bias)
	{
		Card c = mc.GetTopCard();
		
		MoveResult mr;
		// The dragged card's centre, widened by bias, must fall on this pile before any rank
		// check.
		if (!IsOverCard(c.GetX() + Card.WIDTH / (float) 2, c.GetY() + Card.HEIGHT / (float) 2, bias))
		{
			mr = new MoveResult();
			mr.isAllowed = false;
			mr.errorCode = 1001;
			mr.reason = "Wrong placement";
		}
		else if (mc.GetCount() != 1)
		{
			mr = new MoveResult();
			mr.isAllowed = false;
			mr.errorCode = 1009;
			mr.reason = "Can move only one card here";
		}
		else
		{
			mr = CanDropCard(c);
		}
		return mr;
	}
	
	@Override
	public MoveResult DropSingleCard(Card c)
	{
		// Only returns the verdict; it does not add the card itself.
		return CanDropCard(c);
	}
	
	public MoveResult CanDropCard(Card c)
	{
		Card prev = null;
		if (mCardCount > 0)
			prev = mCard[mCardCount - 1];
		
		MoveResult mr;
		// An empty pile rejects everything, so it must be seeded by AddCard.
		if (prev == null)
		{
			mr = new MoveResult();
			mr.isAllowed = false;
			mr.errorCode = 1021;
			mr.reason = "Can't move to empty space";
		}
		else if (prev.GetValue() == 13)
		{
			mr = new MoveResult();
			mr.isAllowed = false;
			mr.errorCode = 1022;
			mr.reason = "Can't move onto King";
		}
		else if (c.GetValue() == prev.GetValue() - 1
				|| c.GetValue() == prev.GetValue() + 1)
		{
			mr = new MoveResult();
			mr.isAllowed = true;
			mr.errorCode = 0;
			mr.reason = "";
		}
		else
		{
			mr = new MoveResult();
			mr.isAllowed = false;
			mr.errorCode = 1023;
			mr.reason = "Card value should be higher or lower by 1";
		}
		
		return mr;
	}
	
	@Override
	public Card GrabCard(float x, float y)
	{
		return null;
	}
}
