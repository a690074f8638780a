package com.SeltaLix.QiuQiu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hc.qqkk.mi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Mimo";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.5.1";
  public static final boolean USER_ADJUST = false;
  public static final boolean SDK_CHANGE_ACCOUNT = false;
}
