package app.globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.content.type.ContentType
import app.zendario.keys.ShareChannel
import app.zendario.keys.selectionIdentity
import app.zendario.keys.toRoleItem
import app.zendario.form.GenerationStatus
import app.jalrarel.ZendaRioController
import app.jalrarel.FormCardRolesReducer
import app.jalrarel.RoleStateReducer
import app.jalrarel.openRoleLibrary
import zendario.uplift.QuateVikSharedViewModel
import app.creator.CreatorMode
import app.navigation2.AppNavigator
import app.navigation2.Route
import app.globalchat.DispatchFunction1
import analytics.AppLogEventBuilder
import app.util2.StringResources
import app.toast.ToastUtils2
import app.roles.RoleLibraryEvents
import mers.PermissionType2
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary
import com.callelor.moment.home.page.zendario.rolelibrary.roleIdentity
import com.callelor.moment.home.page.zendario.rolelibrary.toCharacterItem
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import kotlinx.coroutines.launch

/**
 * Both popups are hidden before the init param is built and the custom style screen opened, and
 * the click is reported before any of this.
 */
internal fun onCustomStyleConfirmClick(
    extras: Map<String, Any?>,
    showCustomStylePopup: MutableState<Boolean>,
    showSecondaryPopup: MutableState<Boolean>,
    mainViewModel: GlobalZenroBexViewModel2,
    isArtMode: State<Boolean>,
    selectedCardIndex: Int,
    quateVikSharedVm: QuateVikSharedViewModel,
    navigator: AppNavigator,
) {
    val event = AppLogEventBuilder.create("custom_style_popup_click")
    event.putString("click_name", "confirm")
    event.putAll(extras)
    event.report()
    setCustomStylePopupVisible(showCustomStylePopup, false)
    setSecondaryPopupVisible(showSecondaryPopup, false)
    val initParam = buildCustomStyleInitParam(mainViewModel, isArtMode, selectedCardIndex, quateVikSharedVm)
    navigateToCustomStyle(navigator, initParam)
}

private fun emptyActionOne() {}

/**
 * While the preview state says it is already exiting, this does nothing, so repeated taps start no
 * second draft check; onLeave is left to runDraftCheck.
 */
internal fun onLeaveWithDraftCheck(
    mainViewModel: GlobalZenroBexViewModel2,
    onLeave: () -> Unit,
) {
    val previewFeature = mainViewModel.previewFeature
    if (!previewFeature.stateStore.currentState().isExiting) {
        previewFeature.stateStore.update(DispatchFunction1(1))
        previewFeature.scope.launch {
            previewFeature.runDraftCheck(onLeave)
        }
    }
}

/**
 * Unlike onLeaveWithDraftCheck there is no isExiting guard, and onLeave runs at once, right after
 * the state update.
 */
internal fun onLeaveWithoutSave(
    mainViewModel: GlobalZenroBexViewModel2,
    onLeave: () -> Unit,
) {
    val previewFeature = mainViewModel.previewFeature
    previewFeature.stateStore.update(DispatchFunction1(3))
    onLeave()
}

private fun emptyActionTwo() {}

/**
 * The branch order sets priority: blank project id, then publishing in progress, then locked
 * billing, then an interactive preview. Image checks only apply when no interactive preview
 * exists.
 */
