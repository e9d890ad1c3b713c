/*
 * Item events keyed by an integer type plus a string id: like changes and reports.
 */
package app.event2

sealed class ItemEvent : FlowEvent {
  
  data class LikeChanged(
    val itemType: Int,
    val itemId: String,
    val isLiked: Boolean
  ) : ItemEvent()

  data class ItemReported(
    val itemType: Int,
    val itemId: String
  ) : ItemEvent()
}
