/*
 * Checks the start path from the launcher intent through SplashActivity, which loads the sounds
 * into the static FretActivity.sounds and opens FretActivity. It also checks that a FretActivity
 * started with no sounds finishes and sends the app back through the splash. Both tests read that
 * shared static field, so App.reset runs before each one.
 */
package pl.weldevo.guitars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void reset() {
        App.reset();
    }

    @Test
    public void launcherLoadsTheSoundsAndOpensTheFretboard() throws Exception {
        List<String> texts = new ArrayList<>();
        Activity splash = App.start(App.launcherIntent());
        assertTrue(splash instanceof SplashActivity);

        Activity screen = App.load(splash, texts);

        assertTrue(screen instanceof FretActivity);
        assertTrue(splash.isFinishing());
        // Only the last progress text is compared, so earlier texts may vary.
        assertEquals("Sounds loaded in: 100%", texts.get(texts.size() - 1));
        assertNotNull(FretActivity.sounds);
        for (int[] row : FretActivity.sounds) {
            // Every entry in every row must be above zero.
            for (int sound : row) assertTrue(sound > 0);
        }
    }

    @Test
    public void fretboardWithoutSoundsLoadsThemAgainThroughTheSplash() throws Exception {
        // Clearing the static table makes the fretboard find no sounds.
        FretActivity.sounds = null;
        FretActivity first = Robolectric.buildActivity(FretActivity.class).setup().get();

        Intent back = shadowOf(first).getNextStartedActivity();
        assertTrue(first.isFinishing());
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        // The splash gets the "FretActivity" extra set to true.
        assertTrue(back.getBooleanExtra("FretActivity", false));

        assertTrue(App.load(App.start(back), new ArrayList<>()) instanceof FretActivity);
        assertNotNull(FretActivity.sounds);
    }
}
