/*
 * Runs the main guitar screen: a fretboard view drawn over a guitar image picked to match the
 * screen ratio, eight chord toggle buttons bound through GripChanger to 24 chords, and a grip menu
 * for changing those bindings. It needs the static gripSound and guitarSound tables to be filled
 * already. Without them, onCreate starts SplashActivity and finishes without building the screen.
 * The gripSetter button switches the menu on and off: the menu flips the view, blocks touches on
 * the fretboard and shows a chord list plus chord image, and a list click rebinds the checked
 * button. Bindings are restored from settings in loadChords and saved in onDestroy under keys
 * "button0" to "button7".
 */
package pl.weldevo.guitars;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import pl.weldevo.netigenapi.AdmobManager;
import pl.weldevo.netigenapi.BaseBannerActivity;

public class MainActivity extends BaseBannerActivity
{
    /**
     * Must equal the length of buttonIds; every loop over buttons uses this count.
     */
    private static final int buttonsCount = 8;
    /**
     * Static, so the array outlives a single instance of the activity.
     */
    private static ToggleButton[] buttons;
    public static int screenWidth;
    /**
     * List rows at positions below this count are unlocked; with 24 chord names every row is
     * unlocked.
     */
    private final int unlockedCount = 24;
    public static int[][] guitarSound;
    /**
     * The chained assignment sets both tables to null when the class loads; onCreate needs both to
     * be non-null to build the screen.
     */
    public static int[][] gripSound = guitarSound = null;
    private int[] chordsRes = null;
    private String[] gripName = null;
    private int[] buttonIds = null;
    /**
     * initialize picks one of these by screen aspect ratio; they all name the same drawable here.
     */
    private int srcBitmap, srcBitmap32, srcBitmap43, srcBitmap54; //zdjecie gitary
    private int guitarView;
    private int dimensionFile;
    private GripChanger grips;
    private AudioManager audio;
    private NewPopups popups;
    private AlertDialog dialog = null;
    private MyGuitarView iView = null;
    private Context context = null;
    /**
     * Set when onCreate hands over to SplashActivity, so onDestroy skips cleanup of views that
     * were never set up.
     */
    private boolean restart;
    /**
     * Gates onGripChange until onCreateStuff has built the buttons and GripChanger.
     */
    private boolean loaded = false;
    /**
     * Tracks whether the grip menu is showing; gripMenuOn and gripMenuOff both flip the
     * ViewFlipper, so this flag keeps them in step.
     */
    private boolean inGripMenu = false;
    private ListView gripsList = null;
    private ArrayAdapter<String> listAdapter = null;
    private RowAdapter adapter = null;
    private ImageView chordImage = null;
    private AdmobManager admobManager;
    
    @Override
    public int getContentViewID()
    {
        return R.layout.activity_main;
    }
    
    @Override
    public RelativeLayout getBannerRelativeLayout()
    {
        return findViewById(R.id.adsLayout);
    }
    
    @Override
    public boolean isMultiFullScreenApp()
    {
        return true;
    }
    
    @Override
    public String getAdmobAppID()
    {
        return "ca-app-pub-0000000000000000~0000000000";
    }
    
    @Override
    public String getBannerId()
    {
        return "ca-app-pub-0000000000000000/0000000000";
    }
    
