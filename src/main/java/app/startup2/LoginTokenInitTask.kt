/*
 * Wires login-related singletons during initialize. It installs GuestLoginProvider into
 * GuestProviderHolder and registers initTokenRefresh as the TokenManager refresh callback. Both
 * use cases are created lazily. loginUseCase is public so that GuestLoginProvider shares the same
 * instance. The other lifecycle callbacks hold no logic.
 */
package app.startup2

import android.app.Activity
import android.os.Bundle
import app.guest.GuestProviderHolder
import app.token.TokenManager
import app.usecase.LoginUseCase
import app.usecase.RefreshTokenResult
import app.usecase.RefreshTokenUseCase
import kotlinx.coroutines.runBlocking
import ko.AppLifecycleListener

object LoginTokenInitTask : AppLifecycleListener {

    /**
     * Lazy and public: the first access, from this object or from GuestLoginProvider, creates it,
     * and every later access gets that one instance.
     */
    val loginUseCase: LoginUseCase by lazy {
        LoginUseCase()
    }

    private val refreshTokenUseCase: RefreshTokenUseCase by lazy {
        RefreshTokenUseCase()
    }

    override fun initialize() {
        
        // 游客态实现通过 GuestProviderHolder.setProvider 注入
        GuestProviderHolder.setProvider(GuestLoginProvider())

        // 设置刷新 token 的回调
        TokenManager.setRefreshCallback {
            // The lambda's value is initTokenRefresh's Boolean; until initialize runs,
            // TokenManager has no callback from this object.
            initTokenRefresh()
        }
    }
    
    override fun onAppForeground(isFirstStart: Boolean) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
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

    override fun onPrivacyAgreed() {
    }

    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) {
    }

    override fun onAppBackground() {
    }

    /**
     * runBlocking holds the calling thread until the refresh completes, so the result can be
     * returned as a plain Boolean. Only RefreshTokenResult.Success yields true.
     */
    private fun initTokenRefresh(): Boolean {
        return runBlocking {
            // A suspend call, allowed here only because runBlocking supplies the coroutine.
            val result = refreshTokenUseCase.refresh()
            // Used as the block's value, this when compiles only while Success and Error cover
            // every RefreshTokenResult case.
            when (result) {
                is RefreshTokenResult.Success -> true
                is RefreshTokenResult.Error -> false
            }
        }
    }
}
