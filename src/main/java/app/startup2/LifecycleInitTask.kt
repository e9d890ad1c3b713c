package app.startup2

import ko.AppLifecycleListener
import recognizer.AsrRecognizerManager

/**
 * 生命周期初始化任务
 *
 * Foreground, background and privacy events do nothing here.
 */
object LifecycleInitTask : AppLifecycleListener {

    override fun initialize() {
        // The returned manager is discarded; the call is made only for the setup that obtaining
        // the shared instance performs.
        AsrRecognizerManager.sharedAsrRecognizerManager
    }
}
