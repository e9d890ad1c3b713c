package app.clipboard;

import android.content.ClipboardManager;
import android.content.Context;

import com.callelor.moment.common.BaseApplication;

public final class ClipboardHelper {
    public static final ClipboardHelper INSTANCE = new ClipboardHelper();
    public static final int $stable = 0;
    private static final String TAG = "ClipboardHelper";

    /**
     * Uses the application context, so no Activity is held. Returns null when the service is not a
     * ClipboardManager, so callers must check for null.
     */
    public static ClipboardManager getClipboardManager() {
        Context context = BaseApplication.Companion.getInstance().getApplicationContext();
        Object obj = context.getSystemService("clipboard");
        if (obj instanceof ClipboardManager) {
            return (ClipboardManager) obj;
        }

        return null;
    }
}
