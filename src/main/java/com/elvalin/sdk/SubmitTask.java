/*
 * Runs one blocking action submission through the shared offer manager, on whatever thread
 * executes it, and discards the result.
 */
package com.elvalin.sdk;

import org.json.JSONObject;

class SubmitTask implements Runnable {
  final JSONObject offer;
  final String action;
  final OfferManager manager;

  SubmitTask(OfferManager manager, JSONObject offer, String action) {
    this.manager = manager;
    this.offer = offer;
    this.action = action;
  }

  public void run() {
    OfferManager.getInstance().submitAction(offer, action);
  }
}
