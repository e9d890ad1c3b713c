package permission.check;

import android.app.Activity;
import android.content.Context;

import com.hjq.permissions.manifest.AndroidManifestInfo;
import com.hjq.permissions.permission.base.IPermission;
import com.hjq.permissions.tools.PermissionVersion;

import java.util.List;

/**
 * 权限检查和请求工具类
 */
public abstract class PermissionHelper2 {
   public static int getTargetSdkVersion(IPermission permission2, Context context) {
      return 0;
   }

   /**
    * The minimum version is the one the permission itself reports as its first Android version.
    */
   public static int getMinSdkVersion(IPermission permission2, Context context) {
      return permission2.getFromAndroidVersion(context);
   }

   public static int getMaxSdkVersion(IPermission permission2, Context context) {
      return 0;
   }

   public static String getPermissionName(IPermission permission2, Context context) {
      return null;
   }

   public static List getRequiredManifests(IPermission permission2, Context context) {
      return null;
   }

   public static List getSettingIntents(IPermission permission2, Context context) {
      return permission2.getPermissionSettingIntents(context, true);
   }

   public static List getLegacyPermissions(IPermission permission2, Context context) {
      return null;
   }

   /**
    * A null or empty foreground list both mean no foreground permissions.
    */
   public static boolean hasForegroundPermissions(IPermission permission2, Context context) {
      List<IPermission> foregroundPermissions = permission2.getForegroundPermissions(context);
      if (foregroundPermissions == null) {
         return false;
      }
      return !foregroundPermissions.isEmpty();
   }

   public static boolean isGranted(IPermission permission2, Context context) {
      return permission2.isGrantedPermission(context, true);
   }

   /**
    * For example, a permission from 33 on a device at 31 gives false, while equal versions count
    * as supported.
    */
   public static boolean isSupportedOnDevice(IPermission permission2, Context context) {
      // Supported when the permission's minimum Android version is not above the device's SDK
      return permission2.getFromAndroidVersion(context) <= PermissionVersion.getSdkVersion();
   }


   public static void startRequest(IPermission permission2, Activity activity, List list, AndroidManifestInfo manifestInfo) {
   }
}
