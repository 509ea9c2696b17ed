/*
 * Stand-in for Google Play services' fused location client, which is a service on a real device
 * and does not exist here. It answers from android.location.LocationManager instead: the newest
 * last known fix over all of its providers (under Robolectric, the one ShadowLocationManager was
 * given), or null when there is none. Results come back as already completed Tasks from the
 * served play-services-tasks library. Only the two members the app calls are given.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
  private final LocationManager locationManager;

  FusedLocationProviderClient(Context context) {
    this.locationManager = context.getSystemService(LocationManager.class);
  }

  /**
   * The priority and token are accepted as the real client takes them; the answer is immediate,
   * so there is nothing to cancel.
   */
  public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
    return Tasks.forResult(newestLastKnownLocation());
  }

  public Task<Location> getLastLocation() {
    return Tasks.forResult(newestLastKnownLocation());
  }

  @SuppressLint("MissingPermission")
  private Location newestLastKnownLocation() {
    Location newest = null;
    for (String provider : locationManager.getAllProviders()) {
      Location location = locationManager.getLastKnownLocation(provider);
      if (location != null && (newest == null || location.getTime() > newest.getTime())) {
        newest = location;
      }
    }
    return newest;
  }
}
