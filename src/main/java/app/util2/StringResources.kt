package app.util2

import com.callelor.moment.common.BaseApplication

/**
 * 全局字符串资源访问
 * 在 Composable 处对多语言敏感的文本，建议继续使用 stringResource(R.string.xxx)。
 * ViewModel / 非 Composable 场景使用 getString()。
 *
 * 提供类似 stringResource(R.string.xxx) 的全局访问方式。
 */
object StringResources {

    /**
     * 获取字符串资源，支持可变参数
     * 已考虑应用内语言切换。
     *
     * 使用示例：
     * - getString(R.string.items_count, count)
     */
    @JvmStatic
    fun getString(resId: Int, vararg formatArgs: Any): String {
        val application = BaseApplication.getInstance()
        val resources = AppLocaleManager.getLocalizedResources(application)
        // Without arguments the plain lookup is used, so a string with a literal % is never run
        // through formatting.
        return if (formatArgs.isEmpty()) {
            resources.getString(resId)
        } else {
            resources.getString(resId, *formatArgs)
        }
    }
}
