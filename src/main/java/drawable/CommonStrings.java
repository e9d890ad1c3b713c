package drawable;

import com.callelor.moment.common.StringResIds;

import app.util2.StringResources;

public final class CommonStrings {
   public static final int $stable = 0;
   /**
    * Literal static final Strings are inlined into calling classes at compile time. Changing a
    * value needs those callers recompiled.
    */
   public static final String AGREE = "agree";
   public static final String ALBUM_ACCESS = "album_access";
   public static final String AUTO = "auto";
   public static final String CAMERA_ACCESS = "camera_access";
   public static final String CLICK_NAME = "click_name";
   public static final String DISAGREE = "disagree";
   public static final String IN_APP_PUSH = "in_app_push";
   public static final String MANUAL = "manual";
   public static final String MIC_ACCESS = "mic_access";
   public static final String NO = "no";
   public static final String NORMAL = "normal";
   public static final String NOTIFICATION_SYSTEM = "notification_system";
   public static final String PARTLY_AGREE = "partly_agree";
   public static final String POPUP_CLICK = "popup_click";
   public static final String POPUP_SHOW = "popup_show";
   public static final String POPUP_TYPE = "popup_type";
   public static final String PUSH = "push";
   public static final String SOURCE = "source";
   /**
    * Charset name as plain text, not a Charset object.
    */
   public static final String UTF_8 = "UTF-8";
   public static final String YES = "yes";
   public static final CommonStrings INSTANCE = new CommonStrings();

   /**
    * Resolved through StringResources on every call rather than cached in a field.
    */
   public static String getNetworkErrorText() {
      return StringResources.getString(StringResIds.common_network_error);
   }

   public static String getParamsErrorText() {
      return StringResources.getString(StringResIds.common_params_error);
   }
}
