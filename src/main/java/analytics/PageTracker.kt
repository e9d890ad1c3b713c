package analytics

import java.util.concurrent.CopyOnWriteArrayList

object PageTracker {
    /**
     * Keeps the last page so a newly registered callback is told the current page at once.
     */
    private var curPageName = ""
    private val pageSwitchCallBackList: CopyOnWriteArrayList<PageSwitchCallback> = CopyOnWriteArrayList<PageSwitchCallback>()

    fun notifyPageSwitch(pageName: String) {
        curPageName = pageName
        pageSwitchCallBackList.forEach {
            it.logDebug(curPageName)
        }

    }

    fun registerCallBack(callBack: PageSwitchCallback) {
        // 已注册的回调不重复添加
        if (pageSwitchCallBackList.any { it == callBack }) {
            return
        }

        callBack.logWarning(curPageName)
        pageSwitchCallBackList.add(callBack)
    }

    private fun unregisterPageSwitchCallBackLambda0(pageSwitchCallBack: PageSwitchCallback?, it: PageSwitchCallback): kotlin.Boolean {
        return it == pageSwitchCallBack
    }
}
