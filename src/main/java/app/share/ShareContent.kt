/*
 * Describes what a share can carry: a link, a list of images, or a mini-program page with an
 * optional title, description and cover image.
 */
package app.share

/**
 * Sealed, so a when over its subclasses covers every case.
 */
sealed class ShareContent {

    /**
     * 链接分享内容。
     */
    data class LinkContent(
        val url: String?,
        val title: String?,
        val description: String?,
        val imageUrl: String?
    ) : ShareContent()

    /**
     * 图片分享内容。
     */
    data class ImageContent(
        val imageUrls: List<String>
    ) : ShareContent()

    /**
     * 小程序分享内容。
     */
    data class MiniProgramContent(
        val webpageUrl: String,
        val userName: String,
        val path: String,
        val title: String?,
        val description: String?,
        val imageUrl: String?
    ) : ShareContent()
}
