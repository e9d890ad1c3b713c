/*
 * Maps a push message to banner content, picking one of three layouts by message type. The first
 * matching branch wins, so a message that passes several checks gets the earliest layout.
 */
package app.compose5

import app.util2.StringResources
import bannerdata.TopBannerData
import com.callelor.moment.common.bean.push.PushMessageData
import com.callelor.moment.common.bean.push.isGlobalChatUpdate
import com.callelor.moment.common.bean.push.isMemoryPush
import com.callelor.moment.common.bean.push.isSquirrelDiary
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import feature.config.IconResources

fun PushMessageData.toTopBannerData(): TopBannerData {
    return when {
        isSquirrelDiary(this) || isMemoryPush(this) -> {
            TopBannerData(
                icon = OssUrlUtils.toDownloadUrl(imageUrl),
                title = title.orEmpty(),
                body = body,
                coverUrl = OssUrlUtils.toDownloadUrl(coverUrl)
            )
        }
        isGlobalChatUpdate(this) -> {
            // Global chat updates use a fixed icon and sender title; a null or blank body falls
            // back to the title, then to an empty string.
            TopBannerData(
                icon = IconResources.getMakeSameCardIconRes(),
                title = StringResources.getString(R.string.home_global_chat_top_banner_sender),
                body = body.takeIf { !it.isNullOrBlank() } ?: title.orEmpty()
            )
        }
        else -> {
            // Any other type folds title and body into one formatted title, with nulls as empty
            // strings, and sets no body.
            TopBannerData(
                icon = OssUrlUtils.toDownloadUrl(imageUrl),
                title = StringResources.getString(
                    R.string.home_banner_push_content,
                    title.orEmpty(),
                    body.orEmpty()
                )
            )
        }
    }
}
