/*
 * Loads one of two sound sets on a background AsyncTask and reports progress to a listener.
 * Progress is read by polling Globals.soundsProgress on the Handler's thread every
 * REFRESH_PROGRESS milliseconds. loadSounds resets the progress, starts LoadSounds and then
 * schedules a Runnable that reposts itself. LoadSounds releases the other sound set before
 * initialising the requested one. The fretActivity field is set before the task starts and is read
 * by it.
 */
package pl.weldevo.guitars;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;

import pl.weldevo.netigenapi.LoadProgressListener;

/**
 * Aplikacja ładująca dźwięki w tle
 */

public class GuitarApplication extends Application
{
	
	private Handler handler;
	private int progress;
	private boolean fretActivity;
	/**
	 * Poll interval in milliseconds passed to postDelayed.
	 */
	public static final int REFRESH_PROGRESS = 333;
	
	@SuppressWarnings("WeakerAccess")
	public void loadSounds(boolean fretActivity, @NonNull final LoadProgressListener loadProgressListener)
	{
		this.fretActivity = fretActivity;
		// Resetting before the task starts keeps the first poll from seeing the value left by an
		// earlier load.
		startProgress();
		new LoadSounds(this).execute();
		// The Handler is bound to the calling thread's Looper, so loadSounds must be called from a
		// thread that has one.
		handler = new Handler();
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Polling stops once progress reaches 99, not 100; onFinishLoading is then called
				// once because the Runnable is not posted again.
				if(progress<99)
				{
					// The cast truncates: a soundsProgress of 0.457 is shown as 45%.
					progress = (int) (Globals.soundsProgress * 100);
					loadProgressListener.onLoadProgress("Sounds loaded in: " + progress + "%");
					handler.postDelayed(this, REFRESH_PROGRESS);
				}
				else
				{
					loadProgressListener.onFinishLoading();
				}
			}
		};
		handler.postDelayed(runnable, REFRESH_PROGRESS);
	}
	
	private class LoadSounds extends AsyncTask<Void,Void,Void>{
		
		private final Context applicationContext;
		
		LoadSounds(Context applicationContext) {
			this.applicationContext = applicationContext;
		}
		
		@Override
		protected Void doInBackground(Void... voids)
		{
			// Only one set is kept loaded: the fret screen frees the main sounds, and the main
			// screen frees the fret sounds.
			if (fretActivity)
			{
				Statics.releaseMainSounds();
				Statics.initFretSounds(applicationContext);
			}
			else
			{
				Statics.releaseFretSounds();
				Statics.initMainSounds(applicationContext);
			}
			return null;
		}
	}
	
	private void startProgress(){
		Globals.soundsProgress=0;
		progress = 0;
	}
}
