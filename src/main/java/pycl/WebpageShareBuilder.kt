package pycl

import android.graphics.Bitmap
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.thirdparty.ThirdPartyIcons
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import app.deeplink.decodeResource

/**
 * 发送普通网页分享请求。
 *
 * 该扩展函数会：
 * 1. 优先使用传入的 [thumbnail] 构建缩略图；若为空，则沿用 [defaultThumbData] 或加载默认图标。
 * 2. 将缩略图压缩到默认 `MAX_THUMB_SIZE_BYTES_DEFAULT` 阈值以内。
 * 3. 创建 [WXWebpageObject] 并附带分享所需的文本信息，然后把请求交给 [send]。
 *
 * @param thumbnail 分享缩略图，允许为空。为空时会使用默认图标。
 * @param webpageUrl 要分享的网页地址，必须提供。
 * @param title 分享标题。
 * @param description 分享描述文案。
 * @param scene 微信分享场景常量，来自 [com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req]。
 *
 * @return 无返回值；分享请求会被提交到 [send]。
 */
internal suspend fun WxShareHelper.buildWebpageShare(
        thumbnail: Bitmap?,
        webpageUrl: String,
        title: String,
        description: String,
        scene: Int
) {
    val thumbData = if (thumbnail != null) {
        // Default buildThumb arguments apply here. A non-empty thumbnail becomes the fallback for
        // later shares without one, including mini program shares.
        buildThumb(thumbnail).also { if (it != null && it.isNotEmpty()) defaultThumbData = it }
    } else {
        // The icon is decoded only when nothing is cached.
        defaultThumbData
                ?: run {
                    val resId = decodeResource(
                            BaseApplication.getInstance(),
                            ThirdPartyIcons.ic_notification
                    )
                    buildThumb(resId).also { if (it != null && it.isNotEmpty()) defaultThumbData = it }
                }
    }
    val webpage = WXWebpageObject().apply { this.webpageUrl = webpageUrl }
    val message = WXMediaMessage(webpage).apply {
        applyShareMessageMetadata(this, title, description, thumbData)
    }
    send(message, "webpage", scene)
}
