/*
 * Holds the share-panel items as a StateFlow and handles a tap on any of them. initialize must run
 * first, because it stores the item list, the dismiss callback, the analytics fields, the
 * visibility setting, the save flag, the story and the optional feed target that every click
 * reads. A click first passes a review-status gate and a friends-only gate. It then logs a
 * panel-click event, installs a change callback that logs a share-success event, and calls select,
 * dismissing the panel when select returns true. Both events go to StoryEventReporter when a feed
 * target was given, and to a hand-built AppLogEventBuilder event otherwise.
 */
package share

import androidx.lifecycle.ViewModel
import app.account.AccountHelper
import app.config.PageType
import app.model2.FeedInteractionTarget
import mers.PermissionType2
import app.share.action.DeleteAction
import app.share.channel.XhsShareChannel
import app.share.report.ReportAction
import app.share.visibility.VisibilitySettingsAction
import plde.WeiboShareAction
import pluc.WXShareAction
import pluc.WxShareTypes
import app.share2.CopyShareLinkAction
import app.share2.ItemWXShareAction
import app.share2.ItemWXTimelineShareAction
import app.share2.ShareToQqAction
import app.share.action2.ShareStoryAction
import share.douyin.DouyinShareAction
import app.obtato.GroupSharePanelClickParams
import app.obtato.GroupShareSuccessParams
import app.obtato.StoryEventReporter
import app.toast.ToastUtils2
import app.util2.StringResources
import analytics.AppLogEventBuilder
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.R
import app.share.save.SaveAction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import share.action.LivePhotoToggleAction
import share.action.MusicModifyAction
import share.action.SelectableItem
import share.link.ShareReviewStatusUtil
import share.story.StoryShareAction

class ShareViewModel : ViewModel() {
    private val _shareItems = MutableStateFlow<List<SelectableItem>>(emptyList())
    val shareItemsState = _shareItems.asStateFlow()
    /**
     * This stays null until initialize runs, so a click before that never dismisses anything.
     */
    private var onDismiss: (() -> Unit)? = null
    /**
     * These fields keep their defaults until initialize overwrites them, and they are copied as
     * they are into both analytics events.
     */
    private var groupId: String = ""
    private var authorId: String = ""
    private var shareType: String = "group"
    private var shareSource: String = "feed"
    private var reqId: String = ""
    private var groupType: String = ""
    private var visibilitySettings: String = ""
    private var isSaveSupported: Boolean = false
    private var story: BaseStory? = null
    private var shareContent: FeedInteractionTarget? = null

    fun initialize(
        shareItemList: List<SelectableItem>,
        onDismiss: () -> Unit,
        groupId: String = "",
        authorId: String = "",
        shareType: String = "group",
        shareSource: String = "feed",
        reqId: String = "",
        groupType: String = "",
        visibilitySettings: String = "",
        isSaveSupported: Boolean = false,
        story: BaseStory? = null,
        shareContent: FeedInteractionTarget? = null,
    ) {
        // The whole list is replaced rather than merged with the previous one.
        _shareItems.update { shareItemList }
        this.onDismiss = onDismiss
        this.groupId = groupId
        this.authorId = authorId
        this.shareType = shareType
        this.shareSource = shareSource
        this.reqId = reqId
        this.groupType = groupType
        this.visibilitySettings = visibilitySettings
        this.isSaveSupported = isSaveSupported
        this.story = story
        this.shareContent = shareContent
    }

