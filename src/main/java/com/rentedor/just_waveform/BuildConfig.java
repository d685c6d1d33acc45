package com.rentedor.just_waveform;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rentedor.just_waveform";
  public static final String BUILD_TYPE = "release";
}
