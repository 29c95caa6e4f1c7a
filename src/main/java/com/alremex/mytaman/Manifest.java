/*
 * Declares one constant string naming the MAPS_RECEIVE permission.
 */
package com.alremex.mytaman;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.alremex.mytaman.MAPS_RECEIVE";
  }
}
