/*
 * Runs the main strumming screen: a grid of twenty chord boxes, a strum area and an optional
 * multitouch controller all drive the shared ChordPlayer, and the screen can also host a web
 * overlay and a now-playing song panel. onCreate opens storage, audio, haptics and preference
 * tracking, and the resume hook applies orientation before loading chords and instrument.
 * loadChords defers layout work to a ChordLayoutRunnable, while the package-visible
 * updateChordBoxes and updateSelectedChord fill the boxes and settle which chord is selected.
 * Other screens are started with their menu item id as request code, and onActivityResult switches
 * on that same id to reload chords or show content. Overlay and song state are mirrored into a
 * bundle so a recreated activity can restore them.
 */
package com.melnera.Solo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the touch listener of every chord box set up in updateChordBoxes, so onTouch always
 * receives a ChordBoxBtn.
 */
public class StrumActivity extends CrashHandledActivity implements View.OnTouchListener{
	
	/** The resource IDs of the ChordBox buttons, ordered to match the layout of the grid */
	private static final int [] chordBoxIds = {
		R.id.chord_box_btn1, R.id.chord_box_btn3, R.id.chord_box_btn5, R.id.chord_box_btn7, R.id.chord_box_btn9, 
		R.id.chord_box_btn2, R.id.chord_box_btn4, R.id.chord_box_btn6, R.id.chord_box_btn8, R.id.chord_box_btn10,
		R.id.chord_box_btn11, R.id.chord_box_btn13, R.id.chord_box_btn15, R.id.chord_box_btn17, R.id.chord_box_btn19, 
		R.id.chord_box_btn12, R.id.chord_box_btn14, R.id.chord_box_btn16, R.id.chord_box_btn18, R.id.chord_box_btn20
	};
	/** References to the ChordBox buttons, filled lazily as their layouts are inflated (may contain null refs) */
	private ChordBoxBtn [] chordBoxes;
	
	/**
	 * Shared singleton; opened in onCreate and on resume when closed, closed in onDestroyHook and
	 * briefly around a backup restore.
	 */
	StorageHelper storage;
	/**
	 * Same object as audioEngine; both names refer to ChordPlayer.instance.
	 */
	ChordPlayer chordState = ChordPlayer.instance;
	private StrumArea strumArea;
	
	/** The signature of the currently selected chord */
	String selectedChord;
	/** The chord box that is currently selected (null if none) */
	private ChordBoxBtn selectedBtn;

	/**
	 * When true, loadChords hides the chord rows and schedules a relayout; set before opening the
	 * capo or layout editor and again when fretboard or capo results return.
	 */
	boolean needsReload = true;
	
	PrefChangeListener preferenceListener;
	
	/**
	 * Null until a page has been loaded; the overlay show and adjust menu items stay disabled
	 * while it is null or has no URL.
	 */
	WebActivity.MyWebView overlayWebView;
	
	private HapticsManager effectsPlayer;
	
	/**
	 * Inflated on demand by updateMultiTouch and null until multitouch is first enabled, so every
	 * use checks it.
	 */
	MultiTouchController multiTouchController;
	
	Features features = Features.instance;
	
	private ChordPlayer audioEngine = ChordPlayer.instance;

	/**
	 * Limits multitouch setup and the full preference apply to the first resume of this instance.
	 */
	boolean firstResume = true;
	
	/**
	 * Set when back is pressed while the overlay is being adjusted and cleared on the matching key
	 * up.
	 */
	boolean backPending;
	
	/**
	 * overlayShown tracks whether the web view is visible; overlayAdjusting means the web view
	 * takes input while the strum area is faded out. Hiding the overlay always clears adjusting.
	 */
	private boolean overlayShown, overlayAdjusting;

	/** Used to save the state of last opened song or website, so orientation changes don't lose them. */
	private Bundle savedState = new Bundle();

	/**
	 * Played on each chord box that updateChordBoxes leaves visible.
	 */
	private Animation fadeIn;

	/**
	 * Song panel, inflated on first use by showNowPlaying and paused by the pause hook.
	 */
	NowPlaying nowPlaying;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        
        setContentView(R.layout.main);
       
        // Failures here are only logged and creation continues, leaving effectsPlayer null.
        try {
        	Context con = getApplicationContext();
        	long[][] vibratePatterns = new long[][] {{0, 25}, {0, 25}, {0, 25}, {0, 25}, {0, 25}, {0, 25}};
        	String[] stringNames = new String[] {"String6", "String5", "String4", "String3", "String2", "String1"};
        	effectsPlayer = new HapticsManager(con, "effects");
        } catch (Exception e){
			e.printStackTrace();
		}
        
