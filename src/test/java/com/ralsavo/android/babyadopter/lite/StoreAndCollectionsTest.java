/*
 * Covers the screens where points and karma are spent or shown: the in-app store and its
 * BillingClient purchase flow, buying toys with score points, the toy closet shelves, the trophy
 * list, and the menu links between them. Each test writes state into "BA_DATA", mostly through
 * adopt, opens a screen with Launch, and reads results back from preferences, toasts, row views
 * and recorded intents. BillingClient.endNextFlowAsPurchased decides whether the next purchase
 * flow ends in a purchase; without it no credit is given. When TOY1_ID is "999", TOY2_ID holds the
 * owned toys as OR-ed bits; other values of TOY1_ID are read as the older two-slot form.
 */
package com.ralsavo.android.babyadopter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ralsavo.android.babyadopter.entities.TrophyCharacter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StoreAndCollectionsTest {

    /**
     * Used both as a character id and as a bit OR-ed into TROPHY_STATUS to mark that trophy owned.
     */
    private static final long MISTER_JACKSON = 137438953472L;

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BA_DATA", 0);
    }

    /** A baby adopted a day ago, with the given score and karma. */
    private static SharedPreferences.Editor adopt(int score, int xp) {
        // ADOPT_TIME is one day (86,400,000 ms) ago; the editor is returned uncommitted so callers
        // can add keys before commit.
        return prefs().edit().putString("BABY_ID", "2")
                .putString("ADOPT_TIME", Long.toString(System.currentTimeMillis() - 86400000L))
                .putString("SCORE", Integer.toString(score)).putString("XP", Integer.toString(xp));
    }

    /** Taps the header icon, has the stand-in sell the next flow and opens the store it asked for. */
    private static void buyThroughIcon(Activity screen, String source) {
        // The header coin icon starts the store with a "source" extra naming the calling screen,
        // and opening the store with that extra runs a purchase flow.
        screen.findViewById(R.id.imgViewCoin).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(source, store.getStringExtra("source"));
        // Must be called before the store opens, because the flow starts when the store starts.
        BillingClient.endNextFlowAsPurchased();
        Launch.start(store);
        idle();
    }

    private static void idle() {
        // Runs 300 ms of main-looper time so work posted by taps and purchases completes before
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter, so its text reflects the current preferences rather
        // than a cached view.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(ListView list, int position) {
        // Passes the position as both position and id, then idles so the purchase result and toast
        // are in place.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    @Test
    public void storeShowsThePacksCancelsToMainAndCreditsOnlyAPackTheStandInSold() {
        // No baby is stored here; a pack credit changes only SCORE, XP and IAP_USER.
        prefs().edit().putString("SCORE", "100").putString("XP", "40").commit();
        Activity store = Launch.open("IAPActivity");
        int[] prices = {R.id.lblCurrency1, R.id.lblCurrency2, R.id.lblCurrency3, R.id.lblCurrency4, R.id.lblCurrency5};
        int[] buttons = {R.id.btnPurchase1, R.id.btnPurchase2, R.id.btnPurchase3, R.id.btnPurchase4, R.id.btnPurchase5};
        for (int i = 0; i < 5; i++) {
            // All five price labels show this text and every purchase button stays enabled.
            assertEquals("no price (billing stand-in)", text(store.getWindow().getDecorView(), prices[i]));
            assertTrue(store.findViewById(buttons[i]).isEnabled());
        }

        ViewGroup column = (ViewGroup) store.findViewById(R.id.lblStatus).getParent();
        // The cancel control is the last child of the column holding lblStatus, and it returns to
        // Main.
        column.getChildAt(column.getChildCount() - 1).performClick();
        idle();
        assertEquals(Main.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        // Without endNextFlowAsPurchased, the flow gives no credit: SCORE stays 100, IAP_USER is
        // absent and no screen starts.
        store.findViewById(R.id.btnPurchase1).performClick();
        idle();
        assertEquals("100", prefs().getString("SCORE", null));
        assertFalse(prefs().contains("IAP_USER"));
        assertEquals(null, shadowOf(store).getNextStartedActivity());

        BillingClient.endNextFlowAsPurchased();
        store.findViewById(R.id.btnPurchase1).performClick();
        idle();
        // Pack 1 adds 2500 to both values, 100 to 2600 and 40 to 2540, marks IAP_USER "1" and
        // returns to Main.
        assertEquals("2600", prefs().getString("SCORE", null));
        assertEquals("2540", prefs().getString("XP", null));
        assertEquals("1", prefs().getString("IAP_USER", null));
        assertEquals(Main.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingAToyTakesItsPriceAndMarksItOwnedAndTheCoinOffersTheSmallestPack() {
        // 299 points buys the car at row 1 exactly, leaving 0.
        adopt(299, 300).commit();
        Activity toys = Launch.open("Toys");
        ListView list = toys.findViewById(R.id.lvToys);
        assertEquals("Score: 299 points", text(toys.getWindow().getDecorView(), R.id.lblStatus));
        assertEquals("", text(row(list, 1), R.id.lblItemDescription));

        tap(list, 1);
        assertEquals("Car purchased successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", prefs().getString("SCORE", null));
        assertEquals("Score: 0 points", text(toys.getWindow().getDecorView(), R.id.lblStatus));
        // The first purchase switches to the bit-set form: TOY1_ID "999" and TOY2_ID "1" for the
        // car.
        assertEquals("999", prefs().getString("TOY1_ID", null));
        assertEquals("1", prefs().getString("TOY2_ID", null));
        assertEquals("already purchased", text(row(list, 1), R.id.lblItemDescription));

        // A second tap on the car is refused, and the ring stacker at row 2 costs more than 0, so
        // neither SCORE nor TOY2_ID changes.
        tap(list, 1);
        assertEquals("Car already purchased", ShadowToast.getTextOfLatestToast());
        tap(list, 2);
        assertEquals("Not enough points to buy Ring stacker.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", prefs().getString("SCORE", null));
        assertEquals("1", prefs().getString("TOY2_ID", null));

        // From Toys, the coin sells the smallest pack: SCORE goes from 0 to 2500 and XP from 300
        // to 2800.
        buyThroughIcon(toys, "Toys");
        assertEquals("2500", prefs().getString("SCORE", null));
        assertEquals("2800", prefs().getString("XP", null));
    }

    @Test
    public void toysStoredInTheOlderTwoSlotFormCountOnceAndMoveToTheBitSetOnTheNextPurchase() {
        // Both older slots hold toy 2; row 2 shows as owned while row 3 does not, so the duplicate
        // counts once.
        adopt(600, 0).putString("TOY1_ID", "2").putString("TOY2_ID", "2").commit();
        ListView list = Launch.open("Toys").findViewById(R.id.lvToys);
        assertEquals("already purchased", text(row(list, 2), R.id.lblItemDescription));
        assertEquals("", text(row(list, 3), R.id.lblItemDescription));

        // Buying the car converts the slots into one bit set: 3 is the car bit 1 OR-ed with bit 2
        // for toy 2.
        tap(list, 1);
        assertEquals("999", prefs().getString("TOY1_ID", null));
        assertEquals("3", prefs().getString("TOY2_ID", null));
    }

    @Test
    public void theClosetShowsEachOwnedToyOnTheShelfOfItsGroupAndNothingWithoutABaby() {
        // Without a baby, the closet shows a toast and places no toys.
        Activity empty = Launch.open("ToyCloset");
        assertEquals("No baby adopted yet.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.bgView1)).getChildCount());

        // beetle from group 1, car from group 2, dinosaur from group 3
        adopt(500, 0).putString("TOY1_ID", "999").putString("TOY2_ID", Integer.toString(2048 | 1 | 8)).commit();
        Activity closet = Launch.open("ToyCloset");
        // A device gives the shown window focus, which draws the shelves; Robolectric does not.
        closet.onWindowFocusChanged(true);
        // the window gains focus again after the options menu or a toast; the shelves stay the same
        closet.onWindowFocusChanged(true);
        assertEquals("Score: 500 points", text(closet.getWindow().getDecorView(), R.id.lblStatus));
        ViewGroup shelves = closet.findViewById(R.id.bgView1);
        // One view per owned toy, tagged with the toy's bit and ordered by group; each later
        // group's shelf has a larger top margin, so it sits lower.
        assertEquals(3, shelves.getChildCount());
        int[] toys = {2048, 1, 8};
        int[] top = new int[3];
        for (int i = 0; i < 3; i++) {
            assertEquals(toys[i], shelves.getChildAt(i).getTag());
            top[i] = ((ViewGroup.MarginLayoutParams) shelves.getChildAt(i).getLayoutParams()).topMargin;
        }
        assertTrue(top[0] < top[1] && top[1] < top[2]);
    }

    @Test
    public void theTrophyListShowsOwnedCharactersAndEggsLockedBelowTheirKarmaAndTheIconOffersKarma() {
        // Owns trophy 8 and MISTER_JACKSON, with 900 karma.
        adopt(100, 900).putString("TROPHY_STATUS", Long.toString(8L | MISTER_JACKSON)).commit();
        Activity trophies = Launch.open("TrophyList");
        ListView list = trophies.findViewById(R.id.lvTrophyList);
        assertEquals("Karma: 900", text(trophies.getWindow().getDecorView(), R.id.lblStatus));
        // The adapter holds two entries besides the 38 characters, which sit at positions 1
        // through 38.
        assertEquals(38, list.getAdapter().getCount() - 2);
        for (int i = 1; i <= 38; i++) {
            TrophyCharacter character = (TrophyCharacter) list.getAdapter().getItem(i);
            View row = row(list, i);
            ImageView picture = row.findViewById(R.id.imgTrophyCharacter);
            assertEquals(character.getHumanName(), text(row, R.id.lblTrophyCharacterName));
            // Owned characters show their trophy title and static picture; every other character
            // shows an egg, "Locked" only when its minimum karma exceeds 900, and that minimum.
            if (character.getId() == 8L || character.getId() == MISTER_JACKSON) {
                String title = trophies.getString(character.getResourceTrophyNameId());
                assertEquals(title, text(row, R.id.lblTrophyCharacterDescription1));
                assertEquals(character.getResourceTrophyStaticDrawableId(), shadowOf(picture.getDrawable()).getCreatedFromResId());
            } else {
                assertEquals(900 < character.getMinimumXp() ? "Locked" : "", text(row, R.id.lblTrophyCharacterDescription1));
                assertEquals("Min. karma: " + character.getMinimumXp(), text(row, R.id.lblTrophyCharacterDescription2));
                assertEquals(character.getResourceEggDrawableId(), shadowOf(picture.getDrawable()).getCreatedFromResId());
            }
        }

        // From TrophyList, the coin buys karma only: XP goes from 900 to 5900 while SCORE stays
        // 100.
        buyThroughIcon(trophies, "TrophyList");
        assertEquals("5900", prefs().getString("XP", null));
        assertEquals("100", prefs().getString("SCORE", null));
    }

    @Test
    public void theOptionsMenusReachTheToysTheClosetAndTheTrophies() {
        // Each menu click records an intent, which is started so the next click uses the new
        // screen's menu: Main to Toys, Toys to ToyCloset, ToyCloset to TrophyList, TrophyList back
        // to Toys.
        Activity screen = Robolectric.buildActivity(Main.class).setup().get();
        int[] items = {R.id.toys, R.id.toycloset, R.id.trophylist, R.id.toys};
        Class<?>[] screens = {Toys.class, ToyCloset.class, TrophyList.class, Toys.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(screen).clickMenuItem(items[i]);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            screen = Launch.start(intent);
        }
    }
}
