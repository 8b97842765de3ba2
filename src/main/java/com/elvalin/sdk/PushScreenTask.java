/*
 * Opens a screen of the given class on top of the current one, hiding the keyboard first. Unlike
 * replacing, this leaves the previous screen on the stack, so popping returns to it and passes
 * results back. A class that yields no screen changes nothing.
 */
package com.elvalin.sdk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;

class PushScreenTask implements Runnable {
  final OfferActivity activity;
  final Class<? extends Screen> screenClass;
  final Map<String, Object> params;

  PushScreenTask(OfferActivity activity, Class<? extends Screen> screenClass, Map<String, Object> params) {
    this.activity = activity;
    this.screenClass = screenClass;
    this.params = params;
  }

  public void run() {

    if (activity.getCurrentFocus() != null) {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    Screen screen = Screen.forClass(screenClass);

    if (screen != null) {
      activity.screenStack.push(screen);
      screen.show(activity, params);
    }
  }
}
