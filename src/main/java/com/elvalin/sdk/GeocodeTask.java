/*
 * Reverse-geocodes one location to a country code, stores it on the owner and sends message 0 to
 * the owner's handler; Geocoder lookups block, so this suits a background thread.
 */
package com.elvalin.sdk;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;

class GeocodeTask implements Runnable {
  GeocodeTask(CountryLocator owner, Location loc) {
    this.owner = owner;
    location = loc;
  }

  public void run() {
    try {
      Geocoder gc = new Geocoder(owner.context);
      List<Address> addrs = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
      // An empty result throws here, so no message is sent.
      Address addr = addrs.get(0);
      owner.country = addr.getCountryCode();

      owner.timeoutHandler.sendEmptyMessage(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final CountryLocator owner;
  final Location location;
}
