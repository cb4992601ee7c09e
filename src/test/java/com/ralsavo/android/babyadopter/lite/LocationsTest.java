/*
 * Drives the twelve location screens and the zoo's egg, video and share features under
 * Robolectric, each location opened through the options menu of the screen before it. The @Before
 * step starts the local image server and the @After step stops it and restores the time zone. Each
 * test first writes game state straight into the "BA_DATA" shared preferences, through adopt or
 * direct edits, then clicks views. It then checks the stored strings, toasts, texts and which
 * background paths the server was asked for. The locations table ties each menu item to its scene
 * key, background prefix, night flag, items and title, so the loops treat all twelve the same way.
 */
package com.ralsavo.android.babyadopter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavo.android.babyadopter.entities.Item;
import com.ralsavo.android.babyadopter.entities.TrophyCharacter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import imageserver.ImageServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationsTest {

    private final TimeZone timeZone = TimeZone.getDefault();
    /**
     * Set anew for each test; assertRequested reads the paths it has served.
     */
    private ImageServer imageServer;
    /**
     * Every score, karma, scene id and crack value the tests set or check is stored here as a
     * string.
     */
    private SharedPreferences prefs;

    @Before
    public void startImageServer() throws Exception {
        // This also rewrites every PRFX_ field of the shared Constants to point at this server, so
        // it has to run before any location screen is built or locations() reads a prefix.
        imageServer = Launch.startImageServer();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BA_DATA", 0);
    }

    @After
    public void stopImageServer() {
        imageServer.stop();
        // Restores the zone whether or not the test called setHour.
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void eachLocationOpensFromTheMenuWithItsTextsAndTheBackgroundOfItsScene() throws Exception {
        // At local hour 23 the locations flagged true in the table are expected to ask for their
        // "n" picture below, the others for the plain one.
        setHour(23);
        Activity screen = Robolectric.buildActivity(Main.class).setup().get();
        // Before any adoption every location shows the no-baby status and asks for scene 0 of its
        // background.
        for (Object[] location : locations()) {
            // Each location is opened from the menu of the screen before it, so one loop walks the
            // whole menu.
            screen = open(screen, (int) location[0]);
            assertEquals("No baby adopted yet.", text(screen, R.id.lblStatus));
            assertRequested(location, "0.jpg");
        }
        // Score 1000, karma 1000, and every location's scene key set to 3.
        adopt("1000", "1000", "3");
        for (Object[] location : locations()) {
            screen = open(screen, (int) location[0]);
            // At scene 3 the help text is expected to list the first two items of the location and
            // to offer the third one with its price.
            Item[] items = (Item[]) location[4];
            String title = screen.getString((int) location[5]);
            assertEquals("Score: 1000 points", text(screen, R.id.lblStatus));
            assertEquals("Welcome to the " + title + "! Tap the item to buy it.", text(screen, R.id.lblHelp1));
            assertEquals("The " + title + " has: " + items[0].getName() + ", " + items[1].getName() + ".",
                    text(screen, R.id.lblHelp2));
            assertEquals(items[2].getName() + "\nPrice: " + items[2].getPrice(), text(screen, R.id.lblItem));
            // Picks "3n.jpg" or "3.jpg" from the night flag in the table.
            assertRequested(location, (boolean) location[3] ? "3n.jpg" : "3.jpg");
        }
    }

    @Test
    public void buyingTheNextItemSpendsItsPriceAndAddsItsBitToTheScene() throws Exception {
        // Midday, so the bought scene is expected as plain "7.jpg" for every location.
        setHour(12);
        adopt("10000", "10000", "3");
        // Tracked alongside the stored score and lowered by each item's price as it is bought, so
        // the stored value can be compared after each purchase.
        int score = 10000;
        Activity screen = Robolectric.buildActivity(Main.class).setup().get();
        for (Object[] location : locations()) {
            screen = open(screen, (int) location[0]);
            // The third item is the one offered at scene 3.
            Item item = ((Item[]) location[4])[2];
            // Kept so awaitBackground can wait until the scene swaps this drawable for the new
            // one.
            Drawable before = screen.findViewById(R.id.locationView1).getBackground();
            screen.findViewById(R.id.imgViewItem).performClick();
            awaitBackground(screen, before);
            score -= item.getPrice();
            assertEquals(Integer.toString(score), prefs.getString("SCORE", null));
            // A purchase is expected to move the location's scene key from 3 to 7.
            assertEquals("7", prefs.getString((String) location[1], null));
            assertEquals(item.getName() + " purchased successfully!", ShadowToast.getTextOfLatestToast());
            assertTrue(text(screen, R.id.lblHelp2).endsWith(", " + item.getName() + "."));
            assertRequested(location, "7.jpg");
        }
        // too few points: a toast twice, then the third refusal opens the purchase screen
        prefs.edit().putString("SCORE", "5").commit();
        // The loop ends on the garden, the last row of the table, so the item offered there now is
        // index 3 of the garden list.
        Item next = MyApp.getConstants().getGardenItemList()[3];
        // The first two refusals only toast and raise NEP_COUNT to 1, then 2.
        for (int refusal = 1; refusal <= 2; refusal++) {
            screen.findViewById(R.id.imgViewItem).performClick();
            assertEquals("Not enough points to buy " + next.getName() + ".", ShadowToast.getTextOfLatestToast());
            assertEquals(Integer.toString(refusal), prefs.getString("NEP_COUNT", null));
        }
        screen.findViewById(R.id.imgViewItem).performClick();
        // The third refusal starts the purchase screen, resets NEP_COUNT to 0 and leaves score and
        // garden scene as they were.
        Intent purchase = Launch.nextStartedActivity(2000);
        assertEquals(screen.getPackageName() + ".IAPActivity", purchase.getComponent().getClassName());
        assertEquals("NEP-GenericLocation", purchase.getStringExtra("source"));
        assertEquals("0", prefs.getString("NEP_COUNT", null));
        assertEquals("5", prefs.getString("SCORE", null));
        assertEquals("7", prefs.getString("GARDEN_ID", null));
        // spending every point leaves the score at 0
        prefs.edit().putString("SCORE", Integer.toString(next.getPrice())).commit();
        Drawable before = screen.findViewById(R.id.locationView1).getBackground();
        screen.findViewById(R.id.imgViewItem).performClick();
        awaitBackground(screen, before);
        assertEquals("0", prefs.getString("SCORE", null));
        assertEquals("Score: 0 points", text(screen, R.id.lblStatus));
    }

    @Test
    public void anOfferedEggHatchesCracksEachHourAndReleasesItsTrophyAfterThree() throws Exception {
        // every character a baby with 50 karma may get is owned but chester (512)
        long owned = Arrays.stream(MyApp.getConstants().getTrophyCharacterList())
                .filter(character -> character.getMinimumXp() <= 50 && character.getId() != 512)
                .mapToLong(TrophyCharacter::getId).sum();
        // Score 100, karma 50, every scene key at 0.
        adopt("100", "50", "0");
        // The stored owned set is the sum of the ids; the final check expects exactly 512 added to
        // it when the trophy is released.
        prefs.edit().putString("TROPHY_STATUS", Long.toString(owned)).commit();
        ActivityController<Zoo> zoo = openZoo();
        View egg = zoo.get().findViewById(R.id.imgViewEgg);
        // The egg is not offered on every resume, so the screen is paused and resumed until it
        // shows; the cap of 300 keeps a run that never offers it from looping forever, and the
        // description check then fails.
        for (int visit = 0; visit < 300 && egg.getVisibility() != View.VISIBLE; visit++) {
            zoo.pause().resume();
        }
        assertEquals("Egg with four bands, 0 cracks", egg.getContentDescription().toString());

        // The first tap starts the hatching: status 1, trophy 512 at location 11, score 100 to 150
        // and karma 50 to 100.
        egg.performClick();
        assertEquals("1", prefs.getString("CRACK_STATUS", null));
        assertEquals("512", prefs.getString("CRACK_TROPHY_ID", null));
        assertEquals("11", prefs.getString("CRACK_LOCATION_ID", null));
        assertEquals("150", prefs.getString("SCORE", null));
        assertEquals("100", prefs.getString("XP", null));
        // A second tap at once is refused with a wait toast and the crack count stays at 1.
        egg.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please wait "));
        assertEquals("1", prefs.getString("CRACK_STATUS", null));

        for (int cracks = 1; cracks <= 3; cracks++) {
            // Each pass backdates CRACK_TIME by 1, 2 and 3 hours, so every tap lands past the
            // wait; the pause and resume runs the screen's resume path before the tap.
            long crackedHoursAgo = System.currentTimeMillis() - cracks * 3600 * 1000L;
            prefs.edit().putString("CRACK_TIME", Long.toString(crackedHoursAgo)).commit();
            zoo.pause().resume();
            egg.performClick();
        }
        // After the third of these taps the crack state is reset to "0" and the score has risen
        // from 150 to 500.
        assertEquals("0", prefs.getString("CRACK_STATUS", null));
        assertEquals("0", prefs.getString("CRACK_TROPHY_ID", null));
        assertEquals("0", prefs.getString("CRACK_LOCATION_ID", null));
        assertEquals("0", prefs.getString("CRACK_TIME", null));
        assertEquals("500", prefs.getString("SCORE", null));
        assertEquals(Long.toString(owned + 512), prefs.getString("TROPHY_STATUS", null));
        assertEquals(View.GONE, egg.getVisibility());
        View trophy = zoo.get().findViewById(R.id.imgViewTrophySteps);
        // A trophy with an animation shows it as an AnimationDrawable background.
        assertTrue(trophy.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void aReleasedTrophyWithoutAnimationShowsItsPicture() throws Exception {
        // Karma 6000, score 100, every scene key at 0.
        adopt("100", "6000", "0");
        long benjamin = 68719476736L;
        // An egg already at three cracks, the last one three hours ago, so one tap releases its
        // trophy.
        prefs.edit().putString("CRACK_STATUS", "3").putString("CRACK_TROPHY_ID", Long.toString(benjamin))
                .putString("CRACK_LOCATION_ID", "11")
                .putString("CRACK_TIME", Long.toString(System.currentTimeMillis() - 3 * 3600 * 1000L)).commit();
        Activity zoo = openZoo().get();
        zoo.findViewById(R.id.imgViewEgg).performClick();
        // Nothing was owned before, so the owned sum is the released id alone.
        assertEquals(Long.toString(benjamin), prefs.getString("TROPHY_STATUS", null));
        ImageView trophy = zoo.findViewById(R.id.imgViewTrophySteps);
        // Without an animation the trophy view holds a plain BitmapDrawable picture instead.
        assertTrue(trophy.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aRewardedVideoPaysItsRewardToNonPayingUsersInPortraitOnceInFiveMinutes() throws Exception {
        // Score 100 and karma 80, a user who has not paid.
        adopt("100", "80", "0");
        Activity screen = open(Robolectric.buildActivity(Main.class).setup().get(), R.id.zoo);
        assertEquals("Watch a video: +10 points", text(screen, R.id.lblVideo));
        screen.findViewById(R.id.imgViewVideo).performClick();
        // Idling runs the reward that the ad's completion posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The reward adds 10 to both score and karma.
        assertEquals("110", prefs.getString("SCORE", null));
        assertEquals("90", prefs.getString("XP", null));
        // A missing key falls back to "0", which fails the one-minute check.
        long earned = Long.parseLong(prefs.getString("LAST_REWARD_AD_EARN_TIME", "0"));
        assertTrue(System.currentTimeMillis() - earned < 60000);
        assertEquals(View.GONE, screen.findViewById(R.id.imgViewVideo).getVisibility());

        screen = open(screen, R.id.zoo);
        assertEquals(View.GONE, screen.findViewById(R.id.imgViewVideo).getVisibility());
        // Backdating the last reward by 300 seconds, the full five minutes, makes the video button
        // show again.
        prefs.edit().putString("LAST_REWARD_AD_EARN_TIME", Long.toString(earned - 300 * 1000L)).commit();
        screen = open(screen, R.id.zoo);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgViewVideo).getVisibility());
        // A paying user never gets the button, even past the five minutes.
        prefs.edit().putString("IAP_USER", "1").commit();
        screen = open(screen, R.id.zoo);
        assertEquals(View.GONE, screen.findViewById(R.id.imgViewVideo).getVisibility());
        prefs.edit().putString("IAP_USER", "0").commit();
        // In landscape the button stays hidden for a non-paying user too.
        RuntimeEnvironment.setQualifiers("+land");
        screen = open(screen, R.id.zoo);
        assertEquals(View.GONE, screen.findViewById(R.id.imgViewVideo).getVisibility());
    }

    @Test
    public void sharingSendsAPictureOfTheSceneThroughTheShareProvider() throws Exception {
        adopt("100", "100", "0");
        // Score 100, karma 100, every scene at 0, then the bathroom opened from Main's menu.
        Activity bath = open(Robolectric.buildActivity(Main.class).setup().get(), R.id.bath);
        bath.findViewById(R.id.imgViewShare).performClick();
        Intent chooser = Launch.nextStartedActivity(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("My Baby - Bathroom", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(picture.getLastPathSegment(), picture.getLastPathSegment().startsWith("BA_Bathroom_"));
        // The picture is read back through the content resolver, and its size must equal the scene
        // view's, so the shared image is the scene alone.
        Bitmap shot = BitmapFactory.decodeStream(bath.getContentResolver().openInputStream(picture));
        View scene = bath.findViewById(R.id.locationView1);
        assertEquals(scene.getWidth(), shot.getWidth());
        assertEquals(scene.getHeight(), shot.getHeight());
    }

    /**
     * Menu item, scene key, background prefix, night picture, items and title of the 12 locations.
     */
    private static Object[][] locations() {
        // Rows are built on each call from the one Constants, after startImageServer rewrote the
        // prefixes, so the prefix column already points at the local server.
        Constants c = MyApp.getConstants();
        return new Object[][]{
                {R.id.room, "ROOM_ID", c.PRFX_ROOM_BCK, true, c.getRoomItemList(), R.string.strRoom},
                {R.id.bath, "BATH_ID", c.PRFX_BATH_BCK, false, c.getBathroomItemList(), R.string.strBath},
                {R.id.playground1, "PG_ID", c.PRFX_PG_BCK, true, c.getPlaygroundItemList(), R.string.strPlayground1},
                {R.id.playground2, "PGRIGHT_ID", c.PRFX_PGRIGHT_BCK, true, c.getPlaygroundRightItemList(), R.string.strPlayground2},
                {R.id.playroom, "PLAYROOM_ID", c.PRFX_PLAYROOM_BCK, true, c.getPlayroomItemList(), R.string.strPlayroom},
                {R.id.musicroom, "MUSICROOM_ID", c.PRFX_MUSICROOM_BCK, false, c.getMusicroomItemList(), R.string.strMusicroom},
                {R.id.fridge, "FRIDGE_ID", c.PRFX_FRIDGE_BCK, false, c.getFridgeItemList(), R.string.strFridge},
                {R.id.camp, "CAMP_ID", c.PRFX_CAMP_BCK, true, c.getCampItemList(), R.string.strCamp},
                {R.id.familyroom, "FAMILYROOM_ID", c.PRFX_FAMILYROOM_BCK, true, c.getFamilyroomItemList(), R.string.strFamilyroom},
                {R.id.gamecenter, "GAMECENTER_ID", c.PRFX_GAMECENTER_BCK, true, c.getGamecenterItemList(), R.string.strGamecenter},
                {R.id.zoo, "ZOO_ID", c.PRFX_ZOO_BCK, false, c.getZooItemList(), R.string.strZoo},
                {R.id.garden, "GARDEN_ID", c.PRFX_GARDEN_BCK, false, c.getGardenItemList(), R.string.strGarden},
        };
    }

    /**
     * A baby with this score and karma, each location at this scene id.
     */
    private void adopt(String score, String xp, String sceneId) {
        // Baby 2 adopted now; every location's scene key gets the same id and all values go in one
        // commit.
        SharedPreferences.Editor editor = prefs.edit().putString("BABY_ID", "2")
                .putString("ADOPT_TIME", Long.toString(System.currentTimeMillis()))
                .putString("SCORE", score).putString("XP", xp);
        for (Object[] location : locations()) {
            editor.putString((String) location[1], sceneId);
        }
        editor.commit();
    }

    /**
     * Opens a location through the options menu of the screen shown, and waits for its background.
     */
    private static Activity open(Activity screen, int menuItem) throws InterruptedException {
        shadowOf(screen).clickMenuItem(menuItem);
        // If no activity was started within 2 seconds, start receives null and fails on its
        // component.
        Activity location = Launch.start(Launch.nextStartedActivity(2000));
        // With null as the previous drawable, any background ends the wait.
        awaitBackground(location, null);
        return location;
    }

    private ActivityController<Zoo> openZoo() throws InterruptedException {
        // Unlike open, the zoo's controller is kept so tests can pause and resume the screen.
        shadowOf(Robolectric.buildActivity(Main.class).setup().get()).clickMenuItem(R.id.zoo);
        ActivityController<Zoo> zoo = Robolectric.buildActivity(Zoo.class, Launch.nextStartedActivity(2000)).setup();
        awaitBackground(zoo.get(), null);
        return zoo;
    }

    /**
     * Waits until the scene shows a background other than the given one.
     */
    private static void awaitBackground(Activity location, Drawable previous) throws InterruptedException {
        View scene = location.findViewById(R.id.locationView1);
        // Up to 100 waits of 50 ms, about 5 seconds; each idles the main looper so the posted work
        // that sets the background can run, and the drawable is compared by identity.
        for (int wait = 0; wait < 100 && scene.getBackground() == previous; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A wait that times out shows up here, since the scene must end with a bitmap background.
        assertTrue(scene.getBackground() instanceof BitmapDrawable);
    }

    private void assertRequested(Object[] location, String picture) {
        // The path of the prefix with the picture name appended, so the prefix path must end where
        // the picture name begins.
        String path = URI.create((String) location[2]).getPath() + picture;
        assertTrue(path, imageServer.requestedPaths().contains(path));
    }

    private static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Moves the default time zone so that the local hour now is the given one.
     */
    private static void setHour(int hour) {
        // Worked example: for hour 23 at 05 UTC, 23 - 5 + 11 = 29, floorMod gives 5, minus 11
        // gives -6, and 05 UTC at -6 hours is 23 local.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Adding then removing 11 keeps the offset in -11 to +12 hours, the range SimpleTimeZone
        // accepts; for hour 12 at 12 UTC the offset is 0.
        int offsetHours = Math.floorMod(hour - utcHour + 11, 24) - 11;
        TimeZone.setDefault(new SimpleTimeZone(offsetHours * 3600 * 1000, "test"));
    }
}
