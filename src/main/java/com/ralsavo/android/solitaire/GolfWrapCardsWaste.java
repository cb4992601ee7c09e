/*
 * Golf waste pile like the plain one, except that ranks wrap around between King and Ace. An Ace
 * takes a 2 or a King, a King takes a Queen or an Ace, and any other rank takes one above or
 * below. Each added card raises EVENT_CARD_ADDED, and cards cannot be grabbed back.
 */
package com.ralsavo.android.solitaire;

class GolfWrapCardsWaste extends CardAnchor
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
		// Placement is checked first, then count, and only then rank, so the first failure decides
		// the error code.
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
			mr = CanBuildCard(c);
		}
		return mr;
	}
	
	@Override
	public MoveResult DropSingleCard(Card c)
	{
		// Returns the verdict without adding the card.
		return CanBuildCard(c);
	}
	
	public MoveResult CanBuildCard(Card c)
	{
		Card prev = null;
		if (mCardCount > 0)
			prev = mCard[mCardCount - 1];
		
		MoveResult mr;
		if (prev == null)
		{
			mr = new MoveResult();
			mr.isAllowed = false;
			mr.errorCode = 1021;
			mr.reason = "Can't move to empty space";
		}
		else if (prev.GetValue() == 1)
		{
			// Wrap case: a King on an Ace is allowed, since 1 - 1 would give no valid rank.
			if (c.GetValue() == prev.GetValue() + 1
					|| c.GetValue() == 13)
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
				mr.errorCode = 1031;
				mr.reason = "On Ace can play 2 or King (turn-the-corner)";
			}
		}
		else if (prev.GetValue() == 13)
		{
			// A King no longer blocks play here, unlike the plain waste pile.
			if (c.GetValue() == 1
					|| c.GetValue() == prev.GetValue() - 1)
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
				mr.errorCode = 1032;
				mr.reason = "On King can play Queen or Ace (turn-the-corner)";
			}
		}
		else
		{
			// A Queen (12) on top accepts a Jack (11) or a King (13).
			if (c.GetValue() == prev.GetValue() + 1
					|| c.GetValue() == prev.GetValue() - 1)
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
				mr.errorCode = 1033;
				mr.reason = "On 2 through Queen can play one higher or one lower";
			}
		}
		return mr;
	}

	@Override
	public Card GrabCard(float x, float y)
	{
		return null;
	}

}
