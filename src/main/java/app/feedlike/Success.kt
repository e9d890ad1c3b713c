/*
 * Stateless success case of LikeResult; one shared object instance serves every caller.
 */
package app.feedlike

object Success : LikeResult()
