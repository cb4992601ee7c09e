/*
 * Checks FreeCell move rules directly on a Rules instance, with no activity. emptyTable empties
 * every anchor, lift puts cards from anchor 9 into a MoveCard, and each CanDropCard result is
 * checked for its flag and for the exact refusal text. The tests use anchor 0 as a free cell, 4 as
 * a foundation and 8 to 10 as columns. The points test fits full points up to the threshold, then
 * points × threshold ÷ seconds, truncated.
 */
package com.ralsavo.android.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {

    @Test
    public void eachPileTakesOnlyWhatFreeCellAllowsAndSaysWhyNot() {
        Rules rules = emptyTable();
        CardAnchor cell = rules.mAnchors[0];
        CardAnchor foundation = rules.mAnchors[4];
        CardAnchor column = rules.mAnchors[8];
        CardAnchor source = rules.mAnchors[9];
        Card twoOfClubs = new Card(2, 0);

        assertRefused("A foundation starts with an Ace", foundation.CanDropCard(lift(source, twoOfClubs), 0));
        // An Ace of suit 1 lets only the 2 of suit 1 follow; the 2 of suit 0 is refused.
        foundation.AddCard(new Card(1, 1));
        assertRefused("A foundation builds up in one suit, one rank at a time", foundation.CanDropCard(lift(source, twoOfClubs), 0));
        assertTrue(foundation.CanDropCard(lift(source, new Card(2, 1)), 0).isAllowed);

        assertRefused("Can move only one card here", cell.CanDropCard(lift(source, new Card(9, 2), new Card(8, 0)), 0));
        assertTrue(cell.CanDropCard(lift(source, twoOfClubs), 0).isAllowed);
        cell.AddCard(new Card(13, 3));
        assertRefused("A free cell holds only one card", cell.CanDropCard(lift(source, twoOfClubs), 0));

        // Suits 0 and 3 count as one colour here, so the 8 of suit 0 is refused on the 9 of suit 3
        // and the 8 of suit 2 is accepted.
        column.AddCard(new Card(9, 3));
        assertRefused("Place a card one rank lower, in the other colour", column.CanDropCard(lift(source, new Card(8, 0)), 0));
        // Refused because 8 and 6 are not consecutive, even though their colours alternate.
        assertRefused("Cards move together only in a run down in alternating colours",
                column.CanDropCard(lift(source, new Card(8, 2), new Card(6, 0)), 0));
        assertTrue(column.CanDropCard(lift(source, new Card(8, 2), new Card(7, 0)), 0).isAllowed);
    }

    @Test
    public void aRunMovesOnlyAsFarAsTheFreeCellsAndOtherEmptyColumnsAllow() {
        Rules rules = emptyTable();
        // no free cell empty; of the columns only 10 is empty besides the one the run came from
        for (int i = 0; i < 16; i++) {
            if (i < 4 || i > 10) {
                rules.mAnchors[i].AddCard(new Card(13, 3));
            }
        }
        rules.mAnchors[8].AddCard(new Card(10, 0));
        MoveCard run = lift(rules.mAnchors[9], new Card(9, 2), new Card(8, 3), new Card(7, 1), new Card(6, 0));

        assertRefused("Not enough free cells and empty columns to move 4 cards", rules.mAnchors[8].CanDropCard(run, 0));
        // Setting the count to 0 empties cell 0 without removing the card object.
        rules.mAnchors[0].mCardCount = 0;
        // With no free cells and one other empty column, the limit is 2 cards; one free cell
        // raises it to 4, so the run of 4 fits.
        assertTrue(rules.mAnchors[8].CanDropCard(run, 0).isAllowed);
        // Dropping onto column 10 leaves it no other empty column to count, so the limit falls
        // back to 2.
        assertRefused("Not enough free cells and empty columns to move 4 cards", rules.mAnchors[10].CanDropCard(run, 0));
    }

    @Test
    public void aWinGivesAllPointsWithinTheThresholdAndFewerTheLongerItTookAfter() {
        assertEquals(120, Rules.Points(600, 120, 600));
        // 120 × 600 ÷ 601 is 119.8, truncated to 119; 1200 seconds gives 120 × 600 ÷ 1200 = 60.
        assertEquals(119, Rules.Points(601, 120, 600));
        assertEquals(60, Rules.Points(1200, 120, 600));
    }

    // A table with no cards: every pile and card at (0, 0), so a dragged card is over every pile.
    private static Rules emptyTable() {
        Rules rules = new Rules(1, null);
        for (CardAnchor a : rules.mAnchors) {
            a.mCardCount = 0;
        }
        return rules;
    }

    private static MoveCard lift(CardAnchor source, Card... cards) {
        MoveCard mc = new MoveCard(source);
        for (Card c : cards) {
            mc.AddCard(c);
        }
        return mc;
    }

    private static void assertRefused(String reason, MoveResult mr) {
        assertFalse(mr.isAllowed);
        assertEquals(reason, mr.reason);
    }
}
