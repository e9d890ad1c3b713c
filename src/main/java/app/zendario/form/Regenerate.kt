package app.zendario.form

data class Regenerate(
    override val content: String
) : ContentItem {
    /**
     * Always enabled whatever the content, because the flag is fixed rather than stored.
     */
    override val isEnabled: Boolean?
        get() = true
}
