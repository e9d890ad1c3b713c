package app.home.search

/** story 搜索失败结果。 */
data class Failed(
    val errorCode: Int?,
    val message: String,
) : SearchResult
