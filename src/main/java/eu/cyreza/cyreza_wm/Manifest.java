/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package eu.cyreza.cyreza_wm;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="eu.cyreza.cyreza_wm.permission.C2D_MESSAGE";
  }
}
