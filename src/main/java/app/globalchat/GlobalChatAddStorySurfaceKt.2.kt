package app.globalchat

import app.compose2.debugTestTag
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.home.page.data.ImageData
import app.wellevex.ImageFrame
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.TopCardLayoutParams
import zendario.input.InputBarCallback
import zendario.input.SelectionState
import app.compose2.DebounceUtils
import app.deeplink.DensityUtils
import app.screen.ScreenUtils
import mers.EnhancedPhotoCardKt
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * Holds the add-story surface composable helpers, their restart entry points and the callbacks
 * they capture.
 */
object GlobalChatAddStorySurfaceKt {

    /**
     * Each of these ignores its argument and returns Unit.
     */
    private fun GlobalChatAddStorySurface_lambda_1(file: CharacterItem): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_2(file: ReferImage): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_3(file: List<Any>): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_4(): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_5(): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_6(file: List<Any>): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_7(file: ImageData): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_8(file: ImageData): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_9(): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_10(): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_11(): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_12(id: String, index: Int): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_13(id: String, index: Int): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_14(): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_15(r: Int): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_16(o: Int): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_18(it: ImageData): Unit = Unit

    private fun GlobalChatAddStorySurface_lambda_19(): Unit = Unit

    /**
     * Reads the flag held in the captured state.
     */
    private fun GlobalChatAddStorySurface_lambda_21(capture0: MutableState<Boolean>): Boolean =
        capture0.value

    fun GlobalChatAddStorySurface_lambda_22(
        capture0: MutableState<Boolean>,
        value: Boolean,
    ) {
        capture0.value = value
    }

    private fun GlobalChatAddStorySurface_lambda_24(
        capture0: MutableState<Boolean>,
        value: Boolean,
    ): Unit = run {
        GlobalChatAddStorySurface_lambda_22(capture0, value)
    }

    private fun GlobalChatAddStorySurface_lambda_25(): Unit = Unit

    /**
     * Calls capture1 with 1 only when capture0 is true and the captured flag is set; in every
     * other case only capture2 runs. For example, capture0 = true with the flag false calls
     * capture2.
     */
    private fun GlobalChatAddStorySurface_lambda_26(
        capture0: Boolean,
        capture1: Function1<Int, Unit>,
        capture2: Function0<Unit>,
        capture3: MutableState<Boolean>,
    ): Unit = if (capture0 && GlobalChatAddStorySurface_lambda_21(capture3)) capture1(1) else capture2()

