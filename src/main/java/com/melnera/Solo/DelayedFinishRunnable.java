package com.melnera.Solo;

/**
 * Blocks its thread for one second, then finishes the activity only if backPending is still set.
 */
final class DelayedFinishRunnable implements Runnable {
	final StrumActivity activity;
	
	DelayedFinishRunnable(StrumActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public void run() {
		// Run off the UI thread, since sleep blocks its caller for a second; clearing backPending
		// meanwhile cancels the finish.
		try {
			// wait a second for any final touches to finish
			Thread.sleep(1000);

			// Is the back press still pending?
			if(this.activity.backPending) {
				this.activity.finish();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
