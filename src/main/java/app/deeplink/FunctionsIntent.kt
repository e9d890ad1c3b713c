package app.deeplink

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.callelor.moment.common.BaseApplication
import lacp.AppLogger

/**
 * Opens [url] in the device's browser, outside the app. Started as a new task, so any context
 * (the application's too) can open it; a device with no app for the link only logs it.
 */
fun Context.toBrowser(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        AppLogger.getLogWTF(e)
    }
}

/** [toBrowser] from the application context, for callers that hold no context. */
fun toBrowser(url: String) = BaseApplication.getInstance().toBrowser(url)

/**
 * Opens the system share sheet with [shareUrl] as plain text and [shareTitle] as its subject and
 * chooser title. Started from the application context as a new task; a device with no target only
 * logs it.
 */
fun callSystemShare(shareTitle: String, shareUrl: String) {
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, shareTitle)
        .putExtra(Intent.EXTRA_TEXT, shareUrl)
    val chooser = Intent.createChooser(send, shareTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        BaseApplication.getInstance().startActivity(chooser)
    } catch (e: ActivityNotFoundException) {
        AppLogger.getLogWTF(e)
    }
}
