package com.selbeza.flutter_hsj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selbeza.flutter_hsj";
  public static final String BUILD_TYPE = "release";
}
