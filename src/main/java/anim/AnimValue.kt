package anim

/**
 * The value [fraction] of the way from [start] to [stop]: 0 gives [start], 1 gives [stop].
 */
fun animValueFloat(fraction: Float, start: Float, stop: Float): Float {
    return start + (stop - start) * fraction
}
