package com.lannotro.smp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lannotro.smp";
  public static final String BUILD_TYPE = "submission";
  public static final String FLAVOR = "fat";
  public static final int VERSION_CODE = 61;
  public static final String VERSION_NAME = "1.82";
}
