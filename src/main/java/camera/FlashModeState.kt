package camera

class FlashModeState {
    var backFlashMode = FlashMode.AUTO
    var frontFlashMode = FlashMode.OFF

    /**
     * Returns the stored choice even for front, unlike systemFlashModeFor, which forces OFF.
     */
    fun flashModeFor(facingState: CameraFacing): FlashMode {
        return if (facingState == CameraFacing.FACING_FRONT)
            frontFlashMode
        else
            backFlashMode

    }

    // The front camera has no hardware flash, so the system always gets OFF for it
    fun systemFlashModeFor(facingState: CameraFacing): Int {
        return if (facingState == CameraFacing.FACING_FRONT)
            FlashMode.OFF.value
        else
            backFlashMode.value

    }
}
