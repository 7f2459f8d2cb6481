/*
 * Drives the fretboard screen's menu and exit popups and the settings screen with real key events
 * and clicks. Each test starts from the launcher, so the screen and its sounds are fully loaded.
 * Popups are found as the latest PopupWindow recorded by the application shadow. Menu items are
 * picked by their title string rather than by position, so reordering the menu resource does not
 * break the tests.
 */
package pl.weldevo.guitars;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private FretActivity screen;

    @Before
    public void start() throws Exception {
        App.reset();
        screen = App.startFretboard();
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void key(int code) {
        // Goes through dispatchKeyEvent, so the screen's own key handling decides what opens.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /** Picks the menu popup's item with that title. */
    private void pick(int title) {
        // The menu popup's content is the ListView built by NewPopups, and its items are the menu
        // titles.
        ListView list = (ListView) popup().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(screen.getString(title))) {
                // performItemClick runs the listener, which dismisses the popup before running the
                // picked action. That is why the popup is no longer showing afterwards.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + screen.getString(title));
    }

    @Test
    public void settingsButtonOpensTheMenuWhoseSettingsItemOpensPreferences() {
        screen.findViewById(R.id.settings).performClick();
        assertTrue(popup().isShowing());

        pick(R.string.enter_pref);

        assertFalse(popup().isShowing());
        assertEquals(Preferences.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutOtherAppsAndChangeViewRunTheScreensOwnActions() {
        key(KeyEvent.KEYCODE_MENU);
        pick(R.string.about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals(screen.getString(R.string.about), shadowOf(about).getTitle().toString());

        // With activity checking on, starting an activity that nothing installed can handle fails.
        // The test expects the screen to answer that with the install toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        key(KeyEvent.KEYCODE_MENU);
        pick(R.string.other_apps);
        assertEquals(screen.getString(R.string.install_market), ShadowToast.getTextOfLatestToast());

        key(KeyEvent.KEYCODE_MENU);
        pick(R.string.view);
        // The change-view item is expected to go back through the splash screen and finish this
        // screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingNoStaysAndYesFinishes() {
        key(KeyEvent.KEYCODE_BACK);
        // Back is expected to open the exit popup. The no button only dismisses it and leaves the
        // screen running.
        popup().getContentView().findViewById(R.id.no).performClick();
        assertFalse(popup().isShowing());
        assertFalse(screen.isFinishing());

        key(KeyEvent.KEYCODE_BACK);
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.yes).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(Globals.exit);
    }

    @Test
    public void choosingModeUpInPreferencesMakesTheOpenBoardSoundOnRelease() {
        Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
        // Item 0 of the settings list opens the play_mode choice dialog, and item 1 of that dialog
        // stores MODE_UP, as the assertion below checks.
        preferences.getListView().performItemClick(null, 0, 0);
        // Idling lets the dialog appear, and later lets the change listener run, before the next
        // step reads the result.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MODE_UP", PreferenceManager.getDefaultSharedPreferences(screen).getString("play_mode", null));

        // The board that is already open must follow the new mode without being reopened. A press
        // plays nothing, and only the release plays string 1 at fret 2.
        MyGuitarView board = screen.findViewById(R.id.iview);
        float[] at = App.at(board, 1, 2);
        App.touch(board, ACTION_DOWN, at[0], at[1]);
        assertFalse(App.playedAny());
        App.touch(board, ACTION_UP, at[0], at[1]);
        assertTrue(App.played(1, 2));
    }
}
