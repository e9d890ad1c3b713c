/*
 * Handles a 401 for a request whose Authorization header ends with the current access token. It
 * refreshes the token once through TokenManager and, if retryAfterRefresh is set, sends the
 * request again; requests that used an older token are simply resent. The companion state is
 * shared by all instances. The thread holding refreshLock sets isRefreshing and a fresh latch,
 * refreshes, records refreshFailed and counts the latch down in finally, while threads that see
 * isRefreshing wait up to 5 seconds on the latch. A failed refresh shows a logout dialog if the
 * user is logged in, signs out, and resends every method except PUT and DELETE.
 */
package app.token

import androidx.compose.ui.text.AnnotatedString
import app.account.AccountHelper
import com.callelor.moment.common.R
import app.dialog.DialogAction
import app.dialog.DialogData
import app.dialog.DialogKind
import ioutil.safeClose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lacp.AppLogger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import app.util2.StringResources
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * Token刷新拦截器
 * 自动处理TOKEN过期（401错误）时的刷新和重试
 * 
 * @param retryAfterRefresh 刷新token后是否重试请求，默认为true
 */
class TokenRefreshInterceptor(
    val retryAfterRefresh: Boolean = true
) : Interceptor {
    
    companion object {
        private const val TAG = "TokenRefreshInterceptor"
        
        @Volatile
        private var isRefreshing = false
        
        @Volatile
        private var refreshLatch: CountDownLatch? = null

        /**
         * Written before the latch counts down, so a waiter released by await sees this attempt's
         * outcome.
         */
        @Volatile
        private var refreshFailed = false
        
        /**
         * Threads that miss the isRefreshing check queue here and redo the token checks once the
         * holder unlocks.
         */
        private val refreshLock = ReentrantLock()

        /**
         * Closes the earlier response before proceeding again, then sends the same Request object
         * through the rest of the chain.
         */
        fun proceedWithRetry(chain: Interceptor.Chain, request: Request, response: Response): Response {
            response.safeClose()
            return chain.proceed(request)
        }

        /**
         * 刷新失败后，PUT / DELETE 请求不自动补发；
         * GET / POST 等请求仍允许补发。
         */
        fun isNonIdempotent(request: Request): Boolean {
            // Compared ignoring case; every other method, PATCH included, counts as resendable.
            val method = request.method
            val isMutation = method.equals("PUT", ignoreCase = true) ||
                          method.equals("DELETE", ignoreCase = true)
            if (isMutation) {
                val requestUserId = request.header("user-id") ?: ""
                AppLogger.logE(
                    "刷新失败后跳过补发请求 method=$method, url=${request.url}, requestUserId=$requestUserId",
                    TAG
                )
            }
            return isMutation
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // 如果当前token为空，根本不需要走此拦截器逻辑
        val accountToken = AccountHelper.currentAccessToken()
        // With no token, no refresh can help, so the request passes through untouched.
        if (accountToken.isBlank()) {
            return chain.proceed(originalRequest)
        }

        var response = chain.proceed(originalRequest)
        val url = originalRequest.url
        
        // 如果不是401错误，直接返回
        if (response.code != 401) {
            return response
        }

        AppLogger.logE("收到401响应，token已过期 $url", TAG)
        // Read from response.request, the request that produced the 401, which can carry headers
        // added further down the chain.
        val responseAuthorization =
            response.request.header("Authorization")

        // 检查请求头是否包含Authorization
        if (responseAuthorization.isNullOrBlank()) {
            AppLogger.logE("1111  $url", TAG)
            return response
        }

        // 与外面的 currentAccessToken 比較没关系，可能是新的了
        val currentAccessToken = AccountHelper.currentAccessToken()
        if(currentAccessToken.isBlank()){
            AppLogger.logE("2222  $url", TAG)
            return response
        }

        // 如果没请求头没包含最新token，说明没必要为此刷新了，直接重试就行
        if (!responseAuthorization.endsWith(currentAccessToken)) {
            // Example: the header is "Bearer abc" but the stored token is now "xyz", so the token
            // changed after this request was sent and it is resent or returned without refreshing.
            AppLogger.logE("33333  $url", TAG)
            if (retryAfterRefresh) {
                return proceedWithRetry(chain, originalRequest, response)
            }
            return response
        }

        // 检查是否正在刷新
        if (isRefreshing) {
            AppLogger.logE("44444  $url", TAG)
            // Without retry it still waits up to 5 seconds, so the caller returns after the
            // refresh ends, but always with the 401.
            if (!retryAfterRefresh) {
                refreshLatch?.let {
                    try {
                        it.await(5, TimeUnit.SECONDS)
                    } catch (t: Throwable) {
                        AppLogger.getLogWTF(t)
                        return response
                    }
                }
                return response
            }
            refreshLatch?.let {
                try {
                    // await returns true whether the refresh succeeded or failed, because
                    // countDown runs in finally. Waiters check refreshFailed before resending.
                    if (it.await(5, TimeUnit.SECONDS)) {
                        // For example, after a failed refresh a DELETE returns the 401 while a GET
                        // is resent.
                        if (refreshFailed && isNonIdempotent(response.request)) {
                            return response
                        }
                        AppLogger.logE("刷新成功 ${originalRequest.url}", TAG)
                        // 刷新成功，重试请求
                        return proceedWithRetry(chain, originalRequest, response)
                    } else {
                        // 等待超时，刷新失败，返回原始响应
                        AppLogger.logE("等待token刷新超时 ${originalRequest.url}", TAG)
                        return response
                    }
                } catch (t: Throwable) {
                    AppLogger.getLogWTF(t)
                    AppLogger.logE("等待token刷新被中断 ${originalRequest.url}", TAG)
                    return response
                }
            } ?: run {
                // With no latch, the thread falls through to the locked path below.
                AppLogger.logE("refreshLatch null ${originalRequest.url}", TAG)
            }
        }

        // 尝试获取锁
        refreshLock.lock()
        // The lock is held across the refresh call and any resend, so later threads block here
        // until both finish.
        try {
            // 开始刷新
            val countDownLatch = CountDownLatch(1)
            // Published before isRefreshing turns true, so a thread that sees the flag finds this
            // attempt's latch or a newer one.
            refreshLatch = countDownLatch
            refreshFailed = false
            isRefreshing = true
            // Marks that a resend or sign-out has started, so an exception after that point is
            // rethrown instead of causing another resend.
            var retried = false
            
            try {
                // 再次检查 AccountHelper 中的当前token是否为空。 如果真是空的，说明真的退出登录了，这个拦截器也没必要做太多事情
                val currentAccessToken = AccountHelper.currentAccessToken()
                if(currentAccessToken.isBlank()){
                    AppLogger.logE("555555  $url", TAG)
                    return response
                }

                // 如果请求头中的 token 已经不是最新的了，说明没必要为此刷新了，直接重试就行
                if (!responseAuthorization.endsWith(currentAccessToken)) {
                    // A thread queued on the lock while another refreshed lands here: its header
                    // holds the old token, so it resends without a second refresh.
                    AppLogger.logE("666666  $url", TAG)
                    if (retryAfterRefresh) {
                        retried = true
                        return proceedWithRetry(chain, originalRequest, response)
                    }
                    return response
                }


                // 执行刷新回调
                val refreshSuccess = TokenManager.refreshToken()
                refreshFailed = !refreshSuccess
                AppLogger.logE("77777  $refreshSuccess", TAG)
                AppLogger.logE("77777  $url", TAG)
                // 根据刷新结果决定是否重试
                if (refreshSuccess) {
                    // 刷新成功，重试
                    if (retryAfterRefresh) {
                        retried = true
                        return proceedWithRetry(chain, originalRequest, response)
                    }
                    return response
                }

                // 刷新失败，退出登录
                val isLogin = AccountHelper.isLoggedIn()
                // The dialog is posted to the main thread without waiting; signOut below runs
                // whether or not the user was logged in.
                if (isLogin) {
                    val dialogData = DialogData(
                        dialogType = DialogKind.LoginOut,
                        title = StringResources.getString(R.string.common_account_offline_title),
                        desc = AnnotatedString(StringResources.getString(R.string.common_account_offline_desc)),
                        confirmText = StringResources.getString(R.string.common_got_it),
                        cancelAction = DialogAction.HomeAction("token_logout")
                    )

                    val rootDialog = dialogData
                    CoroutineScope(Dispatchers.Main).launch {
                        rootDialog.deliver()
                    }
                }
                AccountHelper.signOut()
                retried = true
                // PUT and DELETE return the 401 here; other methods are resent after sign-out.
                if (isNonIdempotent(response.request)) {
                    return response
                }

                if (retryAfterRefresh) {
                    return proceedWithRetry(chain, originalRequest, response)
                }
                return response
                
            } catch (e: Exception) {
                AppLogger.getLogWTF(e)
                // An exception from the resend or sign-out propagates to the caller.
                if (retried) throw e
                // Marks failure so that released waiters skip resending PUT and DELETE.
                refreshFailed = true
                if (retryAfterRefresh && !isNonIdempotent(response.request)) {
                    return proceedWithRetry(chain, originalRequest, response)
                }
                return response
            } finally {
                // 释放等待的请求并清理状态
                isRefreshing = false
                // Runs on every exit, early returns included; isRefreshing is cleared before the
                // waiters wake.
                countDownLatch.countDown()
            }
        } finally {
            refreshLock.unlock()
        }
    }

}
