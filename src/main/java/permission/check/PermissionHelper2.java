/*
 * Static helpers that read facts about an IPermission for a given Context, several by passing the
 * call straight to the permission object. They use the permission's starting Android version, its
 * settings intents, its foreground permissions and its granted state. Device support is decided by
 * comparing that starting version with the device SDK level.
 */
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
   public static int getTargetSdkVersion(IPermission permission, Context context) {
      return 0;
   }

   public static int getMinSdkVersion(IPermission permission, Context context) {
      // The minimum version is the Android version the permission says it is available from. The
      // same value is used by isSupportedOnDevice.
      return permission.getFromAndroidVersion(context);
   }

   public static int getMaxSdkVersion(IPermission permission, Context context) {
      return 0;
   }

   public static String getPermissionName(IPermission permission, Context context) {
      return null;
   }

   public static List getRequiredManifests(IPermission permission, Context context) {
      return null;
   }

   public static List getSettingIntents(IPermission permission, Context context) {
      // Always asks the permission for its settings intents with the second argument set to true.
      return permission.getPermissionSettingIntents(context, true);
   }

   public static List getLegacyPermissions(IPermission permission, Context context) {
      return null;
   }

   public static boolean hasForegroundPermissions(IPermission permission, Context context) {
      List<IPermission> foregroundPermissions = permission.getForegroundPermissions(context);
      // A null list is treated the same as an empty one, so both give false.
      if (foregroundPermissions == null) {
         return false;
      }
      return !foregroundPermissions.isEmpty();
   }

   public static boolean isGranted(IPermission permission, Context context) {
      // Grant state comes from the permission itself, always queried with the flag set to true.
      return permission.isGrantedPermission(context, true);
   }

   /**
    * For example, a permission available from version 33 on a device reporting 30 gives 33 <= 30,
    * which is false.
    */
   public static boolean isSupportedOnDevice(IPermission permission, Context context) {
      // Supported when the permission's minimum Android version is not above the device's SDK
      return permission.getFromAndroidVersion(context) <= PermissionVersion.getSdkVersion();
   }


   public static void startRequest(IPermission permission, Activity activity, List list, AndroidManifestInfo manifestInfo) {
   }
}
