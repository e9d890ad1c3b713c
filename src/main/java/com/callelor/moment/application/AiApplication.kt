/*
 * Adds the app's own startup tasks and main-process services to the base application. onCreate
 * selects the flavor before super.onCreate. Base setup then calls getInitializers in the main
 * process, which sets the attribution data handler and registers these tasks, all before Koin
 * starts. After that, only the main process starts Koin, attribution and the speech engine
 * environment.
 */
package com.callelor.moment.application

import analytics.AppLogHelper
import app.attribution2.ApplogAttributionCallBack
import app.attribution2.AttributionDataHandler
import app.attribution2.AttributionHome
import app.attribution2.AttributionManager
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryInitializer
import app.config.ConfigManager
import app.device.DeviceModule
import app.di.allModules
import app.config3.AppFlavorConfig
import app.init.AppInitializer
import ko.AppLifecycleListener
import lacp.AppLogger
import app.selvirex.PushInitializer
import app.onthisday.sync.OnThisDayMediaSyncInitTask
import app.factory.PaySdkModule
import kqus.ProcessUtils
import app.startup2.AppLaunchInitTask
import app.startup2.ColdStartInitTask
import app.startup2.FeedRefreshInitTask
import app.startup2.LifecycleInitTask
import app.startup2.LoginTokenInitTask
import app.startup2.PermissionStatusInitTask
import app.startup2.WebSocketInitTask
import app.analytics2.SolarEngineInitTask
import app.usersettings2.UserSettingsInitTask
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

/**
 * AiApplication 应用全局入口类
 * 负责应用级初始化工作、依赖注入配置和组件初始化
 */
class AiApplication : BaseApplication() {

    /**
     * 获取初始化生命周期监听器列表
     * 包含所有需要在应用启动时处理生命周期事件的组件
     */
    override fun getInitializers(): List<AppLifecycleListener> {
        // The base list is copied, so its four initializers keep their place ahead of the ones
        // added here.
        val initializers = super.getInitializers().toMutableList()

        // This assignment runs whenever getInitializers is called, which happens during
        // super.onCreate, before initKoin.
        SolarEngineInitTask.getAttributionProcessor().dataHandler = AttributionDataHandler()

        val permissionInitTask = PermissionStatusInitTask()
        // LifecycleHelper registers these tasks in the order listed, after the base initializers.
        initializers += listOf(
            SolarEngineInitTask, // SolarEngine初始化器
            LoginTokenInitTask, // 账号登录态初始化器
            ColdStartInitTask, // 冷启动信息初始化器
            DeviceModule, // config 初始化设备模块
            WebSocketInitTask, // Webscocket初始化器
            ConfigManager, // 配置初始化器
            permissionInitTask, // 权限状态初始化器
            PushInitializer, // 消息推送初始化器
            AppInitializer, // 其他初始化器
            LifecycleInitTask, // 应用生命周期初始化器
            UserSettingsInitTask, // 用户设置初始化器
            FeedRefreshInitTask, // Feed刷新初始化器
            AppLaunchInitTask, // App启动初始化器
            PaySdkModule, // 支付SDK初始化器
            OnThisDayMediaSyncInitTask, // 那年今日媒体同步初始化器
            RoleLibraryInitializer // 角色库初始化器
        )
        return initializers
    }

    /**
     * 应用创建时的初始化方法
     * 执行依赖注入初始化和主进程专属组件初始化
     */
    override fun onCreate() {
        // The flavor is selected before super.onCreate, so base setup and getInitializers already
        // see it.
        AppFlavorConfig.selectMomentFlavor()
        super.onCreate()

        // Other processes get only the base setup, with no Koin, attribution or speech engine.
        if (ProcessUtils.isMainProcess()) {
            // 初始化Koin依赖注入
            initKoin()

            AttributionManager.initialize(ApplogAttributionCallBack)
            AppLogHelper.attributionProcessor = AttributionHome

            // A failed preparation is only logged, and startup continues without it.
            val result = SpeechEngineGenerator.PrepareEnvironment(applicationContext, this)
            if (!result) {
                AppLogger.logE("initSpeechServices failed", "AsrHelper")
            }
        }
    }

    /**
     * 配置KoinApplication实例
     */
    private fun initKoin() {
        // This is called only in the main process during onCreate, since Koin refuses to start a
        // second time in the same process.
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@AiApplication)
            modules(allModules)
        }
    }

    companion object
}
