/*
 * Defines how interactive comic requests reach the API and what they return. The API is taken from
 * CreatorApiProvider, and a sealed result holds either one InteractiveComicItem or a failure
 * message.
 */
package app.zendario

import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import com.callelor.moment.home.page.zendario.api.ZendaRioApi

class InteractiveComicUseCase{

    /**
     * Reads CreatorApiProvider.getInstance() again on each access instead of storing it.
     */
    internal val api: ZendaRioApi
        get() = CreatorApiProvider.getInstance()

    /**
     * 结果类型
     */
    sealed class InteractiveComicResult {
        data class InteractiveComicSuccess(val interactiveComic: InteractiveComicItem) : InteractiveComicResult()
        // The error code and the throwable are optional, so a failure can carry just a message.
        data class InteractiveComicFailed(val message: String, val errorCode: Int? = null, val throwable: Throwable? = null) : InteractiveComicResult()
    }
}