    fun onShareItemClick(shareItem: SelectableItem) {
        // The friends-only gate below never blocks the author, but the review gate still applies
        // to the author.
        val isCurrentUser = AccountHelper.isCurrentUser(authorId)
        // Twelve action types count as sharing or saving and are subject to both gates. Report,
        // delete, live-photo, music and visibility actions skip them. Two different classes named
        // StoryShareAction both appear in the list.
        val isShareItem = shareItem is WXShareAction ||
                shareItem is pluc.StoryShareAction ||
                shareItem is ItemWXShareAction ||
                shareItem is ItemWXTimelineShareAction ||
                shareItem is XhsShareChannel ||
                shareItem is DouyinShareAction ||
                shareItem is ShareStoryAction ||
                shareItem is ShareToQqAction ||
                shareItem is WeiboShareAction ||
                shareItem is SaveAction ||
                shareItem is StoryShareAction ||
                shareItem is CopyShareLinkAction

        // The review check runs only for share-type items while a story is set. If the check
        // returns false, the click stops silently, with no analytics and no dismiss.
        if (isShareItem) {
            val isSave = (shareItem as? SaveAction) != null
            story?.let {
                if (!ShareReviewStatusUtil.checkReviewStatusEnableShow(it, isSave)) {
                    return
                }
            }
        }

        // 非本人且仅好友可见时，不允许分享或保存
        if (visibilitySettings == PermissionType2.FRIENDS_ONLY.value.toString() && !isCurrentUser && isShareItem) {
            // When saving is supported, the toast puts the blocked operation (save for SaveAction,
            // share otherwise) into the permission message. Otherwise a fixed story-deleted
            // message is shown.
            if (isSaveSupported) {
                val operateText =
                    if (shareItem is SaveAction) app.util2.StringResources.getString(R.string.home_share_save_action) else app.util2.StringResources.getString(
                        R.string.home_share_action
                    )
                app.toast.ToastUtils2.shortToast(
                    app.util2.StringResources.getString(
                        R.string.home_share_permission_not_supported,
                        operateText
                    )
                )
            } else {
                app.toast.ToastUtils2.shortToast(app.util2.StringResources.getString(R.string.home_share_story_deleted))
            }
            // A blocked click returns before any analytics, callback or select call.
            return
        }

        // This channel is computed without careAboutSave, so every SaveAction logs download for
        // the click event.
        val shareChannel = shareItem.getShareChannel()
        // The target is copied into a local so that the click event and the success callback
        // capture the same target.
        val shareContent = this.shareContent

        if (shareContent != null) {
            shareContent?.let {
                StoryEventReporter.reportSharePanelClick(
                    GroupSharePanelClickParams(
                        target = it,
                        shareType = shareType,
                        shareSource = shareSource,
                        clickName = shareChannel
                    )
                )
            }
        } else {
            // Without a feed target, the click event is built by hand from the fields that
            // initialize stored.
            AppLogEventBuilder.create("share_panel_click").apply {
                putString("group_id", groupId)
                putString("author_id", authorId)
                putString("share_type", shareType)
                putString("share_source", shareSource)
                putString("click_name", shareChannel)
                putString("req_id", reqId)
                putString("group_type", groupType)
            }.send()
        }

        // The callback is set before select so that it is already in place when select runs. A
        // change value that is not a String becomes a null share id.
        shareItem.setOnChange { executeShareAction(shareItem, shareContent, it as? String) }
        // When select returns false, the panel stays open.
        if (shareItem.select()) {
            onDismiss?.invoke()
        }
    }

    private fun executeShareAction(
        shareItem: SelectableItem,
        shareContent: FeedInteractionTarget?,
        shareId: String?
    ) {
        // Passing true makes a SaveAction report its saveMode.downloadKey instead of download.
        val shareChannel = shareItem.getShareChannel(true)
        if (shareContent != null) {
            shareContent.let {
                StoryEventReporter.reportShareSuccess(
                    GroupShareSuccessParams(
                        target = it,
                        shareType = shareType,
                        shareSource = shareSource,
                        shareId = shareId,
                        shareChannel = shareChannel,
                        visibilitySettings = visibilitySettings,
                        isLivePhoto = story?.isLivePhotoParam
                    )
                )
            }
        } else {
            AppLogEventBuilder.create("share_success").apply {
                putString("group_id", groupId)
                putString("author_id", authorId)
                putString("share_type", shareType)
                putString("share_source", shareSource)
                // A null share id is sent as an empty string, and a missing story or live-photo
                // flag also becomes empty.
                putString("share_id", (shareId ?: ""))
                putString("share_channel", shareChannel)
                putString("req_id", reqId)
                putString("group_type", groupType)
                putString("visibility_settings", visibilitySettings)
                putString("is_livephoto", story?.isLivePhotoParam ?: "")
            }.send()
        }
    }

    /**
     * Maps an item to its analytics channel string by checking types in order. The first matching
     * branch wins, and any type not listed yields an empty string.
     */
    private fun SelectableItem.getShareChannel(careAboutSave: Boolean = false): String {
        // Some types share a value: ShareToQqAction and ShareStoryAction report the same channel,
        // and CopyShareLinkAction and StoryShareAction both report link. LivePhotoToggleAction
        // reports livephoto_off when its status is 1 and livephoto_on for any other value.
        return when (this@getShareChannel) {
            is ShareToQqAction -> "qq"
            is ShareStoryAction -> "qq"
            /// 分享渠道
            is ItemWXShareAction -> "wechat_link"

            is WXShareAction -> when (WxShareTypes.getWXShareType(this@getShareChannel.story)) {
                // This branch has no else, so it must cover every PageType value. H5 and
                // UNSPECIFIED share a single channel.
                PageType.LONG_IMAGE -> "wechat"
                PageType.H5, PageType.UNSPECIFIED -> "wechat_link"
                PageType.MINI_PROGRAM -> "wechat_mini_program"
            }

            is ItemWXTimelineShareAction -> "moments"
            is pluc.StoryShareAction -> "moments"
            is XhsShareChannel -> "rednote"
            is DouyinShareAction -> "douyin"
            is WeiboShareAction -> "weibo"

            is SaveAction -> if (careAboutSave) this@getShareChannel.saveMode.downloadKey else "download"
            is CopyShareLinkAction -> "link"
            is StoryShareAction -> "link"
            /// 操作渠道
            is ReportAction -> "report"
            is DeleteAction -> "delete"
            is LivePhotoToggleAction -> if (livePhotoStatus.value == 1) "livephoto_off" else "livephoto_on"
            is MusicModifyAction -> "music"
            is VisibilitySettingsAction -> "visibility"
            else -> ""
        }
    }
}
