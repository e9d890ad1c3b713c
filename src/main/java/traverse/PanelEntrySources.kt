/*
 * Maps an end page source and, for the story end page, the launch intent, to the panel entry
 * option, or to null.
 */
package traverse

fun EndPageSource.panelEntrySourceFor(
    launchIntent: LaunchIntent,
): EndPageOption? {
    return when (this) {
        EndPageSource.FeedRight -> EndPageOption.PlayerRight
        EndPageSource.StoryEndPage -> when (launchIntent) {
            FocusDescriptionEvent -> EndPageOption.FeedEndPagePostscript
            is OpenRolePicker -> when (launchIntent.operation) {
                is ReplaceAction -> EndPageOption.FeedEndPageReplaceCharacter
                AddItemEvent -> EndPageOption.FeedEndPageAddCharacter
            }

            // No panel option applies to this intent, so the caller gets null.
            OpenPanelDescriptionEvent -> null
        }
    }
}
