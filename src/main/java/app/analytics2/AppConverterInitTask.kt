package app.analytics2

import android.app.Application
import app.attribution.AttributionCallbacks
import com.bytedance.ads.convert.BDConvert
import lacp.AppLogger

/**
 * Starts the ad conversion SDK (巨量引擎) once the device fingerprint check reports no risk. The SDK
 * reports its lifecycle to [AttributionCallbacks]; a second call to [init] does nothing.
 */
class AppConverterInitTask(private val application: Application) {

    private var started = false

    fun init() {
        synchronized(this) {
            if (started) {
                AppLogger.logI("BDConvert init already requested", TAG)
                return
            }
            started = true
        }
        AppLogger.logI("BDConvert init", TAG)
        BDConvert.init(application, AttributionCallbacks())
    }

    private companion object {
        const val TAG = "AppConverterInitTask"
    }
}
