package traverse

/**
 * Which control on the post-play overlay opened free text input: the option chip, or the older
 * postscript input bar.
 */
enum class FreeInputEntry {
    OPTION_CHIP,
    LEGACY_INPUT_BAR,
}
