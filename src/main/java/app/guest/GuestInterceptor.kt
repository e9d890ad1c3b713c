/*
 * Tries to register a guest account before a request goes out whenever no user id is stored.
 * intercept lets the paths matched by the ignorable check straight through. For a blank user id it
 * does one of three things: skips registration during a 10-second cooldown after a failure, waits
 * up to 5 seconds on the latch of a registration already running, or takes syncLock, rechecks the
 * user id and cooldown, and calls registerGuest. registerGuest publishes a new latch, sets
 * isRegistering, runs the provider's suspend login on the calling thread, records the outcome in
 * lastFailureTime, then clears the flag and releases waiters. Every path ends by sending the
 * original request, whatever the registration result.
 */
package app.guest

import app.account.AccountHelper
import app.config3.ServerConfig
import kotlinx.coroutines.runBlocking
import lacp.AppLogger
import okhttp3.Interceptor
import okhttp3.Response
import reporting.ErrorReporting
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 游客态拦截器
 *
 * 功能：
 * 1. 当用户ID为空时，只有一个线程进行游客态注册（加锁防止多线程并发）
 * 2. 注册失败后设置10秒冷却期，避免频繁触发注册
 * 3. 其他线程等待注册完成
 * 4. 注册成功/冷却期后释放等待的请求
 */
class GuestInterceptor : Interceptor {
    
    /**
     * Held in the companion, so every instance of the interceptor shares one failure time, latch,
     * flag and lock.
     */
    companion object {
        // 失败冷却期：10秒
        private const val FAILURE_COOLDOWN_MS = 10_000L
        
        // 上次注册失败时间（用于冷却期判断）
        @Volatile
        var lastFailureTime = 0L
        
        // 其他线程通过它等待注册完成
        @Volatile
        private var registrationLatch: CountDownLatch? = null
        
        /**
         * True only while registerGuest runs; intercept reads it to choose between waiting on the
         * latch and taking syncLock.
         */
        private val isRegistering = AtomicBoolean(false)
        
        // 去重锁（先检查，再加锁，双重检查）
        private val syncLock = Any()
    }

    /**
     * 执行游客态注册，无论成功失败都会释放等待的请求
     */
    fun registerGuest() {
        // A fresh latch is made for each attempt and published before isRegistering is set, so a
        // thread that sees the flag true reads this latch or a newer one.
        val myLatch = CountDownLatch(1)
        registrationLatch = myLatch

        // 执行登录，等待完成
        isRegistering.set(true)
        AppLogger.logE("开始游客态注册，阻塞后续请求", "GuestInterceptor")

        try {
            val loginSuccess = try {
                GuestProviderHolder.provider?.let {
                    // runBlocking holds the calling thread until loginAsGuest returns, so waiters
                    // are released only once the result is known.
                    runBlocking {
                        it.loginAsGuest()
                    }
                } ?: run {
                    AppLogger.logE("游客态注册提供者未注册", "GuestInterceptor")
                    false
                }
            } catch (e: Exception) {
                // An exception counts as a failure and starts the cooldown; throwables that are
                // not Exception still pass through finally, so waiters are released.
                ErrorReporting.logError("游客态注册异常: ", e.message, "GuestInterceptor")
                false
            }

            // 更新失败时间
            if (loginSuccess) {
                // Zero makes now minus lastFailureTime far larger than 10000 ms, so the cooldown
                // check never matches after a success.
                lastFailureTime = 0L // 重置失败时间
                AppLogger.logE("游客态注册成功", "GuestInterceptor")
            } else {
                // Starts the cooldown: a failure at 100000 ms makes a request at 105000 see 5000 <
                // 10000 and skip registration.
                lastFailureTime = System.currentTimeMillis()
                AppLogger.logE("游客态注册失败", "GuestInterceptor")
            }

        } finally {
            // 注册完成，无论成功失败都要释放请求
            isRegistering.set(false)
            // Released in finally, so waiters wake on success, failure or exception instead of
            // sitting out their 5-second timeout.
            myLatch.countDown()
            AppLogger.logE("游客态注册完成，释放阻塞的请求", "GuestInterceptor")
        }
    }
    
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val url = originalRequest.url.encodedPath
        // 检查是否为游客态可忽略的请求
        val ignorable = if (GuestProviderHolder.provider != null) {
            // With a provider, only encoded paths starting with HTTP_BASE_PATH+"login" pass. Without
            // one, paths ending in /login or /register pass. These requests never wait for
            // registration or start it.
            url.startsWith(ServerConfig.HTTP_BASE_PATH + "login")
        } else {
            url.endsWith("/login") || url.endsWith("/register")
        }
        if (ignorable) {
            AppLogger.logE("检测到游客态可忽略的请求，直接通过: $url", "GuestInterceptor")
            return chain.proceed(originalRequest)
        }

