/*
 * Reports a share when the host goes to the background after prepareShare. prepareShare stores a
 * story id and callbacks. The next onPause sends an item/share request for a non-empty id and runs
 * onComplete once. onResume, onDestroy and cancelPending clear that state, so each prepareShare
 * covers one trip to the background. The observer registers itself when constructed.
 */
package share.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.thirdparty.share.api.ItemShareRequest
import com.callelor.moment.thirdparty.share.api.ShareServiceProvider
import kotlinx.coroutines.launch
import lacp.LogUtils

/**
 * 分享生命周期观察类，用于处理分享完成逻辑
 * 使用 DefaultLifecycleObserver 来监听页面进入后台和回到前台的变化
 */
class ShareLifecycleObserver(private val lifecycleOwner: LifecycleOwner) : DefaultLifecycleObserver {
    
    private var storyId: String? = null
    private var onSuccess: ((Int) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null // 分享完成回调
    /**
     * Set by onPause. It is reset by prepareShare, cancelPending, onResume and onDestroy.
     */
    private var completionFired = false // 标记是否已经触发过完成回调
    private var registered = false // 标记是否已注册生命周期观察者
    
    init {
        // addObserver brings the observer up to the owner's current state, so it may get onResume
        // right away. That clears any state, which is why prepareShare must come after
        // construction.
        registerObserver()
    }
    
    /**
     * 注册生命周期观察者（仅注册一次）
     */
    private fun registerObserver() {
        if (!registered) {
            lifecycleOwner.lifecycle.addObserver(this)
            registered = true
            LogUtils.debug(TAG, "已注册生命周期观察者")
        }
    }
    
    /**
     * 手动取消待处理的分享
     */
    fun cancelPending() {
        // After this, onPause does nothing until prepareShare is called again, because both
        // storyId and onComplete are null.
        LogUtils.debug(TAG, "手动取消待处理的分享")
        storyId = null
        onSuccess = null
        onComplete = null
        completionFired = false
    }
    
    /**
     * 准备分享监听
     * @param storyId 故事ID
     * @param onSuccess 分享成功回调
     * @param onComplete 分享完成回调（可选）
     */
    fun prepareShare(storyId: String?, onSuccess: ((Int) -> Unit)?, onComplete: (() -> Unit)? = null) {
        LogUtils.debug(TAG, "准备分享监听: storyId=$storyId")
        this.storyId = storyId
        this.onSuccess = onSuccess
        this.onComplete = onComplete
        completionFired = false // 重置标记
    }
    
    override fun onCreate(owner: LifecycleOwner) {
        // 注册已在初始化时完成
    }
    
    override fun onDestroy(owner: LifecycleOwner) {
        // 销毁时移除观察者
        if (registered) {
            // Sets registered back to false, so the observer can be added again only by
            // constructing a new one; registerObserver runs only in init.
            owner.lifecycle.removeObserver(this)
            registered = false
            LogUtils.debug(TAG, "已移除生命周期观察者")
        }
        // 清理待处理的分享
        storyId = null
        onSuccess = null
        onComplete = null
        completionFired = false
    }
    
    override fun onPause(owner: LifecycleOwner) {
        // 进入后台，且尚未触发完成回调时处理
        val currentStoryId = storyId
        if (completionFired) {
            return
        }
        if (currentStoryId?.isNotEmpty() == true) {
            LogUtils.debug(TAG, "检测到Activity进入后台，可能是跳转到分享app，调用item/share接口")
            
            // The request runs in lifecycleScope and is cancelled if the owner is destroyed.
            // onSuccess is read from the field when the response arrives, so if onResume has
            // already cleared it, nothing is called.
            lifecycleOwner.lifecycleScope.launch {
                try {
                    LogUtils.debug(TAG, "基于生命周期调用item/share接口: itemId=$currentStoryId")
                    
                    val request = ItemShareRequest.create(currentStoryId)
                    val api = ShareServiceProvider.getInstance()
                    val response = api.share(request)

                    if (response.isSuccess) {
                        LogUtils.debug(TAG, "item/share接口调用成功")
                        onSuccess?.invoke(0)
                    } else {
                        LogUtils.error(TAG, "item/share接口调用失败: ${response.msg}")
                    }
                    
                } catch (e: Exception) {
                    LogUtils.error(TAG, "item/share接口请求异常: ${e.message}")
                }
            }
            // This runs right after the launch and does not wait for the response, so onComplete
            // does not mean the server call succeeded.
            completionFired = true
            onComplete?.invoke() // 触发分享完成回调
        } else if (onComplete != null) {
            LogUtils.debug(TAG, "检测到Activity进入后台，触发分享完成回调")
            completionFired = true
            onComplete?.invoke() // 触发分享完成回调
        }
    }
    
    /**
     * Clearing here stops a later onPause from reporting the same share twice.
     */
    override fun onResume(owner: LifecycleOwner) {
        // 回到前台，清理待处理的分享
        LogUtils.debug(TAG, "Activity回到前台")
        storyId = null
        onSuccess = null
        onComplete = null
        completionFired = false
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
        // 完成回调仅在 onPause 时处理
    }
    
    companion object {
        private const val TAG = "ShareLifecycleObserver"
    }
}
