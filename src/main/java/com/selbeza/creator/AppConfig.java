/*
 * Holds compile-time constants for the app identifier, build type, debug flag, version name and
 * version code, read as plain static fields.
 */
package com.selbeza.creator;

public final class AppConfig {
  public static final  String APPLICATION_ID = "com.example.puzzlegame";
  public static final  String BUILD_TYPE = "release";
  public static final  boolean DEBUG = false;
  public static final  String VERSION_NAME = "1.46.0";
  public static final  int VERSION_CODE = 2805;
}
