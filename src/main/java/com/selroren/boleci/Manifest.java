/*
 * Holds this package's C2D_MESSAGE permission name as a constant.
 */
package com.selroren.boleci;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.selroren.boleci.permission.C2D_MESSAGE";
  }
}
