/*
 * Loads one further page of art styles after the given cursor, optionally filtered by category,
 * through the api held by the injected GetArtStylesUseCase, and wraps the outcome as a LoadResult.
 * A success body is mapped by QuateVikMapper into a page result, and a server failure or any
 * thrown exception becomes a logged Failure.
 */
package app.zendario

import app.config2.ConfigLoader
import com.callelor.moment.common.bean.base.isSuccess
import lacp.AppLogger

/**
 * 加载画风下一页的独立业务逻辑
 */
class GetArtStylesNextPageUseCase(
    private val repository: GetArtStylesUseCase,
    private val cursor: String,
    private val category: String?
) {
    suspend operator fun invoke(): ConfigLoader.LoadResult<QuateVikPageResult> {
        return try {
            // 调用 getQuateVikPage 接口加载下一页，每页20条
            val response = repository.api.getQuateVikPage(20, cursor, category)
            if (response.isSuccess) {
                val artStyles = QuateVikMapper.toPageResult(response.data)
                AppLogger.logE("加载画风下一页成功，共 ${artStyles.styles.size} 个风格, hasNext=${artStyles.hasNext}", "GetArtStylesUseCase")
                ConfigLoader.LoadResult.Success(artStyles)
            } else {
                val errorMsg = "加载画风下一页失败: ${response.msg}"
                AppLogger.logE(errorMsg, "GetArtStylesUseCase")
                ConfigLoader.LoadResult.Failure(errorMsg)
            }
        } catch (e: Exception) {
            val errorMsg = "加载画风下一页异常: ${e.message}"
            AppLogger.logE(errorMsg, "GetArtStylesUseCase")
            // Unlike the server-failure branch, this Failure also carries the exception, so
            // callers can inspect the cause.
            ConfigLoader.LoadResult.Failure(errorMsg, e)
        }
    }
}
