/*
 * Loads a separately downloaded code library before showing anything else. onCreate checks that
 * the library file in the app's files directory matches an MD5 hash saved in shared preferences.
 * It then either loads the library directly or, when the check fails or a week has passed since
 * the saved time, shows progress dialog 0, whose preparation starts a DownloadThread. That thread
 * reports through handler, which updates the dialog, loads the library on completion, or shows the
 * error screen. Loading resolves one class through DexClassLoader into the static mobirooClass,
 * which the open and close notifications then call by reflection.
 */
package com.melnera.Solo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class MobirooActivity extends Activity 
{
	/**
	 * Once true, onRestart finishes the activity, and onDestroy and onUserLeaveHint skip the close
	 * notification; onCreate resets it to false.
	 */
	boolean exitRequested;
	/**
	 * Set only when a valid library is older than the check interval; it makes a download failure
	 * fall back to loading the existing library instead of showing an error.
	 */
	boolean periodicCheck;
	/**
	 * Created by onCreateDialog for id 0; the handler writes progress into it, and loadLibrary and
	 * showError dismiss it if it is showing.
	 */
	ProgressDialog progressDialog;
	String status = "";
	/**
	 * Set first thing in onCreate; views and the dialog are built with it, so nothing that uses it
	 * may run before onCreate.
	 */
	MobirooActivity self;
	private DownloadThread downloadThread;
	private final String connectionError = "Could not connect to remote location, please check your connection and try again later.";
	private final String saveError = "Could not save required data to device.";
	private final String mainClassName = "com.mobiroo.Mobiroo";
	/**
	 * Used both as the preferences file name and as the key of the stored hash; the same string
	 * plus "Time" keys the time of the last check.
	 */
	final String hashPrefKey = "MobiLibHash";
	final String libraryFileName = "MobirooLibraries.apk";
	final String libraryUrl = "http://mobile.mobiroo.com/appLibrary.aspx?";
	/**
	 * Evaluated in int arithmetic: 1000*60*60*24*7 = 604,800,000 ms, which fits below the int
	 * limit before widening to long.
	 */
	private final long checkIntervalMillis = 1000 * 60 * 60 * 24 * 7; //Check for Library Update once a week
	static final Class strumActivityClass = StrumActivity.class;
	
	@Override
    protected Dialog onCreateDialog(int id) {
        switch(id) 
        {
        	case 0:
        		// Kept in the field so the handler can update it from DownloadThread messages.
        		progressDialog = new ProgressDialog(self);
        		progressDialog.setMessage("Loading...");
        		return progressDialog;
            default:
            	return null;
        }
    }
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Runs every time dialog 0 is shown, not only on first creation, so each showing starts a
		// fresh DownloadThread posting to handler, with progress reset to 0.
		switch(id) 
        {
        	case 0:     		
        		progressDialog.setProgress(0);
        		downloadThread = new DownloadThread(this,handler);
        		downloadThread.start();
        	break;
        }
	}
	
	/**
	 * Replaces the screen with a blank layout holding only an Exit button, then asks for dialog 0,
	 * whose preparation starts the download.
	 */
	private void showDownloadPrompt()
	{
		LinearLayout downloadLayout = new LinearLayout(self);
		downloadLayout.setOrientation(LinearLayout.VERTICAL);
		downloadLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		downloadLayout.setBackgroundColor(Color.WHITE);
		Button exitButton = new Button(self);
		exitButton.setText("Exit");
		exitButton.setGravity(Gravity.CENTER);
		exitButton.setOnClickListener(new ExitListener(this));
		downloadLayout.addView(exitButton);
		setContentView(downloadLayout);
		AndroidUtils.postShowDialog(this, 0);
	}
	
	/**
	 * Returns true only when the file exists, a hash is saved, and the MD5 hex of the adjusted
	 * file bytes equals it; a missing file or hash, an I/O error or a mismatch all give false.
	 */
	private boolean isLibraryValid()
	{
		File libraryFile = new File(self.getFilesDir().toString()+"/MobirooLibraries.apk");
		if(libraryFile.exists()) //Verify File Hash
        {
        	SharedPreferences prefs = this.getSharedPreferences(hashPrefKey, 0);
        	// "None" is the default returned when no hash has been saved.
        	String md5 = prefs.getString(hashPrefKey, "None");
        	if(md5 != "None")
        	{
        		FileInputStream is;
				try 
				{
					is = new FileInputStream(libraryFile);
					byte libraryFileBytes[] = new byte[is.available()];
	                is.read(libraryFileBytes);          
	                is.close();
	                
	                // The stored hash covers the file with its first byte replaced by the low byte of the hash time
	                long hashTime = prefs.getLong(hashPrefKey+"Time", System.currentTimeMillis());
	                // Keeps only the low eight bits: a saved time of 1000 ms gives 1000 & 255 =
	                // 232, stored as the signed byte -24.
	                byte hashTimeByte = (byte)(hashTime&255);
	                libraryFileBytes[0] = hashTimeByte;
	                
	                String fileHash = md5Hex(libraryFileBytes);
	                if(fileHash.compareTo(md5)==0)
	                	return true;
				} 
				catch (FileNotFoundException e) {}
                catch (IOException e) {}            	
        	}
        }
		return false;
	}
	
	// Returns false when this app's task already holds more than one activity
	static boolean isOnlyActivityInTask(MobirooActivity activity)
	{
		// Asks for up to 1024 running tasks and inspects only the first one whose base activity
		// belongs to this package; if none matches, the result is true.
		List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1024);
		if(!runningTasks.isEmpty())
		{
			String packageName = activity.getPackageName();
			int taskCount = runningTasks.size();
			for(int i = 0; i < taskCount; i++)
			{
				ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(i);
				if(packageName.equals(taskInfo.baseActivity.getPackageName()))
				{
					// Any count other than one, including zero, counts as not alone.
					if(taskInfo.numActivities != 1)
						return false;
					break;
				}
			}
		}
		return true;
	}
	
	/**
	 * Created in a field initializer, so it binds to the looper of the thread constructing the
	 * activity, which for activities is the main thread; DownloadThread messages are therefore
	 * handled where views may be changed.
	 */
	final Handler handler = new Handler()
	{	
		@Override
		public void handleMessage(Message msg) 
		{	
			String value = msg.getData().getString(DownloadThread.status);
			// A status starting with the three-character marker signals failure; the rest of the
			// string is the error detail.
			if(value.startsWith("!@#"))
			{				
				if(!periodicCheck)
				{
					String error = value.substring(3);
					showError(connectionError, error);
				}
				else
				{
					// During a periodic check the existing library has already passed
					// verification, so a failed update still loads it.
					loadLibrary();
				}
				return;
			}
			int percentComplete = msg.getData().getInt(DownloadThread.percentComplete);
			// -1 means the message carries no percentage: then only a status starting with
			// COMPLETE loads the library, and any other text just replaces the dialog message.
			if(percentComplete != -1)
			{
				progressDialog.setMessage(value);
				progressDialog.setProgress(percentComplete);
			}
			else
			{
				if(value.startsWith("COMPLETE"))
					loadLibrary();
				else
				  progressDialog.setMessage(value);
			}
		}
		
	};
	
	 /**
	  * Digests data with MD5 and writes each of its 16 bytes as two lowercase hex digits, giving
	  * 32 characters; returns an empty string if MD5 is unavailable.
	  */
	 static final String   md5Hex (byte[] data)
	  {        
	     MessageDigest m;
		try 
		{
			m = MessageDigest.getInstance("MD5");
			m.update(data);
			data = m.digest();
		
			StringBuffer hexString = new StringBuffer();
		    for (int i=0; i < data.length; i++) 
		    {
		            // Masking with 0xFF stops sign extension, so the byte -24 becomes 232, written
		            // as e8 rather than ffffffe8; a value such as 5 gives "5", which the next line
		            // pads to "05".
		            String position = Integer.toHexString(0xFF & data[i]);		  
		            while(position.length()<2) position="0"+position;
		            hexString.append(position);
		    }
	        return hexString.toString();
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		    return "";
		}
	  }
	 
	 /**
	  * Static, so it outlives the activity instance; notifyOpen and notifyClose do nothing while
	  * it is null, which holds until a load succeeds.
	  */
	 private static Class mobirooClass;
	 final void loadLibrary() 
	 {	
		// The download dialog may still be up when the handler calls this after completion.
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
    	 try
    	 {
        	// Loads the class from the library file, using the files directory for optimized
        	// output, no native library path and the system class loader as parent; any failure
        	// shows the save error screen and stops.
        	mobirooClass = (Class)new DexClassLoader(self.getFilesDir().toString()+"/MobirooLibraries.apk", self.getFilesDir().toString(), null, ClassLoader.getSystemClassLoader()).loadClass(mainClassName); 
        	
    	 } 
         catch (Exception e) 
         {
        	Log.e("MobirooActivity", "Error reading MobirooLibraries File");
         	showError(saveError,e.getMessage());
         	return;
         }
    	 
        View mobirooSplashViews[];
        try
        {
	        Method mobirooSplashMethod = mobirooClass.getMethod("getMobirooSplash", Context.class);
	        // Calls the static getMobirooSplash(Context) by reflection; the returned array must
	        // hold the content view at index 0 and a Button at index 1. A failure here only logs
	        // and leaves the current screen in place.
	        mobirooSplashViews = (View[])mobirooSplashMethod.invoke(null, MobirooActivity.this);   
        }
        catch (Exception e) 
		{			
			Log.e("MobirooActivity", "Error Reading MobirooLibraries");
			return;
		}
		Button splashButton = (Button)mobirooSplashViews[1];
        splashButton.setOnClickListener(new SplashClickListener(this));
         
        setContentView(mobirooSplashViews[0]); 
        // Reached only when both the class load and the splash call succeeded.
        notifyOpen(this);
	 }
	 
	 /**
	  * Calls the library's static MobirooOnOpen(Context); errors are logged and swallowed, so they
	  * do not propagate into lifecycle callbacks.
	  */
	 private static void notifyOpen(Activity activity)
	 {
    	if(mobirooClass != null)
    	{
    		try
    		{ 
    			Method openMethod = mobirooClass.getMethod("MobirooOnOpen", Context.class);
    			openMethod.invoke(null,activity);  			
    		} 	 
            catch (Exception e) 
            {
           	 Log.e("MobirooActivity", "Error reading MobirooLibraries");
           	 e.printStackTrace();
            }
    	}
	 }
	 
	 /**
	  * Counterpart to notifyOpen for MobirooOnClose(Context), with the same null check and error
	  * handling.
	  */
	 private static void notifyClose(Activity activity)
	 {
    	if(mobirooClass != null)
    	{
    		try
    		{ 
    			Method closeMethod = mobirooClass.getMethod("MobirooOnClose", Context.class);
    			closeMethod.invoke(null,activity);  			
    		} 	 
            catch (Exception e) 
            {
           	 Log.e("MobirooActivity", "Error reading MobirooLibraries");
           	 e.printStackTrace();
            }
    	}
	 }
	    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {    
    	super.onCreate(savedInstanceState);
    	exitRequested = false;
    	self = this;
    	
    	// A placeholder screen with only an Exit button stays visible while the library is
    	// checked.
    	LinearLayout startLayout = new LinearLayout(self);
    	startLayout.setOrientation(LinearLayout.VERTICAL);
    	startLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	startLayout.setBackgroundColor(Color.WHITE);
    	
    	Button exitButton = new Button(self);
    	exitButton.setText("Exit");
    	exitButton.setGravity(Gravity.CENTER);
    	exitButton.setOnClickListener(new ExitListener(this));
    	startLayout.addView(exitButton);
    	setContentView(startLayout);
    	//Check if present valid Library File
        if(isLibraryValid())
        {
        	long time = System.currentTimeMillis();
        	SharedPreferences prefs = this.getSharedPreferences(hashPrefKey, 0);
        	// If no time is saved, lastCheck defaults to now, so timeDiff is about zero and no
        	// periodic check runs.
        	long lastCheck = prefs.getLong(hashPrefKey+"Time", System.currentTimeMillis());
        	long timeDiff = time - lastCheck;
        	Log.e("MobirooActivity", "TimeDifference = "+timeDiff);
        	// Example: a check saved eight days ago gives a timeDiff of about 691,200,000 ms,
        	// above 604,800,000, so a new download starts with periodicCheck set.
        	if(timeDiff > checkIntervalMillis)
        	{
        		Log.e("MobirooActivity", "Doing periodic check");
        		periodicCheck = true;
        		showDownloadPrompt();
        	}
        	else
        	{
            	Log.w("MobirooActivity", "All checks passed sucessfully");
            	loadLibrary(); //Library is verified, load it
            }
        }
        else
        {
        	Log.w("MobirooActivity", "Verification Failed, Forced Download");
        	showDownloadPrompt();
        }
    }
    
    

	@Override
	protected void onRestart() 
	{	
		super.onRestart();
		// Once exit is requested, returning to the activity finishes it instead of notifying the
		// library again.
		if(exitRequested)
			finish();
		else
			notifyOpen(this);
	}

	@Override
	protected void onDestroy() 
	{	
		super.onDestroy();
		// Sends the close notification unless exit was requested; onUserLeaveHint does the same
		// when the user leaves, so both can fire in one session.
		if(!exitRequested)
			notifyClose(this);
	}

	@Override
	protected void onUserLeaveHint() 
	{	
		super.onUserLeaveHint();
		if(!exitRequested)
			notifyClose(this);
	}

	/**
	 * Replaces the screen with an error title, the user-facing text, a button that passes text and
	 * errorMsg to SendErrorListener, and an Exit button.
	 */
	final void showError(final String text, final String errorMsg)
	 {
		// the download is over: its progress dialog goes
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
    	LinearLayout errorLayout = new LinearLayout(self);
        errorLayout.setHorizontalGravity(Gravity.CENTER);
        errorLayout.setVerticalGravity(Gravity.TOP);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        
        TextView errorTitle = new TextView(self);
        errorTitle.setText("Initialization Error");
        errorTitle.setTextScaleX(1.25f);
        errorTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        errorTitle.setPadding(10, 20, 10, 10);
        TextView errorText = new TextView(self);
        errorText.setGravity(Gravity.CENTER_HORIZONTAL);
        errorText.setText(text);
        errorText.setPadding(10, 10, 10, 40);
        Button sendButton = new Button(self);
        sendButton.setText(" Send Error Details ");
        sendButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with 0,0 (unspecified specs) gives the send button a measured width before
        // layout, which the Exit button copies so both buttons match.
        sendButton.measure(0,0);
        Button exitButton = new Button(self);
        exitButton.setText("Exit");
        exitButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        exitButton.setWidth(sendButton.getMeasuredWidth());
        exitButton.setOnClickListener(new ExitListener(this));
        sendButton.setOnClickListener(new SendErrorListener(this, text, errorMsg));       
        
        errorLayout.addView(errorTitle);
        errorLayout.addView(errorText);
        errorLayout.addView(sendButton);
        errorLayout.addView(exitButton);
                
        setContentView(errorLayout);
    }
}
