package pl.weldevo.guitars;

import android.content.Context;

class GuitarString
{
    /**
     * At most 5 fingers are tracked. Finger indices of 5 or more are ignored by the setters and
     * always read as untouched.
     */
    private final int maxTouchPoints = 5;
    protected int[] sounds = null;
    protected boolean isPrepared = false;
    /**
     * Indexed [sound position on the string][finger].
     */
    private boolean[/*dźwięk pod*/][/*finger*/] isTouched = null;
    private Context context = null;
    private int sLength;//ilość dźwięków pod struną
    
    private int stringNr;//nr. struny
    
    /**
     * Only the length of sounds is used here, to size the touch table. A null array throws
     * immediately.
     */
    public GuitarString(Context context, int[] sounds, int i)
    {
        if (sounds == null) throw new NullPointerException();
        sLength = sounds.length;
        this.context = context;
        isTouched = new boolean[sLength][maxTouchPoints];
        stringNr=i;

    }
    
    public void play(int snd)
    {
        // -1 means no sound, so nothing is played.
        if(snd != -1)
            Statics.playSound(snd,stringNr);
    }
    
    public void stop(){
        Statics.stopSound(stringNr);
    }
    
    /**
     * After this call every touch method throws, because the table is null.
     */
    public void onDestroy()
    {
        isTouched = null;
        context = null;
    }
    
    /** Ustaw dotkniecie palca finger o indexnie */
    public void setTouched(int fret, int finger)
    {
        // fret must be below the number of sounds on the string.
        if (finger < maxTouchPoints) isTouched[fret][finger] = true;
    }
    
    /** Ustaw brak dotkniecia palca finger o indexnie */
    public void setUnTouched(int finger)
    {
        for (int i = 0; i < sLength; i++)
        {
            if (finger < maxTouchPoints) isTouched[i][finger] = false;
        }
    }
    
    /** Czy palec finger o indexnie nałożony ? */
    public boolean isTouched(int finger)
    {//przepatrzyc wszystkie progi
        // A finger counts as touched if it is down on any position of this string.
        for (int i = 0; i < sLength; i++)
        {
            if (finger < maxTouchPoints)
                if (isTouched[i][finger]) return true;
        }
        return false;
    }
    
    /** Czy palec finger o indexnie nałożony na dźwięk #sound? */
    public boolean isTouched(int sound, int finger)
    {
        if (finger < maxTouchPoints)
        {
            return isTouched[sound][finger];
        }
        return false;
    }
    
    /** Czy jakikolwiek palec nałożony na strunę? */
    public boolean isTouched()
    {
        // True if any of the 5 tracked fingers is down anywhere on this string.
        for (int i = 0; i < maxTouchPoints; i++)
        {
            if (isTouched(i)) return true;
        }
        return false;
    }
}
