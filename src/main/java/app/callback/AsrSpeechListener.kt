/*
 * Converts raw SpeechEngine messages into Callback calls: each payload is decoded to a string and
 * logged, then start, final result, close, volume and error types are forwarded. Partial results
 * and any unlisted types are only logged.
 */
package app.callback

import com.bytedance.speech.speechengine.SpeechEngine
import com.callelor.moment.thirdparty.asr.SpeechData
import kqus.toObj
import lacp.AppLogger
import lacp.LogUtils
import laro.getStringOrNull
import utils.toSafeFloat

class AsrSpeechListener(private val listener: Callback) : SpeechEngine.SpeechListener {
    override fun onSpeechMessage(type: Int, data: ByteArray?, len: Int) {
        val stdData = data.getStringOrNull()
        AppLogger.logI("onSpeechMessage: type:$type,stdData:$stdData", "AsrHelper")
        when (type) {
            // 引擎启动
            1001 -> {
                LogUtils.info("AsrHelper", "Callback: 引擎启动成功: data: $stdData")
                listener.onStart()
            }

            // 最终识别结果
            1204 -> {
                LogUtils.info("AsrHelper", "Callback: ASR 当前请求最终结果: data: $stdData")
                // If parsing yields null or the result carries no text, onMessage receives an
                // empty string, never null.
                val speechData = stdData.toObj(SpeechData::class.java)
                listener.onMessage(speechData?.result?.text ?: "")
            }
            // 部分识别结果
            1201 -> {
                LogUtils.info("AsrHelper", "Callback: ASR 当前请求的部分结果: data: $stdData")
            }
            /** 引擎关闭 */
            1002 -> {
                LogUtils.info("AsrHelper", "Callback: 引擎关闭: data: $stdData")
                listener.onFinish()
            }
            /** 建连成功 */
            2301 -> {
                LogUtils.info("AsrHelper", "Callback: 建连成功: data: $stdData")
                listener.apply { }
            }
            // 录音音量
            1600 -> {
                LogUtils.info("AsrHelper", "Callback: 录音音量: data: $stdData")
                // The volume payload is converted with 0f as the fallback value before being
                // passed to onProgress.
                listener.onProgress(stdData.toSafeFloat(0f))
            }
            // 错误
            1003 -> {
                LogUtils.error("AsrHelper", "Callback: 错误信息: $stdData")
                // The raw payload string, which may be null, is passed to onError as it is.
                listener.onError(stdData)
            }
        }
    }
}
