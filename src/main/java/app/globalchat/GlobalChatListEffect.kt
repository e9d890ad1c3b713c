package app.globalchat

import androidx.compose.runtime.State

private class GlobalChatListEffect(
    private val branch: Int,
    private val owner: GlobalZenroBexViewModel2,
    private val state: State<*>
) {
    /**
     * Branch 0 expects state to hold the art style list; every other branch expects
     * GlobalZenroBexUiState.
     */
    fun run() {
        // 0：同步画风列表；其他：未选择角色时清除角色选择
        when (branch) {
            0 -> owner.setArtStyles(state.value as List<Nothing>)
            else -> if ((state.value as GlobalZenroBexUiState).selectCharacterData == null) {
                owner.clearRoleSelection()
            }
        }
    }
}
