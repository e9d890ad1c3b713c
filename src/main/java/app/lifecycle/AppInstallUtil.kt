package app.lifecycle

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Questions about the apps and services on the device.
 */
object AppInstallUtil {

    /**
     * Services that are currently created, keyed by their class. TrackableLifecycleService adds an
     * entry in onCreate and removes it in onDestroy.
     */
    @JvmField
    val serviceStateMap: MutableMap<Class<*>, Boolean> = ConcurrentHashMap()

    /**
     * Whether an app with this package name is installed.
     */
    @JvmStatic
    fun isAvailable(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Puts plain text on the clipboard. False when there is no clipboard service or the system
     * refuses the clip.
     */
    @JvmStatic
    fun setPrimaryClip(app: Context, label: String, text: String): Boolean {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            ?: return false
        return try {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
            true
        } catch (e: Exception) {
            false
        }
    }
}
