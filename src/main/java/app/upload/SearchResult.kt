package app.upload

import remix2.RemixTemplateCard

/** Template card retrieval states. */
sealed class SearchResult {
    /** Successful load with at least one card. */
    data class Success(val cards: List<RemixTemplateCard>) : SearchResult()

    /** Failed retrieval with a preserved server code when available. */
    data class Error(
        val message: String,
        val errorCode: Int? = null,
    ) : SearchResult()
}
