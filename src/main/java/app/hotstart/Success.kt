/*
 * Singleton SyncResult variant returned when a sync call succeeds.
 */
package app.hotstart

data object Success : SyncResult()
