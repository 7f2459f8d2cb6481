/*
 * Starts loading the sounds as soon as the launcher screen is created and copies each progress
 * text into the loading label. The next screen is chosen once, before loading begins, and the same
 * choice goes to loadSounds and to the Intent, so the sound set that is loaded matches the screen
 * that opens.
 */
package pl.weldevo.guitars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import pl.weldevo.netigenapi.LoadProgressListener;

/**
 * The launcher: loads the sounds through GuitarApplication, shows the progress, then opens
 * FretActivity (extra "FretActivity" true, or ConstFlavours.OnlyFretActivity) or else MainActivity.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        final TextView text = findViewById(R.id.loading_text);
        final boolean fret = getIntent().getBooleanExtra("FretActivity", false) || ConstFlavours.OnlyFretActivity;
        ((GuitarApplication) getApplication()).loadSounds(fret, new LoadProgressListener() {
            @Override
            public void onLoadProgress(String progress) {
                text.setText(progress);
            }

            @Override
            public void onFinishLoading() {
                startActivity(new Intent(SplashActivity.this, fret ? FretActivity.class : MainActivity.class));
                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return to it.
                finish();
            }
        });
    }
}
