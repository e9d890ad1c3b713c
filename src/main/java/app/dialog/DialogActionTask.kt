/*
 * Runs one side effect chosen by kind, using value as a dialog id, an entry source, an entry id, a
 * project or QR content. Kinds 0 to 4 remove a global dialog, report analytics or clear pending
 * banners, and return Unit. Any other kind returns a generated QR code, or null if generation
 * throws.
 */
package app.dialog

import analytics.AppLogEventBuilder
import app.compose5.TopBannerDialogHandler2
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import helpers.AnalyticsKt
import kotlinx.coroutines.flow.update
import lacp.LogUtils
import analytics.onboarding.OnboardingAnalytics
import qrcode.generateQRCode
import app.deeplink.DensityUtils

class DialogActionTask(val value: String, val kind: Int) {
    suspend operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                LogUtils.d("GlobalDialogManager", "Removing dialog by id: $value")
                // update re-applies the filter if the list changes concurrently, and it drops
                // every dialog whose id matches. If nothing matches, the contents stay the same.
                _globalDialogList.update { list -> list.filterNot { it.id == value } }
            }

            1 -> {
                AppLogEventBuilder.createEvent("album_memory_auth_show", "current_page", "creator_entry")
                    .putStringsAndReport("source", "on_this_day", "entry_source", value)
            }

            2 -> {
                OnboardingAnalytics.trackStepShow(OnboardStepType.TAG, entryId = value)
            }

            3 -> {
                OnboardingAnalytics.trackStepShow(OnboardStepType.TEXT_INTRO, entryId = value)
            }

            4 -> {
                TopBannerDialogHandler2.removePendingForProject(value)
            }

            else -> {
                // Only this branch returns its own value. The size is 64 dp converted to pixels
                // and truncated by toInt.
                return try {
                    // 64dp ~ 64 * density
                    generateQRCode(value, sizePx = DensityUtils.getDp2px(64).toInt())
                } catch (e: Exception) {
                    AnalyticsKt.logPrefixed("\u751f\u6210\u4e8c\u7ef4\u7801\u5931\u8d25: ", e.message, LogUtils, "ImageMergeUtil")
                    null
                }
            }
        }
        return Unit
    }
}