    /**
     * Restart entry. It re-invokes GlobalChatAddStorySurface with the same arguments. Setting bit
     * 0 of the first flag word makes the body run even if every argument reports unchanged.
     */
    private fun GlobalChatAddStorySurface_lambda_27(
        capture0: BoxScope,
        capture1: GlobalZenroBexUiState,
        capture2: AsrButtonUiState,
        capture3: Function0<Unit>,
        capture4: Function1<Any, Unit>,
        capture5: Function1<Any, Unit>,
        capture6: Function1<Any, Unit>,
        capture7: Function1<Any, Unit>,
        capture8: Function0<Unit>,
        capture9: InputBarCallback,
        capture10: Function1<Any, Unit>,
        capture11: Function1<Any, Unit>,
        capture12: Function1<Any, Unit>,
        capture13: SelectionState,
        capture14: Boolean,
        capture15: Boolean,
        capture16: Int,
        capture17: List<Any>,
        capture18: List<Any>,
        capture19: Boolean,
        capture20: Function0<Unit>,
        capture21: Function0<Unit>,
        capture22: Function1<Any, Unit>,
        capture23: Function1<Any, Unit>,
        capture24: Function1<Any, Unit>,
        capture25: Function1<Any, Unit>,
        capture26: Function1<Any, Unit>,
        capture27: Function0<Unit>,
        capture28: Function0<Unit>,
        capture29: Function0<Unit>,
        capture30: Function1<Any, Unit>,
        capture31: Function0<Unit>,
        capture32: Function0<Unit>,
        capture33: Function0<Unit>,
        capture34: Function0<Unit>,
        capture35: Function2<Any, Any, Unit>,
        capture36: Function2<Any, Any, Unit>,
        capture37: Function0<Unit>,
        capture38: Function1<Any, Unit>,
        capture39: Function1<Any, Unit>,
        capture40: Function1<Any, Unit>,
        capture41: Function1<Any, Unit>,
        capture42: Function0<Unit>,
        capture43: Boolean,
        capture44: Boolean,
        capture45: Boolean,
        `$changed`: Int,
        `$changed1`: Int,
        `$changed2`: Int,
        `$changed3`: Int,
        `$changed4`: Int,
        `$changed5`: Int,
        `$changed6`: Int,
        `$composer`: Composer,
        `$changed7`: Int,
    ): Unit {
        GlobalChatAddStorySurface(
            capture0,
            capture1,
            capture2,
            capture3,
            capture4,
            capture5,
            capture6,
            capture7,
            capture8,
            capture9,
            capture10,
            capture11,
            capture12,
            capture13,
            capture14,
            capture15,
            capture16,
            capture17,
            capture18,
            capture19,
            capture20,
            capture21,
            capture22,
            capture23,
            capture24,
            capture25,
            capture26,
            capture27,
            capture28,
            capture29,
            capture30,
            capture31,
            capture32,
            capture33,
            capture34,
            capture35,
            capture36,
            capture37,
            capture38,
            capture39,
            capture40,
            capture41,
            capture42,
            capture43,
            capture44,
            capture45,
            `$composer`,
            updateChangedFlags(`$changed` or 1),
            updateChangedFlags(`$changed1`),
            updateChangedFlags(`$changed2`),
            updateChangedFlags(`$changed3`),
            updateChangedFlags(`$changed4`),
            `$changed5`,
            `$changed6`,
        )
    }

    private fun GlobalChatAddStorySurface_lambda_0(): Unit = Unit

