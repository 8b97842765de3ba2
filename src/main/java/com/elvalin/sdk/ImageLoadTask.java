/*
 * Loads one bitmap in the background for an image loader view: it tries the file cache first,
 * downloading into it on a miss, and falls back to a direct network read. The spinner appears
 * before the work starts and is hidden when the result, possibly null, is put into the view.
 */
package com.elvalin.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
  protected Bitmap doInBackground(String... urls) {
    // See: it is already in cache?

    InputStream in = null;

    try {
      FileCache cache = FileCache.getInstance();
      // without a cache the image comes from the network straight away
      in = cache == null ? null : cache.openStream(urls[0]);

      if (in == null && cache != null) {
        cache.download(urls[0]);
        in = cache.openStream(urls[0]);
      }

      if (in != null) {
        Bitmap bmp = BitmapFactory.decodeStream(in);

        if (bmp != null) {
          return bmp;
        } else {
          // Bad file in cache
          if (cache != null) {
            // A cached file that doesn't decode is removed, and then the network copy is tried.
            cache.remove(urls[0]);
          }
        }
        in.close();
      }

      // No, then fetch it from the network
      in = (new URL(urls[0])).openStream();
      Bitmap bmp = BitmapFactory.decodeStream(in);
      return bmp;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception e) {
        }
      }
    }

    return null;
  }

  protected void onPreExecute() {
    owner.spinner.setVisibility(View.VISIBLE);
  }

  protected void showBitmap(Bitmap bmp) {
    // Clearing the owner's reference marks that no load is pending; a cancelled task never gets
    // here, because AsyncTask calls onCancelled instead of onPostExecute.
    owner.loadTask = null;
    owner.spinner.setVisibility(View.GONE);
    owner.imageView.setImageBitmap(bmp);
  }

  protected void onPostExecute(Bitmap bmp) {
    showBitmap(bmp);
  }

  ImageLoadTask(ImageLoaderView v) {
    owner = v;
  }

  final ImageLoaderView owner;
}
