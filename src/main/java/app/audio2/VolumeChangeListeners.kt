package app.audio2

/**
 * Listeners of the system volume state. VolumeStateReceiver reports each volume change here:
 * true while the music stream is audible, false when it is at 0.
 */
object VolumeChangeListeners {
    private val listeners = mutableSetOf<(Boolean) -> Unit>()

    @Synchronized
    fun addListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: (Boolean) -> Unit) {
        listeners.remove(listener)
    }

    // A copy is iterated, so a listener may add or remove listeners while it is called.
    fun notifyListeners(nonSilentMode: Boolean) {
        val snapshot = synchronized(this) { listeners.toList() }
        snapshot.forEach { it(nonSilentMode) }
    }
}
