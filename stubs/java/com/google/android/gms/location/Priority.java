/*
 * Stand-in for Google Play services' com.google.android.gms.location.Priority. Only the constant
 * the app uses is given, with the library's value.
 */
package com.google.android.gms.location;

public final class Priority {
  public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

  private Priority() {
  }
}
