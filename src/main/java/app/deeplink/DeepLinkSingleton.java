/*
 * Holds one shared INSTANCE and a $stable value of 0; it has no behaviour.
 */
package app.deeplink;

public final class DeepLinkSingleton {
   public static final int $stable = 0;
   public static final DeepLinkSingleton INSTANCE = new DeepLinkSingleton();
}
