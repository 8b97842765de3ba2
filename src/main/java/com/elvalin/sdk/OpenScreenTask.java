/*
 * Replaces the activity's current screen with a new instance of the given class. It hides the soft
 * keyboard, pops the top of the screen stack if there is one, then pushes the new screen and shows
 * it with the params.
 */
package com.elvalin.sdk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;

class OpenScreenTask implements Runnable {
  final OfferActivity activity;
  final Class<? extends Screen> screenClass;
  final Map<String, Object> params;

  OpenScreenTask(OfferActivity activity, Class<? extends Screen> screenClass, Map<String, Object> params) {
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

    // If no screen can be made for the class, the stack and the display are left as they were.
    if (screen != null) {
      if (!activity.screenStack.isEmpty())
        activity.screenStack.pop();

      activity.screenStack.push(screen);

      screen.show(activity, params);
    }
  }
}
