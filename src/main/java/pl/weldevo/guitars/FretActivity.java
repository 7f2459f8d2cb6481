/*
 * Shows a scrollable bass fretboard with a thumbnail navigator, volume-key handling, popup menus
 * and banner ads. onCreate builds the board when the static sounds table is already filled;
 * otherwise it sends the user to SplashActivity and finishes, and restart records that choice for
 * onDestroy. initialize loads the board on a background thread and hands the sound table and
 * coordinate resource to MyGuitarView, after which touch is enabled on the UI thread. Menu items
 * and the settings button open popups, preferences or store links, or return to SplashActivity.
 */
package pl.weldevo.guitars;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Toast;

import pl.weldevo.netigenapi.AdmobManager;
import pl.weldevo.netigenapi.BaseBannerActivity;

public class FretActivity extends BaseBannerActivity {

    private AudioManager audio = null;

    private MyGuitarView iView;
    private MyThumbView thumbView;
    private Class<?> changeViewActivity=null;
    private int guitarView;
    private int srcBitmap;
    private NewPopups popups;
    private boolean restart;
    private int dimensionFile;
    private int thumbViewRes;
    /**
     * Shared by every instance. onCreate treats null as not yet loaded and redirects instead of
     * building the board, and initialize passes the same table to the fretboard.
     */
    public static int[][] sounds = null;
    private AlertDialog dialog = null;

    @Override
    public boolean isMultiFullScreenApp(){
        return true;
    }

    @Override
    public RelativeLayout getBannerRelativeLayout(){
        return findViewById(R.id.adsLayout);
    }

    @Override
    public String getFullScreenId(){
        return ConstFlavours.FULL;
    }

    @Override
    public String getBannerId(){
        return ConstFlavours.BANER;
    }

    @Override
    public String getAdmobAppID(){
        return ConstFlavours.APP_ID;
    }

