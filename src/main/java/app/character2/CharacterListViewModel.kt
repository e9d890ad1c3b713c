/*
 * Holds the character list screen's state and turns the selection into navigation to the global
 * chat. On creation it starts two collectors on the app event stream, each filtered to one kind of
 * character event, and both rewrite the selected items in uiStateFlow. Screen calls build a
 * GlobalZenroBexInitParam from initParam and emit it through a NavigatorDispatcher taken from
 * Koin. Nothing is emitted until initParam is set.
 */
package app.character2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.type.CharacterListInitParam
import app.content.type.ContentType
import app.content.type.CustomEntranceInfo
import app.event2.AppEvents
import app.event2.CharacterChangeEvent
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import org.koin.core.Koin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import provider.ProviderHolder
import provider.Providers
import shared.SharedViewModels

class CharacterListViewModel : ViewModel(), ProviderHolder{

    /**
     * Set by the screen before any navigation call. While it is null, startGlobalChatWithCharacter
     * and navigateToGlobalChat emit nothing.
     */
    var initParam: CharacterListInitParam? = null

    /**
     * Written only from inside the module. The screen observes uiState, which is a read-only view
     * of this same flow.
     */
    internal val uiStateFlow: MutableStateFlow<CharacterListUiState> = MutableStateFlow(CharacterListUiState())

    val uiState: StateFlow<CharacterListUiState> = uiStateFlow.asStateFlow()

    /**
     * The shared character list loader; the screen reads its paging state and drives its loads.
     */
    val lazyCreatorFactory: Lazy<CharacterViewModel> = lazy { SharedViewModels.characterViewModel() }

    /**
     * Delegates to the same Lazy as lazyCreatorFactory, so both give one instance, created on
     * first access.
     */
    private val characterViewModel: CharacterViewModel by lazyCreatorFactory

    /**
     * Resolved from Koin on first use. The lock ensures that concurrent first calls share one
     * instance.
     */
    private val navigator: NavigatorDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        provide().get<NavigatorDispatcher>()
    }

    init {
        // Runs in viewModelScope, so collection stops when the ViewModel is cleared. The filter
        // forwards only Changed events, which keeps the cast below valid, and the Renamed
        // collector relies on the same guarantee.
        this.viewModelScope.launch {
            AppEvents.events.collect(CharacterChangeFilter { event ->
                handleCharacterChanged(event as CharacterChangeEvent.Changed)
            })
        }
        this.viewModelScope.launch {
            AppEvents.events.collect(CharacterRenameFilter { event ->
                handleCharacterRenamed(event as CharacterChangeEvent.Renamed)
            })
        }
    }

    private fun handleCharacterChanged(event: CharacterChangeEvent.Changed) {
        val changes = event.changes.filterSelectedCharacterChanges()
        // If no change concerns the selection, the state is not updated at all.
        if (changes.isEmpty()) {
            return
        }
        // update retries this lambda when another writer changes the state in between, so the
        // lambda must stay free of side effects.
        uiStateFlow.update { currentUiState ->
            val items = currentUiState.selectedCharacterItems.applySelectedCharacterChanges(changes, event.fromType)
            // only publish a new state when the list actually changed
            if (items !== currentUiState.selectedCharacterItems) {
                currentUiState.copy(selectedCharacterItems = items)
            } else {
                currentUiState
            }
        }
    }

    private fun handleCharacterRenamed(event: CharacterChangeEvent.Renamed) {
        uiStateFlow.update { currentUiState ->
            val items = currentUiState.selectedCharacterItems.applySelectedCharacterRenamed(event.beforeName, event.characterItem)
            // Keeps the current state object when the rename helper hands back the same list
            // instance.
            if (items !== currentUiState.selectedCharacterItems) {
                currentUiState.copy(selectedCharacterItems = items)
            } else {
                currentUiState
            }
        }
    }

    override fun provide(): Koin {
        return Providers.defaultProvider()
    }

    fun clearCharacterToModify(){
        // Copies only when a character is set, so clearing twice leaves the state object
        // untouched.
        uiStateFlow.update { currentUiState ->
            return@update if (currentUiState.characterItemToModify != null) {
                currentUiState.copy(characterItemToModify = null)
            }else{
                currentUiState
            }
        }
    }

    fun startGlobalChatWithCharacter(selectedCharacterItem: CharacterItem?) {
        // Merges the selection with the optional extra item and removes duplicates by character
        // identity. An empty result becomes null, which skips navigation; for example, an empty
        // selection with a null argument gives null. Each remaining item is copied with
        // modifyModeCount set to 10.
        initParam?.let { initParam ->
            val selectedCharacterItems =
                (this.uiStateFlow.value.selectedCharacterItems + listOfNotNull(selectedCharacterItem))
                    .distinctByCharacterIdentity()
                    .ifEmpty { null }
                    ?.map { it.copy(modifyModeCount = 10) }

            selectedCharacterItems?.let {

                navigator.emit(
                    NavigationEvent.NavigateToGlobalZenroBex(
                        initParam.createGlobalChatInitParam(
                            customEntranceInfo = initParam.customEntranceInfo,
                            styleId = initParam.preSelectedStyleId,
                            characterItems = it
                        )
                    )
                )
            }
        }
    }

    /**
     * Opens the global chat with only the given character (or none), carrying the initial data.
     * Does nothing while initParam is null.
     */
    fun navigateToGlobalChat(characterItem: CharacterItem?, initialData: CharacterInitialData) {
        // Sends at most this one item. When it is null, initialCharacterItems ends up null.
        initParam?.let { initParam ->
            navigator.emit(
                NavigationEvent.NavigateToGlobalZenroBex(
                    initParam.createGlobalChatInitParam(
                        styleId = initParam.preSelectedStyleId,
                        characterItem = characterItem,
                        initialData = initialData
                    )
                )
            )
        }
    }

/**
 * Calls startGlobalChatWithCharacter. With the default null argument, the chat starts with the
 * current selection only.
 */
fun onRoleStoryStartClick(characterItem: CharacterItem? = null) {
        startGlobalChatWithCharacter(characterItem)

    }

    /**
     * This is an extension on the init param, so topicIds comes from the receiver. A null
     * customEntranceInfo falls back to a default CustomEntranceInfo().
     */
    fun CharacterListInitParam.createGlobalChatInitParam(
        customEntranceInfo: CustomEntranceInfo? = this.customEntranceInfo,
        styleId: String?,
        characterItems: List<CharacterItem>? = null,
        characterItem: CharacterItem? = null,
        characterItemsToDiscard: List<CharacterItem>? = null,

        initialData: CharacterInitialData? = null
    ): GlobalZenroBexInitParam {
        // initialCharacterItems takes the first non-null of characterItems and
        // characterItemsToDiscard, otherwise the single item as a one-element list. When all three
        // are null, listOfNotNull gives an empty list, which ifEmpty turns into null.
        return GlobalZenroBexInitParam(
            source = "character_list",
            customEntranceInfo = customEntranceInfo ?: CustomEntranceInfo(),
            projectType = ProjectType.TEXT.value,
            creationMode = ContentType.TEXT,
            initialCharacterItems = characterItems ?: characterItemsToDiscard ?: listOfNotNull(characterItem).ifEmpty { null },
            preSelectedStyleId = styleId,
            initCharacterCreation = initialData,
            topicIds = topicIds,
        )
    }

}
