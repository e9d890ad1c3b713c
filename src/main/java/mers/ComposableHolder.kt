/*
 * Declares an empty class with no members, parameters or behavior.
 */
package mers

class ComposableHolder