    /**
     * Draws the top image card. It shows either a pager for several images or a single tappable
     * image with an optional upload overlay. Each parameter owns a 3-bit slot in
     * changed/changed1/changed2, starting at bit 1, ten slots per word. Bit 0 forces execution.
     */
    private fun GlobalChatAddStoryTopImageArea_RZLgG4U(
        scope: BoxScope,
        list: List<ImageData>,
        multiImage: Boolean,
        showUploadState: Boolean,
        visible: Boolean,
        bigPicSelected: Boolean,
        shouldRenderBigPic: Boolean,
        isToggled: Boolean,
        isTapToggled: Boolean,
        bigPicProgress: Float,
        targetFrame: ImageFrame,
        layoutParams: TopCardLayoutParams,
        cornerRadius: Float,
        pageSpacing: Float,
        onBigPicClick: Function0<Unit>,
        onPageSelected: Function1<Int, Unit>,
        onTapToggleBigPic: Function1<Int, Unit>,
        onBaseImageBgColor: Function1<Color, Unit>,
        uploadStates: Map<String, ImageUploadUiState>,
        selectedImageId: String,
        pageIndex: Int,
        onUploadClick: Function1<ImageData, Unit>,
        composer: Composer,
        changed: Int,
        changed1: Int,
        changed2: Int,
    ) {
        // This group key is also passed to traceEventStart, so both must match.
        val composer1: Composer = composer.startRestartGroup(-2031280471)
        var dirty: Int
        // A zero slot means the caller could not tell whether the argument changed, so the
        // composer compares it here. Inside a slot, the low value marks unchanged and the high
        // value marks changed. For example, scope writes 2 or 4, and list (bits 4-6) writes 16 or
        // 32.
        if ((changed and 6) == 0) {
            dirty = (if (composer1.changed(scope)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        if ((changed and 0x30) == 0) {
            // changedInstance compares by identity, so a new list with equal contents still counts
            // as changed.
            dirty = dirty or (if (composer1.changedInstance(list)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer1.changed(multiImage)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer1.changed(showUploadState)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer1.changed(visible)) 16384 else 8192)
        }
        if ((changed and 0x30000) == 0) {
            dirty = dirty or (if (composer1.changed(bigPicSelected)) 131072 else 65536)
        }
        if ((changed and 0x180000) == 0) {
            dirty = dirty or (if (composer1.changed(shouldRenderBigPic)) 1048576 else 524288)
        }
        if ((changed and 0xc00000) == 0) {
            dirty = dirty or (if (composer1.changed(isToggled)) 8388608 else 4194304)
        }
        if ((changed and 0x6000000) == 0) {
            dirty = dirty or (if (composer1.changed(isTapToggled)) 67108864 else 33554432)
        }
        if ((changed and 0x30000000) == 0) {
            dirty = dirty or (if (composer1.changed(bigPicProgress)) 536870912 else 268435456)
        }
        var dirty1: Int
        if ((changed1 and 6) == 0) {
            dirty1 = changed1 or (if (composer1.changedInstance(targetFrame)) 4 else 2)
        } else {
            dirty1 = changed1
        }
        if ((changed1 and 0x30) == 0) {
            dirty1 = dirty1 or (if (composer1.changedInstance(layoutParams)) 32 else 16)
        }
        if ((changed1 and 0x180) == 0) {
            dirty1 = dirty1 or (if (composer1.changed(cornerRadius)) 256 else 128)
        }
        if ((changed1 and 0xc00) == 0) {
            dirty1 = dirty1 or (if (composer1.changed(pageSpacing)) 2048 else 1024)
        }
        if ((changed1 and 0x6000) == 0) {
            dirty1 = dirty1 or (if (composer1.changedInstance(onBigPicClick)) 16384 else 8192)
        }
        if ((changed1 and 0x30000) == 0) {
            dirty1 = dirty1 or (if (composer1.changedInstance(onPageSelected)) 131072 else 65536)
        }
        if ((changed1 and 0x180000) == 0) {
            dirty1 = dirty1 or (if (composer1.changedInstance(onTapToggleBigPic)) 1048576 else 524288)
        }
        if ((changed1 and 0xc00000) == 0) {
            dirty1 = dirty1 or (if (composer1.changedInstance(onBaseImageBgColor)) 8388608 else 4194304)
        }
        if ((changed1 and 0x6000000) == 0) {
            dirty1 = dirty1 or (if (composer1.changedInstance(uploadStates)) 67108864 else 33554432)
        }
        if ((changed1 and 0x30000000) == 0) {
            dirty1 = dirty1 or (if (composer1.changed(selectedImageId)) 536870912 else 268435456)
        }
        var dirty2: Int
        if ((changed2 and 6) == 0) {
            dirty2 = changed2 or (if (composer1.changed(pageIndex)) 4 else 2)
        } else {
            dirty2 = changed2
        }
        if ((changed2 and 0x30) == 0) {
            dirty2 = dirty2 or (if (composer1.changedInstance(onUploadClick)) 32 else 16)
        }
        // The body is skipped only when bit 0 is clear and every slot reports unchanged. With all
        // ten slots unchanged, dirty masked by 0x12492493 equals 0x12492492 (306783378). Any
        // changed slot or the force bit makes the values differ. dirty2 does the same for its two
        // slots: 18 = 2 | 16.
        if (composer1.shouldExecute(
                (dirty and 0x12492493) != 306783378 || (dirty1 and 0x12492493) != 306783378
                    || (dirty2 and 0x13) != 18, dirty and 1
            )
        ) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2031280471, dirty, dirty1,
                    "com.callelor.moment.home.page.zendario.globalchatcreator.GlobalChatAddStoryTopImageArea (GlobalChatAddStorySurface.kt:757)"
                )
            }
            // Nothing is drawn when hidden or empty. The trace and the restart group must still be
            // closed, and a restart registered, before returning, or the group structure would be
            // left unbalanced.
            if (!visible || list.isEmpty()) {
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                val scopeUpdate: ScopeUpdateScope? = composer1.endRestartGroup()
                if (scopeUpdate != null) {
                    scopeUpdate.updateScope { restartComposer, force ->
                        GlobalChatAddStoryTopImageArea_RZLgG4U_lambda_0(
                            scope, list, multiImage, showUploadState, visible, bigPicSelected,
                            shouldRenderBigPic, isToggled, isTapToggled, bigPicProgress, targetFrame, layoutParams,
                            cornerRadius, pageSpacing, onBigPicClick, onPageSelected, onTapToggleBigPic,
                            onBaseImageBgColor, uploadStates, selectedImageId, pageIndex, onUploadClick,
                            changed, changed1, changed2, restartComposer, force
                        )
                    }
                    return
                }
                return
            }
            // Interpolate the card bounds between the collapsed frame and the big picture frame
            val startFrame: ImageFrame = layoutParams.imageFrame
            val layout = AddStoryTopImageLayout(
                interpolateFloat(startFrame.width, targetFrame.width, bigPicProgress),
                interpolateFloat(startFrame.height, targetFrame.height, bigPicProgress),
                interpolateFloat(startFrame.top, targetFrame.top, bigPicProgress)
            )
            // Keeps the remembered tap lambdas reading the latest values without rebuilding them.
            // Each shift moves the parameter's slot to bits 1-3. For example, shouldRenderBigPic
            // sits at bits 19-21, so shifting right by 18 and masking with 0xe leaves its slot
            // alone.
            val shouldRenderBigPicState: State<Boolean> =
                rememberUpdatedState(shouldRenderBigPic, composer1, (dirty shr 18) and 0xe)
            val isTapToggledState: State<Boolean> =
                rememberUpdatedState(isTapToggled, composer1, (dirty shr 24) and 0xe)
            val imagesState: State<List<ImageData>> =
                rememberUpdatedState(list, composer1, (dirty shr 3) and 0xe)
            if (multiImage) {
                composer1.startReplaceGroup(-2079813529)
                // toInt truncates, so a frame narrower than 1 px would give 0. For example, 0.6
                // becomes 0 and is then raised to 1, keeping the pager size non-zero.
                val widthPx = startFrame.width.toInt().coerceAtLeast(1)
                val pagerSize = IntSize(widthPx, startFrame.height.toInt().coerceAtLeast(1))
                // The lambda is rebuilt when a state holder changes identity or when onBigPicClick
                // (16384), onPageSelected (131072) or onTapToggleBigPic (1048576) report changed.
                // Non-short-circuit or keeps every composer.changed call running each time, so the
                // slot reads stay in the same order.
                val invalid = ((dirty1 and 0xe000) == 16384) or
                    (composer1.changed(imagesState) or composer1.changed(shouldRenderBigPicState)) or
                    composer1.changed(isTapToggledState) or ((dirty1 and 0x70000) == 131072) or
                    ((dirty1 and 0x380000) == 1048576)
                var rememberedValue: Any? = composer1.rememberedValue()
                if (invalid || rememberedValue === Composer.Empty) {
                    rememberedValue = { page: Int ->
                        toggleBigPicByTap(
                            imagesState, shouldRenderBigPicState, onBigPicClick, isTapToggledState,
                            onPageSelected, onTapToggleBigPic, page
                        )
                    }
                    composer1.updateRememberedValue(rememberedValue)
                }
                val onToggle = rememberedValue as Function1<Int, Unit>
                // Moves each slot to where the pager expects that argument. For example,
                // cornerRadius sits in dirty1 bits 7-9; shifting left by 6 lands it in bits 13-15,
                // the pager's fifth slot. Slots for layout, pagerSize and onToggle are left zero,
                // so the pager compares those itself.
                val shiftedDirty1 = dirty1 shl 6
                val shiftedDirty = dirty shl 3
                val shiftedBackDirty1 = dirty1 shr 6
                val shiftedDirty2 = dirty2 shl 24
                GlobalChatAddStoryMultiImagePager_z3Rbd0I(
                    scope, list, layout, pagerSize, cornerRadius, pageSpacing, bigPicSelected, shouldRenderBigPic,
                    isToggled, isTapToggled, bigPicProgress, onBigPicClick, onToggle, onPageSelected,
                    onTapToggleBigPic, onBaseImageBgColor, uploadStates, selectedImageId, pageIndex, onUploadClick,
                    composer1,
                    (dirty and 0x7e) or (shiftedDirty1 and 0xe000) or (shiftedDirty1 and 0x70000) or
                        (shiftedDirty and 0x380000) or (shiftedDirty and 0x1c00000) or
                        (shiftedDirty and 0xe000000) or (shiftedDirty and 0x70000000),
                    ((dirty shr 27) and 0xe) or ((dirty1 shr 9) and 0x70) or (shiftedBackDirty1 and 0x1c00) or
                        (shiftedBackDirty1 and 0xe000) or (shiftedBackDirty1 and 0x70000) or
                        (shiftedBackDirty1 and 0x380000) or (0x1c00000 and shiftedBackDirty1) or
                        (0xe000000 and shiftedDirty2) or (shiftedDirty2 and 0x70000000)
                )
                composer1.endReplaceGroup()
            } else {
                composer1.startReplaceGroup(-2078559021)
                // The early return guarantees the list is non-empty when this line is reached, so
                // this yields its first image.
                val data: ImageData? = list.firstOrNull()
                val companion = Modifier.Companion
                val modifier = companion.debugTestTag("story_input_base_image")
                    .padding(top = ScreenUtils.toDp(layout.top))
                val companion1 = Alignment.Companion
                val modifier1 = with(scope) { modifier.align(companion1.TopCenter) }
                    .width(Dp(DensityUtils.getPx2dp(layout.width)))
                    .height(Dp(DensityUtils.getPx2dp(layout.height)))
                // Same rebuild rule as the pager branch. A tap on the single image toggles as page
                // 0.
                val invalid = composer1.changed(imagesState) or composer1.changed(shouldRenderBigPicState) or
                    ((dirty1 and 0xe000) == 16384) or composer1.changed(isTapToggledState) or
                    ((dirty1 and 0x70000) == 131072) or ((dirty1 and 0x380000) == 1048576)
                var rememberedValue: Any? = composer1.rememberedValue()
                if (invalid || rememberedValue === Composer.Empty) {
                    val onTap: Function0<Unit> = {
                        GlobalChatAddStoryTopImageArea_RZLgG4U_lambda_2(
                            imagesState, shouldRenderBigPicState, onBigPicClick, isTapToggledState,
                            onPageSelected, onTapToggleBigPic
                        )
                    }
                    composer1.updateRememberedValue(onTap)
                    rememberedValue = onTap
                }
                val modifier2 = DebounceUtils.debounceClick(
                    modifier1, 0L, false, null, null, rememberedValue as Function0<Unit>,
                    composer1, 0, 15
                )
                val policy: MeasurePolicy = maybeCachedBoxMeasurePolicy(companion1.TopStart, false)
                // Folds the 64-bit key into an Int by xoring its high and low halves. For example,
                // 0x0000000100000002 gives 1 xor 2 = 3.
                val currentCompositeKeyHashCode: Long = composer1.compositeKeyHashCode
                val compositeKeyHash = (currentCompositeKeyHashCode xor (currentCompositeKeyHashCode ushr 32)).toInt()
                val currentCompositionLocalMap: CompositionLocalMap = composer1.currentCompositionLocalMap
                val modifier3 = composer1.materializeModifier(modifier2)
                val companion2 = ComposeUiNode.Companion
                val constructor: Function0<ComposeUiNode> = companion2.Constructor
                // invalidApplier raises an error when the composer is not driving a node applier.
                if (composer1.applier !is Applier<*>) {
                    invalidApplier()
                }
                composer1.startReusableNode()
                // The node is created on first composition; on later passes the existing one is
                // reused.
                if (composer1.inserting) {
                    composer1.createNode(constructor)
                } else {
                    composer1.useNode()
                }
                val composer2: Composer = composer1
                androidx.compose.animation.aalz_2.ao(
                    companion2, composer2, policy, composer2,
                    currentCompositionLocalMap
                )
                Updater<ComposeUiNode>(composer2).set(
                    modifier3,
                    androidx.compose.animation.aalz_2.am(companion2, composer2, compositeKeyHash, composer2)
                )
                val instance = BoxScopeInstance
                val modifier4 = companion.fillMaxSize()
                // Keeps the cornerRadius slot (bits 7-9) in place, because cornerRadius is the
                // third argument of both the card and the overlay. The value 6 marks the first
                // slot as static, since the fillMaxSize modifier and BoxScopeInstance do not
                // change. The middle slot stays zero so each child compares its own argument.
                val childChanged = (dirty1 and 0x380) or 6
                EnhancedPhotoCardKt.EnhancedPhotoCard_Fu_aVno(
                    modifier4, data, cornerRadius, 0L, null, composer1, childChanged, 24
                )
                // Each branch opens its own replace group with a distinct key, even when empty.
                // Switching showUploadState, or data becoming null, then replaces that part of the
                // tree instead of reusing slots from the other branch.
                if (showUploadState) {
                    composer1.startReplaceGroup(-7787190)
                    if (data == null) {
                        composer1.startReplaceGroup(-241402889)
                        composer1.endReplaceGroup()
                    } else {
                        composer1.startReplaceGroup(-241402888)
                        // A missing entry yields null, which is passed to the overlay as is.
                        val uploadState = uploadStates[BaseImageUploadKeys.baseImageUploadKey(data)]
                        // 32 in bits 4-6 means onUploadClick reported changed. The click lambda is
                        // also rebuilt when data changes identity.
                        val callbackChanged = (dirty2 and 0x70) == 32
                        val invalidUpload = composer1.changedInstance(data) or callbackChanged
                        var rememberedClick: Any? = composer1.rememberedValue()
                        if (invalidUpload || rememberedClick === Composer.Empty) {
                            rememberedClick = {
                                GlobalChatAddStoryTopImageArea_RZLgG4U_lambda_3_0_0_0(onUploadClick, data)
                            }
                            composer1.updateRememberedValue(rememberedClick)
                        }
                        GlobalChatBaseImageUploadOverlay_6a0pyJM(
                            instance, uploadState, cornerRadius, rememberedClick as Function0<Unit>,
                            composer1, childChanged
                        )
                        composer1.endReplaceGroup()
                    }
                    composer1.endReplaceGroup()
                } else {
                    composer1.startReplaceGroup(-241079558)
                    composer1.endReplaceGroup()
                }
                // The node opened inside this replace group must be closed before the group ends.
                composer1.endNode()
                composer1.endReplaceGroup()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing changed, so the previous output is kept as is.
            composer1.skipToGroupEnd()
        }
        // A null result means no restart is needed. Otherwise the registered lambda recomposes
        // with the same arguments.
        val scopeUpdate: ScopeUpdateScope = composer1.endRestartGroup() ?: return
        scopeUpdate.updateScope { restartComposer, force ->
            GlobalChatAddStoryTopImageArea_RZLgG4U_lambda_4(
                scope, list, multiImage, showUploadState, visible, bigPicSelected,
                shouldRenderBigPic, isToggled, isTapToggled, bigPicProgress, targetFrame, layoutParams,
                cornerRadius, pageSpacing, onBigPicClick, onPageSelected, onTapToggleBigPic,
                onBaseImageBgColor, uploadStates, selectedImageId, pageIndex, onUploadClick,
                changed, changed1, changed2, restartComposer, force
            )
        }
    }

    /**
     * Restart entry used by the early-return path. Bit 0 is set so the body runs again instead of
     * skipping.
     */
    private fun GlobalChatAddStoryTopImageArea_RZLgG4U_lambda_0(
        scope: BoxScope,
        list: List<ImageData>,
        multiImage: Boolean,
        showUploadState: Boolean,
        visible: Boolean,
        bigPicSelected: Boolean,
        shouldRenderBigPic: Boolean,
        isToggled: Boolean,
        isTapToggled: Boolean,
        bigPicProgress: Float,
        targetFrame: ImageFrame,
        layoutParams: TopCardLayoutParams,
        cornerRadius: Float,
        pageSpacing: Float,
        onBigPicClick: Function0<Unit>,
        onPageSelected: Function1<Int, Unit>,
        onTapToggleBigPic: Function1<Int, Unit>,
        onBaseImageBgColor: Function1<Color, Unit>,
        uploadStates: Map<String, ImageUploadUiState>,
        selectedImageId: String,
        pageIndex: Int,
        onUploadClick: Function1<ImageData, Unit>,
        `$changed`: Int,
        `$changed1`: Int,
        `$changed2`: Int,
        `$composer`: Composer,
        `$changed3`: Int,
    ): Unit {
        GlobalChatAddStoryTopImageArea_RZLgG4U(
            scope,
            list,
            multiImage,
            showUploadState,
            visible,
            bigPicSelected,
            shouldRenderBigPic,
            isToggled,
            isTapToggled,
            bigPicProgress,
            targetFrame,
            layoutParams,
            cornerRadius,
            pageSpacing,
            onBigPicClick,
            onPageSelected,
            onTapToggleBigPic,
            onBaseImageBgColor,
            uploadStates,
            selectedImageId,
            pageIndex,
            onUploadClick,
            `$composer`,
            updateChangedFlags(`$changed` or 1),
            updateChangedFlags(`$changed1`),
            updateChangedFlags(`$changed2`),
        )
    }

    /**
     * Tap handler for the single image. It toggles as if page 0 were tapped.
     */
    private fun GlobalChatAddStoryTopImageArea_RZLgG4U_lambda_2(
        capture0: State<List<ImageData>>,
        capture1: State<Boolean>,
        capture2: Function0<Unit>,
        capture3: State<Boolean>,
        capture4: Function1<Int, Unit>,
        capture5: Function1<Int, Unit>,
    ): Unit = toggleBigPicByTap(
        capture0,
        capture1,
        capture2,
        capture3,
        capture4,
        capture5,
        0,
    )

    /**
     * Passes the shown image to the upload callback.
     */
    private fun GlobalChatAddStoryTopImageArea_RZLgG4U_lambda_3_0_0_0(
        capture0: Function1<ImageData, Unit>,
        data: ImageData,
    ): Unit = capture0(data)

    /**
     * Restart entry for the normal path. Like the early-return entry, it sets bit 0 and forwards
     * the original flags.
     */
    private fun GlobalChatAddStoryTopImageArea_RZLgG4U_lambda_4(
        scope: BoxScope,
        list: List<ImageData>,
        multiImage: Boolean,
        showUploadState: Boolean,
        visible: Boolean,
        bigPicSelected: Boolean,
        shouldRenderBigPic: Boolean,
        isToggled: Boolean,
        isTapToggled: Boolean,
        bigPicProgress: Float,
        targetFrame: ImageFrame,
        layoutParams: TopCardLayoutParams,
        cornerRadius: Float,
        pageSpacing: Float,
        onBigPicClick: Function0<Unit>,
        onPageSelected: Function1<Int, Unit>,
        onTapToggleBigPic: Function1<Int, Unit>,
        onBaseImageBgColor: Function1<Color, Unit>,
        uploadStates: Map<String, ImageUploadUiState>,
        selectedImageId: String,
        pageIndex: Int,
        onUploadClick: Function1<ImageData, Unit>,
        `$changed`: Int,
        `$changed1`: Int,
        `$changed2`: Int,
        `$composer`: Composer,
        `$changed3`: Int,
    ): Unit {
        GlobalChatAddStoryTopImageArea_RZLgG4U(
            scope,
            list,
            multiImage,
            showUploadState,
            visible,
            bigPicSelected,
            shouldRenderBigPic,
            isToggled,
            isTapToggled,
            bigPicProgress,
            targetFrame,
            layoutParams,
            cornerRadius,
            pageSpacing,
            onBigPicClick,
            onPageSelected,
            onTapToggleBigPic,
            onBaseImageBgColor,
            uploadStates,
            selectedImageId,
            pageIndex,
            onUploadClick,
            `$composer`,
            updateChangedFlags(`$changed` or 1),
            updateChangedFlags(`$changed1`),
            updateChangedFlags(`$changed2`),
        )
    }
}
