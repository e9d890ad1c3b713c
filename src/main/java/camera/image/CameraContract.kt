package camera.image

/**
 * Controls a running camera preview: zoom, flash and release of the bound use cases.
 */
interface CameraContract {
    fun release()

    fun setZoomRatio2(ratio: Float)

    fun updateFlashMode()
}
