/*
 * Holds the identifiers and both entry sources that TraverseEventReporter copies into each
 * traverse panel, precheck and character panel event.
 */
package traverse

data class RedesignedTraverseTrackingContext(
    val groupId: String,
    val authorId: String?,
    val reqId: String?,
    val currentPage: String,
    val fromPage: String,
    val groupType: Int?,
    val playId: String,
    val traversedStoryId: String,

    val localProjectId: String,
    val entrySource: EndPageSource,
    val panelEntrySource: EndPageOption,

)