    @Override
    public String getFullScreenId()
    {
        return "ca-app-pub-0000000000000000/1111111111";
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Stored in a static field so that other classes can read the screen width.
        screenWidth = dm.widthPixels;
    
        admobManager = getAdmobManager();

        // Both sound tables are filled before this activity starts; if either is missing, the
        // splash screen is shown again.
        if (gripSound != null && guitarSound != null)
        {
            onCreateStuff();
        }
        else
        {
            restart = true;
            Intent intent = new Intent(this, SplashActivity.class);
            // CLEAR_TOP brings an existing SplashActivity to the front and removes activities
            // above it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        // Created in both branches, after the screen has been built or the hand-over has started.
        popups = new NewPopups(this, false);
    }
    
    private void onCreateStuff()
    {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        guitarView = R.id.guitarView;
        dimensionFile = ConstFlavours.FRED_DIM;
        // The order of names must match chordsRes and the rows of gripSound: index j is used as
        // the chord name, the chord image and the sound row for the same chord.
        gripName = new String[]{
            "E-dur", "e-moll", "A-dur", "a-moll", "D-dur", "d-moll", "G-dur", "g-moll",
            "C-dur", "c-moll", "F-dur", "f-moll", "B-dur", "b-moll", "Es-dur",
            "es-moll", "As-dur", "as-moll", "Cis-dur", "cis-moll", "Fis-dur",
            "fis-moll", "H-dur", "h-moll"};
        // The order of these ids sets button position i, which is used in the "button"+i settings
        // keys.
        buttonIds = new int[]{
            R.id.grip0, R.id.grip1, R.id.grip2, R.id.grip3,
            R.id.grip4, R.id.grip5, R.id.grip6, R.id.grip7};
        srcBitmap = R.drawable.guitar_fret;
        srcBitmap54 = R.drawable.guitar_fret;
        srcBitmap43 = R.drawable.guitar_fret;
        srcBitmap32 = R.drawable.guitar_fret;
        chordsRes = new int[]{
            R.drawable.e_dur, R.drawable.e_mol, R.drawable.a_dur, R.drawable.a_mol,
            R.drawable.d_dur, R.drawable.d_mol, R.drawable.g_dur, R.drawable.g_mol,
            R.drawable.c_dur, R.drawable.c_mol, R.drawable.f_dur, R.drawable.f_mol,
            R.drawable.b_dur, R.drawable.b_mol, R.drawable.es_dur, R.drawable.es_mol,
            R.drawable.as_dur, R.drawable.as_mol, R.drawable.cis_dur, R.drawable.cis_mol,
            R.drawable.fis_dur, R.drawable.fis_mol, R.drawable.h_dur, R.drawable.h_mol};
        context = this;
        // Any stored value other than "MODE_DOWN" selects SOUND_ON_UP.
        String modeString = Globals.getSettings(this).getString("play_mode", "MODE_DOWN");
        if (modeString.equals("MODE_DOWN"))
        {
            Fretboard.setMode(Fretboard.Mode.SOUND_ON_DOWN);
        }
        else
        {
            Fretboard.setMode(Fretboard.Mode.SOUND_ON_UP);
        }
        // initialize assigns iView, so it must run before setTouchable is called on it.
        initialize();
        loaded = true;
        iView.setTouchable(true);
    
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The counter is 0 only on the first run, so the hint dialog appears once and 1 is then
        // stored.
        int runs = prefs.getInt("first_run", 0);
        if (runs == 0)
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.check_title))
                .setMessage(getString(R.string.check_view))
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {}
                }).show();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("first_run", 1);
            editor.apply();
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        Globals.activityTAG= "main";
    }

    
    private void createDialog()
    {
        // The dialog is built on first use and shown again on later calls.
        if (dialog == null)
        {
            LayoutInflater li = LayoutInflater.from(this);
            View v = li.inflate(R.layout.go_pro, null);
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
            aBuilder.setTitle(getString(R.string.go_pro_title));
            aBuilder.setView(v);
            aBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Opens the store link from the go_to_market string resource.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.go_to_market))));
                }
            });
            aBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            dialog = aBuilder.create();
        }
        dialog.show();
    }
    
    public void onGripChange(View view)
    {
        // Clicks that arrive before onCreateStuff has finished are ignored.
        if (loaded)
        {
            if (grips == null)
            {
                Log.d("test", "obiekt nie zainicjalizowany");
                return;
            }
            // Every click goes to GripChanger first, including gripSetter, whose id matches none
            // of its buttons and so changes nothing there.
            grips.onGripListener(view.getId());
            final int ID = view.getId();
            // gripSetter toggles the menu; a click on a chord button while the menu is open
            // refreshes the image and list for the new selection.
            if (ID == R.id.gripSetter)
            {
                if (!inGripMenu)
                {
                    gripMenuOn();
                }
                else
                {
                    gripMenuOff();
                }
            }
            else if (inGripMenu)
            {
                checkGripsMenuVisibility();
            }
        }
    }
    
    private void checkGripsMenuVisibility()
    {
        // k becomes the first checked button, or stays -1 when none is checked; onGripListener
        // keeps at most one checked.
        int k = -1;
        for (int j = 0; j < buttonsCount; j++)
        {
            if (buttons[j].isChecked())
            {
                k = j;
                break;
            }
        }
        if (k != -1)//wybrany riff
        {
            // The chord is found by matching the button label to gripName: the label "a-moll"
            // gives j = 3, which shows chordsRes[3], the a_mol image.
            String label = buttons[k].getText().toString();
            
            for (int j = 0; j < gripName.length; j++)
            {
                if (label.equals(gripName[j]))
                {
                    chordImageChanger(j);
                    break;
                }
            }
            // Shown only when a chord button is checked; otherwise the views are hidden and a
            // toast is shown instead.
            findViewById(R.id.chord_image).setVisibility(View.VISIBLE);
            findViewById(R.id.txtView).setVisibility(View.VISIBLE);
            findViewById(R.id.lista).setVisibility(View.VISIBLE);
            checkGripHighlight();
        }
        else//jeśli niewybrany nawet riff
        {
            findViewById(R.id.chord_image).setVisibility(View.INVISIBLE);
            findViewById(R.id.txtView).setVisibility(View.INVISIBLE);
            findViewById(R.id.lista).setVisibility(View.INVISIBLE);
            Toast toast = Toast.makeText(context, getString(R.string.toast), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    
    private void chordImageChanger(int i)
    {
        chordImage.setImageResource(chordsRes[i]);
    }
    
    private void initialize()
    {
        iView = findViewById(guitarView);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        
        // dobór obrazka do proporcji ekranu
        float ratio = (float) screenWidth / screenHeight;
        // Starts with 16:9 and switches to any ratio that is closer. For 1280x800 the ratio is
        // 1.6, with distances 0.178 to 16:9, 0.35 to 5:4, 0.267 to 4:3 and 0.1 to 3:2, so
        // srcBitmap32 is chosen.
        float closestDistance = Math.abs(ratio - 16.0f / 9);
        if (Math.abs(ratio - 5.0 / 4) < closestDistance)
        {
            closestDistance = Math.abs(ratio - 5.0f / 4);
            srcBitmap = srcBitmap54;
        }
        if (Math.abs(ratio - 4.0 / 3) < closestDistance)
        {
            closestDistance = Math.abs(ratio - 4.0f / 3);
            srcBitmap = srcBitmap43;
        }
        if (Math.abs(ratio - 3.0 / 2) < closestDistance)
        {
            // This is the last check, so closestDistance is not updated here.
            srcBitmap = srcBitmap32;
        }
        // The requested size is the full screen in pixels.
        iView.setImageBitmap(Statics.decodeSampledBitmapFromResource(getResources(), srcBitmap, screenWidth, screenHeight));
    
        // The fretboard is given guitarSound, while the chord buttons below use gripSound.
        iView.setFretboard(this, dimensionFile, guitarSound);
        iView.setPlayable();
        buttons = new ToggleButton[buttonsCount];
        for (int i = 0; i < buttonsCount; i++)
        {
            buttons[i] = findViewById(buttonIds[i]);
        }
        // If construction throws, the stack trace is printed and grips stays null, which
        // onGripChange checks for.
        try
        {
            grips = new GripChanger(buttons, MainActivity.gripSound, gripName,
                MainActivity.guitarSound);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs after buttons and grips exist, because it reads the bindings and reassigns them.
        loadChords();
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // These views start as GONE; later they are switched only between VISIBLE and INVISIBLE.
        findViewById(R.id.chord_image).setVisibility(View.GONE);
        findViewById(R.id.txtView).setVisibility(View.GONE);
        findViewById(R.id.lista).setVisibility(View.GONE);
        ((ToggleButton) findViewById(R.id.gripSetter)).setChecked(false);
        setGripsMenu();
        chordImage = findViewById(R.id.chord_image);
        SettingsButtonStuff();
    }
    
    private void SettingsButtonStuff()
    {
        ImageView buttonSettings = findViewById(R.id.settings);
        // The on-screen settings button is hidden on API 10 and below, and on API 14 and above
        // when the device has a hardware menu key; on API 11 to 13 it is always shown.
        if (Build.VERSION.SDK_INT <= 10
                || (Build.VERSION.SDK_INT >= 14
                && ViewConfiguration.get(this).hasPermanentMenuKey()))
        {
            buttonSettings.setVisibility(View.GONE);
            return;
        }
        // The click opens the same menu popup as the hardware menu key.
        buttonSettings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {SettingsKeyAction(0, null);}
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Changes the music stream by one step and shows the system volume UI, then calls
                // Statics.changeVolume.
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                Statics.changeVolume();
                return true;
            case KeyEvent.KEYCODE_MENU:
                return SettingsKeyAction(keyCode, event);
            case KeyEvent.KEYCODE_BACK:
                // Back closes the grip menu first; otherwise it opens the exit popup if no popup
                // is showing. The key is always consumed, so Back never finishes the activity by
                // default.
                if (inGripMenu) gripMenuOff();
                else if (popups.pw == null) popups.attatchExitPopup();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private boolean SettingsKeyAction(int keyCode, KeyEvent event)
    {
        // Opens the menu popup only when no popup is showing, and always reports the key as
        // handled.
        if (popups.pw == null) popups.attatchMenuPopup();
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every branch returns true, including unknown items, which are only logged.
        switch (item.getItemId())
        {
            case R.id.enter_pref:
                Intent i = new Intent(this, Preferences.class);
                startActivity(i);
                break;
            case R.id.about:
                LayoutInflater li = LayoutInflater.from(this);
                View v = li.inflate(R.layout.about, null);
                AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
                aBuilder.setTitle(getString(R.string.about));
                aBuilder.setView(v);
                aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {}
                });
                AlertDialog alert = aBuilder.create();
                alert.show();
                break;
            case R.id.other_apps:
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(getString(R.string.link)));
                // ACTION_VIEW with no app to handle it throws; the exception is caught and a toast
                // asks the user to install the store.
                try
                {
                    startActivity(intent2);
                }
                catch (Exception e)
                {
                    Toast.makeText(getBaseContext(), getString(R.string.install_market),
                        Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.our_add:
                Intent intent3 = new Intent(Intent.ACTION_VIEW);
                intent3.setData(Uri.parse(getString(R.string.link_adds)));
                try
                {
                    startActivity(intent3);
                }
                catch (Exception e)
                {
                    Toast.makeText(getBaseContext(), getString(R.string.install_market),
                        Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.view:
                // Switches to the fret screen by going back through SplashActivity with
                // FretActivity set to true, then finishes this activity.
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("FretActivity", true);
                startActivity(intent);
                finish();
                break;
            default:
                Log.e("MainDebug", "tutaj");
                break;
        }
        return true;
    }
    
    private void setGripsMenu()
    {
        gripsList = findViewById(R.id.lista);
        // List rows are built in gripName order, so a row position equals a chord index and a
        // gripSound row.
        RowBean[] rows = new RowBean[gripName.length];
        for (int i = 0; i < gripName.length; i++)
        {
            if (i < unlockedCount)
                rows[i] = new RowBean(R.drawable.unlock, gripName[i]);
            else
                rows[i] = new RowBean(R.drawable.lock, gripName[i]);
        }
        adapter = new RowAdapter(this, R.layout.list_item_layout, rows);
        gripsList.setAdapter(adapter);
        gripsList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        gripsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Finds the first checked button; when none is checked, the click does nothing.
                int j = -1;
                
                for (int k = 0; k < buttonsCount; k++)
                {
                    if (buttons[k].isChecked())
                    {
                        j = k;
                        break;
                    }
                }
                if (j != -1)//czy wybrany riff
                {
                    if (position < unlockedCount)//czy odblokowany riff
                    {
                        // Rebinds the checked button to the clicked chord; assign also updates the
                        // button label and Globals.gripNr.
                        grips.assign(buttons[j].getId(), position);
                        gripsList.setItemChecked(position, true);
                        adapter.setSelectedItem(position);
                    }
                    else//zablokowany riff
                    {
                        // A locked row restores the highlight to the button's current chord and
                        // then offers the pro dialog.
                        checkGripHighlight();
                        createDialog();
                    }
                }
            }
        });
    }

    public void gripMenuOn()
    {
        inGripMenu = true;
        // Plays the grip_on animation on the fretboard and turns off its touch input while the
        // menu is open.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.grip_on);
        iView.startAnimation(anim);
        iView.setTouchable(false);
        ((ViewFlipper) findViewById(R.id.viewFlipper2)).showNext();
        // Fills or hides the menu content and shows a toast if no chord button is checked.
        checkGripsMenuVisibility();
        ((ToggleButton) findViewById(R.id.gripSetter)).setChecked(true);
    }
    
    public void gripMenuOff()
    {
        // Reverses gripMenuOn: touch is turned back on and the menu content is hidden.
        inGripMenu = false;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.grip_off);
        iView.startAnimation(animation);
        iView.setTouchable(true);
        ((ViewFlipper) findViewById(R.id.viewFlipper2)).showNext();
        ((ToggleButton) findViewById(R.id.gripSetter)).setChecked(false);
        findViewById(R.id.chord_image).setVisibility(View.INVISIBLE);
        findViewById(R.id.txtView).setVisibility(View.INVISIBLE);
        findViewById(R.id.lista).setVisibility(View.INVISIBLE);
    }
    
    private void checkGripHighlight()
    {
        // Highlights the list row of the checked button's chord; this works because the grip index
        // equals the row position.
        for (int i = 0; i < buttonsCount; i++)
        {
            if (buttons[i].isChecked())
            {
                // setSelection scrolls the list so that this row is in view.
                gripsList.setItemChecked(grips.getGripNr(i), true);
                gripsList.setSelection(grips.getGripNr(i));
                adapter.setSelectedItem(grips.getGripNr(i));
            }
        }
    }

    private void setHighlight(int nr)
    {
        // Works on the list's child views, so nr is a child index rather than an adapter position.
        for (int i = 0; i < gripsList.getChildCount(); i++)
        {
            if (i != nr) gripsList.getChildAt(i).setSelected(false);
            else gripsList.getChildAt(i).setSelected(true);
        }
    }
    
    @Override
    public void onDestroy()
    {
        // Cleanup runs only if the screen was built; after a hand-over to SplashActivity, only the
        // exit flag is reset.
        if (!restart)
        {
            saveSelectedChords();
            iView.onDestroy();
            chordImage = null;
            loaded = false;
            System.gc();
        }
        // Clears the exit flag so that it does not carry over to the next launch.
        if(Globals.exit) Globals.exit = false;
        super.onDestroy();
    }
    
    private void saveSelectedChords()
    {
        for (int i = 0; i < buttonsCount; i++)
        {
            // Writes one "button"+i key per button, each holding that button's chord index.
            Globals.getSettings(this).edit()
                .putInt("button" + i, grips.getGripNr(i)).apply();
        }
    }

    
    private void loadChords()
    {
        for (int i = 0; i < buttonsCount; i++)
        {
            // When no key is stored, the default is the current binding, so on first launch button
            // i stays on chord i. Each assign also sets Globals.isGripSet to true and
            // Globals.gripNr, so after the loop gripNr holds button 7's chord.
            int gripNr = Globals.getSettings(this).getInt("button" + i, grips.getGripNr(i));
            grips.assign(buttons[i].getId(), gripNr);
        }
    }
    
    
    private int dpToPx()
    {
        DisplayMetrics m = getResources().getDisplayMetrics();
        // Converts 2 dp to pixels at the screen density and truncates the result: a density of
        // 2.75 gives 5.5, returned as 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, m);
    }
}
