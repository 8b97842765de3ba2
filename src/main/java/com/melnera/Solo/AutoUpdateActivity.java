/*
 * On create it shows the update screen, starts a CheckUpdateTask and removes any leftover update
 * file. The update dialog renders updateInfo.message as HTML, or a fixed failure notice while
 * updateInfo is null. onPrepareDialog enables the Update button only when updateInfo reports an
 * available update. The dialog body is built once in onCreateDialog, while the button state is
 * refreshed in onPrepareDialog, so updateInfo must be set before the dialog is first created for
 * its message to appear.
 */
package com.melnera.Solo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AutoUpdateActivity extends CrashHandledActivity {

	UpdateInfo updateInfo;
	UpdateDownloader updateChecker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		new CheckUpdateTask(this, this).execute();
		UpdateDownloader.deleteUpdateFile();
       }

	@Override
	protected Dialog onCreateDialog(int id) {
		// The base class returns a dialog only for its crash id, so every other id falls through
		// to building the update dialog.
		Dialog dialog = super.onCreateDialog(id);
		if (dialog == null) {
			View updateDlg = LayoutInflater.from(this).inflate(
					R.layout.update_dlg,
					(ViewGroup) findViewById(R.id.update_dlg_root));
			WebView webview = (WebView) updateDlg
					.findViewById(R.id.update_content);

			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			String changeLog = 
					updateInfo != null ? updateInfo.message :
				"<font color=#aabbcc>Update check failed or not supported in this version."
						+ "  Please make sure you have internet access and try again later.";
			webview.loadData(changeLog, "text/html", "utf-8");
			// A zero color is fully transparent, so the dialog background shows behind the page.
			webview.setBackgroundColor(0);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(updateDlg)
					.setTitle("Update Solo")
					.setCancelable(false)
					.setPositiveButton("Update",
							new DownloadClickListener(this))
					.setNegativeButton(android.R.string.cancel,
							new CancelClickListener(this));
			dialog = builder.create();
		}
		Window window = dialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 1) {
			// the buttons exist once the dialog is created; a host may prepare it before that
			dialog.create();
			if(updateInfo != null)
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
					.setEnabled(updateInfo.available);
			else
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
				.setEnabled(false);
				
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 ends the update flow: the update file is removed and the activity closes.
		if(requestCode == 0){
			UpdateDownloader.deleteUpdateFile();
			finish();
		}
	}

}
