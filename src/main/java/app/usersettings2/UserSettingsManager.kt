/*
 * Keeps the current user's settings in a persisted ObjectItem and mirrors them into a StateFlow
 * that readers observe. Fetches run on the application scope and take an increasing fetchVersion,
 * so only the newest fetch for a user who is still accepted may write its result. AccountHelper
 * events drive the cycle: onResult reloads the matching cache and refetches, and onDismiss cancels
 * fetching and resets to defaults. settingsLock keeps the stored value and the flow in step, and
 * fetchLock guards the job and the version counter.
 */
package app.usersettings2

import app.account.AccountHelper
import app.account.ResultListener
import app.usersettings.GetUserSettingsUseCase
import app.usersettings.GetUserSettingsUseCase.GetUserSettingsResult
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.setting.UserSettingsData
import kqus.ObjectItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import lacp.AppLogger

object UserSettingsManager : ResultListener {

    private const val TAG = "UserSettingsManager"
    private const val USER_SETTINGS_KEY = "USER_SETTINGS_KEY"

    private val settingsLock = Any()
    private val fetchLock = Any()

    private val _userSettingsData by lazy {
        ObjectItem(USER_SETTINGS_KEY, UserSettingsData::class.java)
    }

    private val getUserSettingsUseCase by lazy {
        GetUserSettingsUseCase()
    }

    /**
     * Seeded when the object is first accessed, so it starts with defaults if no user is set or
     * the cache belongs to another account.
     */
    private val _userSettingsDataFlow: MutableStateFlow<UserSettingsData> =
        MutableStateFlow(loadCachedUserSettings())
    val userSettingsDataFlow = _userSettingsDataFlow.asStateFlow()

    private var fetchUserSettingsJob: Job? = null
    /**
     * Bumped by each fetch and by onDismiss; a fetch may write results or clear the job only while
     * its captured value still equals this.
     */
    private var fetchVersion: Long = 0L

    init {
        // Because registration happens in init, account events reach this object only after
        // something first touches UserSettingsManager.
        AccountHelper.addResultListener(this)
    }

    // ========== 网络请求方法 ==========

    fun fetchUserSettings() {
        val targetUserId = AccountHelper.currentUserId()
        // Cancelling the old job and incrementing under one lock means two quick calls get, say,
        // versions 4 and 5, and only 5 can write.
        val currentFetchVersion = synchronized(fetchLock) {
            fetchUserSettingsJob?.cancel()
            fetchVersion += 1L
            fetchVersion
        }

        AppLogger.logD("开始获取用户设置: version=$currentFetchVersion, userId=$targetUserId", TAG)

        val currentJob = BaseApplication.instance.getApplicationScope().launch {
            try {
                when (val result = getUserSettingsUseCase.fetchUserSettings()) {
                    is GetUserSettingsResult.Success -> {
                        // Guards against a newer fetch, a dismissal, or AccountHelper.isLoggedIn rejecting
                        // the requested user id since this fetch began.
                        val localData = toLocalUserSettingsData(result.data)
                        // Checking the version and writing share settingsLock, so a concurrent
                        // clear runs wholly before or after this write; setUserSettingsData
                        // re-enters the same lock, which JVM monitors allow.
                        val isWritten = synchronized(settingsLock) {
                            isLatestFetch(currentFetchVersion, targetUserId).also { isLatest ->
                                if (isLatest) setUserSettingsData(localData)
                            }
                        }
                        if (!isWritten) {
                            AppLogger.logW(
                                "丢弃过期用户设置结果: version=$currentFetchVersion, userId=$targetUserId",
                                TAG
                            )
                            return@launch
                        }

                        AppLogger.logD("获取用户设置成功: $localData", TAG)

                        // 记录智能推荐开关状态
                        AppLogger.logD("智能推荐开关: ${localData.smartRecommend}", TAG)

                        AppLogger.logD("用户设置处理完成", TAG)
                    }

                    is GetUserSettingsResult.Failed -> {
                        if (!isLatestFetch(currentFetchVersion, targetUserId)) return@launch
                        AppLogger.logW("获取用户设置失败: ${result.message}", TAG)
                    }
                }
            } finally {
                // Runs on success, failure, early return and cancellation, but clears the job
                // reference only if no newer fetch has started.
                clearFetchJobIfLatest(currentFetchVersion)
            }
        }

        // If another fetch or onDismiss bumped the version while launching, the new job is
        // cancelled rather than stored.
        synchronized(fetchLock) {
            if (currentFetchVersion == fetchVersion) {
                fetchUserSettingsJob = currentJob
            } else {
                currentJob.cancel()
            }
        }
    }

    // ========== 缓存管理方法 ==========

