package com.ralsavo.android.babyadopter.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;

import imageserver.ImageServer;

/**
 * Starts the app the way a launcher does, with Robolectric as the host: the launcher activity of
 * the manifest, then each activity it starts. Prints the texts of the screen it lands on and saves
 * a screenshot of it as target/start.png. The backgrounds of the locations come from the stand-in
 * image server, run here on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class Launch {

    /**
     * Runs this class without an IDE or build tool; the exit code is 0 only when every test
     * passed, so a script can check it.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server goes up before the launcher starts, so the first screen's background requests
        // already reach it.
        startImageServer();
        Activity activity = startLauncher();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        File png = screenshot(activity, "start");
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Starts the stand-in image server and points the background prefixes (PRFX_*_BCK) of the
     * app's one Constants at it; each keeps its path.
     */
    static ImageServer startImageServer() throws Exception {
        ImageServer imageServer = new ImageServer();
        Constants constants = MyApp.getConstants();
        // getFields returns public fields only, so only public PRFX_ constants are rewritten. Each
        // value must parse as a URI; anything before its path is dropped and the path goes under
        // the server's url.
        for (Field field : Constants.class.getFields()) {
            if (field.getName().startsWith("PRFX_")) {
                field.set(constants, imageServer.url(URI.create((String) field.get(constants)).getPath()));
            }
        }
        return imageServer;
    }

    /**
     * Gives MediaPlayer a short clip for every sound, starts the launcher activity and follows
     * the activities started from it; returns the last one.
     */
    public static Activity startLauncher() throws InterruptedException {
        // MediaInfo(60000, 0) gives every data source a 60 s duration and no preparation delay, so
        // the shadow player accepts each sound the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws when the package declares no launcher activity; with several, the first
        // one resolved is taken.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        // The explicit component lets start() load the activity class by its name.
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = null;
        // Ends once an activity starts nothing within 2 s, returning the last one started. A chain
        // in which every activity starts another never ends.
        while (intent != null) {
            activity = start(intent);
            intent = nextStartedActivity(2000);
        }
        return activity;
    }

    public static Activity start(Intent intent) {
        try {
            // The intent must name a component, and that class must extend Activity, or asSubclass
            // throws ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs the lifecycle up to a visible, resumed activity; idling the main looper
            // then runs what those callbacks posted.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts a screen of the app with the intent its options menu item sends.
     */
    public static Activity open(String screen) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The screen is a simple class name in the app's package, e.g. "Zoo" gives <package>.Zoo.
        return start(new Intent().setClassName(pkg, pkg + "." + screen));
    }

    /**
     * The next activity started by the app within waitMillis, or null.
     */
    public static Intent nextStartedActivity(long waitMillis) throws InterruptedException {
        // A wall-clock deadline, because work from other threads reaches the paused main looper
        // only in real time. The loop runs at least once, even with waitMillis 0.
        long end = System.currentTimeMillis() + waitMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // returned once.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public static void printTexts(View view) {
        // A view that isn't VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out: a width or height of 0 makes createBitmap throw. Real
        // pixels come from the native graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; target must exist, or FileOutputStream throws. A file
        // of the same name is overwritten.
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
