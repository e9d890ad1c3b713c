package drawable;

import com.callelor.moment.common.IconResIds;

public final class CommonIcons {
   public static final CommonIcons INSTANCE = new CommonIcons();
   private static final int netErrorIcon = IconResIds.common_icon_state_net_error;
   private static final int emptyIcon = IconResIds.common_icon_state_empty;
   private static final int commonBackIcon = IconResIds.common_icon_back;
   private static final int whiteBackIconWithShadow = IconResIds.common_back_with_shadow;
   private static final int commonLoadingIcon = IconResIds.common_icon_loading;
   private static final int commonClose = IconResIds.common_icon_close;
   /**
    * Order matters: index 0 is the checked icon and index 1 the unchecked one.
    */
   private static final Integer[] commonCheckBoxIcons = {IconResIds.common_icon_checkbox_checked,
           IconResIds.common_icon_checkbox_uncheck};
   private static final int defaultAvatar = IconResIds.common_avatar_default;
   private static final int defaultRectAvatar = IconResIds.common_rect_avatar_default;
   public static final int $stable = 8;

   public static int getCommonBackIcon() {
      return commonBackIcon;
   }

   /**
    * Returns the shared array itself, not a copy. Callers must not write into it, or every later
    * caller sees the change.
    */
   public static Integer[] getCommonCheckBoxIcons() {
      return commonCheckBoxIcons;
   }

   public static int getCommonClose() {
      return commonClose;
   }

   public static int getCommonLoadingIcon() {
      return commonLoadingIcon;
   }

   public static int getDefaultAvatar() {
      return defaultAvatar;
   }

   public static int getDefaultRectAvatar() {
      return defaultRectAvatar;
   }

   public static int getEmptyIcon() {
      return emptyIcon;
   }

   public static int getNetErrorIcon() {
      return netErrorIcon;
   }

   public static int getWhiteBackIconWithShadow() {
      return whiteBackIconWithShadow;
   }
}
