/*
 * Fetches a saved style draft by styleId and hands it to the view model to restore the screen, or
 * marks generation as failed with a forced exit. load is a suspend call and must run inside a
 * coroutine.
 */
package app.zendario.customstyle

import app.toast.ToastUtils2
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.page.zendario.customstyle.data.GenerationStatus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

/**
 * 通过 API 加载草稿并恢复 UI
 */
class StyleDraftLoader(
    val viewModel: CustomStyleViewModel,
    val styleId: String
) {
    suspend fun load() {
        try {
            val response = viewModel.api.getDraftDetail(styleId)
            // Both a success code and non-null data are required; a success response with no data
            // takes the failure path.
            if (response.isSuccess() && response.data != null) {
                viewModel.resumeDraft(response.data!!)
            } else {
                // API 返回错误，显示错误并退出。
                ToastUtils2.shortToast(response.msg ?: "加载画风状态失败")

                viewModel.uiState.update {
                    it.copy(
                        generationStatus = GenerationStatus.Failed(
                            errorMessage = response.msg ?: "加载失败",
                            shouldForceExit = true
                        )
                    )
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not turned into a failure state and a
            // toast.
            throw e
        } catch (e: Exception) {
            // 网络请求失败，显示错误并退出。
            ToastUtils2.shortToast("加载画风状态失败")

            // Any other exception, including one thrown inside resumeDraft, ends here with
            // shouldForceExit set.
            viewModel.uiState.update {
                it.copy(
                    generationStatus = GenerationStatus.Failed(
                        errorMessage = e.message ?: "网络请求失败",
                        shouldForceExit = true
                    )
                )
            }
        }
    }
}
