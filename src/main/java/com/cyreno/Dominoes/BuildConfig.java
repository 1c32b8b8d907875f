package com.cyreno.Dominoes;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyreno.Dominoes";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 713;
  public static final String VERSION_NAME = "1.1.7.713";
}
