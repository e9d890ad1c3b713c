/*
 * Fetches upgrade information once per process and exposes it as two observable dialog states, one
 * for forced and one for optional updates. checkForUpdateOnce starts the fetch in the caller's
 * lifecycle scope. It hands any non-null result to handleUpgradeData, which sets the matching flow
 * by upgradeStatus. UI code collects the read-only StateFlows, and dismissOptionalUpdateDialog
 * clears the optional one. hasChecked is set before the fetch starts, so a failed fetch is not
 * tried again.
 */
package app.home.version

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.callelor.moment.common.bean.upgrade.UpgradeData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 更新检查管理器（单例）
 */
object UpdateManager {
    
    // 是否已检查过更新
    private var hasChecked = false
    
    // ==================== 强制更新弹框状态 ====================
    internal val _showForceUpdateDialog = MutableStateFlow<UpgradeData?>(null)
    /**
     * Null means no forced dialog is shown; nothing in this object sets it back to null once it
     * has a value.
     */
    val showForceUpdateDialog: StateFlow<UpgradeData?> = _showForceUpdateDialog.asStateFlow()
    
    // ==================== 可选更新弹框状态 ====================
    internal val _showOptionalUpdateDialog = MutableStateFlow<UpgradeData?>(null)
    val showOptionalUpdateDialog: StateFlow<UpgradeData?> = _showOptionalUpdateDialog.asStateFlow()

    /** Hides the optional update dialog; the user may update later. */
    fun dismissOptionalUpdateDialog() {
        _showOptionalUpdateDialog.value = null
    }
    
    /**
     * 只检查一次更新
     */
    fun checkForUpdateOnce(lifecycleOwner: LifecycleOwner) {
        if (hasChecked) return
        // Set before launching, so a fetch that throws or is cancelled still counts as done, and
        // later calls return at once.
        hasChecked = true
        
        // The coroutine is cancelled when the owner is destroyed; because the flag is already
        // true, no retry happens.
        lifecycleOwner.lifecycleScope.launch {
            try {
                val upgrade = UpgradeRepository.getUpgrade()
                if (upgrade != null) {
                    handleUpgradeData(upgrade)
                }
            } catch (e: Exception) {
                // Failures are only logged; both dialog flows keep their current values.
                android.util.Log.e("UpdateManager", "检查更新失败", e)
            }
        }
    }
    
    /**
     * 处理更新数据，在主线程显示对应的弹框
     */
    fun handleUpgradeData(upgradeData: UpgradeData) {
        // Only status 2 (forced) and status 3 (optional) have an effect; any other status changes
        // neither flow.
        when (upgradeData.upgradeStatus) {
            2 -> {
                // 强制升级
                CoroutineScope(Dispatchers.Main).launch {
                    _showForceUpdateDialog.value = upgradeData
                }
            }
            3 -> {
                // 可选升级
                CoroutineScope(Dispatchers.Main).launch {
                    _showOptionalUpdateDialog.value = upgradeData
                }
            }
        }
    }
}
