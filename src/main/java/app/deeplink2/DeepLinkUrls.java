package app.deeplink2;

import androidx.camera.camera2.pipe.aeg_2;

import app.config3.AppFlavorConfig;

public final class DeepLinkUrls {
   public static final int $stable = 0;
   public static final DeepLinkUrls INSTANCE = new DeepLinkUrls();

   /**
    * Built from the current flavor's scheme and a fixed suffix, so the link follows the flavor
    * config.
    */
   public static String entryUrl() {
      AppFlavorConfig.INSTANCE.getClass();
      return aeg_2.ahf(AppFlavorConfig.getFlavorData().scheme, "://entry");
   }

   public static String feedsUrl() {
      AppFlavorConfig.INSTANCE.getClass();
      return aeg_2.ahf(AppFlavorConfig.getFlavorData().scheme, "://feeds");
   }
}
