/*
 * Copies a server-issued share link for an item to the clipboard. performCopyLink starts a
 * coroutine on the inherited scope that asks GetShareLinkUseCase for the item's link, copies a
 * non-blank URL, and reports each outcome with a toast. It passes the share id to the inherited
 * callback only after a successful copy.
 */
package app.share2

import android.app.Activity
import app.share.GenericCopyLinkAction
import app.lifecycle.AppInstallUtil
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import share.feedback.GetShareLinkUseCase
import share.feedback.ShareResult

class CopyShareLinkAction(
    activity: Activity,
    coroutineScope: CoroutineScope,
    private val target: ItemShareTarget
) : GenericCopyLinkAction(activity, coroutineScope) {

    override fun performCopyLink(): Boolean {
        // The work runs on Dispatchers.IO, so the request, the copy and the toasts all happen off
        // the calling thread and after this method has returned.
        coroutineScope.launch(Dispatchers.IO) {
            when (val result = GetShareLinkUseCase().getShareLink(
                itemType = target.itemType,
                itemId = target.itemId,
                channel = 7
            )) {
                is ShareResult.Success -> {
                    val shareLinkData = result.data
                    val shareUrl = shareLinkData.shareUrl
                    // A success whose URL is null or blank is treated as empty, and nothing is
                    // copied.
                    if (shareUrl.isNullOrBlank()) {
                        ToastUtils2.shortToast(StringResources.getString(R.string.home_share_link_empty))
                        return@launch
                    }

                    val copied = AppInstallUtil.setPrimaryClip(activity, "item_share_url", shareUrl)
                    if (copied) {
                        ToastUtils2.shortToast(StringResources.getString(R.string.home_share_link_copied))
                        // shareParams or its shareId may be null, and the callback is then invoked
                        // with null.
                        callback?.invoke(shareLinkData.shareParams?.shareId)
                    } else {
                        ToastUtils2.shortToast(StringResources.getString(R.string.home_share_link_copy_failed))
                    }
                }

                is ShareResult.Error -> {
                    ToastUtils2.shortToast(
                        result.message ?: StringResources.getString(R.string.home_share_link_failed)
                    )
                }

                else -> ToastUtils2.shortToast(StringResources.getString(R.string.home_share_link_failed))
            }
        }
        // This value is returned at once, before the coroutine has a result, so it never reflects
        // whether copying worked.
        return false
    }
}
