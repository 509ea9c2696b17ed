/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationServices, which is
 * not available here (the fused location provider is a service on a real device). Only the member
 * the app calls is given: getFusedLocationProviderClient(Context).
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
  private LocationServices() {
  }

  public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
    return new FusedLocationProviderClient(context);
  }
}
