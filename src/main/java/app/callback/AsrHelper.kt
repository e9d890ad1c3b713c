/*
 * Wraps a SpeechEngine for speech-to-text. initSpeechServices prepares the environment once per
 * application. initEngine creates and configures an engine, then attaches an AsrSpeechListener
 * that passes engine events to the given Callback. The remaining methods send numbered directives
 * to the held engine. The engine field is the shared state: stop, restart and finish send nothing
 * until initEngine has run, and after releaseEngine clears it, initEngine must run again.
 */
package app.callback

import android.app.Application
import app.account.AccountHelper
import app.deeplink.isMkdirs
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.DeviceIdUtil
import kqus.StoragePathUtils
import lacp.AppLogger
import laro.BuildInfo

/**
 * 语音转文字的底层封装工具
 */
class AsrHelper {


    /**
     * Written only inside this class. It becomes non-null during initEngine even if engine
     * initialisation then fails, and only releaseEngine clears it.
     */
    var engine: SpeechEngine? = null
        private set

    /** 初始化 */
    fun initEngine(
        callback: Callback
    ) {
        // Every option is set on the object returned by getInstance before initEngine is called on
        // it, and that same object is stored in engine.
        SpeechEngineGenerator.getInstance().apply {
            createEngine()

            setOptionString(
                "engine_name",
                "asr"
            )
            setOptionString(
                "uid",
                AccountHelper.currentUserId()
            )
            setOptionString("device_id", DeviceIdUtil.getDeviceId())
            // Debug builds log at TRACE and also get a debug output directory; other builds log at
            // WARN and set no debug path.
            setOptionString(
                "log_level",
                if (BuildInfo.isDebug()) "TRACE" else "WARN"
            )
            if (BuildInfo.isDebug()) {
                setOptionString(
                    "debug_path",
                    StoragePathUtils.getStoragePath("speech_debug", false).isMkdirs()
                )
            }

            setOptionString(
                "asr_address",
                "wss://openspeech.bytedance.com"
            )

            setOptionString(
                "asr_uri", "/api/v3/sauc/bigmodel_nostream"
            )

            setOptionString("appid", "YOUR_APP_ID")

            setOptionString(
                "token", "Bearer;YOUR_ACCESS_TOKEN"
            )

            setOptionString(
                "resource_id", "volc.bigasr.sauc.duration"
            )

            setOptionInt(
                "protocol_type", 1
            )

            setOptionInt(
                "asr_conn_timeout", 12000
            )

            setOptionInt(
                "asr_recv_timeout", 8000
            )

            setOptionInt(
                "asr_max_retry_times", 0
            )

            setOptionString(
                "recorder_data_source_type",
                "Recorder"
            )
            setOptionBoolean("enable_get_volume", true)

            setOptionInt(
                "vad_max_speech_duration", -1
            )

            setOptionBoolean("asr_enable_ddc", true)

            setOptionBoolean(
                "asr_show_nlu_punctuation", true
            )

            setOptionBoolean(
                "asr_disable_end_punc", false
            )

            setOptionBoolean("asr_auto_stop", false)

            setOptionString("asr_result_type", "single")

            // Takes the application context, so the engine keeps no reference to an activity.
            setContext(BaseApplication.getInstance().applicationContext)

            // Assigned before initialisation, so on a non-zero result engine stays set and the
            // listener is still attached; the failure is only logged and not reported to the
            // Callback.
            engine = this
            // 返回 0 表示初始化成功
            val ret = initEngine()
            if (ret != 0) {
                AppLogger.logE("Init Engine Failed: $ret", "AsrHelper")
            }
            // Each initEngine call wraps the given callback in a new AsrSpeechListener, replacing
            // whatever listener was set before.
            engine?.setListener(AsrSpeechListener(callback))
        }
    }

    /**
     * 停止引擎
     */
    fun stopEngine() {
        // Sends directive 1001 (labelled stop engine in the log) and logs its return code; with no
        // engine nothing is sent and the log shows null.
        AppLogger.logD("DIRECTIVE_STOP_ENGINE:${engine?.sendDirective(1001, "")}", "AsrHelper")
    }

    /**
     * Clears the listener before destroying so no later events reach the Callback, then nulls
     * engine; a second call does nothing.
     */
    fun releaseEngine() {
        engine?.run {
            this.setListener(null)
            destroyEngine()
        }
        engine = null
    }

    /**
     * With no engine nothing happens. Both return codes are only logged, so the start directive is
     * sent even if the synchronous stop fails.
     */
    fun restartEngine() {
        engine?.run {
            // 先给引擎发送同步停止命令
            AppLogger.logD(
                "DIRECTIVE_SYNC_STOP_ENGINE:${sendDirective(2001, "")}",
                "AsrHelper"
            )
            // 再给引擎发送启动命令
            AppLogger.logD(
                "DIRECTIVE_START_ENGINE:${sendDirective(1000, "")}",
                "AsrHelper"
            )
        }
    }

    /**
     * 结束当前一轮语音输入
     */
    fun finishTalking() {
        // Sends directive 1100 and logs its return code; with no engine it sends nothing and logs
        // null.
        AppLogger.logD("DIRECTIVE_FINISH_TALKING:${engine?.sendDirective(1100, "")}", "AsrHelper")
    }

    companion object {


        /**
         * Exposed as a static method for Java callers. A failed PrepareEnvironment is only logged,
         * so callers get no signal and may go on to create engines.
         */
        @JvmStatic
        fun initSpeechServices(application: Application) {
            if (!SpeechEngineGenerator.PrepareEnvironment(
                    application.applicationContext, application
                )
            ) {
                AppLogger.logE("initSpeechServices failed", "AsrHelper")
            }
        }
    }
}
