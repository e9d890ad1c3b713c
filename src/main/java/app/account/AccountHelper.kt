/*
 * Keeps the signed-in account in stored keys and tells registered listeners when a session starts
 * or ends. Reads go through currentUserInfo, which falls back to an empty UserInfo when nothing
 * usable is stored. signIn writes the user info, phone number and profile first, then pushes the
 * id to the WebSocket layer, refreshes analytics and calls each listener's onResult. signOut
 * removes the same three keys, clears the WebSocket and AppLog user ids and calls each listener's
 * onDismiss. Both end with ConfigManager.resetRequest, after the new state is written.
 */
package app.account

import com.bytedance.applog.AppLog
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.bean.login.LoginData
import com.callelor.moment.common.bean.login.toUserProfile
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.common.wss.inner.lifecycle.UserStateType
import java.util.concurrent.CopyOnWriteArrayList
import analytics.AppLogHelper
import app.config.ConfigManager
import app.config3.GlobalKeys
import app.guest.GuestInterceptor
import kqus.MmkvHelper
import lacp.LogUtils

object AccountHelper {
    private const val TAG = "AccountHelper"
    /**
     * A copy-on-write list, so a listener may add or remove itself inside a callback without
     * breaking the loop that is notifying it.
     */
    private val stateListeners = CopyOnWriteArrayList<ResultListener>()

    fun addResultListener(listener: ResultListener) {
        // Skips a listener that is already registered, so one object is not notified twice for the
        // same event.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener)
            LogUtils.debug(TAG, "Registered user state listener: ${listener.javaClass.simpleName}")
        }
    }

    fun currentAccessToken(): String {
        return currentUserInfo().accessToken
    }

    fun currentUserId(): String {
        return currentUserInfo().userId
    }

    fun getUserId(): String = currentUserId()

    fun currentUserInfo(): UserInfo {
        // If the stored value is missing or is not a UserInfo, a fresh default UserInfo is
        // returned instead of null.
        return GlobalKeys.getUserInfo().getValue() as? UserInfo ?: UserInfo()
    }

    fun currentUserProfile(): UserProfile? {
        return GlobalKeys.getUserProfile().value
    }

    fun isLoggedIn(): Boolean {
        val userInfo = currentUserInfo()
        // A guest session has a user id but still counts as logged out, e.g. userId "42" with
        // guestMode true gives false.
        return !currentUserId().isNullOrBlank() && !userInfo.guestMode
    }

    /** Whether the user with this id is the one logged in now (not a guest, same account). */
    fun isLoggedIn(userId: String): Boolean {
        return isLoggedIn() && currentUserId() == userId
    }

    /** Whether [userId] is the id of the account stored now; a null or blank id never matches. */
    fun isCurrentUser(userId: String?): Boolean = !userId.isNullOrBlank() && userId == currentUserId()

    fun removeResultListener(listener: ResultListener) {
        if (stateListeners.remove(listener)) {
            LogUtils.debug(TAG, "Unregistered user state listener: ${listener.javaClass.simpleName}")
        }
    }

    fun saveUserInfo(userInfo: UserInfo?) {
        val nonNullInfo = userInfo ?: return
        GlobalKeys.getUserInfo().setValue(nonNullInfo)
    }

    fun saveUserProfile(userProfile: UserProfile) {
        // 保存前清空该字段
        val newProfile = userProfile.copy(extraInfo = null)
        GlobalKeys.getUserProfile().value = newProfile
    }

    fun signIn(loginData: LoginData, phoneNum: String = "") {
        // A missing id is stored as "", which isLoggedIn and isCurrentUser treat as no user.
        val userId = loginData.userId ?: ""

        val userInfo = UserInfo(
            userId = userId,
            accessToken = loginData.token?.accessToken ?: "",
            refreshToken = loginData.token?.refreshToken ?: "",
            accessTokenExp = loginData.token?.accessTokenExp ?: 0,
            newlyRegistered = loginData.newlyRegistered ?: false,
            guestMode = loginData.guestMode ?: false,
            userGroup = loginData.status ?: 0,
            phoneNumber = loginData.phoneNumber ?: phoneNum,
            createdAt = loginData.userInfo?.createdAt
        )
        // The user info is stored before any listener runs, so listeners that call currentUserId
        // see the new account.
        saveUserInfo(userInfo)

        // 保存手机号
        GlobalKeys.getUserPhoneNum().setValue(phoneNum)
        // 保存 userProfile
        loginData.userInfo?.let { userInfoFull ->
            saveUserProfile(userInfoFull.toUserProfile())
        }

        // Sends loginData.userId as given, without the "" fallback used for the stored info.
        WebSocketProxy.updateUserState(UserStateType.TYPE_USER_ID, loginData.userId)

        AppLogHelper.refreshCommonParams()
        AppLogHelper.refreshAbConfig()

        val isGuest = userInfo.guestMode
        LogUtils.debug(TAG, "Notifying user sign in: userId=$userId, isGuest=$isGuest, listeners=${stateListeners.size}")
        // Each listener's exception is caught and logged, so one failing listener does not stop
        // the others or skip the request reset.
        stateListeners.forEach { listener ->
            try {
                listener.onResult(userId, isGuest)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Error notifying listener ${listener.javaClass.simpleName}: ${e.message}")
            }
        }
        // 重置 Request 的 Config
        ConfigManager.resetRequest()
    }


    fun signOut() {
        // 重置 Guest 账户失败计时器
        GuestInterceptor.lastFailureTime = 0

        // 清理所有登录相关的 Keys
        MmkvHelper.removeKey(GlobalKeys.getUserInfo().key)
        MmkvHelper.removeKey(GlobalKeys.getUserProfile().key)
        MmkvHelper.removeKey(GlobalKeys.getUserPhoneNum().key)

        // 清空 WebSocket 的用户状态
        WebSocketProxy.updateUserState(UserStateType.TYPE_USER_ID, "")
        // 置空 AppLog 的 UserId
        AppLog.setUserID(-1L)

        LogUtils.debug(TAG, "Notifying user sign out, listeners=${stateListeners.size}")
        // Runs after the keys are removed, with the same per-listener error handling as signIn.
        stateListeners.forEach { listener ->
            try {
                listener.onDismiss()
            } catch (e: Exception) {
                LogUtils.error(TAG, "Error notifying listener ${listener.javaClass.simpleName}: ${e.message}")
            }
        }

        ConfigManager.resetRequest()
    }


}
