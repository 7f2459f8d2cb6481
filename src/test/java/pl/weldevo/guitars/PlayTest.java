/*
 * Plays the long fretboard through touch events on the screen opened from the launcher and checks
 * which raw sounds each string's pool played. The tests cover hitting a string and missing it,
 * sliding, sounding on release, scrolling through the thumbnail, and the volume keys, both after
 * loading and while loading is held up. They also check that coordinate files whose size disagrees
 * with the sound table are rejected.
 */
package pl.weldevo.guitars;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private FretActivity screen;
    private MyGuitarView board;

    @Before
    public void reset() {
        // Only shared state is reset here. modeUp must write its preference before the screen
        // opens, so each test calls start itself.
        App.reset();
    }

    private void start() throws Exception {
        screen = App.startFretboard();
        board = screen.findViewById(R.id.iview);
    }

    private void touch(int action, float string, int fret) {
        float[] at = App.at(board, string, fret);
        App.touch(board, action, at[0], at[1]);
    }

    private void clearPlayed() {
        // Clearing every string's record lets the next assertion see only what the following touch
        // played.
        for (SoundPool pool : Globals.fretSoundPool) shadowOf(pool).clearPlayed();
    }

    @Test
    public void touchOnAStringAtAFretPlaysThatNoteAndBetweenStringsNone() throws Exception {
        start();
        touch(ACTION_DOWN, 2, 5);
        assertTrue(App.played(2, 5));
        touch(ACTION_UP, 2, 5);
        clearPlayed();

        // A string value of 1.5 puts the touch halfway between strings 1 and 2, where no sound is
        // expected.
        touch(ACTION_DOWN, 1.5f, 5);
        assertFalse(App.playedAny());
    }

    @Test
    public void slidingOntoAnotherStringPlaysItAndAlongTheSameStringNothing() throws Exception {
        start();
        touch(ACTION_DOWN, 0, 3);
        clearPlayed();
        // Moving to the next fret on the same string is not expected to sound again. Only crossing
        // onto string 1 plays, at fret 4.
        touch(ACTION_MOVE, 0, 4);
        assertFalse(App.playedAny());
        touch(ACTION_MOVE, 1, 4);
        assertTrue(App.played(1, 4));
    }

    @Test
    public void modeUpSoundsOnReleaseAndNotOnTouch() throws Exception {
        // commit writes synchronously, so the value is stored before the screen opens and reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("play_mode", "MODE_UP").commit();
        start();
        touch(ACTION_DOWN, 3, 7);
        assertFalse(App.playedAny());
        touch(ACTION_UP, 3, 7);
        assertTrue(App.played(3, 7));
    }

    @Test
    public void touchOnTheThumbnailScrollsTheBoardSoTheSamePointPlaysAnotherFret() throws Exception {
        start();
        MyThumbView thumb = screen.findViewById(R.id.miniak);
        // at the right end of the scrolled board, this point lies on fret 19
        float x = board.getWidth() - 300 * board.getHeight() / App.DIM_HEIGHT;
        float y = App.at(board, 2, 0)[1];
        App.touch(board, ACTION_DOWN, x, y);
        App.touch(board, ACTION_UP, x, y);
        // Before any scrolling, this point is expected to play fret 0.
        assertTrue(App.played(2, 0));
        clearPlayed();

        // Pressing the thumbnail's right edge should scroll the board to its end. Both scrollTo
        // methods clamp a fraction of 1 so that the last view width of the picture is shown, and
        // the board adds its offset to the touch x, so the same point now falls on fret 19.
        App.touch(thumb, ACTION_DOWN, thumb.getWidth(), thumb.getHeight() / 2f);
        App.touch(board, ACTION_DOWN, x, y);
        assertTrue(App.played(2, 19));
        assertFalse(App.played(2, 0));
    }

    @Test
    public void volumeKeysChangeTheStreamAndThePlayingVolume() throws Exception {
        start();
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Half the maximum leaves room for one step either way. For a maximum of 15 the volume
        // starts at 7, goes up to 8 and back down, and Globals.volume is expected to be 8/15 and
        // then 7/15.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);

        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(max / 2 + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals((max / 2 + 1f) / max, Globals.volume, 1e-6);

        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals((float) (max / 2) / max, Globals.volume, 1e-6);
    }

    @Test
    public void whileTheBoardStillLoadsVolumeKeysWorkAndTheScreenCloses() {
        // FretActivity.sounds is normally filled by Statics.initFretSounds during loading, which
        // this test skips.
        FretActivity.sounds = ConstFlavours.sounds;
        ActivityController<FretActivity> controller = Robolectric.buildActivity(FretActivity.class);
        // The loader thread waits at its first resource read while this thread holds the assets.
        synchronized (RuntimeEnvironment.getApplication().getAssets()) {
            // Setup runs while the loader is blocked, so the key press and the destroy both happen
            // before the board is ready.
            FretActivity loading = controller.setup().get();
            AudioManager audio = (AudioManager) loading.getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);

            loading.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            // The volume key is expected to raise the stream even though the board does not exist
            // yet.
            assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            // Destroying while the lock is still held checks that the screen can close while its
            // loader is still waiting.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void coordinateFileThatDisagreesWithTheSoundsIsRejected() {
        Context context = RuntimeEnvironment.getApplication();
        // Each of these tables differs from 4 strings by 21 frets by one string or one fret, and
        // each must throw. The test therefore takes the long file to describe exactly 4 strings of
        // 21 frets.
        assertThrows(Exception.class, () -> new Fretboard(context, ConstFlavours.FRED_LONG_DIM, new int[3][21]));
        assertThrows(Exception.class, () -> new Fretboard(context, ConstFlavours.FRED_LONG_DIM, new int[4][20]));
        assertThrows(Exception.class, () -> new Fretboard(context, ConstFlavours.FRED_LONG_DIM, new int[4][22]));
    }
}
