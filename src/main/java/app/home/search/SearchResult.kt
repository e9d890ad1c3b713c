package app.home.search

/** story 搜索结果：[Success] 或 [Failed]。 */
sealed interface SearchResult
