/*
 * Decides which share UI to show after a story or interactive comic is published. Both overloads
 * follow the same priority: first a notification-permission guide, then a WeChat auto-share
 * banner, then a sorted share dialog handed to PublishStoryShareDialogRegistrar. Content shows a
 * banner or dialog only when its reviewStatus is 2. Banner paths build their WeChat share action
 * only when the banner's success callback fires, reading the top activity at that moment, and
 * report a share_success event from the action's change callback. Each dialog state gets an id
 * made from the content id and the current time; for stories it also carries an onDismiss that
 * requests a rating prompt.
 */
package app.comic.actions

import androidx.lifecycle.LifecycleOwner
import analytics.AppLogEventBuilder
import app.zendario.keys.ShareChannel
import app.config.PageType
import app.config.UiConfigReader
import app.creator.AutoShareStore
import app.draft2.MainViewModelProvider
import app.event3.NotificationPermissionGuideManager
import app.event3.TrackingEvent
import app.rating.RatingPromptManager
import share.action.SelectableItem
import app.share.action2.ShareStoryAction
import app.share.channel.XhsShareChannel
import app.share2.ItemWXTimelineShareAction
import app.share2.ItemShareTarget
import app.share2.ItemWXShareAction
import app.share2.ShareToQqAction
import app.util2.StringResources
import share.douyin.DouyinShareAction
import share.link.ShareChannelSorter
import plde.WeiboShareAction
import pluc.StoryShareAction
import pluc.WXShareAction
import padx.NavigationStateHelper
import pluc.WxShareTypes
import pysc.WXManager
import lacp.LogUtils
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R

/**
 * 发布完成后的分享逻辑辅助类
 * 负责处理：
 * - 分享弹窗的判断和展示
 * - 微信自动分享横幅的触发
 * - 普通分享弹窗的构建
 * - 分享目标信息构建
 */
object PublishShareHelper {

    private const val TAG = "PublishShareHelper"

    /**
     * 根据弹窗策略判断并展示分享弹窗
     *
     * @param story 发布的故事
     * @param autoShareOption 用户选择的自动分享选项
     * @param needShowFeedGuideDialog 是否需要展示引导弹窗
     */
    fun showShareDialogIfNeeded(
        story: BaseStory,
        autoShareOption: ShareChannel?,
        needShowFeedGuideDialog: Boolean = false
    ) {
        // If the guide is shown, neither the banner nor the dialog appears for this publish, so
        // the guide always takes priority over sharing.
        if (NotificationPermissionGuideManager.tryShow(BaseApplication.getTopActivity(), TrackingEvent.PUBLISH_FEED)){
            LogUtils.debug(TAG, "showShareDialogIfNeeded: 通知引导已展示，跳过分享横幅")
            return
        }

        // 审核状态为 2 以外均视为审核中
        val isInReview = story.reviewStatus != 2

        // Any exception from the install check is treated as not installed. For example, with
        // reviewStatus 2, WECHAT chosen and the config on, a throwing check makes this false, so
        // control falls through to the normal dialog unless needShowFeedGuideDialog is true.
        val isWeChatInstalled = try {
            WXManager.isWxInstalled()
        } catch (_: Exception) {
            false
        }

        // 1. 微信自动分享横幅：配置开启 + 用户选择微信且微信已安装 + 允许自动分享
        if (!isInReview && UiConfigReader.isAutoShareWechatEnabled() &&
            autoShareOption == ShareChannel.WECHAT && isWeChatInstalled && AutoShareStore.isAutoShareAllowed()
        ) {
            // The return keeps the banner and the normal dialog from both appearing for the same
            // publish.
            showWeChatAutoShareBanner(story)
            return
        }

        // 2. 普通分享弹窗，仅审核通过时执行
        if (!isInReview && !needShowFeedGuideDialog) {
            showNormalShareDialog(story)
        }
    }