    private fun loadCachedUserSettings(): UserSettingsData {
        val cachedSettings = _userSettingsData.value ?: return defaultUserSettings()
        val currentUserId = AccountHelper.currentUserId()

        if (currentUserId.isBlank()) {
            return defaultUserSettings()
        }

        // A cache with a blank userId is accepted for the current user; only a non-blank,
        // different id is rejected.
        if (cachedSettings.userId.isNotBlank() && cachedSettings.userId != currentUserId) {
            AppLogger.logW(
                "忽略非当前账号的用户设置缓存: cacheUserId=${cachedSettings.userId}, currentUserId=$currentUserId",
                TAG
            )
            return defaultUserSettings()
        }

        return cachedSettings
    }

    private fun setUserSettingsData(data: UserSettingsData) {
        synchronized(settingsLock) {
            _userSettingsData.value = data
            _userSettingsDataFlow.value = data
        }
    }

    fun clearUserSettings() {
        synchronized(settingsLock) {
            // The persisted entry is removed rather than overwritten, while the flow gets a fresh
            // default built with the current user id.
            _userSettingsData.mmkv.remove(_userSettingsData.storageKey)
            _userSettingsDataFlow.value = defaultUserSettings()
        }
    }

    fun updateUserSettings(update: (UserSettingsData) -> UserSettingsData) {
        synchronized(settingsLock) {
            val baseSettings = _userSettingsDataFlow.value
            // The lambda runs inside settingsLock on the flow's current value, so concurrent
            // updates apply in sequence without losing each other's changes.
            val updatedSettings = update(baseSettings)
            _userSettingsData.value = updatedSettings
            _userSettingsDataFlow.value = updatedSettings
        }
    }

    private fun toLocalUserSettingsData(data: UserSettingsData): UserSettingsData {
        val currentUserId = AccountHelper.currentUserId()
        // Filling a blank server userId lets loadCachedUserSettings match this cache to the user
        // later.
        val normalizedUserId = data.userId.ifBlank { currentUserId }

        // 计算 profileBanner：只有服务器返回非 null 且未过期才缓存
        val profileBanner = data.profileBanner
        // A missing or expired profileBanner becomes null, so a stale banner is never stored.
        val cachedProfileBanner = if (profileBanner != null && !profileBanner.isExpired()) {
            AppLogger.logD("缓存 ProfileBanner 数据: ${data.profileBanner}", TAG)
            data.profileBanner
        } else {
            AppLogger.logD("清除 ProfileBanner 缓存（服务器返回null）", TAG)
            null
        }

        // 计算 creationBanner：同样逻辑
        val cachedCreationBanner = data.creationBanner?.let { creationBanner ->
            if (!creationBanner.isExpired()) {
                // creationBanner follows the same rule: it is kept only when present and not
                // expired.
                data.creationBanner
            } else {
                null
            }
        }

        return data.copy(
            userId = normalizedUserId,
            profileBanner = cachedProfileBanner,
            creationBanner = cachedCreationBanner
        )
    }

    private fun defaultUserSettings(): UserSettingsData =
        UserSettingsData(userId = AccountHelper.currentUserId())

    private fun isLatestFetch(fetchVersion: Long, requestedUserId: String): Boolean {
        val isLatestVersion = synchronized(fetchLock) {
            fetchVersion == this.fetchVersion
        }
        return isLatestVersion && AccountHelper.isLoggedIn(requestedUserId)
    }

    private fun clearFetchJobIfLatest(fetchVersion: Long) {
        synchronized(fetchLock) {
            if (fetchVersion == this.fetchVersion) {
                fetchUserSettingsJob = null
            }
        }
    }

    // ========== AccountHelper 事件处理 ==========

    override fun onResult(userId: String, isGuest: Boolean) {
        val cachedSettings = loadCachedUserSettings()
        // Writing only when the cache differs avoids a needless storage write; the fetch runs
        // either way.
        if (cachedSettings != _userSettingsDataFlow.value) {
            setUserSettingsData(cachedSettings)
        }
        fetchUserSettings()
    }

    override fun onDismiss() {
        synchronized(fetchLock) {
            fetchUserSettingsJob?.cancel()
            fetchUserSettingsJob = null
            // The bump makes any fetch still in flight fail isLatestFetch and discard its result,
            // even if it has passed its cancellation points.
            fetchVersion += 1L
        }
        clearUserSettings()
    }

    // ========== Helper 方法 ==========

    /** 更新智能推荐开关 */
    fun updateSmartRecommend(enabled: Boolean) {
        updateUserSettings { state -> state.copy(smartRecommend = enabled) }
    }

    /** 更新那年今日开关 */
    fun updateOnThisDayEnabled(enabled: Boolean) {
        updateUserSettings { state -> state.copy(onThisDayEnabled = enabled) }
    }

    /** 清除主页 Banner */
    fun clearProfileBanner() {
        updateUserSettings { it.copy(profileBanner = null) }
    }

    /** 清除创作者中心入口 */
    fun clearSelroToBanner() {
        updateUserSettings { it.copy(creationBanner = null) }
    }
}
