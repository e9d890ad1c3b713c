/*
 * Runnable that clears the holder's prefs field, cancels the app state's check future, and resets
 * stored file path, version and hprof type keys.
 */
package app.prefs;

import util.MemoryUtil;

import core.AppState;

/**
 * 重置Prefs任务
 */
public class PrefsResetTask implements Runnable {

    public final WrapConfig prefsHolder;

    public PrefsResetTask(final WrapConfig prefsHolder) {
        this.prefsHolder = prefsHolder;
    }

    @Override
    public final void run() {
        // Cleared before getPrefs is called on the same holder.
        prefsHolder.mPrefs = null;
        MemoryUtil.cancelCheck(AppState.getInstance().checkFuture);
        // Each commit writes synchronously; string keys become empty and hprof_type becomes 0.
        prefsHolder.getPrefs().edit().putString("filePath", "").commit();
        WrapConfig.getInstance().getPrefs().edit().putString("latestFilePath", "").commit();
        WrapConfig.getInstance().getPrefs().edit().putString("updateVersionCode", "").commit();
        WrapConfig.getInstance().getPrefs().edit().putInt("hprof_type", 0).commit();

    }
}
