/*
 * Runs the QQ share flow for a story: it shows a loading dialog, fetches a share link, fills a
 * missing or blank title or description with default strings, then configures a QqShare. The page
 * is posted in QqShare's async block, and on success the share id is passed to the action's
 * callback. The finally block clears the loading dialog on every exit path, including early
 * returns and exceptions.
 */
package app.share.action2

import lacp.AppLogger
import lacp.LogUtils
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import com.callelor.moment.home.share.api.ShareLinkData
import kotlinx.coroutines.CoroutineScope
import share.action.ShareMenuItemDefaults
import share.feedback.ShareResult

/**
 * QQ分享操作
 */
class QqShareAction(val action: ShareStoryAction) {

  companion object {
    /**
     * 通知分享成功
     */
    internal fun notifyShareSuccess(action: ShareStoryAction, shareLinkData: ShareLinkData) {
      val onShared = action.callback
      // If the link data has no shareParams, the callback is still invoked, with a null id.
      val shareId = shareLinkData.shareParams?.shareId

      // 通知分享成功
      onShared?.invoke(shareId)
    }


    /**
     * 执行QQ分享
     */
    internal fun shareToQq(
      title: String,
      content: String,
      shareUrl: String,
      shareLinkData: ShareLinkData,
      qqShare: QqShare
    ) {
      qqShare.shareWebPage(title, content, shareUrl, shareLinkData.coverImage)
    }
  }

  suspend operator fun invoke(scope: CoroutineScope) {
    try {
      ShareMenuItemDefaults.showLoadingDialog(action, StringResources.getString(R.string.home_share_preparing), true)

      // 1. 获取分享链接
      val shareLinkResult = action.shareLinkUseCase.getShareLink(
        1,
        action.baseStory.storyId,
        2
      )

      // 处理分享链接结果
      val shareLinkData = when (shareLinkResult) {
        is ShareResult.Success -> shareLinkResult.data
        is ShareResult.Error -> {
          ToastUtils2.shortToast(
            shareLinkResult.message ?: StringResources.getString(R.string.home_share_link_failed)
          )
          // The return still passes through finally, so the loading dialog is dismissed.
          return
        }

        else -> {
          // Any ShareResult other than Success or Error is treated as a failure, with the generic
          // message.
          ToastUtils2.shortToast(StringResources.getString(R.string.home_share_link_failed))
          return
        }
      }

      // 2. 获取分享链接
      val shareUrl = shareLinkData.shareUrl

      // A null or blank URL stops the flow before any title or content is built.
      if (shareUrl.isNullOrBlank()) {
        ToastUtils2.shortToast(StringResources.getString(R.string.home_share_link_empty))
        return
      }

      // 3. 提取必要信息
      val creatorNickname = action.baseStory.creator?.nickname?.takeIf { it.isNotBlank() } ?: StringResources.getString(R.string.home_share_friend)
      val shareTitle = shareLinkData.title?.takeIf { it.isNotBlank() }
        ?: StringResources.getString(R.string.home_flavor_share_default_title)
      val shareContent =
        shareLinkData.description?.takeIf { it.isNotBlank() }
          ?: StringResources.getString(R.string.home_share_story_desc, creatorNickname)

      // 4. 执行分享
      LogUtils.debug("QQShareAction", "分享链接到QQ: url=$shareUrl, title=$shareTitle")

      // Nothing is shared here directly; QqShare runs asyncBlock to post the page and onSuccess to
      // report it.
      QqShare(action.lifecycleOwner, action.activity)
        .config(
          targetUrl = action.baseStory.storyId,
          onSuccess = { notifyShareSuccess(action, shareLinkData) },
          asyncBlock = { qqShare -> shareToQq(shareTitle, shareContent, shareUrl, shareLinkData, qqShare) }
        )
    } catch (e: Exception) {
      // A null exception message is formatted as an empty string.
      ToastUtils2.shortToast(
        StringResources.getString(R.string.home_share_failed_msg, e.message ?: "")
      )
      AppLogger.getLogE(e)
    } finally {
      ShareMenuItemDefaults.cancelLoading()
    }
  }

}
