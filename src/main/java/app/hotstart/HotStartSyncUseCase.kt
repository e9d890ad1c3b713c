/*
 * Asks the server through TasksApiProvider to run a hot-start or cold-start sync, and turns the
 * outcome into a SyncResult. Both methods follow the same steps. A successful response yields
 * Success. A non-success response yields Error carrying the response message. Any other exception
 * is logged and becomes Error with the shared network error text. The class keeps no state, so the
 * methods can be called in any order.
 */
package app.hotstart

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.tasks.api.TasksApiProvider
import drawable.CommonStrings
import lacp.AppLogger
import lacp.LogUtils
import kotlin.coroutines.cancellation.CancellationException

/**
 * 热启动同步用例
 * 负责触发服务端执行热启动同步操作
 */
class HotStartSyncUseCase {

    companion object {
        private const val TAG = "HotStartSyncUseCase"
    }

    /**
     * 执行热启动同步
     *
     * @return [SyncResult] 同步结果
     */
    suspend fun runSync(): SyncResult {
        return try {
            LogUtils.debug(TAG, "Executing hot start sync")
            val response = TasksApiProvider.getInstance().syncHotStart()

            if (response.isSuccess()) {
                LogUtils.debug(TAG, "Hot start sync succeeded")
                Success
            } else {
                val msg = response.responseMsg()
                LogUtils.error(TAG, "Hot start sync failed, code: ${response.code}, msg: $msg")
                SyncResult.Error(msg)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general Exception catch, so a cancelled
            // coroutine stops instead of being reported as a network failure.
            throw e
        } catch (e: Exception) {
            LogUtils.error(TAG, "Hot start sync error: ${e.message}")
            AppLogger.getLogWTF(e)
            // Callers see only the generic network text here; the exception's detail goes only to
            // the logs.
            SyncResult.Error(CommonStrings.networkErrorText)
        }
    }

    /**
     * 执行冷启动同步：进程首次进入前台（或同意协议后）调用一次
     *
     * @return [SyncResult] 同步结果
     */
    suspend fun runColdStartSync(): SyncResult {
        return try {
            LogUtils.debug(TAG, "Executing cold start sync")
            val response = TasksApiProvider.getInstance().syncColdStart()

            if (response.isSuccess()) {
                LogUtils.debug(TAG, "Cold start sync succeeded")
                Success
            } else {
                val msg = response.responseMsg()
                LogUtils.error(TAG, "Cold start sync failed, code: ${response.code}, msg: $msg")
                SyncResult.Error(msg)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtils.error(TAG, "Cold start sync error: ${e.message}")
            AppLogger.getLogWTF(e)
            SyncResult.Error(CommonStrings.networkErrorText)
        }
    }
}
