/*
 * Turns loosely typed picker options into fixed values, filling in defaults.
 */
package api.errors

data class ChooseImagesParams(
    val maxCount: Int,
    val showCamera: Boolean,
    val scene: Int,
) {
    companion object {
        /** Returns null when the scene is missing or not positive. */
        fun fromMap(params: Map<String, Any?>): ChooseImagesParams? {
            val scene = (params["scene"] as? Number)?.toInt()?.takeIf { it > 0 } ?: return null
            // A missing or non-numeric max_count becomes 1, and zero or negative values are raised
            // to 1.
            val maxCount = ((params["max_count"] as? Number)?.toInt() ?: 1).coerceAtLeast(1)
            // A non-Boolean show_camera defaults to true.
            val showCamera = params["show_camera"] as? Boolean ?: true
            return ChooseImagesParams(maxCount, showCamera, scene)
        }
    }
}
