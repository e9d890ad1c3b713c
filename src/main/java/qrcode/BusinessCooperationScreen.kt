package qrcode

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import analytics.rememberPageTracker
import app.config.ConfigManager
import app.config.getConfigString
import app.navigation2.BusinessCooperationKey
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R

/**
 * Business cooperation page: the contact QR code from the feedback config and, when configured,
 * the business phone number under it.
 */
@Composable
fun BusinessCooperationScreen(key: BusinessCooperationKey? = null) {
    // A missing key or source gives the tracker an empty source.
    val pageTracker = rememberPageTracker("business_cooperation", key?.source ?: "")
    val qrConfigString = ConfigManager.getConfigString("feedback", "business_qr")
    val phoneConfigString = ConfigManager.getConfigString("feedback", "business_phone")
    // No phone config, no phone line.
    val phoneText = phoneConfigString?.let { stringResource(R.string.home_settings_phone_format, it) }
    QrCodeDisplayScreen(
        title = stringResource(R.string.home_settings_business),
        subtitle = stringResource(R.string.home_settings_business_subtitle),
        imageUrl = OssUrlUtils.toDownloadUrl(qrConfigString),
        bottomHint = stringResource(R.string.home_settings_long_press_save),
        bottomText = phoneText,
        pageRecorder = pageTracker,
    )
}
