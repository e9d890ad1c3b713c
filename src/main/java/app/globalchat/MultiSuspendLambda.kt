/*
 * Runs one of many small, unrelated actions picked by the integer variant, with firstArg and
 * secondArg as its inputs. Calling invoke builds a fresh instance through create and then runs
 * invokeSuspend on it, whose when block executes the chosen action and returns its value, which
 * can be Unit, a Boolean, a colour list or a metadata map. The new instance copies both captured
 * values, except that variants 2, 6, 19 and 21 replace firstArg with the first invoke argument.
 * The file-level suppression lets the class extend SuspendLambda, which is internal to the
 * standard library.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.globalchat

import zendario.audio.AudioSettingsViewModel
import zendario.uplift.QuateVikPanelScreenState
import zendario.uplift.QuateVikPanelViewModel
import album.CreatorAlbumViewModel
import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.runtime.State
import app.attribution.AttributionCallbacks
import app.attribution2.AttributionInfo
import app.attribution2.AttributionTag
import app.character2.CharacterListViewModel
import app.gartafen.GartaFenViewModel
import app.chat.GlobalZenroBexInput
import app.content.type.QuateVikPanelInitParam
import app.content.type.CharacterListInitParam
import app.content.type.SelroToInitParam
import app.content.type.MarkupTag
import app.creator.entry.SelroToUiState
import app.creator.entry.SelroToViewModel
import app.creator.entry.PickSource
import app.gallery.MediaStoreFile
import app.image.ExifUtils
import app.image.ImageDataWithBucket
import app.fenbelix.FenbeLixViewModel
import app.fenbelix.FenbeLixViewModel2
import app.model2.InteractiveComicFeedItem
import app.music2.MusicViewModel
import app.onthisday.OnThisDayViewModel
import app.onthisday.config.OnThisDayConfig
import app.palette.ContrastColors
import app.state.model.OnThisDayInitParam
import app.toast.ToastUtils2
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.dubbing.DubbingInfo
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import friends.FriendsViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.update
import lacp.AppLogger
import lacp.LogUtils
import modifyrole.ModifyRoleDialogState
import mdis.ModifyRoleViewModel
import msg.CopyStoryInfo

/**
 * 多个调用点共用的挂起 lambda：[variant] 选择执行体，[firstArg] 与 [secondArg] 为捕获的值。
 */
