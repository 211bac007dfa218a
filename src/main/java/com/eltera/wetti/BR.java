/*
 * Gives each binding variable name its own int id, numbered one after another from 0 in
 * alphabetical order of the names.
 */
package com.eltera.wetti;

/**
 * A generated class to help decouple the layout and code dependencies.
 */
public class BR {
  /**
   * _all sorts first, so it takes 0 and the named variables start at 1.
   */
  public static final int _all = 0;
  public static final int actionbar = 1;
  public static final int assistant = 2;
  public static final int device = 3;
  public static final int deviceBean = 4;
  public static final int deviceConnectStatus = 5;
  public static final int devices = 6;
  public static final int isall = 7;
  public static final int listener = 8;
  public static final int password = 9;
  public static final int schedule1 = 10;
  public static final int schedule2 = 11;
  public static final int schedule3 = 12;
  public static final int ssid = 13;
  public static final int timezone = 14;
  public static final int waterday = 15;
  public static final int zoneselect = 16;
}
