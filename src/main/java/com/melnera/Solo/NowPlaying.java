/*
 * Shows the title of the selected song and plays it through a PlayerControl, used as a
 * MediaPlayer, with a MediaController for the transport buttons. init must run first, since it
 * sets the application context, player and controller that the other methods use. setSelectedSong
 * loads a content Uri synchronously and reads its title from the media store. finalize releases
 * the player and removes the preference listener registered on the first song selection.
 */
package com.melnera.Solo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;

public class NowPlaying extends TextView{
	public NowPlaying(Context context) {
		super(context);
	}
	
	public NowPlaying(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public NowPlaying(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}
	PlayerControl player;
	MediaController controller;
	/**
	 * Hides a view found by position in the MediaController's internal view tree; if that tree is
	 * laid out differently, the exception or null is ignored and all buttons stay visible.
	 */
	public final void init(Context context) {
		appContext = context.getApplicationContext();
		player = new PlayerControl(this);
		controller = new MediaController(context);
		controller.setAnchorView(this);
		controller.setMediaPlayer(player);
		try {
			ViewGroup controlLayout = (ViewGroup)controller.getChildAt(0);
			ViewGroup functionBar = (ViewGroup)controlLayout.getChildAt(1);
	        View previousButton = functionBar.getChildAt(5);
	        if (previousButton != null){
	        	previousButton.setVisibility(GONE);
	        }
    	}catch (Exception e){
    		
    	}	
        setOnTouchListener(new NowPlayingTouchListener(this));
	}
	
	public void  setAnchorView(View anchor){
		controller.setAnchorView(anchor);
	}
	
	Context appContext;
	MusicVolumeListener songPrefsListener;
	@Override
	public void finalize() {
		player.release();
		if (appContext != null) {
			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
			appPrefs.unregisterOnSharedPreferenceChangeListener(songPrefsListener);
		}
	}
	
	public final void pauseIfPlaying()
	{
		if (player.isPlaying())
		{
			player.pause();
		}
	}
	
	public void setSelectedSong(Uri songFile, Activity context){
    	Cursor musicCursor = null;
    	try {
    		MediaPlayer mp = player;
    		// The volume listener is registered once, on the first song, and kept until finalize.
    		if (songPrefsListener == null) {
    			songPrefsListener = new MusicVolumeListener(this);
    			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    			appPrefs.registerOnSharedPreferenceChangeListener(songPrefsListener);
    		}
    		
    		mp.reset();
	        mp.setDataSource(context, songFile);
	        // prepare() is synchronous, so the call blocks until the media is ready; an error here
	        // skips the title lookup.
	        mp.prepare();
	        
            musicCursor = context.getContentResolver().query(songFile, null, null, null, null);
	        String songTitle = null;
	        // When the Uri has no row, the view is hidden, though placeholder text is still set.
	        if (musicCursor.moveToFirst()) {
	        	int titleIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
	            songTitle = musicCursor.getString(titleIndex);
	            setVisibility(View.VISIBLE);
	        } else {
	        	setVisibility(View.GONE);
	        	songTitle = "No music selected...";
	        }
	        setText(songTitle);
	        
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	// The cursor is closed outside the main try, so it is closed even when reading the title
    	// failed.
    	try {
    		if (musicCursor != null) {
    			musicCursor.close();
    		}
    	} catch (Exception e){}
    }
}
