/*
 * Runs the friends invite share. It shows a closable loading dialog and asks the view model's use
 * case for an invite link. On success it builds the title, description and cover thumbnail and
 * passes them to WxShareHelper. WxShareHelper receives the web page share as its block and a
 * callback that logs the result and sends share_success analytics. Failures end in a toast.
 */
package friends

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import analytics.Analytics
import app.compose3.LoadingController
import lacp.LogUtils
import app.model3.StringTriple
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import share.feedback.ShareResult
import pycl.WxShareHelper
import kotlin.coroutines.cancellation.CancellationException

/**
 * FriendsViewModel.shareFriends 中的 Lambda
 * 
 * 功能:
 * 1. 显示"正在准备邀请..."loading
 * 2. 获取邀请链接
 * 3. 加载封面图
 * 4. 显示微信分享面板
 * 5. 分享成功后打埋点（share_channel=friends_wechat）
 */
class ShareFriendsLambda(
    private val viewModel: FriendsViewModel,
    private val activity: Activity
) {
    
    suspend operator fun invoke() {
        LoadingController.showLoading(
            message = StringResources.getString(R.string.home_preparing_invite),
            showCloseIcon = true
        )
        
        try {
            // Success carries the share data; Error carries a message that is toasted as is.
            val result = viewModel.getShareLinkUseCase.getFriendsInviteLink(1)
            
            when (result) {
                is ShareResult.Success -> {
                    val shareData = result.data
                    val shareUrl = shareData.shareUrl
                    
                    // 检查 shareUrl 是否有效
                    if (shareUrl.isNullOrBlank()) {
                        ToastUtils2.shortToast(StringResources.getString(R.string.home_share_link_empty))
                        // Returning here still runs the finally block, so the loading dialog is
                        // reset.
                        return
                    }
                    
                    // 分享态样式：分享标题、分享描述、分享封面
                    val title = shareData.title
                    // A null description falls back to a localized line built from the app name.
                    val description = shareData.description
                        ?: StringResources.getString(R.string.home_share_from_app, ConfigHelper.getAppName())
                    val coverImageUrl = shareData.coverImage
                    
                    // 加载图标（用于微信分享）
                    val thumbBitmap = viewModel.loadBitmapFromUrl(activity, coverImageUrl)
                    
                    // The activity must also be a LifecycleOwner; if it is not, this cast throws
                    // and the generic catch shows the retry toast.
                    WxShareHelper(activity as LifecycleOwner).config(
                        stringTriple = StringTriple(title, description),
                        bitmap = thumbBitmap,
                        onResult = { shareId ->
                            LogUtils.debug("FriendsViewModel", "微信邀请分享完成, shareId=$shareId")
                            // 分享成功：打 share_success，渠道=friends_wechat
                            Analytics.create("share_success")
                                .putString("share_channel", "friends_wechat")
                                .putString("share_id", shareData.shareParams?.shareId ?: "")
                                .putString("share_type", "download_app")
                                .putString("share_source", "friends")
                                .send()
                        },
                        block = {
                            shareWebPage(
                                url = shareUrl,
                                title = title,
                                description = description,
                                thumb = thumbBitmap
                            )
                        }
                    )
                }
                
                is ShareResult.Error -> {
                    ToastUtils2.shortToast(result.message)
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still cancels instead of being reported as
            // a share failure.
            throw e
        } catch (e: Exception) {
            LogUtils.error("FriendsViewModel", "微信邀请分享失败: ${e.message}")
            ToastUtils2.shortToast(StringResources.getString(R.string.home_share_failed_retry))
        } finally {
            // 取消时和错误时也关闭加载弹框
            LoadingController.resetLoadingState()
        }
    }
}