    /**
     * 展示互动故事的分享弹窗
     *
     * @param interactiveComic 互动故事数据
     * @param autoShareOption 用户选择的自动分享选项
     * @param needShowFeedGuideDialog 是否需要展示引导弹窗
     */
    fun showShareDialogIfNeeded(
        interactiveComic: InteractiveComicItem,
        autoShareOption: ShareChannel?,
        needShowFeedGuideDialog: Boolean = false
    ) {
        // Same priority as the story overload: a shown guide ends the call before any share UI.
        if (NotificationPermissionGuideManager.tryShow(BaseApplication.getTopActivity(), TrackingEvent.PUBLISH_FEED)) {
            LogUtils.debug(TAG, "showShareDialogIfNeeded: 通知引导已展示，跳过互动故事分享横幅")
            return
        }

        val isInReview = interactiveComic.reviewStatus != 2

        val isWeChatInstalled = try {
            WXManager.isWxInstalled()
        } catch (_: Exception) {
            false
        }

        if (!isInReview && UiConfigReader.isAutoShareWechatEnabled() &&
            autoShareOption == ShareChannel.WECHAT && isWeChatInstalled && AutoShareStore.isAutoShareAllowed()
        ) {
            // Logs the item id and option so banner triggers can be traced.
            LogUtils.debug(TAG, "showShareDialogIfNeeded: 展示互动故事微信自动分享横幅, itemId=${interactiveComic.contentId}, autoShareOption=$autoShareOption")
            showWeChatAutoShareBanner(interactiveComic)
            return
        }

        // Unlike the story path, the share list is built inline here from ItemShareTarget-based
        // actions, using the info built by buildComicShareInfo.
        if (!isInReview && !needShowFeedGuideDialog) {
            val shareInfo = buildComicShareInfo(interactiveComic)
            val shareActions = ArrayList<SelectableItem>()
            val thisActivity = BaseApplication.getTopActivity()
            if (thisActivity != null) {
                // A safe cast: if the top activity is not a LifecycleOwner, or there is none, the
                // list stays empty and the check below returns without enqueuing a dialog.
                val lifecycleOwner = thisActivity as? LifecycleOwner
                if (lifecycleOwner != null) {
                    shareActions.add(ItemWXShareAction(lifecycleOwner = lifecycleOwner, activity = thisActivity, target = shareInfo))
                    shareActions.add(ItemWXTimelineShareAction(lifecycleOwner = lifecycleOwner, activity = thisActivity, target = shareInfo))
                    shareActions.add(DouyinShareAction(lifecycleOwner = lifecycleOwner, activity = thisActivity, douyinOnly = true))
                    shareActions.add(XhsShareChannel(lifecycleOwner = lifecycleOwner, activity = thisActivity, directShare = true))
                    shareActions.add(ShareToQqAction(lifecycleOwner = lifecycleOwner, activity = thisActivity, target = shareInfo))
                    shareActions.add(WeiboShareAction(lifecycleOwner = lifecycleOwner, activity = thisActivity, directShare = true))
                }
            }
            
            // The sorter decides the order the channels appear in; the add order above does not
            // carry over.
            val interactiveComicShareOptions = ShareChannelSorter.sortByConfiguredOrder(shareActions)
            if (interactiveComicShareOptions.isEmpty()) {
                LogUtils.warn(TAG, "showNormalShareDialog: 互动故事发布分享选项为空")
                return
            }

            // The timestamp suffix makes two publishes of the same item get different ids, which
            // ShareDialogStateHolder.dismissRoute matches exactly. story is null here, and the
            // comic's fields fill the ids; a null projectType falls back to INTERACTIVE_COMIC's
            // value.
            val shareDialogState = PublishStoryShareDialogState(
                id = "publish_share_${interactiveComic.contentId}_${System.currentTimeMillis()}",
                shareActions = interactiveComicShareOptions,
                story = null,
                shareGroupId = interactiveComic.contentId,
                authorId = interactiveComic.creator?.userId ?: "",
                groupType = interactiveComic.projectType?.toString() ?: ProjectType.INTERACTIVE_COMIC.value.toString(),
                visibilitySettings = interactiveComic.visibleType.toString()
            )
            // A false result is only logged; the method does not retry or fall back to another UI.
            val dialogEnqueued = PublishStoryShareDialogRegistrar.shouldShow(shareDialogState)
            if (!dialogEnqueued) {
                LogUtils.warn(TAG, "showNormalShareDialog: 互动故事发布分享弹窗入队失败")
            }
            LogUtils.debug(TAG, "showNormalShareDialog: 创建互动故事分享选项数量=${interactiveComicShareOptions.size}, dialogEnqueued=$dialogEnqueued")
            return
        }
        // Reached only when the content is still in review or the guide dialog is pending, since
        // every other path returns earlier.
        LogUtils.debug(TAG, "showShareDialogIfNeeded: 跳过互动故事发布分享, isInReview=$isInReview, autoShareOption=$autoShareOption, isWeChatInstalled=$isWeChatInstalled, needShowFeedGuideDialog=$needShowFeedGuideDialog")
    }

