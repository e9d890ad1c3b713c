/*
 * Turns a navigate bridge message into a jump. The params JSON is parsed with Gson into JumpInfo
 * and the current page title is fetched. The jump then runs on the main dispatcher with the
 * h5_custom source and the title as a custom parameter, and the page gets its reply before the
 * jump has run.
 */
package api.errors

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import api.bridge.SaveRestoreAttributesUtil
import app.raltaren.ImageCreationJumper
import com.google.gson.Gson
import com.callelor.moment.common.bean.topic.JumpInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lacp.LogUtils

/** Processes the jump info sent by H5 on the main thread. */
class NavigateJsHandler(
    pageName: String,
    private val getH5Title: () -> String?,
) : ApiHandler {
    override val name = "navigate"

    private val processOperateJumpUseCase: ImageCreationJumper by lazy { ImageCreationJumper() }

    private val gson: Gson by lazy { Gson() }

    override fun dispatch(
        message: JsMessage,
        callback: ApiCallback,
    ) {
        // Params are turned back into text for Gson. If the JSON does not fit JumpInfo, fromJson
        // can throw here, before any reply is sent.
        val jumpInfo = gson.fromJson(message.params.toString(), JumpInfo::class.java)
        val h5Title = getH5Title()
        LogUtils.debug(
            TAG,
            "navigate: jumpInfo=$jumpInfo, h5Title=$h5Title",
        )
        // A new scope is created for each call and not kept, so nothing here can cancel the
        // launched jump.
        CoroutineScope(Dispatchers.Main).launch {
            processOperateJumpUseCase.handleOperationJump(
                enterFrom = SOURCE_H5_CUSTOM,
                jumpInfo = jumpInfo,
                customParams = mapOf(KEY_H5_TITLE to h5Title.orEmpty()),
            )
        }
        // This is sent without waiting for the coroutine, so it only means the jump was scheduled.
        SaveRestoreAttributesUtil.sendResult(callback, respond())
    }

    companion object {
        private const val TAG = "NavigateJSHandler"
        private const val SOURCE_H5_CUSTOM = "h5_custom"
        private const val KEY_H5_TITLE = "h5_title"
    }
}
