package recognizer

import android.app.Application
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.callelor.moment.common.BaseApplication
import lacp.AppLogger

/**
 * 语音识别管理器
 *
 * One instance per process, made the first time [sharedAsrRecognizerManager] is read. Making it
 * prepares the speech engine's environment, which every recognizer engine needs before it can
 * start; a failed preparation is only logged.
 */
class AsrRecognizerManager private constructor(application: Application) {

    /** Whether the speech engine's environment was prepared when this manager was made. */
    val isEnvironmentReady: Boolean =
        SpeechEngineGenerator.PrepareEnvironment(application.applicationContext, application)

    init {
        if (!isEnvironmentReady) {
            AppLogger.logE("prepare speech environment failed", TAG)
        }
    }

    companion object {
        private const val TAG = "AsrRecognizerManager"

        @JvmStatic
        val sharedAsrRecognizerManager: AsrRecognizerManager by lazy {
            AsrRecognizerManager(BaseApplication.getInstance())
        }
    }
}
