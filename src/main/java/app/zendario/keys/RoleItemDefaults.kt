/*
 * An empty singleton object that declares no properties or functions.
 */
package app.zendario.keys

object RoleItemDefaults