        //preload the chord tables below in a background thread
		String[] tableNames = new String[] {"Majors","Minors","Basic Chords","Hotel California","Hallelujah",
				"A Major Triads","A Minor Triads","B Major Triads","B Minor Triads","C Major Triads","C Minor Triads","D Major Triads",
				"D Minor Triads","E Major Triads","E Minor Triads","F Major Triads","F Minor Triads","G Major Triads","G Minor Triads"};
		AssetCopier chordLoader = new AssetCopier(this, tableNames);
		new Thread(chordLoader).start();
		
		storage = StorageHelper.INSTANCE;
		// The storage singleton can outlive this activity, so it is opened only when it is still
		// closed.
		if (!storage.isOpen())
			storage.open(getApplicationContext());
		
    	try{
			ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo("com.melnera.Solo", 0);
			ai.flags &= ApplicationInfo.FLAG_DEBUGGABLE;
		} catch (Exception e){
		}
		
		audioEngine.init(getApplicationContext());
		
		strumArea = (StrumArea) findViewById(R.id.strumArea);
		strumArea.setVibrator(effectsPlayer);
		
		// Restores the instrument from the last session before the strum area is used.
		audioEngine.setInstrument(Settings.instance.lastLoadedInstrument);		
				
		new UpdateCheckTask(this).execute();
					
		// One slot per entry of chordBoxIds; slots stay null until updateChordBoxes finds the
		// button in an inflated layout.
		this.chordBoxes = new ChordBoxBtn[chordBoxIds.length];

		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		
		//register for settings changes so the cached values are updated
		//whenever the user changes a setting
		preferenceListener = new PrefChangeListener(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
		
		// Invokes the listener once by hand with the button size key, so that value is handled at
		// startup and not only after the user next changes it.
		preferenceListener.onSharedPreferenceChanged(prefs, "ChordBtnSize");			
	}	
	
	@Override 
	public final void onDestroyHook() {
		// Unregistering first stops preference callbacks from reaching a destroyed activity.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
		effectsPlayer.stopAll();
		
		if (storage != null && storage.isOpen())
			storage.close();
		
		//cleanup, delete cached files 
		try{
			// The overlay picture is saved under this directory for the web add-on;
			// deleteRecursive removes the cache directory itself as well as its contents.
			File dir = getCacheDir();
			if (dir != null && dir.isDirectory()){
				deleteRecursive(dir);
			}
		} catch (Exception e){
			e.printStackTrace();
		}		
	}
	
	@Override 
	public final void onPauseHook(){
		// Pausing stops the song if it is playing and disables ChordPlayer output.
		if (nowPlaying != null)
			nowPlaying.pauseIfPlaying();
		
		audioEngine.setEnabled(false);
	}
	
