/*
 * Checks the CareActions screen through Robolectric. Each test first writes the preferences for a
 * baby of a chosen age, opens the screen, and taps list rows or menu items. It then asserts on the
 * stored preferences, the toasts, the labels and the started intents. Time moves by idling the
 * main looper, which lets the six-second steps animation and the four-minute wait run out without
 * real waiting.
 */
package com.ralsavo.android.babyadopter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsavo.android.babyadopter.entities.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CareActionsTest {

    private static final long MINUTE = 60000L;
    /**
     * 86,400,000 ms is 24 × 60 × 60 × 1000; the baby ages below are multiples of it.
     */
    private static final long DAY = 86400000L;

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BA_DATA", 0);
    }

    /**
     * Score 50 and XP 60 are the base the tests count from: one allowed care makes them 55 and 65.
     */
    private void adopt(long ageMillis, String hasClothes) {
        prefs().edit().putString("BABY_ID", "2")
                .putString("ADOPT_TIME", Long.toString(System.currentTimeMillis() - ageMillis))
                .putString("HAS_CLOTHES", hasClothes).putString("SCORE", "50").putString("XP", "60").commit();
    }

    /**
     * Linear search of the screen's actions; it returns null when no action has that id.
     */
    private static Action action(CareActions care, int id) {
        for (Action action : care.actionArr) {
            if (action.getId() == id) {
                return action;
            }
        }
        return null;
    }

    /** Taps the row of the action with this id, as the list itself reports the click. */
    private static void tap(CareActions care, int id) {
        ListView list = care.findViewById(R.id.lvActions);
        // List positions run one ahead of actionArr indices, so the action at index k is clicked
        // at position k + 1. Nothing is clicked when no action has the id.
        for (int position = 1; position <= care.actionArr.length; position++) {
            if (care.actionArr[position - 1].getId() == id) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                // Idling 200 ms lets the work posted by the click run before the caller asserts.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return;
            }
        }
    }

    /** Opens the options menu with the header's Menu button; returns the menu the screen builds. */
    private static Menu menu(Activity activity) {
        // The click only opens the menu, so the items are built a second time into a RoboMenu the
        // test can read.
        activity.findViewById(R.id.btnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private static TextView label(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void aCareStoresItAwardsFivePointsAndPlaysItsSteps() {
        // A three-day-old baby with HAS_CLOTHES "0" and no earlier care, so the first tap is
        // allowed.
        adopt(3 * DAY, "0");
        CareActions care = (CareActions) Launch.open("CareActions");
        assertEquals("Ready for baby care!", label(care, R.id.lblCountdown).getText().toString());
        Action hug = action(care, 8);

        tap(care, 8);

        long careTime = Long.parseLong(prefs().getString("CARE_TIME", "0"));
        assertTrue(System.currentTimeMillis() - careTime < MINUTE);
        assertEquals(Long.toString(careTime), prefs().getString("LAST_UPDATE_TIME", null));
        assertEquals("8", prefs().getString("LAST_ACTION_ID", null));
        // 50 + 5 and 60 + 5: one care adds five points to both score and XP.
        assertEquals("55", prefs().getString("SCORE", null));
        assertEquals("65", prefs().getString("XP", null));
        assertEquals("Hug", ShadowToast.getTextOfLatestToast());
        assertEquals("Last care: Hug", label(care, R.id.lblStatus).getText().toString());
        ImageView steps = care.findViewById(R.id.imgViewActionSteps);
        assertTrue(steps.getBackground() instanceof AnimationDrawable);
        assertEquals(hug.getStepsResId(), shadowOf(steps.getBackground()).getCreatedFromResId());

        // leaving within the six seconds and coming back still ends the steps
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(care);
        // A pause and resume inside the six seconds must not keep the steps view on screen once
        // they have passed.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(care);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(care.findViewById(R.id.imgViewActionSteps));
    }

    @Test
    public void onlyABabyWithClothesAndShoesAtOneHundredDaysGetsTheGrownList() {
        // At 100 days with HAS_CLOTHES "2", actions 6 and 2 use their grown steps layouts; the
        // 99-day case below checks the boundary.
        adopt(100 * DAY, "2");
        CareActions grown = (CareActions) Launch.open("CareActions");
        assertEquals("Change underwear", action(grown, 6).getName());
        assertEquals(R.layout.action6g_steps, action(grown, 6).getStepsResId());
        assertEquals(R.layout.action2g_steps, action(grown, 2).getStepsResId());

        adopt(99 * DAY, "2");
        assertEquals(R.layout.action6_steps, action((CareActions) Launch.open("CareActions"), 6).getStepsResId());
    }

    @Test
    public void aSecondCareWithinFourMinutesIsRefusedUntilTheCountdownEnds() {
        adopt(3 * DAY, "0");
        // A care 150 s ago leaves 90 s of the four-minute wait. The label then reads 1 min and
        // some seconds, and the refusal toast reads 2 minutes.
        String careTime = Long.toString(System.currentTimeMillis() - 150 * 1000L);
        prefs().edit().putString("CARE_TIME", careTime).putString("LAST_ACTION_ID", "7").commit();
        CareActions care = (CareActions) Launch.open("CareActions");
        TextView countdown = label(care, R.id.lblCountdown);
        assertEquals("Last care: Love", label(care, R.id.lblStatus).getText().toString());
        assertTrue(countdown.getText().toString().startsWith("Please wait 1 min "));
        assertEquals(care.getColor(R.color.red), countdown.getCurrentTextColor());

        tap(care, 8);

        assertEquals("Please wait 2 minutes.", ShadowToast.getTextOfLatestToast());
        // A refused care changes neither the care time, the last action nor the score.
        assertEquals(careTime, prefs().getString("CARE_TIME", null));
        assertEquals("7", prefs().getString("LAST_ACTION_ID", null));
        assertEquals("50", prefs().getString("SCORE", null));

        // 95 s of idling covers the 90 s left with a margin; the label turns green and the next
        // tap scores.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95));
        assertEquals("Ready for baby care!", countdown.getText().toString());
        assertEquals(care.getColor(R.color.green), countdown.getCurrentTextColor());
        tap(care, 8);
        assertEquals("55", prefs().getString("SCORE", null));
    }

    @Test
    public void withNoBabyTheStatusAndToastSaySoAndTheListIsEmpty() {
        // There is no adopt call here, so the preferences hold no baby.
        CareActions care = (CareActions) Launch.open("CareActions");

        assertEquals("No baby adopted yet.", ShadowToast.getTextOfLatestToast());
        TextView status = ReflectionHelpers.getField(care, "lblStatus");
        assertEquals("No baby adopted yet.", status.getText().toString());
        assertNull(((ListView) care.findViewById(R.id.lvActions)).getAdapter());
    }

    @Test
    public void actionTwentyThreeLeavesTheMaskOverTheBabyOnMain() throws Exception {
        adopt(3 * DAY, "0");
        CareActions care = (CareActions) Launch.open("CareActions");
        tap(care, 23);
        assertEquals("23", prefs().getString("LAST_ACTION_ID", null));

        // Leaves through the menu and starts the Main intent, where action 23 must leave the mask2
        // drawable on the baby image.
        shadowOf(care).clickMenuItem(R.id.main);
        Activity main = Launch.start(Launch.nextStartedActivity(0));

        ImageView baby = main.findViewById(R.id.imgViewBaby);
        assertEquals(R.drawable.mask2, shadowOf(baby.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mainsMenuReachesCareActionsWhoseMenuStartsWhatMainsDoes() throws Exception {
        adopt(3 * DAY, "0");
        Activity main = Launch.open("Main");
        assertNotNull(menu(main).findItem(R.id.careactions));
        shadowOf(main).clickMenuItem(R.id.careactions);
        Activity care = Launch.start(Launch.nextStartedActivity(0));
        assertTrue(care instanceof CareActions);

        Menu menu = menu(care);
        // CareActions builds 21 menu items, and every one of them is compared against Main.
        assertEquals(21, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            int id = menu.getItem(i).getItemId();
            // The same item id is clicked in Main and then in CareActions; the intents started
            // next must name the same component.
            shadowOf(main).clickMenuItem(id);
            Intent fromMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            shadowOf(care).clickMenuItem(id);
            Intent fromCare = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(fromCare);
            assertEquals(fromMain.getComponent(), fromCare.getComponent());
        }
    }
}
