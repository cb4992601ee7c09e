package com.ralsavo.android.solitaire;

/**
 * FreeCell's rules: the numbered deal, the piles (four free cells, four foundations, eight
 * columns), how many cards may move at once, where dragged cards land, and the end of the game.
 */
class Rules
{
	// a card was added to a pile (raised by the foundations and the Golf waste piles)
	static final int EVENT_CARD_ADDED = 2;
	
	// free cells 0-3, foundations 4-7, columns 8-15
	final CardAnchor[] mAnchors = new CardAnchor[16];
	private final Runnable mOnWon;
	
	
	Rules(int deal, Runnable onWon)
	{
		mOnWon = onWon;
		for (int i = 0; i < mAnchors.length; i++)
		{
			// Indices 0-3 are free cells, 4-7 are foundations and 8-15 are columns.
			mAnchors[i] = i < 4 ? new CardAnchor() : i < 8 ? new FreeCellFoundation() : new FreeCellStack();
			mAnchors[i].mRules = this;
		}
		// The numbered deals of FreeCell: a linear congruential generator seeded with the deal
		// number picks each next card among those left (card n is rank n / 4 + 1 of suit n % 4),
		// and the cards are dealt across the columns row by row.
		int[] deck = new int[52];
		for (int n = 0; n < 52; n++)
			deck[n] = n;
		long seed = deal;
		for (int left = 52; left > 0; left--)
		{
			// The mask keeps the low 31 bits. For deal 1, seed = 214013 + 2531011 = 2745024, and
			// 2745024 >> 16 = 41, so deck[41] is taken: rank 11 of suit 1.
			seed = (seed * 214013 + 2531011) & 0x7fffffff;
			int j = (int) ((seed >> 16) % left);
			// The n-th card dealt goes to column 8 + n % 8. 52 cards give 7 each to columns 8-11
			// and 6 each to columns 12-15.
			mAnchors[8 + (52 - left) % 8].AddCard(new Card(deck[j] / 4 + 1, deck[j] % 4));
			// The last remaining card fills the slot just taken, so deck[0..left-2] holds the
			// cards not yet dealt.
			deck[j] = deck[left - 1];
		}
	}
	
	// Cards that can move at once onto target: one more than the empty free cells, doubled for
	// each empty column other than the target and the column the cards came from.
	int MaxMovable(MoveCard mc, CardAnchor target)
	{
		// For example, 2 empty free cells and 1 empty column that counts give (1 + 2) * 2 = 6
		// cards.
		int max = 1;
		for (int i = 0; i < 4; i++)
			if (mAnchors[i].mCardCount == 0)
				max++;
		for (int i = 8; i < 16; i++)
			if (mAnchors[i].mCardCount == 0 && mAnchors[i] != target && mAnchors[i] != mc.GetSource())
				max *= 2;
		return max;
	}
	
	// The cards touched at (x, y), lifted off their pile; null when none can be lifted there.
	MoveCard Grab(float x, float y)
	{
		// The first pile in index order that yields cards wins.
		for (CardAnchor a : mAnchors)
		{
			MoveCard mc = new MoveCard(a);
			a.GrabCards(mc, x, y);
			if (mc.GetCount() > 0)
				return mc;
		}
		return null;
	}
	
	// Lays the dragged cards on the first pile that takes them, or back where they came from.
	// Returns the refusal of the pile they were dropped on, or null.
	MoveResult Drop(MoveCard mc, int close)
	{
		MoveResult refusal = null;
		for (CardAnchor a : mAnchors)
		{
			// Returning the cards to their own pile is handled after the loop.
			if (a == mc.GetSource())
				continue;
			MoveResult mr = a.CanDropCard(mc, close);
			if (mr.isAllowed)
			{
				mc.DropOn(a);
				return null;
			}
			// Code 1001 (wrong placement) comes from every pile the cards were not over, so only
			// the first other refusal is kept.
			if (mr.errorCode != 1001 && refusal == null)
				refusal = mr;
		}
		mc.DropOn(mc.GetSource());
		return refusal;
	}
	
	void EventAlert(int event, CardAnchor anchor)
	{
		int up = 0;
		for (int i = 4; i < 8; i++)
			up += mAnchors[i].mCardCount;
		// Only the card that brings the foundations to 52 triggers the win.
		if (event == EVENT_CARD_ADDED && up == 52)
			mOnWon.run();
	}
	
	// Points for a game won in the given seconds: the most within the threshold, and less the
	// longer it took after that, in whole points.
	static int Points(int seconds, int maxPoints, int thresholdSeconds)
	{
		if (seconds <= thresholdSeconds)
			return maxPoints;
		// Integer division truncates. For example, a maximum of 100 with a 60 s threshold gives
		// 100 * 60 / 90 = 66 points at 90 s.
		return maxPoints * thresholdSeconds / seconds;
	}
}
