/*
 * Start screen that shows the version line, wires up the start button and runs a notice check 100
 * ms after setup. requestAds opens a license activity with request code 5, and onActivityResult
 * then either launches the strum screen through AdSupport or finishes. onCreateDialog builds the
 * notice dialog (id 0), whose text comes from webMessage when that is set, as well as the rewards
 * dialog. fetchWebMessage parses a delay prefix from a stored message into webDelay.
 */
package com.melnera.Solo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanroren.ad.poster.AppPosterManager;

public class SplashActivity extends CrashHandledActivity {

	Button startButton;
	/**
	 * When non-null, the notice dialog uses the web layout and shows this text; when null, the
	 * plain notice layout is used.
	 */
	String webMessage;
	
	private AdSupport adSupport;
	private Features features = Features.instance;
	
	public static int webDelay = 6;

	/**
	 * Returns the fixed value 8; SettingsActivity.onCreate calls it and discards the result.
	 */
	public static int getCountdown() {
		return 8;
	}

	public void onCreate(Bundle bundle) {
		
		super.onCreate(bundle);

		setContentView(R.layout.splash);
		AndroidUtils.alwaysTrue();
		
		TextView smallPrint = (TextView)findViewById(R.id.smallprint);
		startButton 		= (Button)findViewById(R.id.start_button);
		
		startButton.setOnClickListener(new SplashStartClickListener(this));

		// Version number and copyright.
		try {
			// Any exception is printed, and the small print keeps the text from the layout.
			PackageInfo pinfo = getPackageManager().getPackageInfo("com.melnera.Solo", 0);
			smallPrint.setText("Version " + pinfo.versionName + "\nCopyright \u00A9 2010-2012 Alex Sample");
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		adSupport = new AdSupport();
		// Posting on smallPrint runs the check on the main thread, after onCreate has returned.
		smallPrint.postDelayed(new NoticeCheckRunnable(this), 100L);

		// App poster
		new AppPosterManager(this, true);
	}

	public final void requestAds() {
		
		// the store licence check comes first: onActivityResult takes it from request code 5
		startActivityForResult(new Intent(this, MobirooActivity.class), 5);
	}

	/**
	 * True skips the web notice and shows the start button instead. Nothing disables the notice,
	 * so it is always shown when due.
	 */
	public static boolean isDisabled() {
		return false;
	}

	/** Inert hook, like getCountdown, run when the strum screen's menu is prepared. */
	public static void onMenuPrepared() {
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// AdSupport sees every result, whatever the request code, before the code 5 check below.
		adSupport.handleResult(this, requestCode);
		
		if(requestCode == 5) {
			
			// Mobiroo license check passed
			if (resultCode == RESULT_OK) {
				
				adSupport.launchStrum(this);
			}
			// Mobiroo license check failed
			else if (resultCode == RESULT_CANCELED) {
				
				Toast.makeText(this, "Mobiroo license check failed", Toast.LENGTH_LONG).show();
				this.finish();
			}
		}
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// A dialog from the base class wins; only when it returns null are ids 0 and DIALOG_REWARDS built
		// here.
		Dialog diog = super.onCreateDialog(id);
		
		if (diog == null) {

			// Initial notice dialog
			if (id == 0) {
				
				LayoutInflater inflater = LayoutInflater.from(this);
				View noticeLayout;
				
				if (webMessage == null) {
					
					noticeLayout = inflater.inflate(R.layout.notice, (ViewGroup)findViewById(R.id.notice_root));
				} 
				else {
					noticeLayout = inflater.inflate(R.layout.notice_web, (ViewGroup) findViewById(R.id.notice_root));
					TextView messageView = (TextView) noticeLayout.findViewById(R.id.notice_web_msg);
					messageView.setText(webMessage);
				}

				DontShowAgainListener dontShowListener = new DontShowAgainListener(this, noticeLayout);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				// Because the dialog is not cancelable, back does not dismiss the notice; the user
				// must press one of the two buttons.
				builder.setView(noticeLayout).setTitle("Notice").setPositiveButton("Start Solo", dontShowListener)
				.setNegativeButton("Quit", dontShowListener).setCancelable(false);

				diog = builder.create();
			}

			// Rewards dialog
			if (id == Features.DIALOG_REWARDS) {
				
				diog = features.showRewardsDialog(this, null);
			}
		}
		
		// The fullscreen flag is applied to every dialog returned here, including one from the
		// base class.
		diog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return diog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		
		switch (id) {
			
		case Features.DIALOG_REWARDS:
			features.showRewardsDialog(this, dialog);
			break;
		}
	}

	public static String fetchWebMessage(Context context, int version) {
		
		if (AndroidUtils.isNetworkConnected(context)) {
			
			SendMessageTask messageTask = new SendMessageTask(context, version);
			messageTask.execute();
			
			// The stored message is read right after execute() returns, so the parsing uses
			// whatever "PrefWebMessage" holds at that moment.
			SharedPreferences webPref = context.getSharedPreferences("WebSettings", Context.MODE_PRIVATE);
			
			String webMessage = webPref.getString("PrefWebMessage", "");
			
			// The message text comes after "*<", the delay digits, ">" and one more character. For
			// example, "*<10> Hi" sets webDelay to 10 and returns "Hi".
			if (webMessage.startsWith("*<")) {
				
				int closeBrach = webMessage.indexOf(">");
				String delayString = webMessage.substring(2, closeBrach);
				webDelay = Integer.parseInt(delayString);
				return webMessage.substring(closeBrach+2);
			}
		} 

		// When offline, or when the stored message lacks the "*<" prefix (including the empty
		// default), this returns null and leaves webDelay unchanged.
		return null;
	}

}
