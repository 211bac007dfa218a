/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.eltera.wetti;

public final class Manifest {
  public static final class permission {
    /**
     * Permission Name C2D_MESSAGE
     */
    public static final String C2D_MESSAGE="com.eltera.wetti.permission.C2D_MESSAGE";
  }
}
