package com.melnera.Solo;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Backup agent used to transfer Rewards feature status
 */
public class SoloBackupAgent extends BackupAgentHelper {

	public void onCreate() {
		
		// Backs up the "RewardsFeatures" shared preferences file under the key "FeaturesData".
		SharedPreferencesBackupHelper featureBackup = new SharedPreferencesBackupHelper(this, "RewardsFeatures");
		addHelper("FeaturesData", featureBackup);
	}
	
}
