/*
 * Tells the registered SDK listener, if one is set, that the screen for the activity's offer id
 * has closed.
 */
package com.elvalin.sdk;

class ScreenClosedNotifier implements Runnable {
  final OfferActivity activity;

  ScreenClosedNotifier(OfferActivity activity) {
    this.activity = activity;
  }

  public void run() {
    MagnoliaSDK.MagnoliaSDKListener listener = MagnoliaSDK.getListener();
    if (listener != null) {
      listener.offerScreenClosed(activity.offerId);
    }
  }
}
