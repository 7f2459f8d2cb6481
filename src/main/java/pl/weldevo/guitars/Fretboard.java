/*
 * Maps touches on the fretboard image to a string and a fret, then starts or stops the matching
 * GuitarString. The constructor builds one GuitarString per row of the sound table and reads
 * string and fret coordinates, in bitmap pixels, from a raw text resource. prepare must then be
 * called once to scale those coordinates to the drawn size before check is given MotionEvents.
 * check sends each pointer to the down, move or up handler, and the static mode decides whether a
 * string sounds on press or on release.
 */
package pl.weldevo.guitars;

import android.content.Context;
import android.view.MotionEvent;

import java.io.InputStream;
import java.util.Scanner;

public class Fretboard {
	
	
	private Context context;//context
	private final int fileID;//R.raw
	/**
	 * Both come from the sound table: the number of rows gives the strings, and the length of the
	 * first row gives the frets.
	 */
	private final int strNumber,fretNumber;
	/**
	 * For each string, the y coordinate at the board's left edge (index 0) and at its right edge
	 * (index 1), so strings may slant.
	 */
	private int[][] stringYs=null;//wspolrzedne strun
	/**
	 * Right boundary x of each fret; retFretNr needs these in ascending order.
	 */
	private int[] fretXs=null;//wspolrzedne progow
	private int stringBorder=30;
	private GuitarString strings[]=null;
	private static Mode mode=Mode.SOUND_ON_DOWN;//jaki play mode
	private int bmWidth,bmHeight,width;//bmWidth: szerokosc bmp,bmHeight - wysokosc bmp
	
	public enum Mode{
		SOUND_ON_DOWN,SOUND_ON_UP
	}
	
	public Fretboard(Context context,int fileID,int[][] sounds) throws Exception
	{
		this.context=context;
		this.fileID=fileID;
		strNumber=sounds.length;
        fretNumber=sounds[0].length;
        stringYs=new int[strNumber][2];
        fretXs=new int[fretNumber];
        strings=new GuitarString[strNumber];
        for (int i = 0; i < strNumber; i++)
        {
            strings[i]=new GuitarString(context,sounds[i],i);
        }
        readFile();
	}
	
	public static void setMode(Mode newMode)
    {
        mode = newMode;
    }
	
	public void prepare(int bmHeight,int width)
	{
		// Each ratio is file size over drawn size: a file 600 px high drawn at 300 px gives 2,
		// which halves every y.
		prepare((float)this.bmHeight/bmHeight,(float)this.bmWidth/width,width);
	}
	
	private void prepare(float heightDifference,float widthDifference,int width)
	{
		this.width=width;
        //Wspolrzedne strun
	    for (int i = 0; i < strNumber; i++)
	    {
	    	for (int j = 0; j < 2; j++)
	    	{
	        	// Coordinates are divided in place, so a second call would scale values that are
	        	// already scaled.
	        	stringYs[i][j] = Math.round(stringYs[i][j] / heightDifference);
	        }
	    }	
	    // touch tolerance around a string: a third of the spacing between the first two strings
	    stringBorder=Math.abs((stringYs[1][0]-stringYs[0][0]))/3;
	    //Wspolrzedne frets
        for (int i = 0; i < fretNumber; i++)
        {
        	fretXs[i] = Math.round(fretXs[i] / widthDifference);
        }
	}
	
