/*
 * Declares a class whose only constructor is private, so no outside code can instantiate it.
 */
package app.fenbelix

class ConstructorBridge private constructor()