	@Override 
	public final void onResumeHook(){
		
		if (storage != null && !storage.isOpen())
			storage.open(getApplicationContext());

		// Later resumes skip multitouch setup and the full preference apply.
		if (firstResume){
			
			updateMultiTouch();
			
			preferenceListener.apply();
			firstResume = false;
		}
		// the settings screen switches the sensor off when it pauses
		AccelerometerMonitor.instance.setActive(Settings.instance.strumOnAccelerometer);
		
		// applyOrientation returns true when it has just requested a different orientation; chords
		// and instrument are loaded only when the orientation already matches the setting.
		if (!applyOrientation()){
			loadChords();
			audioEngine.setInstrument(Settings.instance.lastLoadedInstrument);
			// Passing the current keyPrefix makes setInstrument take its else branch and only
			// redraw the background, for example after lefty mode changed.
			setInstrument(ChordPlayer.keyPrefix);
		}
		
		TextView capoPosView = (TextView)findViewById(R.id.capoPos);
		// A capo of 0 hides the label; a capo of 3 shows "Capo: 3".
		if (ChordPlayer.capo > 0){
			capoPosView.setText("Capo: "+ChordPlayer.capo);
			capoPosView.setVisibility(View.VISIBLE);
		} else {
			capoPosView.setVisibility(View.GONE);
		}
		
		try{
			// A changed version code shows the changelog. Settings.lastVersionCode must be
			// updated elsewhere, or the dialog appears on every resume.
			int currentVersionCode = getPackageManager().getPackageInfo("com.melnera.Solo", 0).versionCode;
			if (currentVersionCode!=Settings.instance.whatsNewVersion)
				AndroidUtils.postShowDialog(this, R.id.menu_changelog);
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// Repeats on each resume until onPrepareOptionsMenu writes the hint preference as false,
		// which happens the first time the menu is opened.
		if (Settings.instance.showMainMenuHint)
			Toast.makeText(this, "Press menu button for more options", Toast.LENGTH_LONG).show();

        chordState.muted = true;
	}

	/** Shows the multitouch controller when multitouch is on and supported, and hides it otherwise. */
	final void updateMultiTouch() {
		//if multitouch is available and enabled, setup special controller and register views
		if (Settings.instance.multiTouch && MultiTouch.supportsMultiTouch()){
			// A ViewStub can be inflated only once, so the controller is kept and later calls only
			// toggle its visibility.
			if (multiTouchController == null){
				ViewStub stub = (ViewStub) findViewById(R.id.stub_multi_touch_contoller);
				multiTouchController = (MultiTouchController)stub.inflate();
				multiTouchController.attachStrumArea(strumArea);
			}
			multiTouchController.setVisibility(View.VISIBLE);
		} else if (multiTouchController != null) {
			multiTouchController.setVisibility(View.GONE);
		}			
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		// Carries the overlay bundle, overlay URL and song URI recorded by showOverlay and
		// showNowPlaying across recreation, such as after the orientation change that
		// applyOrientation requests.
		outState.putAll(savedState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState){
		// Reopening the overlay and song records them again in the new instance's savedState, so
		// they also survive later recreations.
		if (savedInstanceState != null){
			Bundle savedOverlay = savedInstanceState.getBundle("com.melnera.Solo.Overlay");
			if (savedOverlay != null){
				showOverlay(savedOverlay, savedInstanceState.getString("com.melnera.Solo.OverlayURL"));
			}
			String stringUri = savedInstanceState.getString("com.melnera.Solo.NowPlayingURI");
			if (stringUri != null){
				showNowPlaying(Uri.parse(stringUri));
			}
		}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_options_menu, menu);

	    return true;
	}
		
	/**
	 * Every screen opened for a result uses its menu item id as request code, which
	 * onActivityResult switches on.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = true;
		switch(item.getItemId()) {
	        case R.id.menu_help:        	
	        	AndroidUtils.postShowDialog(this, R.layout.help_main);
	        	break;
	        case R.id.menu_fretboard:
	        	// The fretboard needs API level 8 or later; older devices only get a toast.
	        	if (AndroidUtils.isSdkAtLeast(android.os.Build.VERSION_CODES.FROYO)){
	        		Intent intent = new Intent(StrumActivity.this, FretboardActivity.class);
	        		startActivityForResult(intent, R.id.menu_fretboard);
	        	} else {
	        		Toast.makeText(StrumActivity.this, "Unfortunately, this feature is only available" +
	        				" on devices running Android 2.2 and higher", Toast.LENGTH_LONG).show();
	        	}
		        break;
	        case R.id.menu_add_capo:
	        	needsReload = true;
	        	Intent addCapoIntent = new Intent(StrumActivity.this, CapoActivity.class);
	        	startActivityForResult(addCapoIntent, R.id.menu_add_capo);
	        	break;
	        case R.id.menu_chord_layout:
	        	needsReload = true;
	        	Intent layoutIntent = new Intent(StrumActivity.this, LayoutEditorActivity.class);	        		
	        	startActivityForResult(layoutIntent, R.id.menu_chord_layout);	        
		        break;
	        case R.id.menu_classic:
	        	// All instruments except the acoustic 't' call Features.verifyLicense before
	        	// switching.
	        	Features.verifyLicense();	        		
	        	setInstrument('c');
		        break;
	        case R.id.menu_acoustic: 
	        	setInstrument('t');
		        break;
	        case R.id.menu_electric_soft:
	        	Features.verifyLicense();
	        	setInstrument('f');
		        break;
	        case R.id.menu_electric_12string:
	        	Features.verifyLicense();
	        	setInstrument('r');
		        break;
	        case R.id.menu_electric_hard:
	        	Features.verifyLicense();
	        	setInstrument('v');
		        break;
	        case R.id.menu_play_music:
	        	Features.verifyLicense();
	        	try{
		        	Intent musicIntent = new Intent(Intent.ACTION_GET_CONTENT);
					musicIntent.setType("audio/*");
					musicIntent.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(musicIntent, R.id.menu_play_music);
	        	} catch (Exception e){
	        		Toast.makeText(this, "Unable to list music files", Toast.LENGTH_SHORT).show();
	        	}
		        break;
	        case R.id.menu_search_www:	        
				Features.verifyLicense();			
				final Intent overlayIntent = new Intent("com.melnera.Solo.action.OVERLAY");				
				//only start the overlay if an installed add-on handles it
				if (getPackageManager().queryIntentActivities(overlayIntent, 0).size() > 0){
					// Current web view state is attached only when an overlay exists; the first
					// launch sends the bare intent.
					if (overlayWebView != null){	
						//pass the current overlay state along
						File cacheDir = new File(getCacheDir(), "overlay");
						Bundle wvState = new Bundle();							
						overlayWebView.saveState(wvState);
						overlayWebView.savePicture(wvState, cacheDir);
						overlayIntent.putExtra("com.melnera.Solo.Overlay", wvState);
						overlayIntent.putExtra("com.melnera.Solo.OverlayURL", overlayWebView.getUrl());
						overlayIntent.putExtra("com.melnera.Solo.InLandscapeMode", Settings.instance.landscapeMode);
						overlayIntent.putExtra("com.melnera.Solo.ChordBtnSizes", Settings.instance.chordBtnSize + 100);
					}
			        startActivityForResult(overlayIntent, R.id.menu_search_www);
				} else {
					Intent installIntent = new Intent(this, InstallAddOnActivity.class);
					startActivity(installIntent);
				}		        
		        break;		        
	        case R.id.menu_overlay_show_hide:
	        	setOverlayVisible(!(overlayShown));
	        	break;
	        case R.id.menu_overlay_adjust:
	        		//toggle adjust mode, fading the strum area out while the web content is adjusted
	        		boolean adjusting = !overlayAdjusting;	        		
	        		// Adjusting fades the strum area to 0.0 and stopping returns it to 0.4;
	        		// adjusting also forces overlayShown so the page can be seen while it is
	        		// moved.
	        		strumArea.fadeTo(adjusting ? 0.0f : 0.4f);
	        		overlayAdjusting = adjusting;
	        		overlayShown = adjusting ? true : overlayShown;
	        		if (overlayWebView!=null){	
	        			overlayWebView.setNavigable(adjusting);	        			
	        			if (overlayShown)
	        				overlayWebView.setVisibility(View.VISIBLE);
	        		}
	        		//fade to transparent makes it appear the controller is hidden, yet it will still steal our touches - so have to hide
	        		if (multiTouchController != null && Settings.instance.multiTouch)
	        			multiTouchController.setVisibility(adjusting ? View.GONE : View.VISIBLE);
	        	break;
	        case R.id.menu_settings:
	        	Intent settingsIntent = new Intent(StrumActivity.this, SettingsActivity.class);
	        	startActivityForResult(settingsIntent, R.id.menu_settings);
		        break;
	        case R.id.menu_email_dev:		        	
		        String[] emailAddies = new String[] {"dev@mail.example"};
		        String subject = "";//get app name and version to put as subject
		        try{
		        	// On any lookup failure the subject stays an empty string and the mail chooser
		        	// still opens.
		        	PackageInfo pInfo = getPackageManager().getPackageInfo("com.melnera.Solo", 0);
		        	subject = getPackageManager().getApplicationLabel(pInfo.applicationInfo)+" v"+pInfo.versionName; 
		        } catch(Exception e){}
		        
		        Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddies);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
				emailIntent.setType("message/rfc822");				
				startActivity(Intent.createChooser(emailIntent, "Choose E-Mail application"));
		        break;
	        case R.id.menu_changelog:		        	
	        	AndroidUtils.postShowDialog(this, R.id.menu_changelog);
	        	break; 
	        case R.id.menu_boom_code:
	        	features.showBoomCodes(this);
	        	break;
	        case R.id.menu_update:
	        	startActivity(new Intent(this, AutoUpdateActivity.class));
	        	break;	        	
	        default:
	            result = super.onMenuItemSelected(featureId, item);
	    }
		
	    return result;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
        // Menu entries are addressed by position, so reordering main_options_menu changes which
        // items these calls affect.
        menu.getItem(2).getSubMenu().getItem(1).setIcon(R.drawable.flat);       
        
        MenuItem item3 = menu.getItem(3);
        boolean webAvailable = overlayWebView!=null && overlayWebView.getUrl() != null;
        
        //overlay items are only enabled when a page is loaded
        SubMenu sub3 = item3.getSubMenu();        
        // Titles switch between show/hide and adjust/stop-adjust to match the current flags.
        sub3.getItem(2).setTitle(overlayShown ? R.string.web_overlay_hide : R.string.web_overlay_show).setEnabled(webAvailable);
        sub3.getItem(3).setTitle(overlayAdjusting ? R.string.web_overlay_stop_adjust : R.string.web_overlay_adjust).setEnabled(webAvailable);
       
        SplashActivity.onMenuPrepared();
        if (Settings.instance.showMainMenuHint){
        	SharedPreferences prefs 
        	= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        	SharedPreferences.Editor editor = prefs.edit();        	
        	editor.putBoolean("ShowMainMenuHint", false);
        	editor.commit();        	 
        }
        
        features.stripLayerIcon(menu.getItem(2));
        features.stripLayerIcon(menu.getItem(3));
		AndroidUtils.returnTrueAfterSplash();
		
		menu.getItem(5).getSubMenu().getItem(3).setVisible(false);
	       
		return true;
	}
	
	/**
	 * Request codes are the menu item ids used in onMenuItemSelected; Android delivers these
	 * results before the activity resumes.
	 */
	@Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		
		switch(requestCode) {
        case R.id.menu_fretboard:
        		// Fretboard and capo changes can alter chord data, so the rows are reloaded
        		// through the delayed layout in loadChords.
        		needsReload = true;
        		loadChords();        		
            break;        
        case R.id.menu_add_capo:
        		needsReload = true;
        		loadChords();
            break;
        case R.id.menu_chord_layout:
        	//10: the layout editor restored a backup
        	if (resultCode == 10){
        		//the restore replaces the database file, so close it first and reopen it afterwards
				storage.close();	
				boolean successfullyRestored = LayoutEditorActivity.restoreBackup(this);
				storage.open(getApplicationContext());
				// No box is selected yet when the result comes before the first resume.
				if (selectedBtn != null)
					selectedBtn.performClick();
				
				Toast.makeText(this, successfullyRestored? "Restore successful" : "Restore failed", Toast.LENGTH_SHORT).show();
        	}
        	// Runs for every layout editor result, whether or not a backup was restored.
        	loadChords();
        	break;
        case R.id.menu_play_music:
        	// A picker that returns no data yields a null intent, and then nothing is shown.
        	if (returnIntent != null){
        		Uri data = returnIntent.getData();
        		showNowPlaying(data);
        	}
        	break;
        case R.id.menu_search_www:
        	if (returnIntent != null){
        		Bundle savedState = returnIntent.getBundleExtra("com.melnera.Solo.Overlay");
        		String url = returnIntent.getStringExtra("com.melnera.Solo.OverlayURL");        		
        		showOverlay(savedState, url);    		
        	}
        	break;
        case R.id.menu_settings:
        	// Settings may have switched landscape mode, so the orientation is reapplied before
        	// the chords are reloaded.
        	applyOrientation();
        	loadChords();
        	break;
        default:
        	break;
		}	
	}
	
