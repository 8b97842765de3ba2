/*
 * Closes the top screen of the activity's stack: the keyboard is hidden and the screen popped.
 * Then either the activity finishes when no screen remains, or the screen now on top receives the
 * params through onResult, tagged with the closed screen's class.
 */
package com.elvalin.sdk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;

class PopScreenTask implements Runnable {
  final OfferActivity activity;
  final Map<String, Object> params;

  PopScreenTask(OfferActivity activity, Map<String, Object> params) {
    this.activity = activity;
    this.params = params;
  }

  public void run() {
    if (!activity.screenStack.isEmpty()) {
      if (activity.getCurrentFocus() != null) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
      }

      Screen screen = (Screen) activity.screenStack.pop();
      if (activity.screenStack.isEmpty()) {
        activity.finish();
      } else {
        Screen prevScreen = (Screen) activity.screenStack.peek();
        prevScreen.onResult(screen.getClass(), params);
      }
    }
  }
}
