/*
 * Holds process-wide state and runs main-process startup. onCreate stores the instance for every
 * process. In the main process only, it then sets up the create time, MMKV, the image loader,
 * notifications and process lifecycle tracking, and it registers each initializer from the
 * overridable getInitializers with LifecycleHelper before registering LifecycleHelper for activity
 * callbacks. getResources pins the font scale to 1. The coroutine scope runs on the main
 * dispatcher, is created on first access and is cancelled in onTerminate.
 */
package com.callelor.moment.common

import analytics.AppLifecycleTracker
import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.SystemClock
import androidx.lifecycle.ProcessLifecycleOwner
import applifecycle.LifecycleInitializer
import app.analytics.AppLogInitializer
import app.bootstrap.AppBootstrap
import coil3.SingletonImageLoader
import com.callelor.moment.common.push.notification.NotificationManager
import com.callelor.moment.common.tasks.logan.LoganLifecycleListener
import com.tencent.mmkv.MMKV
import laro.DateFormatCache
import app.image.ImageLoaderHolder
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import ko.AppLifecycleListener
import ko.LifecycleHelper
import kqus.ProcessUtils

/**
 * 应用基础Application类
 * 提供应用全局上下文和核心组件初始化功能
 */
abstract class BaseApplication : Application() {
    /** 应用范围协程作用域，使用SupervisorJob确保子协程失败不影响其他协程，使用主线程调度器 */
    @get:JvmName("lazyApplicationScope")
    private val applicationScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

    /**
     * 获取应用级初始化监听器列表
     * 包含Logan日志上传、应用日志、生命周期等初始化器
     * 子类可重写此方法扩展初始化逻辑
     *
     * @return 初始化生命周期监听器列表
     */
    open fun getInitializers(): List<AppLifecycleListener> {
        val loganUploadInitializer = LoganLifecycleListener()
        val appBootstrap = AppBootstrap()
        // Subclasses append to this list, so the order here decides which initializers come first.
        return listOf(loganUploadInitializer, AppLogInitializer, appBootstrap, LifecycleInitializer)
    }

    /**
     * 重写资源获取方法，确保字体大小不受系统设置影响
     * 通过强制设置fontScale为1.0来统一字体大小，同时更新displayMetrics的scaledDensity
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        val displayMetrics = resources.displayMetrics

        // When the scale is already 1 the resources are returned unchanged. Otherwise a
        // configuration context is built from the scale-1 configuration.
        if (configuration.fontScale == 1.0f) {
            return resources
        }

        configuration.fontScale = 1.0f
        val context = createConfigurationContext(configuration)
        val newResources = context.resources

        // With the scale forced to 1, scaledDensity equals density. For example, density 3.0 at
        // system scale 1.3 gives 3.0 instead of 3.9.
        displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale
        return newResources
    }

    /**
     * 应用创建时的初始化方法
     * 仅在主进程中执行初始化操作
     */
    override fun onCreate() {
        super.onCreate()

        // Set before the process check, so every process can read instance.
        instance = this

        if (ProcessUtils.isMainProcess()) {
            applicationCreateTime = SystemClock.elapsedRealtime()
            MMKV.initialize(applicationContext)
            val imageLoader = ImageLoaderHolder.createImageLoader(applicationContext)
            SingletonImageLoader.setSafe(factory = { _ -> imageLoader })
            NotificationManager.initialize(applicationContext)

            // 注册应用生命周期监听
            ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleTracker)

            // 使用获取到的初始化器
            val initializers = getInitializers()
            // Initializers are added before LifecycleHelper is registered, so the first activity
            // callback already has all its listeners.
            for (initializer in initializers) {
                LifecycleHelper.addListener(initializer)
            }
            this.registerActivityLifecycleCallbacks(LifecycleHelper)
        }
    }

    /**
     * 应用终止时的清理方法
     */
    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated environments. Reading the lazy scope here
        // creates it if it was never used.
        applicationScope.cancel()
        // 清理 DateFormatCache 中的 ThreadLocal
        DateFormatCache.clearThreadLocalCache()
    }

    /**
     * 获取应用范围协程作用域
     * 所有应用级协程的父作用域
     *
     * @return CoroutineScope实例
     */
    fun getApplicationScope(): CoroutineScope = applicationScope

    /**
     * Reading instance, appScope or getInstance before onCreate has run throws, because instance
     * is lateinit. getTopActivity returns null when no reference is set or the activity has been
     * collected.
     */
    companion object {
        /** 应用实例 */
        @get:JvmName("instance")
        lateinit var instance: BaseApplication

        /** 应用实例，供以调用形式读取的调用方使用 */
        @JvmStatic
        fun getInstance(): BaseApplication = instance

        /** 应用范围协程作用域，即 [getApplicationScope] */
        val appScope: CoroutineScope
            get() = instance.getApplicationScope()
        /** 当前顶层Activity的弱引用 */
        var topActivityRef: WeakReference<Activity>? = null
        /** 应用创建时间 */
        var applicationCreateTime: Long = 0

        /**
         * 获取当前顶层Activity
         * @return 顶层Activity，如果不存在或已被回收则返回null
         */
        fun getTopActivity(): Activity? = topActivityRef?.get()
    }
}
