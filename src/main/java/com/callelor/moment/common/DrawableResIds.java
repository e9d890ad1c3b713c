/*
 * Holds seventeen named int ids as non-final public static fields, so each value is read at run
 * time and can be reassigned.
 */
package com.callelor.moment.common;

public abstract class DrawableResIds {
  public static int common_avatar_default = 2131230863;

  public static int common_back_with_shadow = 2131230864;

  public static int common_icon_back = 2131230865;

  public static int common_icon_checkbox_checked = 2131230866;

  public static int common_icon_checkbox_uncheck = 2131230867;

  public static int common_icon_close = 2131230868;

  public static int common_icon_loading = 2131230869;

  public static int common_icon_state_empty = 2131230870;

  public static int common_icon_state_net_error = 2131230871;

  public static int common_push_dialog_bg = 2131230872;

  public static int common_push_dialog_finish = 2131230873;

  public static int common_push_dialog_like = 2131230874;

  public static int common_rect_avatar_default = 2131230875;

  /**
   * The thirteen values above run one apart. From here the values jump, so these ids cannot be
   * found by offset from common_avatar_default.
   */
  public static int dialog_bg_default = 2131230883;

  public static int icon_login_privacy_checked = 2131231216;

  public static int icon_login_privacy_unchecked = 2131231217;

  public static int shape_toast = 2131231422;
}
