/*
 * Payload-free permission event, a singleton alongside the sealed permission hierarchy's data
 * classes.
 */
package app.event2

data object NotificationGranted : PermissionEvent()
