package com.ralsavo.android.solitaire;

/**
 * A playing card: rank 1 (Ace) to 13 (King) of one suit, with its top-left corner on the table.
 */
class Card
{
	// suits in the order of the numbered deals: clubs, diamonds, hearts, spades
	private static final String SUITS = "\u2663\u2666\u2665\u2660";
	/**
	 * Index 0 is empty so that a rank indexes its own label.
	 */
	private static final String[] RANKS = {"", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
	
	// card size and the steps between fanned cards in pixels, set from the screen size by SetSize
	static int WIDTH = 60;
	static int HEIGHT = 84;
	static int HIDDEN_SPACING = 8;
	static int SMALL_SPACING = 14;
	
	private final int mValue;
	private final int mSuit;
	private float mX;
	private float mY;
	
	
	Card(int value, int suit)
	{
		mValue = value;
		mSuit = suit;
	}
	
	static void SetSize(int width)
	{
		WIDTH = width;
		// Keeps a 5:7 card shape; width 60 gives height 84 and spacings 8 and 14, the defaults
		// above. Integer division rounds down.
		HEIGHT = width * 7 / 5;
		HIDDEN_SPACING = HEIGHT / 10;
		SMALL_SPACING = HEIGHT / 6;
	}
	
	int GetValue()
	{
		return mValue;
	}
	
	int GetSuit()
	{
		return mSuit;
	}
	
	boolean IsRed()
	{
		// Suits 1 and 2 are diamonds and hearts in the order of SUITS.
		return mSuit == 1 || mSuit == 2;
	}
	
	// True when this card may lie on the given one in a column: one rank lower, the other colour.
	boolean CanStackOn(Card below)
	{
		return mValue == below.mValue - 1 && IsRed() != below.IsRed();
	}
	
	float GetX()
	{
		return mX;
	}
	
	float GetY()
	{
		return mY;
	}
	
	void SetPosition(float x, float y)
	{
		mX = x;
		mY = y;
	}
	
	// Rank and suit as the card face shows them, e.g. "10♥".
	@Override
	public String toString()
	{
		// Needs a value from 1 to 13 and a suit from 0 to 3, or the lookups throw.
		return RANKS[mValue] + SUITS.charAt(mSuit);
	}
}
