/*
 * Binds a fixed row of toggle buttons to chord grips and tracks which grip each button currently
 * plays. Both constructors end in constrHelp, which binds button i to grip i and puts that grip's
 * name on the button, so there must be at least as many grips as buttons. onGripListener makes the
 * buttons act as a single-choice group and publishes the chosen grip through Globals.isGripSet and
 * Globals.gripNr. assign rebinds one button to another grip and publishes it the same way, and
 * getGripNr reads a binding back by button position.
 */
package pl.weldevo.guitars;

import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("SpellCheckingInspection")
class GripChanger
{
    /**
     * Maps each button to an index into grips; it starts as the button's own position and is
     * changed only by assign.
     */
    private Map<ToggleButton, Integer> map;
    private ToggleButton[] buttons = null;
    private Grip[] grips = null;
    
    
    public GripChanger(ToggleButton[] btn, Grip[] grps, int[][] midi)
    {
        // Uses the given Grip objects as they are; the midi table is not passed on from here.
        constrHelp(btn, grps);
    }
    
    public GripChanger(ToggleButton[] btn, int[][] grps, String[] nGrps, int[][] midi)
    {
        // Builds one Grip per row of grps, pairing row i with the name nGrps[i], so nGrps must
        // have at least grps.length entries.
        Grip[] grips = new Grip[grps.length];
        for (int i = 0; i < grps.length; i++)
        {
            grips[i] = new Grip(grps[i], midi, nGrps[i]);
        }
        constrHelp(btn, grips);
    }
    
    /**helper do konstruktorów*/
    private void constrHelp(ToggleButton[] btn, Grip[] grps)
    {
        this.buttons = btn;
        this.grips = grps;
        map = new HashMap<ToggleButton, Integer>();
        // Loops over the buttons, not the grips, so grips may hold more entries than there are
        // buttons (for example 24 grips for 8 buttons).
        for (int i = 0; i < this.buttons.length; i++)
        {
            map.put(this.buttons[i], i);
            // The same name is set for the plain, on and off text, so the label does not change
            // when the button is toggled.
            this.buttons[i].setText(this.grips[i].name);
            this.buttons[i].setTextOn(this.grips[i].name);
            this.buttons[i].setTextOff(this.grips[i].name);
        }
    }
    
    /**Przy reagowaniu na wybranie riffu należy przekazać id widoku, które na to zareagowało. Nie
     * trzeba przesyłać Viewa.*/
    public void onGripListener(int id)
    {
        // Only the first button with a matching id is handled; an id that belongs to none of the
        // buttons changes nothing.
        for (int i = 0; i < this.buttons.length; i++)
        {
            if (this.buttons[i].getId() == id)
            {
                if (this.buttons[i].isChecked())
                {
                    // Unchecking every other button keeps at most one checked, which callers rely
                    // on when they look for the first checked button.
                    for (int j = 0; j < this.buttons.length; j++)
                    {
                        if (j != i)
                        {
                            this.buttons[j].setChecked(false);
                        }
                    }
                    Globals.isGripSet = true;
                    // Publishes the mapped grip index, not the button position: if button 2 was
                    // assigned grip 7, gripNr becomes 7.
                    Globals.gripNr = map.get(this.buttons[i]);
                }
                else
                {
                    // Unchecking the active button clears only the flag; gripNr keeps its last
                    // value.
                    Globals.isGripSet = false;
                }
                return;
            }
        }
    }
    
    /**
     * Przypisanie riffu do guzika o podanym id
     * @param id - id guzika
     * @param gripNr - indeks riffu
     */
    public void assign(int id, int gripNr)
    {
        // gripNr must be a valid index into grips; the map entry is written before the name is
        // looked up.
        for (int i = 0; i < this.buttons.length; i++)
        {
            if (this.buttons[i].getId() == id)
            {
                map.put(this.buttons[i], gripNr);
                this.buttons[i].setText(this.grips[gripNr].name);
                this.buttons[i].setTextOn(this.grips[gripNr].name);
                this.buttons[i].setTextOff(this.grips[gripNr].name);
                // Assigning marks the grip as active even if the button itself is not checked.
                Globals.isGripSet = true;
                Globals.gripNr = gripNr;
                return;
            }
        }
    }
    
    public int getGripNr(int i)
    {
        // i is a position in buttons, and the result is the grip index from the map, unboxed to
        // int.
        return map.get(buttons[i]);
    }
}
