/*
 * Holds fifteen named int ids as non-final public static fields. The values rise with field order
 * but skip after appWindowBackground, so no id can be worked out by offset from another.
 */
package com.callelor.moment.common;

public abstract class ColorResIds {
  public static int appAccent = 2131099677;

  public static int appControlNormal = 2131099678;

  public static int appNavigationBar = 2131099679;

  public static int appPrimary = 2131099680;

  public static int appPrimaryDark = 2131099681;

  public static int appTheme = 2131099682;

  public static int appWindowBackground = 2131099683;

  public static int bgShadow = 2131099690;

  public static int black = 2131099692;

  public static int blue = 2131099693;

  public static int green = 2131099774;

  public static int red = 2131100628;

  public static int textPrimary = 2131100644;

  public static int transparent = 2131100647;

  public static int white = 2131100658;
}
