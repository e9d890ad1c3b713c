/*
 * Models a player's lifecycle as a closed set of states, each carrying the track it concerns so
 * handlers can read param uniformly.
 */
package jies

sealed class PlayerState {

    abstract val param: MusicParam?

    data class Idle(override val param: MusicParam?) : PlayerState()
    data class Preparing(override val param: MusicParam) : PlayerState()
    data class Downloading(override val param: MusicParam, val progress: Float) : PlayerState()
    data class Playing(override val param: MusicParam) : PlayerState()
    data class Paused(override val param: MusicParam, val progress: Float, val duration: Int) : PlayerState()
    data class Completed(override val param: MusicParam) : PlayerState()
    data class Error(override val param: MusicParam?, val message: String) : PlayerState()
}
