package com.cybenia.myAPP;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.cybenia.myAPP";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "apiProd";
  public static final int VERSION_CODE = 201;
  public static final String VERSION_NAME = "2.1";
  public static final String HOST = "${portal.host}";
}
