package pycl

/**
 * How a share thumbnail is cut from its source: SCALE keeps the whole picture and scales its
 * shorter side to the target, CROP scales the same way and then takes the centred square.
 */
enum class ShareImageOptions {
    SCALE,
    CROP;

    companion object {
        // Target side in px when the caller gives none; the same 100 px that ImageCompressor's
        // thumbnails default to.
        const val THUMB_SIZE = 100
    }
}
