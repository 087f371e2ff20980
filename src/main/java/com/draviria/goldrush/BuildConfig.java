package com.draviria.goldrush;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.draviria.goldrush";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "sd";
  public final static int VERSION_CODE = 112;
  public final static String VERSION_NAME = "2.5.3";
}
