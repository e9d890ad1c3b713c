/*
 * Declares a parameterless singleton NavigationEvent; every reference is the same instance.
 */
package app.navigation2

object RootDestination : NavigationEvent()