	/**
	 * Inflates the song panel only once, then loads the chosen song, registers the panel with the
	 * right side of the multitouch controller and records the URI so onRestoreInstanceState can
	 * reopen it.
	 */
	private void showNowPlaying(Uri data){
		if (nowPlaying == null){
			ViewStub stub = (ViewStub) findViewById(R.id.stub_now_playing);
			nowPlaying = (NowPlaying)(stub.inflate());
			nowPlaying.init(this);
		}
		nowPlaying.setSelectedSong(data, this);
		if (multiTouchController != null)
			multiTouchController.registerView(false, nowPlaying);				
		preferenceListener.apply();
		savedState.putString("com.melnera.Solo.NowPlayingURI", data.toString());
	}

	/**
	 * The page loads asynchronously in LoadWebViewTask, while the bundle and URL are recorded
	 * right away for onSaveInstanceState.
	 */
	private void showOverlay(Bundle savedState, String url) {
		new LoadWebViewTask(this, url, savedState).execute();
		//save this so activity can be destroyed and re-created on orientation changes without losing site
		this.savedState.putBundle("com.melnera.Solo.Overlay", savedState);
		this.savedState.putString("com.melnera.Solo.OverlayURL", url);
	}

	/**
	 * Only a fixed portrait or landscape request is switched: landscape mode with a portrait
	 * request becomes landscape and returns true, while an unspecified request (-1) matches
	 * neither branch and returns false.
	 */
	private boolean applyOrientation() {
		int curOrientation = getRequestedOrientation();
		if (Settings.instance.landscapeMode && curOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			return true;
		} else if (!Settings.instance.landscapeMode && curOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		}
		return false;
	}

