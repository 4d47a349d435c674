package eu.cyreza.cyreza_wm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "eu.cyreza.cyreza_wm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google_play_";
  public static final int VERSION_CODE = 201806141;
  public static final String VERSION_NAME = "4.1.2";
}
