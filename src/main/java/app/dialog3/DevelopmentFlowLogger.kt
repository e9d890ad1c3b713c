package app.dialog3

import lacp.LogUtils

/**
 * Development-flow log lines for the art style completion dialog, so its show and confirm steps
 * can be followed in the log.
 */
object DevelopmentFlowLogger {
    private const val TAG = "DevelopmentFlow"

    fun logQuateVikDialogShow(styleId: String) {
        LogUtils.info(TAG, "art style completion dialog shown, styleId=$styleId")
    }

    fun logQuateVikDialogConfirmClick(styleId: String) {
        LogUtils.info(TAG, "art style completion dialog confirmed, styleId=$styleId")
    }
}