internal fun onPublishClick(
    mainViewModel: GlobalZenroBexViewModel2,
    visibility: MutableState<PermissionType2>,
    shareChannel: MutableState<ShareChannel>,
    doPublishStory: (BaseStory, ShareChannel) -> Unit,
    doPublishStoryToChannel: (BaseStory, ShareChannel, Boolean) -> Unit,
    doPublishFenbeLix: (InteractiveComicItem, ShareChannel) -> Unit,
    doPublishFenbeLixToChannel: (InteractiveComicItem, ShareChannel, Boolean) -> Unit,
) {
    val currentVisibility = readVisibility(visibility)
    val currentShareChannel = readShareChannel(shareChannel)
    // These callbacks read visibility and share channel again when a publish succeeds, so they use
    // the values current at that moment, not those at click time.
    val onStoryPreviewConfirm = { story: BaseStory ->
        onStoryConfirmed(
            doPublishStory = doPublishStory,
            doPublishStoryToChannel = doPublishStoryToChannel,
            visibility = visibility,
            shareChannel = shareChannel,
            story = story,
        )
    }
    val onFenbeLixPreviewConfirm = { interactiveComic: InteractiveComicItem ->
        onInteractiveComicConfirmed(
            doPublishFenbeLix = doPublishFenbeLix,
            doPublishFenbeLixToChannel = doPublishFenbeLixToChannel,
            visibility = visibility,
            shareChannel = shareChannel,
            interactiveComic = interactiveComic,
        )
    }

    val previewFeature = mainViewModel.previewFeature
    val hasWriteStoragePermission = previewFeature.writeStorageCheckedFlag
    val previewState = previewFeature.stateStore.currentState()
    val projectId = previewState.projectId
    val imageResults = previewState.aiGeneratePicDataList
    when {
        projectId.isBlank() -> {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_ai_project_id_empty_toast))
        }

        previewState.isPublishing -> { /* 发布中 */ }

        previewState.fenbeLixBilling?.locked == true -> {
            previewFeature.checkPointsForUnlock()
        }

        previewState.fenbeLixPreview != null -> {
            when {
                previewState.fenbeLixPreview?.isValid() != true -> {
                    ToastUtils2.shortToast(
                        StringResources.getString(R.string.home_interactive_story_preview_unavailable),
                    )
                }

                previewState.fenbeLixGeneration.status == GenerationStatus.AUDIT_FAILED -> {
                    ToastUtils2.shortToast(
                        StringResources.getString(R.string.home_interactive_story_audit_failed),
                    )
                }

                previewState.fenbeLixGeneration.status == GenerationStatus.FAILED -> {
                    ToastUtils2.shortToast(
                        StringResources.getString(R.string.home_interactive_story_publish_blocked),
                    )
                }

                else -> {
                    previewFeature.scope.launch {
                        previewFeature.runFenbeLixPublish(
                            state = previewState,
                            visibility = currentVisibility.value,
                            onPublishSuccess = onFenbeLixPreviewConfirm,
                        )
                    }
                }
            }
        }

        // 图片列表未完成
        imageResults.none { !it.imageUrl.isNullOrBlank() } -> {
            // An empty imageResults list also ends here, since none() is true for it.
            ToastUtils2.shortToast(StringResources.getString(R.string.home_ai_image_list_required))
        }

        // 有需要解锁的图片
        imageResults.any { !it.imageUrl.isNullOrBlank() && it.isLocked } -> {
            // Only images that already have a URL count; a locked entry without a URL never
            // triggers an unlock.
            previewFeature.checkPointsForUnlock()
        }

        else -> {
            // The flag is set before the request, so storage permission is asked for at most once.
            // Later clicks publish without asking, even if it was denied.
            val hasPermissions = PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)
            val storageRequested = hasWriteStoragePermission.getValue()
            if (!storageRequested) {
                hasWriteStoragePermission.setValue(true)
            }
            if (!hasPermissions && !storageRequested) {
                // Both the grant and the deny callbacks publish, so a denial never blocks
                // publishing.
                PermissionUtil.requestStorage(
                    {
                        previewFeature.publishStory(
                            state = previewState,
                            visibility = currentVisibility.value,
                            shareChannel = currentShareChannel,
                            onPublishSuccess = onStoryPreviewConfirm,
                        )
                    },
                    {
                        previewFeature.publishStory(
                            state = previewState,
                            visibility = currentVisibility.value,
                            shareChannel = currentShareChannel,
                            onPublishSuccess = onStoryPreviewConfirm,
                        )
                    },
                )
            } else {
                // 发布故事
                previewFeature.publishStory(
                    state = previewState,
                    visibility = currentVisibility.value,
                    shareChannel = currentShareChannel,
                    onPublishSuccess = onStoryPreviewConfirm,
                )
            }
        }
    }
}

/**
 * FRIENDS_ONLY uses the plain publish call; every other visibility goes through the channel
 * variant with false.
 */
private fun onStoryConfirmed(
    doPublishStory: (BaseStory, ShareChannel) -> Unit,
    doPublishStoryToChannel: (BaseStory, ShareChannel, Boolean) -> Unit,
    visibility: MutableState<PermissionType2>,
    shareChannel: MutableState<ShareChannel>,
    story: BaseStory,
) {
    val currentVisibility = readVisibility(visibility)
    val currentShareChannel = readShareChannel(shareChannel)
    if (currentVisibility == PermissionType2.FRIENDS_ONLY) {
        doPublishStory(story, currentShareChannel)
    } else {
        doPublishStoryToChannel(story, currentShareChannel, false)
    }
}

