package qrcode

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import analytics.rememberPageTracker
import app.config.ConfigManager
import app.config.getConfigString
import app.navigation2.JoinUsKey
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R

/**
 * "Join us" page: the recruiting QR code from the feedback config, which the user can long-press
 * to save.
 */
@Composable
fun JoinUsScreen(key: JoinUsKey? = null) {
    // A missing key or source gives the tracker an empty source.
    val pageTracker = rememberPageTracker("join_us", key?.source ?: "")
    val qrConfigString = ConfigManager.getConfigString("feedback", "join_us_qr")
    QrCodeDisplayScreen(
        title = stringResource(R.string.home_settings_join_us),
        subtitle = stringResource(R.string.home_settings_join_subtitle),
        imageUrl = OssUrlUtils.toDownloadUrl(qrConfigString),
        bottomHint = stringResource(R.string.home_settings_long_press_save),
        pageRecorder = pageTracker,
    )
}