    /**
     * 展示微信自动分享横幅
     */
    private fun showWeChatAutoShareBanner(story: BaseStory) {
        // The lambda runs only when the view model calls onShareSuccess, so the top activity is
        // read at that time rather than when the banner is shown.
        MainViewModelProvider.getHomeMainViewModel().showWeChatAutoShareBanner(
            onShareSuccess = { bannerStory ->
                val thisActivity = BaseApplication.getTopActivity()
                if (thisActivity != null) {
                    val shareAction = WXShareAction.createForStoryShare(
                        lifecycleOwner = thisActivity as LifecycleOwner,
                        activity = thisActivity,
                        story = bannerStory
                    )
                    // A non-String shareId becomes null and is reported as an empty string.
                    shareAction.setOnChange { shareId -> reportStoryShareSuccess(bannerStory, shareId as? String) }
                    shareAction.useStoryId = false
                    shareAction.select()
                }
            },
            story = story
        )
    }

    /**
     * 构建普通分享选项并展示弹窗
     */
    private fun showNormalShareDialog(story: BaseStory) {
        // If there is no top activity, the list stays empty and is still sorted and enqueued,
        // because this path has no empty check.
        val shareActions = ArrayList<SelectableItem>()
        val thisActivity = BaseApplication.getTopActivity()
        if (thisActivity != null) {
            val lifecycleOwner = thisActivity as LifecycleOwner
            shareActions.add(WXShareAction.createForStoryShare(lifecycleOwner = lifecycleOwner, activity = thisActivity, story = story))
            shareActions.add(StoryShareAction.createForStoryShare(lifecycleOwner = lifecycleOwner, activity = thisActivity, baseStory = story))
            shareActions.add(DouyinShareAction.createForStoryShare(lifecycleOwner = lifecycleOwner, activity = thisActivity, baseStory = story))
            shareActions.add(XhsShareChannel.createForStoryShare(lifecycleOwner = lifecycleOwner, activity = thisActivity, baseStory = story))
            shareActions.add(ShareStoryAction.createForStoryShare(lifecycleOwner = lifecycleOwner, activity = thisActivity, baseStory = story))
            shareActions.add(WeiboShareAction.createForStoryShare(lifecycleOwner = lifecycleOwner, activity = thisActivity, baseStory = story))
        }
        val shareOptions = ShareChannelSorter.sortByConfiguredOrder(shareActions)

        // onDismiss is run by ShareDialogStateHolder.dismissRoute when this dialog's id is
        // dismissed.
        val shareDialogState = PublishStoryShareDialogState(
            id = "publish_share_${story.storyId}_${System.currentTimeMillis()}",
            shareActions = shareOptions,
            story = story,
            onDismiss = {
                val dismissActivity = BaseApplication.getTopActivity()
                if (dismissActivity != null) {
                    // Falls back to "feed" when there is no known top page name.
                    val pageKey = NavigationStateHelper.topPageName ?: "feed"

                    // The rating prompt is requested only after the share dialog is dismissed and
                    // only if an activity is still on top.
                    RatingPromptManager.requestRatingPrompt(
                        context = dismissActivity,
                        groupId = story.storyId,
                        authorId = story.creator?.userId ?: "",
                        currentPage = pageKey
                    )
                }
            }
        )
        val dialogEnqueued = PublishStoryShareDialogRegistrar.shouldShow(shareDialogState)
        if (!dialogEnqueued) {
            LogUtils.warn(TAG, "showNormalShareDialog: 发布分享弹窗入队失败")
        }
        LogUtils.debug(TAG, "showNormalShareDialog: 创建分享选项数量=${shareOptions.size}, dialogEnqueued=$dialogEnqueued")
    }