	/** Shows or hides the web overlay. While it is shown the strum area is made partly transparent;
	 * when hidden the strum area and its controls are fully restored.
	 */
	public final void setOverlayVisible(boolean show) {		
		// Showing sets the strum area alpha to 100 out of 255 so the page shows through; hiding
		// restores 255 and the multitouch controller.
		if (show){			
			overlayShown = true;						
			strumArea.setAlpha(100);
		} else {
			overlayShown = false;
			strumArea.setVisibility(View.VISIBLE);
			strumArea.setAlpha(255);			
			if (multiTouchController != null && Settings.instance.multiTouch)
				multiTouchController.setVisibility(View.VISIBLE);
		}		
		if (show){
			overlayAdjusting = overlayAdjusting;		
		} else {
			overlayAdjusting = false;
		}
		
		if (overlayWebView != null){
			// INVISIBLE hides the web view but keeps its place in the layout.
			overlayWebView.setVisibility(overlayShown ? View.VISIBLE : View.INVISIBLE);
		}
		
		//fade to transparent makes it appear the controller is hidden, yet it will still steal our touches - so have to hide
		if (overlayAdjusting && multiTouchController != null)
			multiTouchController.setVisibility(View.GONE);
	}	
	
	/** While adjusting the overlay, back navigates the web view instead of leaving the activity */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while adjusting and the page has history; backPending marks the
		// press until onKeyUp navigates back.
		boolean result = true;
	    if (overlayWebView != null && overlayAdjusting && keyCode == KeyEvent.KEYCODE_BACK
	    		&& overlayWebView.canGoBack()) {
	    	backPending = true;
	    	new Thread(new DelayedFinishRunnable(this)).start();
	    } else {
	    		result = super.onKeyDown(keyCode, event);
	    }
	    
