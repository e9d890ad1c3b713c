package fenvibex

/**
 * What a tap on an album photo did to the multi-photo selection.
 */
enum class PhotoSelectResult {
    SELECTED,
    UNSELECTED,
    LIMIT_REACHED,
}
