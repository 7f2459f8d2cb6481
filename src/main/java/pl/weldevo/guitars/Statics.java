package pl.weldevo.guitars;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Loads, plays and releases the sound sets kept in Globals, and decodes the fretboard pictures.
 * One set is held at a time: the fretboard's (FretActivity) or the chord screen's (MainActivity).
 */
public class Statics {

    private static final int MAX_STREAMS = 4;
    /** Sounds loaded so far and sounds to load, for Globals.soundsProgress. */
    private static int loaded, toLoad;
    /** What each string plays now, so that stopSound can stop it. */
    private static SoundPool[] playingPools = new SoundPool[0];
    private static int[] playingStreams = new int[0];

    /** Loads ConstFlavours.sounds, one SoundPool per string, and hands the table to FretActivity. */
    public static void initFretSounds(Context context) {
        releaseFretSounds();
        start(context, ConstFlavours.sounds.length, ConstFlavours.sounds);
        Globals.fretSoundPool = new SoundPool[ConstFlavours.sounds.length];
        Globals.fretSounds = load(context, ConstFlavours.sounds, Globals.fretSoundPool);
        FretActivity.sounds = Globals.fretSounds;
    }

    /**
     * Loads ConstFlavours.guitarSound, one SoundPool per string, and ConstFlavours.gripSound, one
     * SoundPool per grip, and hands both tables to MainActivity.
     */
    public static void initMainSounds(Context context) {
        releaseMainSounds();
        start(context, ConstFlavours.guitarSound.length, ConstFlavours.guitarSound, ConstFlavours.gripSound);
        Globals.mainSoundPool = new SoundPool[ConstFlavours.guitarSound.length];
        Globals.mainSounds = load(context, ConstFlavours.guitarSound, Globals.mainSoundPool);
        Globals.gripPool = new SoundPool[ConstFlavours.gripSound.length];
        Globals.gripSounds = load(context, ConstFlavours.gripSound, Globals.gripPool);
        Globals.isGripInit = true;
        MainActivity.guitarSound = Globals.mainSounds;
        MainActivity.gripSound = Globals.gripSounds;
    }

    private static void start(Context context, int strings, int[][]... tables) {
        Globals.setContext(context);
        changeVolume();
        playingPools = new SoundPool[strings];
        playingStreams = new int[strings];
        loaded = 0;
        toLoad = 0;
        for (int[][] table : tables) {
            for (int[] row : table) {
                toLoad += row.length;
            }
        }
    }

    /** Loads each row into its own pool; an entry of -1 stays -1, no sound. */
    private static int[][] load(Context context, int[][] table, SoundPool[] pools) {
        int[][] ids = new int[table.length][];
        for (int row = 0; row < table.length; row++) {
            pools[row] = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
            ids[row] = new int[table[row].length];
            for (int i = 0; i < table[row].length; i++) {
                ids[row][i] = table[row][i] == -1 ? -1 : pools[row].load(context, table[row][i], 1);
                Globals.soundsProgress = (double) ++loaded / toLoad;
            }
        }
        return ids;
    }

    public static void releaseFretSounds() {
        release(Globals.fretSoundPool);
        Globals.fretSoundPool = null;
        Globals.fretSounds = null;
        FretActivity.sounds = null;
    }

    public static void releaseMainSounds() {
        release(Globals.mainSoundPool);
        release(Globals.gripPool);
        Globals.mainSoundPool = null;
        Globals.mainSounds = null;
        Globals.gripPool = null;
        Globals.gripSounds = null;
        Globals.isGripInit = false;
        MainActivity.guitarSound = null;
        MainActivity.gripSound = null;
    }

    private static void release(SoundPool[] pools) {
        if (pools != null) {
            for (SoundPool pool : pools) {
                if (pool != null) pool.release();
            }
        }
    }

    /**
     * Plays the string's sound at that fret from the set that is loaded. On the chord set, while a
     * grip is set, the open string (fret 0) plays that grip's sound for the string, unless it is -1.
     */
    public static void playSound(int fret, int string) {
        SoundPool pool;
        int sound;
        if (Globals.fretSoundPool != null) {
            pool = Globals.fretSoundPool[string];
            sound = Globals.fretSounds[string][fret];
        } else if (Globals.isGripSet && fret == 0 && Globals.gripSounds[Globals.gripNr][string] != -1) {
            pool = Globals.gripPool[Globals.gripNr];
            sound = Globals.gripSounds[Globals.gripNr][string];
        } else {
            pool = Globals.mainSoundPool[string];
            sound = Globals.mainSounds[string][fret];
        }
        playingPools[string] = pool;
        playingStreams[string] = pool.play(sound, Globals.volume, Globals.volume, 1, 0, 1f);
    }

    public static void stopSound(int string) {
        if (playingPools[string] != null) {
            playingPools[string].stop(playingStreams[string]);
        }
    }

    /** Globals.volume becomes the music stream's volume as a fraction of its maximum. */
    public static void changeVolume() {
        AudioManager audio = (AudioManager) Globals.getContext().getSystemService(Context.AUDIO_SERVICE);
        Globals.volume = (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** Decodes the picture subsampled by a power of two, no smaller than the requested size. */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