    private fun reportStoryShareSuccess(story: BaseStory?, shareId: String?) {
        // A null story maps to LONG_IMAGE and so to the "wechat" channel; otherwise WxShareTypes
        // picks the page type from the story.
        val wxPageType = if (story == null) {
            PageType.LONG_IMAGE
        } else {
            WxShareTypes.getWXShareType(story)
        }
        // The when has no else branch and is used as a value, so it must cover every PageType; H5
        // and UNSPECIFIED both report "wechat_link".
        val shareChannel = when (wxPageType) {
            PageType.LONG_IMAGE -> "wechat"
            PageType.MINI_PROGRAM -> "wechat_mini_program"
            PageType.H5, PageType.UNSPECIFIED -> "wechat_link"
        }
        val event = AppLogEventBuilder.create("share_success")
        event.putString("group_id", story?.storyId)
        event.putString("author_id", story?.creator?.userId)
        event.putString("share_type", "group")
        event.putString("share_source", "publish_complete")
        event.putString("share_id", shareId ?: "")
        event.putString("share_channel", shareChannel)
        event.putString("req_id", "")
        event.putString("group_type", story?.projectType?.toString())
        // Null fields are sent as empty strings. group_id, author_id and group_type are passed
        // through as possibly null.
        event.putString("visibility_settings", story?.visibleType?.toString() ?: "")
        event.putString("is_livephoto", story?.isLivePhotoParam ?: "")
        event.send()
    }

    /**
     * The comic banner only shares to WeChat, so the channel is fixed to "wechat" and is_livephoto
     * is always empty.
     */
    private fun reportComicShareSuccess(item: InteractiveComicItem, shareId: String?) {
        val event = AppLogEventBuilder.create("share_success")
        event.putString("group_id", item.contentId)
        event.putString("author_id", item.creator?.userId)
        event.putString("share_type", "group")
        event.putString("share_source", "publish_complete")
        event.putString("share_id", shareId ?: "")
        event.putString("share_channel", "wechat")
        event.putString("req_id", "")
        // A null projectType falls back to INTERACTIVE_COMIC's value, matching what the banner and
        // dialog report as group type.
        event.putString("group_type", (item.projectType ?: ProjectType.INTERACTIVE_COMIC.value).toString())
        event.putString("visibility_settings", item.visibleType.toString())
        event.putString("is_livephoto", "")
        event.send()
    }
    
    /**
     * 构建互动故事分享目标信息
     */
    fun buildComicShareInfo(item: InteractiveComicItem): ItemShareTarget {
        // A null or blank title falls back to the interactive-story tag string, which also serves
        // as the description.
        val title = item.title?.takeIf { it.isNotBlank() }
            ?: StringResources.getString(R.string.home_feed_interactive_story_tag)
        // The share target gets the download URL made from coverUri, while the banner below is
        // passed the raw coverUri.
        val thumbnailUrl = OssUrlUtils.toDownloadUrl(item.coverUri)
        return ItemShareTarget(
            2,
            itemId = item.contentId,
            fallbackTitle = title,
            fallbackDescription = StringResources.getString(R.string.home_feed_interactive_story_tag),
            fallbackCoverImage = thumbnailUrl
        )
    }

    /**
     * 展示互动故事微信自动分享横幅
     */
    private fun showWeChatAutoShareBanner(item: InteractiveComicItem) {
        // The banner receives its ids and group type directly, with empty strings for a missing
        // projectId or creator.
        MainViewModelProvider.getHomeMainViewModel().showItemWeChatAutoShareBanner(
            coverUrl = item.coverUri,
            projectId = item.projectId ?: "",
            authorId = item.creator?.userId ?: "",
            groupType = item.projectType?.toString() ?: ProjectType.INTERACTIVE_COMIC.value.toString(),
            onShareSuccess = {
                val thisActivity = BaseApplication.getTopActivity()
                if (thisActivity != null) {
                    LogUtils.debug(TAG, "showWeChatAutoShareBanner: 触发互动故事微信分享, itemId=${item.contentId}")
                    // The share target is rebuilt from the item when the user taps share, not when
                    // the banner is shown.
                    val shareAction = ItemWXShareAction(
                        lifecycleOwner = thisActivity as LifecycleOwner,
                        activity = thisActivity,
                        target = buildComicShareInfo(item)
                    )
                    shareAction.setOnChange { shareId -> reportComicShareSuccess(item, shareId as? String) }
                    shareAction.select()
                }
            }
        )
    }
}
