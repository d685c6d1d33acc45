package com.pellador.flutterarchive;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pellador.flutterarchive";
  public static final String BUILD_TYPE = "release";
}
