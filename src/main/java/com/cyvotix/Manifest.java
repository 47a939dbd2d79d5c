/*
 * Holds the app's JPUSH_MESSAGE permission name as a string constant for use in code.
 */
package com.cyvotix;

public final class Manifest
{
  public static final class permission
  {
    public static final String JPUSH_MESSAGE = "com.cyvotix.permission.JPUSH_MESSAGE";
  }
}
