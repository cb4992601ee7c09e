/*
 * Plays FreeCell through the real activity: a deal number is stored in "BA_DATA", Main's menu
 * opens SolitaireCG, and touch events sent to its table move the cards. The piles are read back as
 * text to check that a deal is reproducible, that legal drags move cards and a refused one leaves
 * the table unchanged with a toast, and that a win adds points and deals the next number.
 */
package com.ralsavo.android.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;

import com.ralsavo.android.babyadopter.lite.Launch;
import com.ralsavo.android.babyadopter.lite.Main;
import com.ralsavo.android.babyadopter.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class SolitaireCGTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BA_DATA", 0);

    @Test
    public void theMenuOpensTheStoredDealAndTheSameDealAgain() throws Exception {
        SolitaireCG game = open("617");
        Launch.screenshot(game, "solitaire");

        StringBuilder firstRow = new StringBuilder();
        for (int i = 8; i < 16; i++) {
            // mCard[0] of columns 8 to 15 is the bottom card of each column, that is, the first
            // row dealt.
            firstRow.append(game.mRules.mAnchors[i].mCard[0]).append(' ');
        }
        // deal 617 as every FreeCell numbers it
        assertEquals("7♦ A♦ 5♣ 3♠ 5♠ 8♣ 2♦ A♥ ", firstRow.toString());
        assertEquals("7♦ 10♦ 10♥ K♦ 4♣ 4♠ J♦", pile(game, 8));
        assertEquals(table(game), table(open("617")));
    }

    @Test
    public void draggedCardsMoveWhereTheRulesAllowAndARefusalSaysWhy() {
        SolitaireCG game = open("1");

        // The top card of column 13 goes to free cell 0. The same column's next card is then
        // refused by foundation 4 and the table stays as it was.
        drag(game, 13, 0);
        assertEquals("3♦", pile(game, 0));
        String before = table(game);
        drag(game, 13, 4);
        assertEquals("A foundation starts with an Ace", ShadowToast.getTextOfLatestToast());
        assertEquals(before, table(game));

        // Moves the 2♣ to a cell, puts both Aces on the foundations, parks a card from column 14
        // and then puts its J♥ on the Q♣ in column 13.
        drag(game, 13, 1);
        drag(game, 13, 4);
        drag(game, 13, 5);
        drag(game, 14, 2);
        drag(game, 14, 13);
        assertEquals("A♣", pile(game, 4));
        assertEquals("A♠", pile(game, 5));
        assertEquals("2♣", pile(game, 1));
        assertEquals("7♥ Q♣ J♥", pile(game, 13));
        assertEquals("7♣ K♥ A♥ 4♦", pile(game, 14));
    }

    @Test
    public void winningAddsThePointsForTheTimeTakenAndDealsTheNextGame() {
        prefs.edit().putString("SCORE", "50").putString("XP", "70").commit();
        SolitaireCG game = open("41");
        // every card on the foundations but the King of hearts, which lies in the first column
        for (CardAnchor a : game.mRules.mAnchors) {
            a.mCardCount = 0;
        }
        for (int suit = 0; suit < 4; suit++) {
            for (int value = 1; value <= 13; value++) {
                game.mRules.mAnchors[suit == 2 && value == 13 ? 8 : 4 + suit].AddCard(new Card(value, suit));
            }
        }
        // Advances the clock by 1200 seconds so the game time reads 1200 at the win.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1200));

        // Anchor 6 is the foundation of suit 2, so this last card completes the game.
        drag(game, 8, 6);

        assertEquals("Deal 41 won in 1200 seconds: 60 points", ShadowToast.getTextOfLatestToast());
        // 50 + 60 and 70 + 60: both values gain the 60 points shown in the toast.
        assertEquals("110", prefs.getString("SCORE", null));
        assertEquals("130", prefs.getString("XP", null));
        assertTrue(System.currentTimeMillis() - Long.parseLong(prefs.getString("LAST_UPDATE_TIME", "0")) < 60000);
        assertEquals("42", prefs.getString("SOLITAIRE_LEVEL", null));
        // The next deal is already on the table and matches a fresh open of deal 42.
        assertEquals(table(open("42")), table(game));
    }

    // Stores the deal number and opens solitaire from Main's options menu.
    private SolitaireCG open(String deal) {
        prefs.edit().putString("SOLITAIRE_LEVEL", deal).commit();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.solitaire);
        return (SolitaireCG) Launch.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // Drags the top card of one pile onto another by touch.
    private static void drag(SolitaireCG game, int from, int to) {
        CardAnchor source = game.mRules.mAnchors[from];
        CardAnchor target = game.mRules.mAnchors[to];
        Card card = source.mCard[source.mCardCount - 1];
        // The target point is the middle of the target's top card, or of the empty anchor, so a
        // drop lands on the pile whether or not it has cards.
        float y = (target.mCardCount > 0 ? target.mCard[target.mCardCount - 1].GetY() : target.mY) + Card.HEIGHT / 2f;
        touch(game, MotionEvent.ACTION_DOWN, card.GetX() + Card.WIDTH / 2f, card.GetY() + Card.HEIGHT / 2f);
        touch(game, MotionEvent.ACTION_MOVE, target.mX + Card.WIDTH / 2f, y);
        touch(game, MotionEvent.ACTION_UP, target.mX + Card.WIDTH / 2f, y);
        // Runs what the up event posted, such as the toast, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(SolitaireCG game, int action, float x, float y) {
        // Events go to mTable, the view that owns the cards, with times and meta state of 0.
        game.mTable.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static String pile(SolitaireCG game, int index) {
        StringBuilder cards = new StringBuilder();
        for (int i = 0; i < game.mRules.mAnchors[index].mCardCount; i++) {
            cards.append(i > 0 ? " " : "").append(game.mRules.mAnchors[index].mCard[i]);
        }
        return cards.toString();
    }

    private static String table(SolitaireCG game) {
        StringBuilder piles = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            piles.append(i).append(": ").append(pile(game, i)).append('\n');
        }
        return piles.toString();
    }
}
