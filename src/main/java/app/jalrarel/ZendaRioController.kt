package app.jalrarel

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.zendario.data.RoleItem
import app.globalchat.GlobalChatFormController
import app.globalchat.GlobalZenroBexStore
import app.globalchat.GlobalZenroBexUiState
import app.zendario.form.QuateVikCard
import app.zendario.keys.InputMethod
import app.zendario.keys.RoleItemType
import form.FormContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import lubs.GlobalChatTracker
import mdis.ModifyRoleData

/**
 * The creator side of the global chat form cards: the style card's choice, the role card's editor
 * and the role library picks. It keeps the chosen style until the server's card arrives and routes
 * role saves to [GlobalChatFormController].
 */
class ZendaRioController(
    val chatStore: GlobalChatFormController = GlobalChatFormController(),
) {
    private var scope: CoroutineScope? = null
    private var store: GlobalZenroBexStore? = null
    private var tracker: GlobalChatTracker? = null
    private var contextProvider: () -> FormContext = { FormContext(null, "", null, "", 0, "") }
    private var refreshVisibility: () -> Unit = {}
    private var insertRoleItems: (List<CharacterItem>) -> Unit = {}
    private var switchChatButtonType: (InputMethod, Boolean) -> Unit = { _, _ -> }

    /** The form context of the bound session, read on each call. */
    val stateProvider: () -> FormContext get() = contextProvider

    /** Called with the style id whenever a style card's choice is confirmed. */
    var styleSelectedListener: ((String) -> Unit)? = null

    /** The style picked before its card arrived; applied to the next style card. */
    private var preSelectedStyleId: String? = null

    private val mutableArtStyles = MutableStateFlow<List<QuateVikItem>>(emptyList())
    val artStyles: StateFlow<List<QuateVikItem>> = mutableArtStyles.asStateFlow()

    /** Images saved for the role open in the editor. */
    private val mutableRoleEditorImages = MutableStateFlow<List<ImageData>>(emptyList())
    val roleEditorImages: StateFlow<List<ImageData>> = mutableRoleEditorImages.asStateFlow()

    /** Form-parse request ids already answered, so a late duplicate is not submitted twice. */
    private val submittedFormParseIds = mutableSetOf<String>()

    /** The message whose role is open in the editor. */
    var editingMessageId: String? = null
        private set

    var editingRoleItem: RoleItem? = null
        private set

    internal fun bind(
        scope: CoroutineScope,
        store: GlobalZenroBexStore,
        tracker: GlobalChatTracker,
        contextProvider: () -> FormContext,
        refreshVisibility: () -> Unit,
        insertRoleItems: (List<CharacterItem>) -> Unit,
        switchChatButtonType: (InputMethod, Boolean) -> Unit,
    ) {
        this.scope = scope
        this.store = store
        this.tracker = tracker
        this.contextProvider = contextProvider
        this.refreshVisibility = refreshVisibility
        this.insertRoleItems = insertRoleItems
        this.switchChatButtonType = switchChatButtonType
    }

    fun release() {
        scope = null
        store = null
        tracker = null
        styleSelectedListener = null
        preSelectedStyleId = null
        submittedFormParseIds.clear()
        editingMessageId = null
        editingRoleItem = null
    }

    fun updateArtStyles(artStyles: List<QuateVikItem>) {
        mutableArtStyles.value = artStyles
    }

    /** Marks [styleId] chosen on the card [messageId] and returns the chosen style. */
    fun selectQuateVik(messageId: String, index: Int, styleId: String, updateCostAndDuration: Boolean): QuateVikItem {
        val card = store?.state?.messages?.firstOrNull { it.id == messageId } as? QuateVikCard
        val styles = card?.artStyles ?: mutableArtStyles.value
        val style = styles.firstOrNull { it.style_id == styleId }
            ?: styles.getOrNull(index)
            ?: QuateVikItem(style_id = styleId)
        preSelectedStyleId = styleId
        store?.update { state -> selectStyleOnCard(state, messageId, styleId) }
        tracker?.trackStyleClick(messageId, style, index)
        if (updateCostAndDuration) refreshVisibility()
        styleSelectedListener?.invoke(styleId)
        return style
    }

    /** Applies a style chosen on the server side; false when no style card can take it. */
    fun applyQuateVik(style: QuateVikItem): Boolean {
        val styleId = style.style_id?.takeIf { it.isNotBlank() } ?: return false
        val store = store ?: return false
        val card = store.state.messages.lastOrNull { it is QuateVikCard } as? QuateVikCard ?: return false
        store.update { state -> selectStyleOnCard(state, card.id, styleId) }
        preSelectedStyleId = null
        return true
    }

    /** Writes the style picked in advance into the newest style card of [state] that has none. */
    fun applyPreSelectedStyleToState(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        val styleId = preSelectedStyleId ?: return state
        val card = state.messages.lastOrNull { it is QuateVikCard } as? QuateVikCard ?: return state
        if (!card.selectedStyleId.isNullOrBlank()) return state
        preSelectedStyleId = null
        return selectStyleOnCard(state, card.id, styleId)
    }

    /** Same as [applyPreSelectedStyleToState] for a state built outside the store. */
    fun applyPreSelectedStyle(state: GlobalZenroBexUiState): GlobalZenroBexUiState = applyPreSelectedStyleToState(state)

    private fun selectStyleOnCard(state: GlobalZenroBexUiState, messageId: String, styleId: String): GlobalZenroBexUiState =
        state.copy(messages = state.messages.map { message ->
            if (message is QuateVikCard && message.id == messageId) message.copy(selectedStyleId = styleId) else message
        })

    /** Records the result of an interactive story form parse; false when it was already answered. */
    fun submitFenbeLixFormParse(requestId: String, success: Boolean): Boolean = submitFormParse(requestId, success)

    /** Records the result of a reference story form parse; false when it was already answered. */
    fun submitReferStoryFormParse(requestId: String, success: Boolean): Boolean = submitFormParse(requestId, success)

    private fun submitFormParse(requestId: String, success: Boolean): Boolean {
        if (requestId.isBlank() || !submittedFormParseIds.add(requestId)) return false
        if (!success) {
            // A failed parse leaves the role editor closed, so the user can pick again.
            store?.update { it.copy(modifyRoleData = null, isRoleSavedImagesLoading = false) }
        }
        refreshVisibility()
        return true
    }

    fun openRoleEditor(
        messageId: String,
        index: Int,
        selectRoleItem: RoleItem,
        roleItemList: List<RoleItem>,
        savedImages: List<ImageData>,
        needMoreItem: String?,
        mockData: ImageData?
    ) {
        editingMessageId = messageId
        editingRoleItem = selectRoleItem
        mutableRoleEditorImages.value = savedImages
        store?.update { state ->
            state.copy(
                modifyRoleData = ModifyRoleData(
                    selectRoleItem = selectRoleItem,
                    selectedIndex = index,
                    roleItemList = roleItemList,
                    characterId = needMoreItem ?: selectRoleItem.characterId,
                    baseImageCropResult = mockData,
                )
            )
        }
    }

    /** An add slot switches to keyboard input for mentions; a role opens its editor. */
    fun onRoleItemClick(messageId: String, index: Int, roleItem: RoleItem) {
        tracker?.trackRoleItemClick(messageId, index, roleItem)
        val roles = (store?.state?.modifyRoleData?.roleItemList).orEmpty()
        if (roleItem.type == RoleItemType.TYPE_ADD) {
            switchChatButtonType(InputMethod.KEYBOARD, false)
            return
        }
        openRoleEditor(messageId, index, roleItem, roles.ifEmpty { listOf(roleItem) }, emptyList(), null, null)
    }

    /** Hands the characters picked in the role library to the input as mentions. */
    fun onCharactersSelected(characters: List<CharacterItem>) {
        if (characters.isNotEmpty()) insertRoleItems(characters)
    }

    fun clearModifyCharacter() {
        editingMessageId = null
        editingRoleItem = null
        mutableRoleEditorImages.value = emptyList()
        store?.update { state ->
            state.copy(
                modifyRoleData = null,
                modifyCharacterItem = null,
                modifyCharacterReferImages = emptyList(),
                pendingModifyCharacterReferImages = emptyList(),
                failedModifyCharacterReferImages = emptyList(),
            )
        }
    }

    companion object {
        /** The card's roles followed by one add slot, the layout the role card shows. */
        fun roleSlots(roles: List<RoleItem>): List<RoleItem> =
            roles.filter { it.type != RoleItemType.TYPE_ADD } + RoleItem(type = RoleItemType.TYPE_ADD)
    }
}