	    return result;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		//we got a back press and the overlay is navigable
	    if (overlayWebView != null && overlayAdjusting && keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Back still ends adjust-mode handling here even without history, so the key up never
	    	// reaches the activity while adjusting.
	    	if (overlayWebView.canGoBack())
	    		overlayWebView.goBack();
	    	
	    	backPending = false;
	    } else {
	    	result = super.onKeyUp(keyCode, event);
	    }	    
	    return result;
	}

	/**
	 * Selects a chord on touch down; a null event is handled like a down, so a box can be selected
	 * without a real touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {	
		//select the chord on touch down
		if (event == null || event.getAction()==MotionEvent.ACTION_DOWN){	
								
			ChordBoxBtn newBtn = (ChordBoxBtn)v;
							
			ChordBoxBtn oldBtn = selectedBtn;
			// Touching the already selected box leaves it checked; touching another box unchecks
			// the old one.
			if (oldBtn != null)
				oldBtn.setChecked(oldBtn == newBtn ? true : false);
			
			// Only a different box changes selectedBtn, selectedChord and the ChordPlayer chord.
			if (oldBtn != newBtn){
				this.selectedBtn = newBtn;
				newBtn.setChecked(true);
				
				selectedChord = newBtn.signature;				
				chordState.setChord(newBtn.signature);
			}			
			
			// This strum also happens when the already selected box is touched again.
			if (Settings.instance.strumOnChordSelection)
				chordState.setChordInBackground(newBtn.signature, true);
			
		}
		
		return true;
	}	

	/**
	 * Does nothing unless needsReload is set; otherwise it shows a toast, hides both chord rows
	 * and defers the rebuild to ChordLayoutRunnable.
	 */
	public final void loadChords() {
		
		if (needsReload){		
			Toast.makeText(this, "Loading chords...", Toast.LENGTH_SHORT).show();
			View topL = findViewById(R.id.topLayout);
			if (topL != null)
				topL.setVisibility(View.GONE);
			View btmL = findViewById(R.id.btmLayout);
			if (btmL != null)
				btmL.setVisibility(View.GONE);						
			
			Context context = getApplicationContext();
			//Post this delayed for when the fretboard or capo data comes back to onActivityResult
			strumArea.postDelayed(new ChordLayoutRunnable(this, context), 250);
		}
	}
	
	/**
	 * Builds one row of ten boxes: it inflates or shows the row layout, then fills each non-blank
	 * box with its text and signature, registers it for touches and fades in the visible ones. A
	 * maximized row is hidden and left unfilled.
	 */
	final void updateChordBoxes(View topL, int topId, boolean maximized, int startIndex,
			ArrayList<String> signatures, ArrayList<? extends CharSequence> texts, ArrayList<Integer> blanks, boolean [] hiddenValues) {
		
		int [] btnIds = chordBoxIds;
		ChordBoxBtn [] btns = chordBoxes;		
		Animation fadeIn = this.fadeIn;
		
		//inflate the layout on first use, otherwise show or hide it
		if (!maximized && topL == null){
			ViewStub stub = (ViewStub) findViewById(topId);
			topL = stub.inflate();
			topL.setVisibility(View.VISIBLE);
		} else if (topL!=null){
			topL.setVisibility(maximized ? View.GONE : View.VISIBLE);
		}
		
		if (maximized){
			return;
		}
		
		// startIndex 10 fills indices 0 to 9 and startIndex 20 fills 10 to 19; signatures, texts
		// and hiddenValues must hold at least startIndex entries.
		for (int index = startIndex-10; index < startIndex; index++){
    		
    		ChordBoxBtn btn = btns[index]; 

    		// blanks holds Integer indices, so contains compares against the boxed loop index.
    		if (!blanks.contains(index)){
    			//lazy load our buttons ONLY if we need them (otherwise we'd try to find views that don't exist)
    			if (btn == null){
    				btns[index] = (ChordBoxBtn)topL.findViewById(btnIds[index]);
    				btn = btns[index];
    			}
    			
    			btn.setAllText(texts.get(index));
    			btn.setChecked(false);
    			
    			btn.signature = signatures.get(index);
    			
    			btn.setOnTouchListener(this);   
    			if (multiTouchController != null){
    				// Indices 0 to 9 register as the left side and 10 to 19 as the right side.
    				boolean left = index<10;
    				multiTouchController.registerView(left, btn);
    			}
    		}
    		  		
    		// A blank box hides its parent container, while hiddenValues hides only the button; a
    		// blank box that was never looked up stays null and is skipped.
    		if (btn != null){
    			((View)btn.getParent()).setVisibility(blanks.contains(index)? View.GONE : View.VISIBLE); 
    			btn.setVisibility(hiddenValues[index] ? View.GONE : View.VISIBLE);

    			if (!hiddenValues[index]){
    				btn.startAnimation(fadeIn);	
    			}
    		}
    	}
	}	
	
	/**
	 * Loading a different instrument is left to LoadInstrumentTask; when the prefix is unchanged
	 * only the background is redrawn.
	 */
	private void setInstrument(char prefix) {
		if (prefix != ChordPlayer.keyPrefix){
			new LoadInstrumentTask(this, this, prefix).execute(new Character[] { prefix });
		} else {
			setBackgroundImage(this, prefix);
		}
	}
	
	public final void setBackgroundImage(Context context, char prefix){
		int drawableId = 0;
    	// Prefixes 'f' and 'v' share the electric image, and any unknown prefix falls back to
    	// acoustic.
    	switch (prefix){
    		case 't': drawableId = R.drawable.acoustic; break; 
    		case 'c': drawableId = R.drawable.classical; break;
    		case 'f': drawableId = R.drawable.electric; break;
    		case 'v': drawableId = R.drawable.electric; break;
    		case 'r': drawableId = R.drawable.electric12; break; 
    		default: drawableId = R.drawable.acoustic; break;
    	}
    	
    	Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
			if (Settings.instance.leftyMode){
				Matrix matrix = new Matrix();
			    // A scale of -1 on x mirrors the image horizontally for lefty mode.
			    matrix.preScale(-1.0f, 1.0f);
			    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			}
			strumArea.setImageBitmap(bitmap);
		} catch (Exception | OutOfMemoryError e) {
			Toast.makeText(context,
					"Unable to change background due to low device memory.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Scans all twenty slots in array order: the first visible box supplies the fallback
	 * signature, and a visible box whose signature equals selectedChord is checked and ends the
	 * scan. For example, if the selection is at slot 7 it stays selected; if it is no longer
	 * shown, the first visible box takes over.
	 */
	final void updateSelectedChord(){
		String sig = "000000";
		ChordBoxBtn [] btns = chordBoxes;
		String currentSelection = selectedChord;
		//the first visible box, used as fallback when the current selection is gone
		ChordBoxBtn firstVisible = null;
		
		for (int index = 0; index < 20; index++){
			ChordBoxBtn btn = btns[index];
			if (btn != null){
				String btnSig = btn.signature;
				if (btn.getVisibility()==View.VISIBLE){
					if (firstVisible == null){
						firstVisible = btn;
						sig = btnSig;
					}
					if (currentSelection != null && currentSelection.equals(btnSig)){
						//the selected chord is still present
						selectedBtn = btn;
						selectedChord = btnSig;
						btn.setChecked(true);
						sig = btnSig;
						break;
					}
				}
			}
		}
		
		// This is a reference check: it holds when sig still refers to the first visible box's
		// string, meaning no later box matched the selection.
		if (firstVisible == null){
			//nothing visible
			selectedBtn = null;
			selectedChord = null;
		} else if (sig == firstVisible.signature){
			//fall back to the first visible box
			firstVisible.setChecked(true);
			selectedBtn = firstVisible;
			selectedChord = firstVisible.signature;
		} 
		
		//set the chord to the selection, the first visible one, or "000000" if none
		ChordPlayer.instance.setChord(sig);
	}
	
	/**
	 * Dialog ids are layout or menu ids; the four non-acoustic instrument ids share one upgrade
	 * prompt, and unknown ids are built only for the rewards dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = super.onCreateDialog(id);
		if (dialog == null){
			switch (id){
				case R.layout.help_main:
					LayoutInflater factory = LayoutInflater.from(this);
		            final View help_main = factory.inflate(R.layout.help_main, 
		            		(ViewGroup)findViewById(R.id.help_dialog_root));
		            dialog = new AlertDialog.Builder(this)		            
		                .setView(help_main)
		                .setTitle("Solo Help")
		                .setPositiveButton(android.R.string.ok, null).create();
		            break;  
				case R.layout.tempt_overlay:
					dialog = createTemptDialog(id, "Music & Lyrics");
					break;    
				case R.layout.tempt_song:
					dialog = createTemptDialog(id, "Play Music");
					break;    		
				case R.id.menu_classic:
				case R.id.menu_electric_soft:
				case R.id.menu_electric_12string:
				case R.id.menu_electric_hard: 
					dialog = createTemptDialog(id, "Instruments");
					break;		
				case R.id.menu_changelog: 
					dialog = WhatsNewDialog.createWhatsNewDialog(this);
					if (dialog == null){//Asset not found or error reading
						dialog = new AlertDialog.Builder(this)
					    	.setTitle("What's New")
						    .setMessage("Unable to load change log. Please see the Solo Market page for recent changes.")							
							.setPositiveButton(android.R.string.ok, null).create();
					}
					break;    			
				default:
					//rewards dialog
					if (id == Features.DIALOG_REWARDS){
						dialog = features.showRewardsDialog(this, null);
					}
					break;
			}
		}		
		
        // Each dialog built here is made fullscreen so it matches the activity window.
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);    
        return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog){
		// Refreshes the rewards dialog content each time it is shown, not only when it is created.
		if (id == Features.DIALOG_REWARDS){
			features.showRewardsDialog(this, dialog);
		}
	}

	/**
	 * Builds an upgrade prompt whose positive button passes the dialog id to UpgradeClickListener;
	 * ids other than the four instruments are used directly as the layout id.
	 */
	private Dialog createTemptDialog(int dialogId, String title) {
		//the various guitars share one layout
		int layoutId;
		switch (dialogId){
			case R.id.menu_classic:
			case R.id.menu_electric_soft:
			case R.id.menu_electric_12string:
			case R.id.menu_electric_hard:
				layoutId = R.layout.tempt_instrument;
				break;
			default:
				layoutId = dialogId;
				break;
		}
		LayoutInflater factory = LayoutInflater.from(this);
        final View tempt_layout = factory.inflate(layoutId, 
        		(ViewGroup)findViewById(R.id.tempt_dialog_root));
        return new AlertDialog.Builder(this)
	    	.setTitle(title)
	        .setView(tempt_layout)
	        .setPositiveButton("Upgrade", new UpgradeClickListener(this, dialogId))
	        .setNegativeButton(android.R.string.cancel, null).create();
	}					
	
	/**
	 * Deletes depth-first and stops at the first child that cannot be deleted, leaving its parents
	 * in place; the result is whether the given file itself was deleted.
	 */
	private boolean deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
	        String[] children = fileOrDirectory.list();
	        for (int i = 0; i < children.length; i++){
	        	boolean result = deleteRecursive(new File(fileOrDirectory, children[i]));
	        	if (!result)
	        		return false; //don't delete the directory if we can't delete every file
	        }
		}			
		return fileOrDirectory.delete();	
	}    
}
