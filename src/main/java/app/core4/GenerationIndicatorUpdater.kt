/*
 * Shows the home screen's generation indicator for an accepted precheck, choosing the queuing or
 * generating phase from the creation's queue data.
 */
package app.core4

import com.callelor.moment.common.bean.wss.isGenerationQueueWaiting
import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import app.draft2.MainViewModelProvider
import kotlinx.coroutines.delay
import app.toast.ToastUtils2

/**
 * 展示生成中横条。
 *
 * 顺序：[onFinished] 非空时延迟后回调 → 按需 toast → 按排队状态设置横条阶段（排队中 / 生成中）。
 *
 * @param onFinished 非空时在延迟后回调，例如关闭面板。
 * @param toastMessage 非空时在设置横条之前 toast。
 */
class GenerationIndicatorUpdater {
    suspend fun showGenerationIndicator(
        accepted: Accepted,
        tabImageSource: TabImageSource,
        toastMessage: String?,
        onFinished: (() -> Unit)?,
    ) {
        val data = accepted.data
        if (onFinished != null) {
            // Suspends the caller, so when a callback is given the indicator appears only after
            // this delay.
            delay(PANEL_CLOSE_DELAY_MS)
            onFinished.invoke()
        }
        toastMessage?.let { ToastUtils2.shortToast(it) }
        val cr = data?.creation
        val queueInfo = cr?.queueInfo
        // Prefers queueInfo.position, then the creation's own position, then 0; for example, data
        // without a creation yields 0.
        val pos = if (queueInfo != null) queueInfo.position else cr?.position ?: 0
        // Blank project ids become null, and the phase is QUEUING only when
        // isGenerationQueueWaiting accepts this queue info and position.
        MainViewModelProvider.getHomeMainViewModel().setGenerationIndicatorVisible(
            visible = true,
            projectId = data?.projectId?.takeIf { it.isNotBlank() },
            tabImage = tabImageSource,
            phase = if (isGenerationQueueWaiting(cr?.queueInfo, pos))
                GenerationIndicatorPhase.QUEUING
            else
                GenerationIndicatorPhase.GENERATING,
        )
    }

    private companion object {
        const val PANEL_CLOSE_DELAY_MS = 500L
    }
}
