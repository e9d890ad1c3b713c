/*
 * The state every AlbumFolder starts in, before any cover result is set.
 */
package app.gallery

object Idle : AlbumLoadState()
