/*
 * Turns each collected mock event into a change to CustomStyleViewModel state, with kind choosing
 * the change. Kinds 0 to 2 update uiState atomically, mark generation complete, and clear image
 * urls or the cover url. Any other kind builds a 504-style error response and sends it through
 * handleGenError. The event value itself is never read; only its arrival matters.
 */
package app.zendario.customstyle

import com.callelor.moment.common.bean.wss.QuateVikGenErrorData
import com.callelor.moment.common.bean.wss.QuateVikGenErrorResponse
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.customstyle.data.GenerationComplete
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import app.util2.StringResources

class CustomStyleCollector(private val viewModel: CustomStyleViewModel, private val kind: Int) :
    FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (kind == 0) {
            // 清除第一张图的 url
            viewModel.uiState.update { state ->
                val newImages = state.currentImages.toMutableList()
                // An empty image list is left unchanged, so the event still marks generation
                // complete without failing on index 0.
                if (newImages.isNotEmpty()) {
                    val first = newImages[0]
                    newImages[0] = first.copy(url = null)
                }
                state.copy(
                    generationStatus = GenerationComplete,
                    currentImages = newImages
                )
            }
        } else if (kind == 1) {
            // 只重置 coverImagePath 为空字符串，不影响图片
            viewModel.uiState.update { state ->
                state.copy(
                    generationStatus = GenerationComplete,
                    coverUrl = ""
                )
            }
        } else if (kind == 2) {
            // 清除所有图片的 url，并重置封面
            viewModel.uiState.update { state ->
                val newImages = state.currentImages.map { it.copy(url = null) }
                state.copy(
                    generationStatus = GenerationComplete,
                    currentImages = newImages,
                    coverUrl = ""
                )
            }
        } else {
            val errorResponse = QuateVikGenErrorResponse()
            // The generated name comes from a snapshot of uiState taken before handleGenError
            // runs, so it reflects the state at the moment the event arrived.
            val currentState = viewModel.uiState.value
            errorResponse.let {
                val data = QuateVikGenErrorData(
                    currentState.generatedName,
                    StringResources.getString(R.string.home_style_mock_504)
                )
                it.data = data
            }
            // 使用 handleGenError 的标准错误处理逻辑
            viewModel.handleGenError(errorResponse)
        }
    }
}
