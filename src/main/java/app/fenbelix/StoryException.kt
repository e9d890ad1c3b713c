/*
 * Exception whose message is a non-null string passed at construction.
 */
package app.fenbelix

class StoryException(override val message: String) : Exception(message)
