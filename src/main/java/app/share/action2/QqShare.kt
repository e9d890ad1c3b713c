/*
 * Sends QQ shares through the Tencent SDK in three forms: a mood post to Qzone, a web page to a QQ
 * friend, or a web page to Qzone. config stores a target URL and success/failure callbacks. Each
 * share method hands those stored values to the ShareLifecycleObserver, builds a request Bundle,
 * and passes it to the SDK along with a new listener labelled with the share type. If building or
 * sending the request throws, the method logs the error, shows a failure toast, cancels the
 * observer's pending share, then calls onFailure.
 */
package app.share.action2

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import lacp.LogUtils
import app.qq.QQManager
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import kotlinx.coroutines.launch
import share.lifecycle.ShareLifecycleObserver
import java.util.ArrayList

/**
 * QQ 分享动作类
 */
class QqShare(
    val owner: LifecycleOwner,
    val activity: Activity
) {
    /**
     * Created on first access by a share method; if initSdk yields null, the share methods skip
     * the SDK call even though prepareShare has already run.
     */
    private val mTencent: Tencent? by lazy { QQManager.manager.initSdk(owner) }

    // 使用分离的生命周期观察器
    private val lifecycleObserver = ShareLifecycleObserver(owner)

    // 分享回调
    var onSuccess: ((Any?) -> Unit)? = null
    var onFailure: (() -> Unit)? = null
    /**
     * These fields are written only by config and read when a share starts, so config must run
     * before a share method for them to reach the observer.
     */
    var targetUrl: String? = null

    companion object {
        private const val TAG = "QQShare"
    }

    /**
     * 创建 QQ 分享监听器
     */
    fun createShareListener(shareType: String = StringResources.getString(R.string.home_share_type_image)): IUiListener {
        // Each share method builds a fresh listener per request and passes its own type label
        // instead of the image default.
        return QqShareListener(shareType)
    }

    /**
     * 配置分享参数
     */
    fun config(
        shareUrl: Bitmap? = null,
        targetUrl: String? = null,
        onFailure: (() -> Unit)? = null,
        onSuccess: ((Any?) -> Unit)? = null,
        asyncBlock: ((share: QqShare) -> Unit)? = null
    ) {
        this.targetUrl = targetUrl
        this.onFailure = onFailure
        this.onSuccess = onSuccess

        // Without asyncBlock, config only stores the values. With a null bitmap the block runs at
        // once on the caller's thread. Otherwise it runs inside a coroutine on the owner's
        // lifecycleScope, which is cancelled when the owner is destroyed.
        if(asyncBlock==null) return
        if(shareUrl==null) asyncBlock(this)
        else  owner.lifecycleScope.launch {
             asyncBlock(this@QqShare)
        }
    }

    /**
     * 发表说说到QQ空间
     * @param summary 要发表的说说内容
     * @param images 图片链接列表（可选）
     */
    fun publishMoodToQzone(
        summary: String,
        images: List<String>? = null
    ) {
        val type = StringResources.getString(R.string.home_share_type_qzone_status)
        LogUtils.debug(TAG, "开始${type}分享")

        // Hands the values stored by config to the observer before any request is built; the catch
        // block undoes this through cancelPending.
        lifecycleObserver.prepareShare(targetUrl, onSuccess, onFailure)

        try {
            val params = Bundle().apply {
                putInt("req_type", 3)
                putString("summary", summary)
                // A null list leaves imageUrl out of the Bundle; otherwise the list is copied into
                // a java.util.ArrayList, which is the type putStringArrayList takes.
                images?.let {
                    putStringArrayList("imageUrl", ArrayList(it))
                }
            }

            mTencent?.let { tencent ->
                val uiListener = createShareListener(StringResources.getString(R.string.home_share_type_qzone_status))
                tencent.publishToQzone(activity, params, uiListener)
            }
        } catch (e: Exception) {
            // Only exceptions thrown synchronously while building the Bundle or calling the SDK
            // arrive here; results reported later by the SDK go to the listener.
            LogUtils.error(TAG, "${type}分享异常: ${e.message}")
            ToastUtils2.shortToast(StringResources.getString(R.string.home_share_type_failed, type))
            lifecycleObserver.cancelPending()
            onFailure?.invoke()
        }
    }

    /**
     * 分享网页到好友
     * @param title 标题
     * @param summary 摘要
     * @param targetUrl 跳转链接
     * @param imageUrl 预览图链接
     */
    fun shareWebPage(
        title: String,
        summary: String? = null,
        targetUrl: String,
        imageUrl: String? = null
    ) {
        val type = StringResources.getString(R.string.home_share_type_image_text)
        LogUtils.debug(TAG, "开始${type}分享")

        // The observer gets the targetUrl stored by config, while the targetUrl parameter goes
        // only into the Bundle, so the two can differ.
        lifecycleObserver.prepareShare(this.targetUrl, this.onSuccess, this.onFailure)

        try {
            val params = Bundle().apply {
                putInt("req_type", 1)
                putString("title", title)
                putString("targetUrl", targetUrl)
                summary?.let { putString("summary", it) }
                imageUrl?.let { putString("imageUrl", it) }
            }

            mTencent?.let { tencent ->
                val uiListener = createShareListener(StringResources.getString(R.string.home_share_type_image_text))
                tencent.shareToQQ(activity, params, uiListener)
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "${type}分享异常: ${e.message}")
            ToastUtils2.shortToast(StringResources.getString(R.string.home_share_type_failed, type))
            lifecycleObserver.cancelPending()
            onFailure?.invoke()
        }
    }

    /**
     * 分享网页到QQ空间
     * @param title 标题
     * @param summary 摘要
     * @param targetUrl 跳转链接
     * @param imageUrls 预览图链接列表
     */
    fun shareWebPageToQzone(
        title: String,
        summary: String? = null,
        targetUrl: String,
        imageUrls: List<String>? = null
    ) {
        val type = StringResources.getString(R.string.home_share_type_qzone_image_text)
        LogUtils.debug(TAG, "开始${type}分享")

        // Same flow as shareWebPage, but sent through shareToQzone, with the preview images given
        // as a list.
        lifecycleObserver.prepareShare(this.targetUrl, this.onSuccess, this.onFailure)

        try {
            val params = Bundle().apply {
                putInt("req_type", 1)
                putString("title", title)
                putString("targetUrl", targetUrl)
                summary?.let { putString("summary", it) }
                imageUrls?.let {
                    putStringArrayList("imageUrl", ArrayList(it))
                }
            }
            mTencent?.let { tencent ->
                val uiListener = createShareListener( StringResources.getString(R.string.home_share_type_qzone_image_text))
                tencent.shareToQzone(activity, params, uiListener)
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "${type}分享异常: ${e.message}")
            ToastUtils2.shortToast(StringResources.getString(R.string.home_share_type_failed, type))
            lifecycleObserver.cancelPending()
            onFailure?.invoke()
        }
    }
}
