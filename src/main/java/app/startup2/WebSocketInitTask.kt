/*
 * Sets up the WebSocket layer and opens the connection on the first Activity start. initialize
 * installs a WebSocketManager into WebSocketProxy and registers two global listeners, and later
 * state updates and connect() go through that same proxy. The hasConnected flag limits the connect
 * path to the first onActivityStarted of the process. onPrivacyAgreed later pushes the current
 * privacy flag to the proxy. handleLoginOut signs the account out first and then delivers a
 * LoginOut dialog, so the account is already cleared when the dialog appears. The dialog's title,
 * description and button text are read from string resources at call time.
 */
package app.startup2

import android.app.Activity
import android.os.Bundle
import androidx.compose.ui.text.AnnotatedString
import app.account.AccountHelper
import app.zendario.customstyle.AckWebSocketListener
import app.dialog.DialogAction
import app.dialog.DialogData
import app.dialog.DialogKind
import app.token.deliver
import app.util2.StringResources
import velritec.CharacterSaveGuideListener
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.common.wss.inner.WebSocketManager
import com.callelor.moment.common.wss.inner.lifecycle.UserStateType
import com.callelor.moment.home.R
import ko.AppLifecycleListener

object WebSocketInitTask : AppLifecycleListener{
    /**
     * Volatile so a write from one thread is visible to the others; it is set before connecting,
     * so every later onActivityStarted returns at once.
     */
    @Volatile
    private var hasConnected = false

    override fun initialize() {
        WebSocketProxy.init(WebSocketManager())
        WebSocketProxy.apply { 
            registerGlobalListener(AckWebSocketListener(2))
            registerGlobalListener(CharacterSaveGuideListener)
        }
    }

    override fun onPrivacyAgreed() {
        // Re-reads isPrivacyAgreement() rather than passing true, so the proxy receives whatever
        // ConfigHelper currently stores.
        WebSocketProxy.updateUserState(
            UserStateType.TYPE_PRIVACY_AGREEMENT,
            ConfigHelper.isPrivacyAgreement()
        )
    }

    override fun onAppForeground(isFirstStart: Boolean) {
    }

    override fun onAppBackground() {
    }

    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (hasConnected) {
            return
        }
        // Set before any proxy call, so even if the calls below fail, this method never tries to
        // connect again in this process.
        hasConnected = true

        // 设置协议状态，执行连接
        WebSocketProxy.updateUserState(
            UserStateType.TYPE_USER_ID,
            AccountHelper.currentUserId()
        )
        // The user id and privacy flag are both set on the proxy before connect() in this method;
        // later privacy changes reach the proxy only through onPrivacyAgreed.
        WebSocketProxy.updateUserState(
            UserStateType.TYPE_PRIVACY_AGREEMENT,
            ConfigHelper.isPrivacyAgreement()
        )
        WebSocketProxy.connect()
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
    }

    // Called from the global AckWebSocketListener (mode 2) when a logout message arrives.
    internal fun handleLoginOut() {
        // 1. 退出登录
        AccountHelper.signOut()
        // 2. 展示弹窗
        DialogData(
            dialogType = DialogKind.LoginOut,
            title = StringResources.getString(R.string.home_ws_account_offline_title),
            desc = AnnotatedString(StringResources.getString(R.string.home_ws_account_offline_desc)),
            confirmText = StringResources.getString(CommonR.string.common_got_it),
            confirmAction = DialogAction.HomeAction("wss_logout"),
        ).deliver()
    }
}