private fun onInteractiveComicConfirmed(
    doPublishFenbeLix: (InteractiveComicItem, ShareChannel) -> Unit,
    doPublishFenbeLixToChannel: (InteractiveComicItem, ShareChannel, Boolean) -> Unit,
    visibility: MutableState<PermissionType2>,
    shareChannel: MutableState<ShareChannel>,
    interactiveComic: InteractiveComicItem,
) {
    val currentVisibility = readVisibility(visibility)
    val currentShareChannel = readShareChannel(shareChannel)
    if (currentVisibility == PermissionType2.FRIENDS_ONLY) {
        doPublishFenbeLix(interactiveComic, currentShareChannel)
    } else {
        doPublishFenbeLixToChannel(interactiveComic, currentShareChannel, false)
    }
}

/**
 * acceptedRoles holds only characters this confirmation newly added. A null target accepts
 * nothing, but the selection is still cleared.
 */
internal fun onRoleLibraryConfirmed(
    mainViewModel: GlobalZenroBexViewModel2,
    roleLibraryViewModel: RoleLibraryViewModel2?,
    characters: List<CharacterItem>,
) {
    val zendaRioController = mainViewModel.zendaRioController
    val target = zendaRioController.stateStore.currentState().roleSelectionTarget
    val acceptedRoles: List<CharacterItem> = if (target == null) {
        emptyList()
    } else {
        val cardKey = target.cardKey
        if (cardKey == "with_character_input") {
            val characterInput = zendaRioController.stateStore.currentState().characterInput
            val previousCharacters = characterInput?.characters
                ?: zendaRioController.stateStore.currentState().selectedCharacters
                ?: emptyList()
            val previousIdentities = previousCharacters.mapTo(LinkedHashSet()) { it.roleIdentity() }
            // Every pick is tagged addType 10. Duplicates by roleIdentity keep the first
            // occurrence.
            val pickedCharacters = characters
                .map { it.copy(addType = 10) }
                .distinctBy { it.roleIdentity() }
            // activeInputKey is cleared and the state updated before the selection is applied, and
            // the result is read back only afterwards.
            zendaRioController.activeInputKey = null
            zendaRioController.stateStore.update(RoleStateReducer(19))
            zendaRioController.onCharactersSelected(pickedCharacters)
            // Only the input that was being edited when the library opened counts
            val currentCharacters = if (characterInput != null) {
                zendaRioController.stateStore.currentState().characterInput
                    ?.takeIf { it.id == characterInput.id }
                    ?.characters
                    ?: emptyList()
            } else {
                zendaRioController.stateStore.currentState().selectedCharacters ?: emptyList()
            }
            RoleLibraryEvents.onRolesConfirmed()
            val pickedIdentities = pickedCharacters.mapTo(LinkedHashSet()) { it.roleIdentity() }
            // For example, previous {A}, picked {A, B}, result {A, B} gives accepted {B}. A
            // already existed, and roles the controller did not keep are left out.
            currentCharacters.filter {
                !previousIdentities.contains(it.roleIdentity()) && pickedIdentities.contains(it.roleIdentity())
            }
        } else {
            // Only TYPE_ROLE items with a non-blank name survive. If none remain, or the card has
            // no roles (null), the card state is cleared and nothing is accepted.
            val pickedRoles = characters
                .map { it.copy(addType = 10).toRoleItem() }
                .filter { it.type == ContentType.TYPE_ROLE && !it.name.isBlank() }
                .distinctBy { it.selectionIdentity() }
            if (pickedRoles.isEmpty()) {
                zendaRioController.clearCardState()
                emptyList()
            } else {
                val previousRoles = zendaRioController.formCardRoles(cardKey)
                if (previousRoles == null) {
                    zendaRioController.clearCardState()
                    emptyList()
                } else {
                    val insertIndex = target.anchor.index
                    // Picked roles go into the add slot at the anchor index, or at the end
                    val mergedRoles = buildList {
                        var inserted = false
                        ZendaRioController.roleSlots(previousRoles).forEachIndexed { index, item ->
                            when (item.type) {
                                ContentType.TYPE_ADD -> if (!inserted && index == insertIndex) {
                                    addAll(pickedRoles)
                                    inserted = true
                                }
                                ContentType.TYPE_ROLE -> add(item)
                            }
                        }
                        if (!inserted) {
                            addAll(pickedRoles)
                        }
                    }.distinctBy { it.selectionIdentity() }
                    zendaRioController.activeInputKey = null
                    zendaRioController.stateStore.update(
                        FormCardRolesReducer(zendaRioController, cardKey, mergedRoles, 0),
                    )
                    val previousIdentities = previousRoles.mapTo(LinkedHashSet()) { it.selectionIdentity() }
                    // Identities are read after the reducer has run, so only roles that actually
                    // landed in the card count as added.
                    val addedIdentities = (zendaRioController.formCardRoles(cardKey) ?: emptyList())
                        .map { it.selectionIdentity() }
                        .filter { !previousIdentities.contains(it) }
                        .toSet()
                    zendaRioController.submitFormCardRoleUpdate(cardKey)
                    // Added roles are mapped back to the original characters by matching the
                    // identity of their role item.
                    characters
                        .filter { addedIdentities.contains(it.toRoleItem().selectionIdentity()) }
                        .distinctBy { it.roleIdentity() }
                }
            }
        }
    }
    // Accepted characters without a characterId are not passed on.
    roleLibraryViewModel?.confirmAcceptedRoles(acceptedRoles.mapNotNull { it.characterId })
    mainViewModel.clearRoleSelection()
}

