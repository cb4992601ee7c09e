package com.ralsavo.android.solitaire;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards being dragged, in pile order (the first is the one that lands on the target pile),
 * and the pile they were lifted from.
 */
class MoveCard
{
	private final List<Card> mCards = new ArrayList<>();
	private final CardAnchor mSource;
	
	
	/**
	 * The source is where Rules.Drop returns the cards when no pile takes them.
	 */
	MoveCard(CardAnchor source)
	{
		mSource = source;
	}
	
	void AddCard(Card c)
	{
		mCards.add(c);
	}
	
	Card GetTopCard()
	{
		// This is the first card, which lands on the target pile; the other cards follow it in
		// order.
		return mCards.get(0);
	}
	
	Card GetCard(int index)
	{
		return mCards.get(index);
	}
	
	int GetCount()
	{
		return mCards.size();
	}
	
	CardAnchor GetSource()
	{
		return mSource;
	}
	
	/**
	 * Every card moves by the same offset, so the run keeps its shape.
	 */
	void Move(float dx, float dy)
	{
		for (Card c : mCards)
			c.SetPosition(c.GetX() + dx, c.GetY() + dy);
	}
	
	// Lays the cards on the given pile in their order.
	void DropOn(CardAnchor anchor)
	{
		// The cards are added in list order, so the first card ends up lowest on the pile.
		for (Card c : mCards)
			anchor.AddCard(c);
	}
	
	void Draw(DrawMaster dm, Canvas canvas)
	{
		for (Card c : mCards)
			dm.DrawCard(canvas, c);
	}
}
