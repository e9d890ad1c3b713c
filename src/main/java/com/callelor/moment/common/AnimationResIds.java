/*
 * Holds nine named int ids as public static fields. None is final, so each value is read at run
 * time and any code can reassign it.
 */
package com.callelor.moment.common;

public abstract class AnimationResIds {
  public static int set_alpha_in = 2130772016;

  public static int set_alpha_none = 2130772017;

  public static int set_alpha_out = 2130772018;

  /**
   * The translate fields pair off as in and out for bottom, left and right, and each out value is
   * one above its in value.
   */
  public static int set_translate_bottom_in = 2130772019;

  public static int set_translate_bottom_out = 2130772020;

  public static int set_translate_left_in = 2130772021;

  public static int set_translate_left_out = 2130772022;

  public static int set_translate_right_in = 2130772023;

  public static int set_translate_right_out = 2130772024;
}
