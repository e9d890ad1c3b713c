/*
 * Outcome of a share-link request: link data, or a message with an optional code.
 */
package share.feedback

import com.callelor.moment.home.share.api.ShareLinkData

// 分享结果
sealed class ShareResult {
    data class Success(val data: ShareLinkData) : ShareResult()
    data class Error(val message: String, val errorCode: Int? = null) : ShareResult()
}