	/**
	 * Reads the lines in sections, each started by a line containing strings, frets or dim, with
	 * the headers tested in that order. Each line under dim holds width and height, each line
	 * under frets holds one x, and each line under strings holds two y values split at the first
	 * space.
	 */
	private void readFile() throws Exception//czytanie wspolrzednych
	{	
		InputStream XYstream=context.getResources().openRawResource(fileID);
	    String s;
	    Scanner sc=new Scanner(XYstream);
	    int stringsNR=0,fretsNR=0,chosen=0;
	    while(sc.hasNext())
	    {
	    	s=sc.nextLine();
	    	if(s.contains("strings"))
	    	{
	    		chosen=1;
	    		continue;
	    	}
	    	if(s.contains("frets"))
	    	{
	    		chosen=2;
	    		continue;
	    	}
	    	if(s.contains("dim"))
	    	{
	    		chosen=3;
	    		continue;
	    	}
    		if(chosen==3)
	    	{
	    		String st1=s.substring(0,s.indexOf(' '));
	    		bmWidth=Integer.parseInt(st1);
	    		st1=s.substring(s.indexOf(' ')+1);
	    		bmHeight=Integer.parseInt(st1);
	    		continue;
	    	}
	    	// A line beyond the expected count, or any data line before the first header, falls
	    	// through to the exception below.
	    	if(chosen==2 && fretsNR<fretXs.length)
	    	{
	    		fretXs[fretsNR]=Math.round(Integer.parseInt(s));
	    		fretsNR++;
	    		continue;
	    	}
	    	if(chosen==1 && stringsNR<stringYs.length)
	    	{
	    		String st1=s.substring(0,s.indexOf(' '));
	    		stringYs[stringsNR][0]=Math.round(Integer.parseInt(st1));
	    		st1=s.substring(s.indexOf(' ')+1);
	    		stringYs[stringsNR][1]=Math.round(Integer.parseInt(st1));
	    		stringsNR++;
	    		continue;
	    	}
	    	throw new Exception("Blad podczas odczytu plikow wspolrzednych");
	    }
	    sc.close();
	    // Having fewer coordinate lines than strings or frets also fails, so the file and the
	    // sound table must agree exactly.
	    if(stringsNR!=strNumber || fretsNR!=fretNumber)
	    	throw new Exception("Tablica dzwiekow i plik pomocniczy sie nie zgadzaja");	
	}
	
	public void check(MotionEvent me)
	{
		// The action index names the pointer that went down or up; move events read every pointer
		// instead.
		int pointerIndex=me.getActionIndex();
		switch (me.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				processMouseDown(((int)me.getX(pointerIndex)),(int)(me.getY(pointerIndex)),me.getPointerId(pointerIndex));
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				processMouseUp(((int)me.getX(pointerIndex)),(int)(me.getY(pointerIndex)),me.getPointerId(pointerIndex));
				break;
			case MotionEvent.ACTION_MOVE:
				// replay at most the last 10 historical samples, then the current positions
				int historySize = me.getHistorySize();
                int pointerCount = me.getPointerCount();
                // Index 0 is the oldest sample, so with 25 batched samples only the 10 oldest are
                // replayed before the current positions.
                for (int i = 0; i < Math.min(historySize, 10); i++)
                {
                	for (int p = 0; p < pointerCount; p++)
                	{
                		processMouseMove(((int)me.getHistoricalX(p,i)),((int)me.getHistoricalY(p,i)),me.getPointerId(p));
                	}
                    
                }
                for (int i = 0; i < me.getPointerCount(); i++)
                {
                	processMouseMove(((int)me.getX(i)),((int)me.getY(i)),me.getPointerId(i));
                }
				break;
			default:
		}
	}
	
	/**
	 * In SOUND_ON_DOWN, a press on a free string plays the fret, and a press on a string another
	 * finger already holds marks that string and stops it. In SOUND_ON_UP, a press only marks and
	 * silences the string. A press off every string clears this pointer from all strings, and a
	 * press on a string past the last fret does nothing.
	 */
	private void processMouseDown(int x, int y, int pointerId)
    {
        int stringNr = retStringNr(x, y);//string number to play
        int fretNr = retFretNr(x);//fret number to play

        if (stringNr != -1 && fretNr != -1)
        {
            if (mode==Mode.SOUND_ON_UP)
            {
                strings[stringNr].setTouched(fretNr, pointerId);
                strings[stringNr].stop();
            }
            else if (mode==Mode.SOUND_ON_DOWN)
            {
                if (strings[stringNr].isTouched())
                {
                	strings[stringNr].setTouched(fretNr, pointerId);
                    strings[stringNr].stop();
                }
                else
                {
                	strings[stringNr].setTouched(fretNr, pointerId);
                    strings[stringNr].play(fretNr);
                }
            }
        }
        else if(stringNr==-1)//poza skala
        {
            setUnTouched(pointerId);
        }
    }

    private void processMouseUp(int x, int y, int pointerId)
    {
        int stringNr = retStringNr(x, y);//string number to play
        int fretNr = retFretNr(x);//fret number to play
        // The pointer is cleared first, so isTouched below reports only other fingers still on the
        // string. In SOUND_ON_UP the fret plays only when no other finger holds it.
        setUnTouched(pointerId);

        if (stringNr != -1 && fretNr != -1)
        {
            if (mode==Mode.SOUND_ON_UP)
            {
                if(!strings[stringNr].isTouched())
                {
                	strings[stringNr].play(fretNr);
                }
            }
        }
    }

