package com.selrinor.app_links;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.selrinor.app_links";

  public static final String BUILD_TYPE = "release";
}
