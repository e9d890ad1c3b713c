/*
 * Each method takes a content listener and returns without acting on it, so calls to any of them
 * have no effect.
 */
package app.content;

import androidx.compose.foundation.content.ReceiveContentListener;

public abstract class ContentListenerHelper {

    public static void registerListener(final ReceiveContentListener listener) {
    }

    public static void unregisterListener(final ReceiveContentListener listener) {
    }

    public static void attachListener(final ReceiveContentListener listener) {
    }

    public static void detachListener(final ReceiveContentListener listener) {
    }
}
