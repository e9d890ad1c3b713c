/*
 * Holds thirteen named int ids as non-final public static fields. The values rise with field order
 * but have wide gaps between entries.
 */
package com.callelor.moment.common;

public abstract class StyleResIds {
  public static int ActivityAnimation = 2131951616;

  public static int AndDialogStyle = 2131951620;

  /**
   * AppTheme and AppTheme_Base are separate fields one apart in value.
   */
  public static int AppTheme = 2131951630;

  public static int AppTheme_Base = 2131951631;

  public static int BottomInAndFadeOutAnimationDialog = 2131951928;

  public static int FadeInOutAnimationDialog = 2131951967;

  public static int NoAnimTheme = 2131952006;

  public static int NoAnimationDialog = 2131952007;

  public static int PopupAlphaAnimStyle = 2131952022;

  public static int PopupTranslateAnimStyle = 2131952023;

  public static int TextShadow = 2131952334;

  public static int TransitionTheme = 2131952691;

  public static int TransparentTheme = 2131952693;
}
