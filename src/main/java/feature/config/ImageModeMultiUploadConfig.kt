package feature.config

/**
 * Carries the multi-upload switch and base image count built by FeatureConfigs.
 */
data class ImageModeMultiUploadConfig(
    val enable: Boolean,
    val baseImageCount: Int
)
