package pl.weldevo.guitars;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the "play_mode" list, kept in the default shared preferences. A new choice
 * also reaches the fretboards that are open, through Fretboard.setMode.
 */
public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        findPreference("play_mode").setOnPreferenceChangeListener((preference, value) -> {
            Fretboard.setMode("MODE_DOWN".equals(value) ? Fretboard.Mode.SOUND_ON_DOWN : Fretboard.Mode.SOUND_ON_UP);
            return true;
        });
    }
}
