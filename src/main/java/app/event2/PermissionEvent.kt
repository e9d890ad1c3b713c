/*
 * Permission events, where the storage case reports full and partial access as independent flags.
 */
package app.event2

sealed class PermissionEvent : FlowEvent {

  data class StorageGranted(
    val hasFullStorage: Boolean,
    val hasPartialStorage: Boolean
  ) : PermissionEvent()
}
