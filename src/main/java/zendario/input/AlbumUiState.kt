package zendario.input

/**
 * What the input panel's attachment row holds: the chosen characters, reference images,
 * conversation images or FenbeLix images, each with its own limit and whether more can be added.
 */
sealed interface AlbumUiState : SelectionState
