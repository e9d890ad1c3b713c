package pycl

import android.graphics.Bitmap
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.thirdparty.ThirdPartyIcons
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import app.deeplink.decodeResource

/**
 * 发送小程序分享请求。
 *
 * 该扩展函数会：
 * 1. 优先使用传入的 [thumbnail] 构造缩略图；若未传入，则复用 [defaultThumbData] 或使用默认图标。
 * 2. 将缩略图居中裁剪并压缩至 `ImageCompressor.MAX_THUMB_SIZE_BYTES_MINI_PROGRAM` 以内。
 * 3. 构造 [WXMiniProgramObject] 并附带分享所需的元数据，再委托 [send] 发送。
 *
 * @param thumbnail 小程序预览缩略图，允许为空。
 * @param webpageUrl 低版本微信打开的 H5 地址，必须提供。
 * @param userName 小程序原始 ID。
 * @param path 点击后要跳转的小程序页面路径。
 * @param title 分享标题。
 * @param description 分享描述文案。
 * @param miniProgramType 小程序版本类型。
 * @param withShareTicket 是否携带 shareTicket。
 *
 * @return 无返回值；分享请求会被提交到 [send]。
 */
internal suspend fun WxShareHelper.buildMiniProgramShare(
        thumbnail: Bitmap?,
        webpageUrl: String,
        userName: String,
        path: String,
        title: String,
        description: String,
        miniProgramType: Int,
        withShareTicket: Boolean
) {
    val thumbData = if (thumbnail != null) {
        // With no target size the thumbnail is only center-cropped, not scaled, then compressed
        // toward 128 KB. Only a non-empty result replaces the cache.
        buildThumb(
                thumbnail,
                null,
                ShareImageOptions.CROP,
                ImageCompressor.MAX_THUMB_SIZE_BYTES_MINI_PROGRAM
        ).also { if (it != null && it.isNotEmpty()) defaultThumbData = it }
    } else {
        // defaultThumbData is also filled by buildWebpageShare, so the reused bytes may have been
        // built with the 32 KB limit and without cropping.
        defaultThumbData
                ?: run {
                    val resId = decodeResource(
                            BaseApplication.getInstance(),
                            ThirdPartyIcons.ic_notification
                    )
                    buildThumb(
                            resId,
                            null,
                            ShareImageOptions.CROP,
                            ImageCompressor.MAX_THUMB_SIZE_BYTES_MINI_PROGRAM
                    ).also { if (it != null && it.isNotEmpty()) defaultThumbData = it }
                }
    }
    val miniProgram = WXMiniProgramObject().apply {
        this.webpageUrl = webpageUrl
        this.userName = userName
        this.path = path
        this.miniprogramType = miniProgramType
        this.withShareTicket = withShareTicket
    }
    val message = WXMediaMessage(miniProgram).apply {
        applyShareMessageMetadata(this, title, description, thumbData)
    }
    // Mini program shares always go to the chat session scene. There is no scene parameter.
    send(message, "miniProgram", SendMessageToWX.Req.WXSceneSession)
}