class MultiSuspendLambda(
    private val firstArg: Any?,
    private val secondArg: Any?,
    completion: Continuation<Any?>?,
    private val variant: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Leaves firstArg null. Only variants 2, 6, 19 and 21 later get a real firstArg, because
     * create substitutes the invoke argument for them.
     */
    constructor(secondArg: Any?, completion: Continuation<Any?>, variant: Int) : this(null, secondArg, completion, variant)

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows a failed result before any branch runs. invoke always passes
        // Result.success(Unit), so on that path this never throws.
        result.getOrThrow()
        // invokeSuspend is not a suspend function, so no branch can suspend. The selected body
        // finishes on the caller's thread, and its last expression becomes the returned value.
        return when (variant) {
            0 -> {
                val viewModel = firstArg as FenbeLixViewModel
                val musicViewModel = secondArg as MusicViewModel
                // Shows the main content and binds the music model to this view model, then forces
                // isTrialActive to false, in that order.
                viewModel.setMainContentVisible(true)
                musicViewModel.bindFenbeLix(viewModel)
                musicViewModel.isTrialActive.update { false }
            }

            1 -> {
                val viewModel = firstArg as AudioSettingsViewModel
                val uiState = secondArg as GlobalZenroBexUiState
                // Takes the flag from the incoming dubbingInfo when it exists, and otherwise falls
                // back to the dubbing view model's current value.
                val isDubbingEnabled = uiState.dubbingInfo?.dubbingEnabled
                    ?: viewModel.dubbingCharacterViewModel.uiState.value.dubbingEnabled
                // Copies the incoming info with the resolved flag. When the incoming info is null,
                // it builds a new DubbingInfo that carries only that flag.
                viewModel.dubbingCharacterViewModel.updateDubbingInfo(
                    uiState.dubbingInfo?.copy(dubbingEnabled = isDubbingEnabled)
                        ?: DubbingInfo(
                            dubbingEnabled = isDubbingEnabled
                        )
                )
            }

            2 -> {
                (secondArg as ImageGenerateViewModel).syncRemainCostPoints(firstArg as List<CreatorImageItemData>)
            }

            3 -> (firstArg as GlobalZenroBexInput).handleAsrFinished(secondArg as String)

            4 -> {
                val styles = firstArg as List<QuateVikItem>
                // A null callback makes the loop do nothing. Otherwise the callback gets each
                // style with its position, for example (styles[0], 0) and then (styles[1], 1).
                val onCreationModeChange = secondArg as ((QuateVikItem, Int) -> Unit)?
                styles.forEachIndexed { index, style ->
                    onCreationModeChange?.invoke(style, index)
                }
            }

            5 -> {
                val viewModel = firstArg as GartaFenViewModel
                // Replaces any earlier onUnlocked callback on the view model.
                viewModel.onUnlocked = secondArg as ((MarkupTag?) -> Unit)
            }

            6 -> {
                val selectedStyleIds = firstArg as List<String>
                val availableStyleIds = secondArg as List<String?>
                // The result is a Boolean. Selected [] with available ["a"] gives false. Selected
                // [] with available [] gives true. Any non-empty selection gives true.
                selectedStyleIds.isNotEmpty() || availableStyleIds.isEmpty()
            }

            7 -> {
                val viewModel = firstArg as QuateVikPanelViewModel
                val panelState = secondArg as QuateVikPanelInitParam
                val incomingStyleId = panelState.selectedStyleId
                // The shared style is updated on every run, before the loaded check and whether or
                // not the id is null.
                viewModel.sharedVm.updateSharedStyle(1000L, incomingStyleId)
                // The first run always applies the incoming id, even null, with reason
                // "initialize". Later runs change the selection only when the id is non-blank and
                // differs from the current one.
                if (!viewModel.loaded) {
                    viewModel.updateSelectedStyleId(incomingStyleId, "initialize")
                    viewModel.loaded = true
                } else if (!incomingStyleId.isNullOrBlank() && incomingStyleId != viewModel.selectedStyleId.value) {
                    viewModel.updateSelectedStyleId(incomingStyleId, "initializeUpdate")
                }
                // Runs last in every case, so it sees whichever selection was applied above.
                viewModel.reconcileSelection()
            }

            8 -> {
                val viewModel = firstArg as QuateVikPanelViewModel
                val state = secondArg as State<QuateVikPanelScreenState>
                // Reconciles only while the screen state reports not loaded. The trailing Unit
                // makes the branch value Unit instead of the if expression.
                if (!state.value.isLoaded) viewModel.reconcileSelection()
                Unit
            }

            9 -> {
                val viewModel = firstArg as ModifyRoleViewModel
                val state = secondArg as State<ModifyRoleDialogState>
                // Shows a toast only when the observed state has an error message.
                state.value.errorMessage?.let { ToastUtils2.shortToast(it) }
                // Clears errorMessage in the view model's state whether or not a toast was shown.
                viewModel.uiState.update { currentState ->
                    currentState.copy(
                        errorMessage = null
                    )
                }
            }

            10 -> {
                val context = firstArg as Context
                val mediaFile = secondArg as MediaStoreFile
                return try {
                    // A null stream returns an empty list straight out of invokeSuspend.
                    val inputStream = context.contentResolver.openInputStream(mediaFile.uri) ?: return emptyList<Int>()
                    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    // With inJustDecodeBounds set, this decode only fills outWidth and outHeight.
                    // The stream is closed afterwards, so the image must be reopened below.
                    inputStream.use { BitmapFactory.decodeStream(it, null, options) }
                    val imageInputStream = context.contentResolver.openInputStream(mediaFile.uri) ?: return emptyList<Int>()
                    imageInputStream.use {
                        val decodeOptions = BitmapFactory.Options().apply {
                            // Scales toward 300 pixels on the larger side. For 1200×900, max(4, 3)
                            // gives 4, so the image decodes at 300×225. Anything under 600 pixels
                            // gives a quotient of 0 or 1, which becomes 1.
                            inSampleSize = kotlin.math.max(options.outWidth / 300, options.outHeight / 300).let { if (it > 1) it else 1 }
                        }
                        // The bitmap is recycled after the colours are extracted. A failed decode
                        // yields an empty list.
                        BitmapFactory.decodeStream(it, null, decodeOptions)?.let { bitmap ->
                            ContrastColors.extractAndroidColorsFromBitmap(bitmap).also { bitmap.recycle() }
                        } ?: emptyList()
                    }
                } catch (e: Exception) {
                    // Any exception here, including one from openInputStream, is logged and turned
                    // into an empty colour list.
                    AppLogger.logE("提取图片颜色失败: ${e.message}", "AlbumPickerViewModel")
                    emptyList()
                }
            }

            // Variants 11 to 13 do nothing and return null when firstArg is null. A tag that is
            // not an AttributionCallbacks throws ClassCastException.
            11 -> (firstArg as AttributionTag?)?.let { tag ->
                val attributionInfo = secondArg as AttributionInfo
                (tag as AttributionCallbacks).handleAttribution(attributionInfo, callback = null)
            }

            12 -> (firstArg as AttributionTag?)?.let { tag ->
                val storyId = secondArg as String
                (tag as AttributionCallbacks).onStoryDetailFailed(storyId, "Story data is empty")
            }

            13 -> (firstArg as AttributionTag?)?.let { tag ->
                val exception = secondArg as Exception
                // Unlike variant 12, this reports failure with an empty story id, because no id is
                // available here.
                val errorMessage = exception.message ?: "Processing error"
                (tag as AttributionCallbacks).onStoryDetailFailed("", errorMessage)
            }

            14 -> {
                val viewModel = firstArg as SelroToViewModel
                val params = secondArg as SelroToInitParam
                // Compares with equals, so an equal parameter object leaves the view model
                // untouched and the login state is not refreshed.
                if (viewModel.entryParams != params) {
                    viewModel.entryParams = params
                    // Only a non-null initialContentType switches the page to the album. Otherwise
                    // the current pageType is kept.
                    if (params.initialContentType != null) {
                        viewModel.uiState.update { it.copy(pageType = PickSource.ALBUM) }
                    }
                    viewModel.updateLoginState()
                }
                Unit
            }

            15 -> {
                val viewModel = firstArg as SelroToViewModel
                val state = secondArg as State<SelroToUiState>
                // Resets the album page state only while the camera page is shown.
                if (state.value.pageType == PickSource.CAMERA) {
                    viewModel.fenviBexViewModel.value.resetAlbumPageState()
                }
                Unit
            }

            16 -> {
                val onImageEdited = firstArg as ((ImageData) -> Unit)
                onImageEdited(secondArg as ImageData)
            }

            17 -> (firstArg as CreatorAlbumViewModel).handleAsrFinished(secondArg as String)

            18 -> {
                val viewModel = firstArg as CreatorAlbumViewModel
                val newImageFile = secondArg as MediaStoreFile
                // MutableStateFlow.update may run this lambda more than once under concurrent
                // writes, so the log lines can repeat.
                viewModel.state.update { currentState ->
                    if (currentState.images.any { it.id == newImageFile.id }) {
                        AppLogger.logI(
                            "handleImageAdded: 图片已存在，跳过添加 id=${newImageFile.id}",
                            "CreatorAlbumViewModel"
                        )
                        // When an image with the same id already exists, the state is returned
                        // unchanged and nothing is added.
                        return@update currentState
                    }
                    val currentImages = currentState.images.toMutableList()
                    // New images go to the front of the list.
                    currentImages.add(0, newImageFile)
                    // Holds the size before insertion, so the log reads, for example, "5 -> 6".
                    val insertedFirst = currentState.images.size
                    AppLogger.logI(
                        "handleImageAdded: 新增图片插入到第0位 id=${newImageFile.id} ($insertedFirst -> ${currentImages.size})",
                        "CreatorAlbumViewModel"
                    )
                    // distinctBy keeps the first item per id. That means the new front item wins,
                    // and any older duplicate ids are dropped too.
                    currentState.copy(images = currentImages.distinctBy { image -> image.id })
                }
                // Runs even when the image was skipped as a duplicate.
                viewModel.refreshAlbumFolders()
            }

            19 -> (secondArg as CreatorAlbumViewModel).handleAlbumImageNotFound(firstArg as MediaStoreFile)

            20 -> {
                val viewModel = firstArg as OnThisDayViewModel
                val sessionValue = secondArg as OnThisDayInitParam
                viewModel.session = sessionValue
                // Clamps into the list's range. Page 7 with 5 images gives 4, and an empty list
                // gives 0 because the upper bound is raised to at least 0.
                val initialPage = sessionValue.initialPage.coerceIn(0, (sessionValue.imageList.size - 1).coerceAtLeast(0))
                // The session is stored before the UI state changes. maxSelect comes from
                // OnThisDayConfig and is raised to at least 1.
                viewModel.uiState.update {
                    it.copy(
                        imageList = sessionValue.imageList,
                        initialPage = initialPage,
                        currentPage = initialPage,
                        maxSelect = OnThisDayConfig.getOnThisDayInt(9, "max_select").coerceAtLeast(1)
                    )
                }
            }

            21 -> (secondArg as OnThisDayViewModel).handleImageNotFound(firstArg as MediaStoreFile)

            22 -> {
                val imageFile = firstArg as MediaStoreFile
                val filePath = imageFile.file.path
                val exifMetadata = ExifUtils.extractExifFromFile(filePath)
                val currentData = secondArg as ImageDataWithBucket
                // Prefers the favourite flag on the bucket's file and falls back to the image
                // file's own flag.
                val currentFavorite = currentData.mediaStoreFile.isFavorite ?: imageFile.isFavorite
                val favoriteValue = currentFavorite?.let { if (it) "1" else "0" }
                // With no known flag, the EXIF map is returned as is and may be null. Otherwise
                // "is_favorite" is added, so a null EXIF map with favourite true gives
                // {"is_favorite"="1"}.
                if (favoriteValue == null) exifMetadata else (exifMetadata ?: emptyMap()) + ("is_favorite" to favoriteValue)
            }

            23 -> {
                val app = firstArg as BaseApplication
                val imageFile = secondArg as MediaStoreFile
                try {
                    val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    val boundsInputStream = app.contentResolver.openInputStream(imageFile.uri)
                    // Unlike variant 10, a null bounds stream does not return early. Decoding
                    // continues with whatever outWidth and outHeight the options already hold.
                    boundsInputStream?.use {
                        BitmapFactory.decodeStream(it, null, opts)
                    }
                    // If the image cannot be reopened, invokeSuspend returns an empty list.
                    val bitmapInputStream = app.contentResolver.openInputStream(imageFile.uri) ?: return emptyList<Int>()
                    bitmapInputStream.use {
                        val decodeOptions = BitmapFactory.Options().apply {
                            // Uses the same sampling rule as variant 10: the larger of width/300
                            // and height/300, with a minimum of 1.
                            inSampleSize = kotlin.math.max(opts.outWidth / 300, opts.outHeight / 300).let { if (it > 1) it else 1 }
                        }
                        BitmapFactory.decodeStream(it, null, decodeOptions)?.let { bitmap ->
                            ContrastColors.extractAndroidColorsFromBitmap(bitmap).also { bitmap.recycle() }
                        } ?: emptyList()
                    }
                } catch (e: Exception) {
                    AppLogger.logE(
                        "buildAlbumImageData: 提取图片颜色失败 ${e.message}",
                        "FenviBexGlobalChatUseCase"
                    )
                    emptyList()
                }
            }

            // Passes secondArg straight to the captured string callback.
            24 -> (firstArg as (String) -> Unit).invoke(secondArg as String)

            25 -> {
                val viewModel = firstArg as CharacterListViewModel
                val loader = viewModel.lazyCreatorFactory
                val initParam = secondArg as CharacterListInitParam
                // Only a changed init parameter resets the items and the loader.
                if (viewModel.initParam != initParam) {
                    viewModel.initParam = initParam
                    viewModel.uiStateFlow.update { current ->
                        current.copy(characterItems = initParam.initialSelectedCharacterItems)
                    }
                    // The selected items are merged into the loader before initialize runs.
                    loader.value.mergeSelectedItems(initParam.initialSelectedCharacterItems)
                    loader.value.initialize()
                }
                Unit
            }

            26 -> {
                // Loads the friends data first, then clears the home screen's selected story.
                LogUtils.debug("FriendsScreen", "FriendsScreen 初始化")
                (firstArg as FriendsViewModel).loadInitialData()
                (secondArg as HomeMainViewModel).selectedStoryMutable.value = null
            }

            // Calls the captured callback with secondArg, a null middle argument and the fixed
            // level "first_level".
            27 -> (firstArg as (String, Any?, String) -> Unit).invoke(secondArg as String, null, "first_level")

            28 -> {
                val initialInfo = firstArg as CopyStoryInfo
                // The callback runs only when both storyId and the callback are non-null.
                val onLoginRequired = secondArg as ((String) -> Unit)?
                initialInfo.storyId?.let { storyId -> onLoginRequired?.invoke(storyId) }
            }

            else -> (firstArg as FenbeLixViewModel2).updateFromComic(
                (secondArg as InteractiveComicFeedItem).interactiveComic
            )
        }
    }

    /**
     * The second argument must be a Continuation. A fresh instance is created, and its body runs
     * at once with a successful Unit result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as MultiSuspendLambda).invokeSuspend(Result.success(Unit))

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        when (variant) {
            // For these four variants, the invoke argument becomes firstArg. Every other variant
            // keeps its captured firstArg and ignores the argument.
            2, 6, 19, 21 -> MultiSuspendLambda(value, secondArg, completion as Continuation<Any?>, variant)
            else -> MultiSuspendLambda(firstArg, secondArg, completion as Continuation<Any?>, variant)
        }
}
