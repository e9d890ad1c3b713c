/*
 * Holds a scale ratio and an integer quality as one value.
 */
package app.share.save

data class CompressionStrategy(
    val scaleRatio: Float,
    val quality: Int
)