    /**
     * In SOUND_ON_UP, sliding marks and silences the string under the finger. Leaving any other
     * string this finger held counts as a release, and that string plays if no other finger holds
     * it. In SOUND_ON_DOWN, sliding onto a free string plays it, sliding onto a string held by
     * another finger stops it, and moving along a string this finger holds changes nothing.
     */
    private void processMouseMove(int x, int y, int pointerId) throws ArrayIndexOutOfBoundsException
    {
        int stringNr = retStringNr(x, y);//string number to play
        int fretNr = retFretNr(x);//fret number to play
        if (stringNr != -1 && fretNr != -1)
        {	
            if (mode==Mode.SOUND_ON_UP)
            {
            	strings[stringNr].setTouched(fretNr, pointerId);
            	strings[stringNr].stop();
            	for(int i=0;i<strNumber;i++)
            	{
                	if (i!=stringNr)
                    {
	                	if(strings[i].isTouched(pointerId))
	                    {
	                		strings[i].setUnTouched(pointerId);
	                        if(!strings[i].isTouched())//after
	                        {
	                        	strings[i].play(fretNr);
	                        }
	                    }
                    }
                	else
                	{
                		strings[stringNr].setUnTouched(pointerId);
                		strings[stringNr].setTouched(fretNr, pointerId);
                	}
                }
            }
            else if (mode==Mode.SOUND_ON_DOWN)
            {  
            	if (strings[stringNr].isTouched())
                {
                    if (!strings[stringNr].isTouched(pointerId))
                    {
                    	strings[stringNr].setTouched(fretNr, pointerId);
                    	strings[stringNr].stop();
                    }
                }
                else
                {
                	if (!strings[stringNr].isTouched())
                    {
                    	strings[stringNr].setTouched(fretNr, pointerId);
                    	strings[stringNr].play(fretNr);
                    }
                }
            }	
        }
        else if (stringNr == -1)//poza skala
        {	
            // Off the strings, SOUND_ON_UP releases what this finger held and may play it, while
            // SOUND_ON_DOWN only clears the pointer.
            if (mode==Mode.SOUND_ON_UP)
            {
            	for(int i=0;i<strNumber;i++)
            	{
                	if(strings[i].isTouched(pointerId))
                    {
                		strings[i].setUnTouched(pointerId);
                        if(!strings[i].isTouched())//after
                        {
                        	strings[i].play(fretNr);
                        }
                    }
                }
            }
            else if (mode==Mode.SOUND_ON_DOWN)
            {     
                setUnTouched(pointerId);           
            }
        }    
    }


	private void setUnTouched(int pointerId) //set all strings unTouched for this pointer
    {
    	for (int i = 0; i <strNumber; i++)
    	{
    		strings[i].setUnTouched(pointerId);
        }
    }
    
    private int retStringNr(int x, int y)//zwraca - w ktora strune uderzono
    {
        int stringY;
        for (int i = 0; i < strNumber; i++)
        {
            stringY = retStringY(i, x);//zwraca wysokosc y struny
            if (y > stringY - stringBorder && y < stringY + stringBorder)
                return i;
        }
        return -1;
    }	
    
    private int retStringY(int stringNr, int x)//zwraca wysokosc y struny
    {
        // Interpolates linearly across the view width: y0 100, y1 80, width 1000 and x 500 give
        // 100 - 0.5*20 = 90.
        return Math.round(stringYs[stringNr][0] - (((float) x / width)*(stringYs[stringNr][0]-stringYs[stringNr][1])));
    }
    
    private int retFretNr(int x)//zwraca - w ktorym progu pokazuje
    {
    	for (int i = 0; i < fretNumber; i++)
        {
            // Returns the first fret whose boundary lies right of x. With fretXs 100, 200 and 300,
            // x 150 gives fret 1, and x 300 or more gives -1.
            if (x < fretXs[i])
                return i;
        }
        return -1;
    }
	
    public void onDestroy()
    {
        // Each GuitarString is released and dropped. After this the arrays and context are null,
        // so no other method can run.
        if(strings!=null)
        {
        	for (int i = 0; i < strNumber; i++)
        	{
	        	strings[i].onDestroy();
	            strings[i]=null;
	        }
        }
        stringYs=null;//wspolrzedne strun
        fretXs=null;//wspolrzedne progow
    	context=null;
    }
}
