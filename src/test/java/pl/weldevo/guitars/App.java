/*
 * Shared helpers for the Robolectric tests. They resolve the launcher activity through the package
 * manager, build it through its full setup, and then drive the main looper until the loading
 * screen starts its follow-up, which is built as well. The board helpers turn a string and a fret
 * into view coordinates, using the sizes from the long fretboard's coordinate file, and check what
 * was played through the shadows of the pools that Statics stores in Globals.
 */
package pl.weldevo.guitars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app under Robolectric as Android does: from the manifest's launcher entry on. */
final class App {

    /** res/raw/bass_guitar_fret_long_dim: picture height, fret width, string spacing. */
    static final float DIM_HEIGHT = 400, FRET_WIDTH = 200, STRING_SPACING = 80;

    /** Forgets the preferences that Globals keeps from an earlier test; a device without a menu key. */
    static void reset() {
        // Globals is static and outlives a single test, so its cached settings are cleared before
        // each one.
        ReflectionHelpers.setStaticField(Globals.class, "settings", null);
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
    }

    static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity finds the manifest's launcher entry, and its class name becomes the
        // explicit component, so start can load that class by name.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the loading screen run, noting its texts, and returns the screen that it opens, loaded. */
    static Activity load(Activity splash, List<String> texts) throws Exception {
        TextView text = splash.findViewById(R.id.loading_text);
        texts.add(text.getText().toString());
        Intent next = null;
        // Loading runs off the main thread, so this polls up to 500 times, about five seconds of
        // sleeps. Each pass idles the looper for one refresh period so that posted progress runs,
        // and a text is kept only when it differs from the last one kept.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GuitarApplication.REFRESH_PROGRESS));
            String shown = text.getText().toString();
            if (!texts.get(texts.size() - 1).equals(shown)) texts.add(shown);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the loading did not finish: " + texts);
        Activity screen = start(next);
        MyThumbView thumb = screen.findViewById(R.id.miniak);
        // The new screen counts as ready once its thumbnail's highlight has a width. A screen
        // without R.id.miniak is returned at once.
        for (int i = 0; i < 500 && thumb != null && !(thumb.getHighlightWidth() > 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    static FretActivity startFretboard() throws Exception {
        return (FretActivity) load(start(launcherIntent()), new ArrayList<>());
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Where string s crosses the middle of fret f on the board, unscrolled: {x, y}. */
    static float[] at(View board, float string, int fret) {
        // Coordinates scale by the view height over the file's height. For example, a board 600
        // pixels high gives a scale of 1.5, so string 1 at fret 2 is at x = 2.5 × 200 × 1.5 = 750
        // and y = 2 × 80 × 1.5 = 240.
        float scale = board.getHeight() / DIM_HEIGHT;
        return new float[] {(fret + 0.5f) * FRET_WIDTH * scale, (string + 1) * STRING_SPACING * scale};
    }

    static boolean played(int string, int fret) {
        // Compares by raw resource id as listed in ConstFlavours.sounds, not by the SoundPool's
        // sound id.
        return shadowOf(Globals.fretSoundPool[string]).wasResourcePlayed(ConstFlavours.sounds[string][fret]);
    }

    static boolean playedAny() {
        for (int s = 0; s < ConstFlavours.sounds.length; s++) {
            for (int f = 0; f < ConstFlavours.sounds[s].length; f++) {
                if (played(s, f)) return true;
            }
        }
        return false;
    }
}
