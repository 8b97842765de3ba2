/*
 * A Runnable that resets the AppDownLoad progress bar to visible, determinate and zero progress.
 */
package com.lanroren.ad.util;

/**
 * 设置进度条
 *
 */
final class ProgressResetTask implements Runnable {
    private AppDownLoad downLoad;

    ProgressResetTask(AppDownLoad downLoad) {
        this.downLoad = downLoad;
    }

    @Override
    public final void run() {
        downLoad.progressBar.setVisibility(android.view.View.VISIBLE);
        downLoad.progressBar.setIndeterminate(false);
        downLoad.progressBar.setProgress(0);
    }
}
