package app.clipboard

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.view.textclassifier.TextClassifier
import com.callelor.moment.common.BaseApplication

object ClipboardHelper {
    private const val TAG = "ClipboardHelper"

    /**
     * Uses the application context, so no Activity is held. Returns null when the service is not a
     * ClipboardManager, so callers must check for null.
     */
    @JvmStatic
    fun getClipboardManager(): ClipboardManager? {
        val context = BaseApplication.getInstance().applicationContext
        return context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    }

    /**
     * Judged from the clip's description only, so the text itself is not read: on API 31+ a
     * finished classification must give the clip some URL confidence; otherwise any text clip
     * may hold one.
     */
    fun mayContainUrl(): Boolean {
        val description = getClipboardManager()?.primaryClipDescription ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            description.classificationStatus == ClipDescription.CLASSIFICATION_COMPLETE
        ) {
            return description.getConfidenceScore(TextClassifier.TYPE_URL) > 0f
        }
        return description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
            description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)
    }

    /** Text of the first clip item, or null when the clipboard is empty or holds no text. */
    fun getClipboardText(): String? {
        val clip = getClipboardManager()?.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        return clip.getItemAt(0).text?.toString()
    }

    fun clearClipboard() {
        val manager = getClipboardManager() ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.clearPrimaryClip()
        } else {
            manager.setPrimaryClip(ClipData.newPlainText("", ""))
        }
    }
}