    private AdmobManager admobManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sounds != null) {
            onCreateStuff();
        } else {
            restart = true;
            // CLEAR_TOP reuses a SplashActivity already on the back stack and removes the
            // activities above it. The boolean FretActivity extra travels with the intent, and
            // finish removes this empty screen.
            Intent i = new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("FretActivity",true);
            startActivity(i);
            finish();
        }
        // Runs on both paths. popups and audio must exist before onKeyDown reads them, also
        // while the fretboard still loads.
        admobManager=getAdmobManager();
        popups = new NewPopups(this, true);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getContentViewID()
    {
        return R.layout.alternative_scroll_main;
    }

    private void onCreateStuff() {

        guitarView=R.id.iview;
        // Coordinate resource read by Fretboard; its string and fret counts must match sounds.
        dimensionFile=ConstFlavours.FRED_LONG_DIM;
        srcBitmap=R.drawable.guitar_fret_long;
        // Only a non-null value lets onCreateOptionsMenu inflate the menu, so the menu exists only
        // on the normal path.
        changeViewActivity = SplashActivity.class;
        thumbViewRes=R.drawable.miniegryf;
        // Any stored value other than MODE_DOWN selects SOUND_ON_UP, and a missing key defaults to
        // MODE_DOWN. Fretboard keeps the mode in a static field, so it applies to every board.
        if(Globals.getSettings(FretActivity.this).getString("play_mode", "MODE_DOWN").equals("MODE_DOWN")) {
            Fretboard.setMode(Fretboard.Mode.SOUND_ON_DOWN);
        } else {
            Fretboard.setMode(Fretboard.Mode.SOUND_ON_UP);
        }

        // load the fretboard in the background, then enable touch on the UI thread
        new Thread(()->
                {
                    initialize();
                    // Touch and highlight are changed only on the UI thread, after loading and
                    // after the board's first layout, which View.post waits for. The
                    // highlight is the visible fraction of the long bitmap: a 1080 px view over a
                    // 4320 px bitmap gives 0.25.
                    iView.post(() -> {
                        iView.setTouchable(true);
                        float visibleFraction=(float)iView.getViewWidth()/iView.getEndBmWidth();
                        thumbView.setHighlight(visibleFraction);
                    });
                }).start();

        SettingsButtonStuff();
    }

    private void SettingsButtonStuff() {

        // On devices with a hardware menu key the on-screen settings button is hidden, because
        // KEYCODE_MENU reaches the same popup through onKeyDown.
        if(ViewConfiguration.get(this).hasPermanentMenuKey()) {
            findViewById(R.id.settings).setVisibility(View.GONE);
        } else {
            findViewById(R.id.settings).setOnClickListener(view -> SettingsKeyAction(0,null));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (changeViewActivity != null)
            getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int key, @NonNull KeyEvent event) {
        boolean isHandled;
        switch (key) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys are consumed here so they change only the music stream, with the
                // system slider shown; Statics.changeVolume is called afterwards.
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                Statics.changeVolume();
                isHandled = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                Statics.changeVolume();
                isHandled = true;
                break;
            case KeyEvent.KEYCODE_MENU:
                isHandled = SettingsKeyAction(key, event);
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back never closes the activity directly. It opens the exit popup only when no
                // popup is showing and is consumed either way, so pressing it while a popup is
                // open does nothing here.
                if (popups.pw == null) {
                    popups.attatchExitPopup();
                }
                isHandled = true;
                break;
            default:
                isHandled = super.onKeyDown(key, event);
                break;
        }
        return isHandled;
    }

    /**
     * Both arguments are ignored, and the settings button passes 0 and null. A popup that is
     * already showing (pw not null) blocks a second one. It always returns true, so the menu key
     * counts as handled.
     */
    private boolean SettingsKeyAction(int key, KeyEvent event) {

        if(popups.pw == null) {
            popups.attatchMenuPopup();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.other_apps: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.link)));
                // If no app can open the store link, startActivity throws and a short
                // install_market toast is shown instead.
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(this.getBaseContext(),
                            getString(R.string.install_market), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.enter_pref:
                Intent i2= new Intent(this, Preferences.class);
                startActivity(i2);
                break;
            case R.id.about:
                final View about = LayoutInflater.from(this).inflate(R.layout.about, null);
                AlertDialog.Builder aBox = new AlertDialog.Builder(this);
                aBox.setTitle(getString(R.string.about));
                aBox.setView(about);
                aBox.create().show();
                break;
            case R.id.our_add: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.link_adds)));
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(this.getBaseContext(),
                            getString(R.string.install_market), Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case R.id.view:
                // Returns to SplashActivity, clears the activities above it and finishes this
                // screen.
                Intent i = new Intent(this, SplashActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(i);
                finish();
                break;
        }
        // Every item, known or not, is reported as handled.
        return true;
    }

    /**
     * Runs on the loader thread. The fretboard bitmap is sampled to screen size and the thumbnail
     * to a tenth of each dimension, so 1080x1920 gives 108x192.
     */
    private void initialize() {

        iView = findViewById(guitarView);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mWidth = metrics.widthPixels;
        int mHeight = metrics.heightPixels;
        iView.setScrollable();
        iView.setImageBitmap(Statics.decodeSampledBitmapFromResource(getResources(), srcBitmap, mWidth, mHeight));

        //fretboard stuff
        iView.setFretboard(this, dimensionFile, sounds);
        thumbView = findViewById(R.id.miniak);
        thumbView.setImageBitmap(Statics.decodeSampledBitmapFromResource(getResources(), thumbViewRes, mWidth/10, mHeight/10));
        thumbView.setOnTouchListener((view,event)->
        {
            float width = ((MyThumbView) view).getViewWidth();
            // The touch marks the centre of the highlight, so its left edge sits half a highlight
            // width further left. A 200 px thumbnail with a 50 px highlight touched at x 100 gives
            // a left edge of 75 and a fraction of 0.375.
            float highlightLeft=event.getX() - (thumbView.getHighlightWidth() / 2);//bierze srodek highlighta
            float fraction=highlightLeft/width;
            // Both views take the same fraction, so the highlight stays aligned with the visible
            // part of the board.
            iView.scrollTo(fraction);
            thumbView.scrollTo(fraction);
            return true;
        });

        iView.setPlayable();
    }

    @Override
    public void onDestroy() {
        // Views are released only on the normal path. After the redirect, iView and thumbView were
        // never set, and while the fretboard still loads they may not be set yet.
        if (!restart) {
            if (iView != null) iView.onDestroy();
            if (thumbView != null) thumbView.onDestroy();
            // System.gc only hints that the runtime may collect, and it runs after both views have
            // released their resources.
            System.gc();
        }
        super.onDestroy();
    }

    /**
     * Converts a fixed 2 dp to pixels at the current density, so a density of 3 gives 6 px; the
     * float result is truncated.
     */
    private int dpToPx() {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                        .getDisplayMetrics());
    }

}
