/*
 * Shows a remote image inside a frame, with a small centered spinner overlaid while it loads. Each
 * load runs in its own background task, which reaches back into the package-visible fields to
 * toggle the spinner and set the bitmap.
 */
package com.elvalin.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ImageLoaderView extends FrameLayout {
  public ImageLoaderView(Context context) {
    super(context);

    imageView = new ImageView(context);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    imageView.setAdjustViewBounds(false);
    imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
        FrameLayout.LayoutParams.FILL_PARENT));
    addView(imageView);

    spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
    spinner.setIndeterminate(true);

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    spinner.setLayoutParams(layoutParams);
    spinner.setVisibility(View.GONE);
    addView(spinner);
  }

  /**
   * Blanks the old image and cancels any pending load first, so a slower earlier request can't
   * replace the new image; call this on the UI thread, as AsyncTask.execute requires.
   */
  public void loadImage(String url) {
    imageView.setImageBitmap(null);

    if (loadTask != null)
      loadTask.cancel(true);

    loadTask = new ImageLoadTask(this);
    loadTask.execute(url);
  }

  final ProgressBar spinner;
  final ImageView imageView;
  ImageLoadTask loadTask;
}
