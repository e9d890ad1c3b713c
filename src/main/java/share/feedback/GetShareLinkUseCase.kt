/*
 * Fetches share links from ShareApi and turns every outcome into a ShareResult, so callers get a
 * value rather than an exception. Both methods follow the same path: log the request, call the API
 * singleton, then branch first on isSuccess and then on whether data is null. A failed response
 * becomes an Error with responseMsg() and the server code. A successful response with null data
 * still becomes an Error that keeps the response code. Any thrown Exception becomes an Error with
 * the shared network-error text and no code.
 */
package share.feedback

import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import drawable.CommonStrings
import lacp.AppLogger
import lacp.LogUtils
import com.callelor.moment.home.HomeStrings as HomeStringIds
import com.callelor.moment.home.share.api.ShareApi

// 获取分享链接用例
class GetShareLinkUseCase {

    companion object {
        private const val TAG = "GetShareLinkUseCase"
    }

    /**
     * itemType, itemId and channel go unchanged to getItemShareLink, and the result is either
     * Success or one of three Error shapes.
     */
    suspend fun getShareLink(itemType: Int, itemId: String, channel: Int): ShareResult {
        return try {
            LogUtils.debug(TAG, "Getting share link for itemType: $itemType, itemId: $itemId, channel: $channel")

            val response = ShareApi.getInstance().getItemShareLink(itemType, itemId, channel)

            // isSuccess alone is not trusted, because data is checked separately so that Success
            // always carries non-null ShareLinkData.
            if (response.isSuccess()) {
                val shareLinkData = response.data
                if (shareLinkData != null) {
                    LogUtils.debug(TAG, "Successfully got share link: ${shareLinkData.shareUrl}")
                    ShareResult.Success(shareLinkData)
                } else {
                    LogUtils.error(TAG, "Response data is null")
                    // The server reported success here, so the code attached is a success code
                    // even though the result is an Error.
                    ShareResult.Error(StringResources.getString(HomeStringIds.home_share_data_empty), response.code)
                }
            } else {
                LogUtils.error(TAG, "Failed to get share link, code: ${response.code}, msg: ${response.msg}")
                // For a failed response the shown message comes from responseMsg(), while msg is
                // used only in the log line above.
                ShareResult.Error(response.responseMsg(), response.code)
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "Error getting share link: ${e.message}")
            AppLogger.getLogWTF(e)
            // errorCode is left null, which lets callers tell a thrown exception apart from a
            // failure the server reported.
            ShareResult.Error(CommonStrings.networkErrorText)
        }
    }

    // 获取邀请好友链接
    suspend fun getFriendsInviteLink(channel: Int): ShareResult {
        // This is the same flow as getShareLink, but only the channel is sent, to
        // getFriendsPageShareLink.
        return try {
            LogUtils.debug(TAG, "Getting friends invite link, channel: $channel")

            val response = ShareApi.getInstance().getFriendsPageShareLink(channel)

            if (response.isSuccess()) {
                val shareLinkData = response.data
                if (shareLinkData != null) {
                    LogUtils.debug(TAG, "Successfully got friends invite link: ${shareLinkData.shareUrl}")
                    ShareResult.Success(shareLinkData)
                } else {
                    LogUtils.error(TAG, "Response data is null")
                    ShareResult.Error(StringResources.getString(HomeStringIds.home_share_data_empty), response.code)
                }
            } else {
                LogUtils.error(TAG, "Failed to get friends invite link, code: ${response.code}, msg: ${response.msg}")
                ShareResult.Error(response.responseMsg(), response.code)
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "Error getting friends invite link: ${e.message}")
            AppLogger.getLogWTF(e)
            ShareResult.Error(CommonStrings.networkErrorText)
        }
    }
}