        // A non-blank id skips all registration logic and goes straight to proceed.
        val userId = AccountHelper.currentUserId()
        if (userId.isBlank()) {
            AppLogger.logE("用户ID为空，需要进行游客态注册 $url", "GuestInterceptor")
            // 检查是否在失败冷却期内
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastFailureTime < FAILURE_COOLDOWN_MS) {
                // Whole seconds left, truncated: 3500 ms after a failure gives 6500 / 1000 = 6.
                val remainingCooldown = (FAILURE_COOLDOWN_MS - (currentTime - lastFailureTime)) / 1000
                AppLogger.logE("注册失败冷却期内，跳过注册: ${remainingCooldown}秒", "GuestInterceptor")
                // 在冷却期内，直接继续请求，不进行注册
            } else {
                if (isRegistering.get()) {
                    // 注册已经在进行中，等待注册完成
                    val latch = registrationLatch
                    if (latch != null) {
                        try {
                            AppLogger.logE("等待游客态注册完成...", "GuestInterceptor")
                            // Waits at most 5 seconds; on timeout the request still proceeds,
                            // possibly still without a user id.
                            val completed = latch.await(5, TimeUnit.SECONDS)
                            if (completed) {
                                AppLogger.logE("游客态注册等待完成", "GuestInterceptor")
                            } else {
                                AppLogger.logE("等待游客态注册超时", "GuestInterceptor")
                            }
                        } catch (e: InterruptedException) {
                            AppLogger.logE("等待游客态注册被中断", "GuestInterceptor")
                            // Restores the interrupt flag so code further up the call can still
                            // see it.
                            Thread.currentThread().interrupt()
                        }
                    }
                } else {
                    // 当前没有注册在进行，尝试获取注册锁
                    synchronized(syncLock) {
                        // 双重检查：再次检查用户ID是否为空
                        val currentUserIdAfterLock = AccountHelper.currentUserId()
                        // Another thread may have finished registering while this one waited for
                        // syncLock.
                        if (currentUserIdAfterLock.isNotBlank()) {
                            AppLogger.logE("用户ID已存在，无需注册: $currentUserIdAfterLock", "GuestInterceptor")
                            return@synchronized
                        }

                        // 再次检查是否在失败冷却期内（可能在等待锁的过程中状态改变）
                        val currentTimeRecheck = System.currentTimeMillis()
                        // The previous lock holder may have just recorded a failure.
                        if (currentTimeRecheck - lastFailureTime < FAILURE_COOLDOWN_MS) {
                            AppLogger.logE("同步检查：仍在冷却期内", "GuestInterceptor")
                            return@synchronized
                        }

                        if (GuestProviderHolder.provider != null) {
                            AppLogger.logE("当前线程开始执行游客态注册", "GuestInterceptor")
                            // Runs with syncLock held, so other threads reaching this branch queue
                            // on the lock until registration ends, rather than on the latch.
                            registerGuest()
                        }else{
                            AppLogger.logE("游客态注册提供者未注册，无法进行注册", "GuestInterceptor")
                        }
                    }
                }
            }
        }
        return chain.proceed(originalRequest)
    }
}
