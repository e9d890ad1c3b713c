/*
 * Builds player and WebView URLs from a raw upload URL. It resolves the raw URL to a download URL,
 * then sets the fwAutoStart and fwHostClearScreen query flags. A missing result yields null, or
 * about:blank for the WebView variant.
 */
package app.fenbelix

import app.deeplink.replaceOrAddParam
import com.callelor.moment.common.upload.OssUrlUtils

private const val FW_AUTO_START_DISABLED_VALUE = "0"
private const val FW_AUTO_START_ENABLED_VALUE = "1"
private const val FW_AUTO_START_PARAM = "fwAutoStart"
private const val FW_HOST_CLEAR_SCREEN_ENABLED_VALUE = "1"
private const val FW_HOST_CLEAR_SCREEN_PARAM = "fwHostClearScreen"

/**
 * Sets fwAutoStart=0, and returns the URL unchanged if replaceOrAddParam yields null.
 */
internal fun String.disableFenbeLixAutoStart(): String =
    replaceOrAddParam(FW_AUTO_START_PARAM, FW_AUTO_START_DISABLED_VALUE) ?: this

fun toFenbeLixPlayerUrl(
    rawUrl: String?,
    abConfig: FenbeLixAbConfig = AudioSessionHolder.getCurrent(),
    useHostProgressBar: Boolean = true
): String? {
    // A null or blank download URL returns null. Each parameter step below keeps the previous URL
    // when replaceOrAddParam yields null, so a failed edit never loses the URL.
    val resolved = OssUrlUtils.toDownloadUrl(rawUrl)
        ?.takeIf { it.isNotBlank() }
        ?: return null
    var playerUrl = resolved
    if (abConfig.newFeedAutoStartEnabled) {
        playerUrl = playerUrl
            .replaceOrAddParam(FW_AUTO_START_PARAM, FW_AUTO_START_ENABLED_VALUE)
            ?: playerUrl
    }
    if (useHostProgressBar) {
        playerUrl = playerUrl
            .replaceOrAddParam(FW_HOST_CLEAR_SCREEN_PARAM, FW_HOST_CLEAR_SCREEN_ENABLED_VALUE)
            ?: playerUrl
    }
    return playerUrl
}

internal fun toFenbeLixWebViewUrl(
    rawUrl: String?,
    abConfig: FenbeLixAbConfig = AudioSessionHolder.getCurrent(),
    useHostProgressBar: Boolean = true
): String =
    toFenbeLixPlayerUrl(
        rawUrl = rawUrl,
        abConfig = abConfig,
        useHostProgressBar = useHostProgressBar
    ) ?: "about:blank"
