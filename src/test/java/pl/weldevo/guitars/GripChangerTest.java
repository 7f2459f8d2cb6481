/*
 * Checks GripChanger using three bare toggle buttons with ids 100 to 102, four named grips whose
 * string entries are all -1, and a 2 by 21 table. click imitates a tap by toggling a button and
 * then calling onGripListener with its id. The assertions read the grip state that Globals holds
 * afterwards.
 */
package pl.weldevo.guitars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GripChangerTest {

    private final ToggleButton[] buttons = new ToggleButton[3];
    private GripChanger grips;

    @Before
    public void buttons() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new ToggleButton(RuntimeEnvironment.getApplication());
            buttons[i].setId(100 + i);
        }
        int[][] patterns = {{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};
        grips = new GripChanger(buttons, patterns, new String[] {"E-dur", "e-moll", "A-dur", "a-moll"}, new int[2][21]);
    }

    private void click(int i) {
        // Toggling first leaves the button in the state a real tap would leave it in before the
        // listener runs.
        buttons[i].toggle();
        grips.onGripListener(buttons[i].getId());
    }

    @Test
    public void checkingOneButtonUnchecksTheOthersAndUncheckingClearsTheGrip() {
        click(0);
        click(2);
        assertFalse(buttons[0].isChecked());
        assertTrue(buttons[2].isChecked());
        assertTrue(Globals.isGripSet);
        assertEquals(2, Globals.gripNr);

        click(2);
        assertFalse(Globals.isGripSet);
    }

    @Test
    public void assignPointsAButtonAtAnotherGripAndRelabelsIt() {
        // Pointing button 1 at grip index 3 should change its label to the fourth name and make a
        // click on it select grip 3, not grip 1.
        grips.assign(buttons[1].getId(), 3);
        assertEquals("a-moll", buttons[1].getText().toString());
        assertEquals(3, grips.getGripNr(1));

        click(1);
        assertEquals(3, Globals.gripNr);
    }
}