internal fun onAddRoleClick(mainViewModel: GlobalZenroBexViewModel2) {
    mainViewModel.clearRoleSelection()
    val zendaRioController = mainViewModel.zendaRioController
    val target = zendaRioController.stateStore.currentState().roleSelectionTarget
    // With no selection target nothing opens. The character input path sets activeInputKey before
    // its reducer runs, while form cards are cleared before the library opens.
    if (target != null) {
        val anchor = target.anchor
        if (target.cardKey == "with_character_input") {
            zendaRioController.activeInputKey = "with_character_input"
            zendaRioController.stateStore.update(CharacterInputReducer(anchor, 7))
        } else {
            zendaRioController.clearCardState()
            zendaRioController.openRoleLibrary(target.cardKey, anchor.index, anchor.role, anchor.source)
        }
    }
}

private fun onRoleCardClick(
    mainViewModel: GlobalZenroBexViewModel2,
    navigator: AppNavigator,
    role: RoleSummary,
) {
    // If the role cannot become a CharacterItem, nothing happens and the selection stays as it is.
    val characterItem = role.toCharacterItem() ?: return
    mainViewModel.clearRoleSelection()
    mainViewModel.zendaRioController.clearCardState()

    // A tap opens a text creator seeded with this one character and no related characters.
    val param = GlobalZenroBexInitParam(
        from = "global_chat_creator",
        projectType = ProjectType.TEXT.value,
        creatorMode = CreatorMode.TEXT,
        fromRoleTab = true,
        characterInitialData = CharacterInitialData("create", "role_tab_create"),
        character = characterItem,
        relatedCharacters = emptyList(),
    )
    navigator.navigate(Route.GlobalZenroBex(param))
}

private fun onRoleCardLongClick(
    mainViewModel: GlobalZenroBexViewModel2,
    navigator: AppNavigator,
    role: RoleSummary,
) {
    val characterItem = role.toCharacterItem() ?: return
    mainViewModel.clearRoleSelection()
    mainViewModel.zendaRioController.clearCardState()

    // A long press passes the character in characterList, tagged addType 10 like library picks,
    // without characterInitialData.
    navigator.navigate(
        Route.GlobalZenroBex(
            GlobalZenroBexInitParam(
                from = "global_chat_creator",
                projectType = ProjectType.TEXT.value,
                creatorMode = CreatorMode.TEXT,
                fromRoleTab = true,
                characterList = listOf(characterItem.copy(addType = 10)),
            ),
        ),
    )
}

private fun onRoleDismiss(mainViewModel: GlobalZenroBexViewModel2) {
    mainViewModel.clearRoleSelection()
    mainViewModel.zendaRioController.clearCardState()
}

internal fun onUnusedStringInput(content: String) {}
