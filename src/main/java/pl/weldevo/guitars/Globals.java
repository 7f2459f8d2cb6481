/*
 * Holds process-wide static state shared between screens: sound tables and pools, grip flags, load
 * progress, a vibrator, exit and volume values, a cached SharedPreferences and a stored Context.
 */
package pl.weldevo.guitars;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class Globals
{	
	public static int[][] mainSounds=null;
	public static int[][] fretSounds=null;
	public static int[][] gripSounds=null;
	
	public static String activityTAG;
	
	public static SoundPool[] mainSoundPool=null;
	public static SoundPool[] fretSoundPool=null;
	public static SoundPool[] gripPool=null;
	
	public static boolean isGripSet=false;
	public static double soundsProgress;
	public static boolean isGripInit=false;
	public static int gripNr;
	
	public static Vibrator vibrator=null;
	
	private static Context context=null;
	
	private static SharedPreferences settings=null;
	
	public static boolean exit=false;
	public static float volume;
	
	public static SharedPreferences getSettings(Context context)
	{
		// The preferences are cached on first use, so later calls return the same object whatever
		// context they pass.
		if(settings==null)
		{
			settings=PreferenceManager.getDefaultSharedPreferences(context);
		}
		return settings;
	}
	
	public static SharedPreferences getSettings()
	{
		if(settings==null)
		{
			// Needs setContext first, unless a call with a context has already filled the cache.
			settings=PreferenceManager.getDefaultSharedPreferences(getContext());
		}
		return settings;
	}
	
	public static Context getContext()
	{
		return context;
	}

	public static void setContext(Context context)
	{
		Globals.context = context;
	}
}
