package image

import coil3.EventListener
import coil3.ImageLoader
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import lacp.AppLogger

private const val TAG = "ImageLoad"

/**
 * Logs every failed request of the built loader with its data and the cause.
 */
fun ImageLoader.Builder.withImageLoadFailureLogging(): ImageLoader.Builder =
    eventListener(object : EventListener() {
        override fun onError(request: ImageRequest, result: ErrorResult) {
            AppLogger.logE("image load failed: data=${request.data}, error=${result.throwable.message}", TAG)
        }
    })
