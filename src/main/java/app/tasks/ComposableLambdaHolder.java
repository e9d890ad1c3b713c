/*
 * Packs the arguments of one of three composable calls into one object that can be passed around
 * as a function of a Composer and an int. Each public constructor fixes mode and writes its
 * arguments into the shared generic slots in its own order. invoke later casts those slots back
 * and calls the matching target with the captured bits and extraFlags plus the composer and flags
 * it receives. The slot layout a constructor writes and the casts invoke reads must stay in step,
 * since a mismatch only shows up as a ClassCastException at call time.
 */
package app.tasks;

import androidx.compose.animation.SizeTransform;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.zendario.keys.AsrButtonUiState;
import app.zendario.keys.InputMethod;
import app.asr.RecordGestureCallback;
import globalchat.GlobalZenroBexScreenKt;
import app.globalchat.GlobalZenroBexViewModel2;
import style.PanelStyle;
import selroto.album.widget.FenviBexInputFooterKt;

/**
 * {@code (Composer, Int) -> Any} composable lambda that forwards its captured arguments to one of
 * three composables, chosen by {@code mode}.
 */
public final class ComposableLambdaHolder implements Function2 {

    /**
     * Chooses the branch in invoke: 0 and 1 have their own cases, and 2, set by the third public
     * constructor, takes the default branch.
     */
    public final int mode;

    public final Object initParam;        // List / GlobalZenroBexInitParam / InputMethod
    public final Function1 onChange;
    public final Function0 onClick;

    public final Object modifier;         // Modifier / Function3 / Modifier
    public final Object extra;            // Alignment / Function3 / String
    public final Object style;            // PanelStyle / Function2 / AsrButtonUiState
    public final Object shape;            // SizeTransform / GlobalZenroBexViewModel2 / Function0
    public final Object state;            // Function1 / Function1 / RecordGestureCallback
    public final Function2 content;
    /**
     * Captured int arguments passed unchanged as the two ints ahead of the composer in every
     * target call; they are separate from the per-call flags given to invoke.
     */
    public final int bits;
    public final int extraFlags;

    /**
     * Takes onChange, state, content and onClick in a different order from the field list, so
     * check each position when adding a mode.
     */
    private ComposableLambdaHolder(int mode, Object initParam, Object modifier, Object extra,
                                   Object style, Object shape, Function1 onChange, Object state,
                                   Function2 content, Function0 onClick, int bits, int extraFlags) {
        this.mode = mode;
        this.initParam = initParam;
        this.modifier = modifier;
        this.extra = extra;
        this.style = style;
        this.shape = shape;
        this.onChange = onChange;
        this.state = state;
        this.content = content;
        this.onClick = onClick;
        this.bits = bits;
        this.extraFlags = extraFlags;
    }

    /**
     * Slots follow the parameter order directly: onDecreaseCount goes to onChange and onDismiss to
     * onClick.
     */
    public ComposableLambdaHolder(List $items, Modifier $modifier, Alignment $alignment, PanelStyle $style,
                                  SizeTransform $transition, Function1 onDecreaseCount, Function1 $state,
                                  Function2 $content, Function0 $onDismiss, int $changed, int $changed1) {
        this(0, $items, $modifier, $alignment, $style, $transition, onDecreaseCount, $state, $content, $onDismiss, $changed, $changed1);
    }

    /**
     * Puts tab content in modifier, video content in extra, the content Function2 in style, the
     * view model in shape and asrContent in content; invoke case 1 reads them back in the original
     * parameter order.
     */
    public ComposableLambdaHolder(GlobalZenroBexInitParam $initParam, Function1 onYoloToggle,
                                  Function1 $input, Function0 $onBack, Function3 $tabContent,
                                  Function2 $asrContent, Function3 $videoContent, Function2 $content,
                                  GlobalZenroBexViewModel2 $vm, int $changed, int $changed1) {
        this(1, $initParam, $tabContent, $videoContent, $content, $vm, onYoloToggle, $input, $asrContent, $onBack, $changed, $changed1);
    }

    /**
     * Keeps InputMethod in initParam and the text in extra; onClearText goes to onClick,
     * onValueChange to onChange and the video click callback to shape.
     */
    public ComposableLambdaHolder(Modifier $modifier, InputMethod $InputMethod, String $text,
                                  AsrButtonUiState $asrState, Function0 onClearText, Function0 $onVideoClick,
                                  RecordGestureCallback $gestureCallback, Function2 $asrContent,
                                  Function1 onValueChange, int $changed, int $changed1) {
        this(2, $InputMethod, $modifier, $text, $asrState, $onVideoClick, onValueChange, $gestureCallback, $asrContent, onClearText, $changed, $changed1);
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer composer = (Composer) $composer;
        // Unboxing the second argument means a null throws NullPointerException and a non-Integer
        // throws ClassCastException before any target runs.
        int changed = (Integer) $changed;

        // Each case passes the slots in its constructor's parameter order, then bits, extraFlags,
        // the composer and changed, and returns the target's result as is.
        switch (mode) {
            case 0: // QuateVikPanel
                return QuateVikPanelState.drawPanel(
                        (List) initParam,
                        (Modifier) modifier,
                        (Alignment) extra,
                        (PanelStyle) style,
                        (SizeTransform) shape,
                        onChange,
                        (Function1) state,
                        content,
                        onClick,
                        bits,
                        extraFlags,
                        composer,
                        changed);
            case 1: // GlobalZenroBex
                return GlobalZenroBexScreenKt.createCreatorContent(
                        (GlobalZenroBexInitParam) initParam,
                        onChange,
                        (Function1) state,
                        onClick,
                        (Function3) modifier,
                        content,
                        (Function3) extra,
                        (Function2) style,
                        (GlobalZenroBexViewModel2) shape,
                        bits,
                        extraFlags,
                        composer,
                        changed);
            // Handles mode 2, the only value the constructors set other than 0 and 1.
            default: // FenviBexInputFooter
                return FenviBexInputFooterKt.recomposeFenviBexInputFooter(
                        (Modifier) modifier,
                        (InputMethod) initParam,
                        (String) extra,
                        (AsrButtonUiState) style,
                        onClick,
                        (Function0) shape,
                        (RecordGestureCallback) state,
                        content,
                        onChange,
                        bits,
                        extraFlags,
                        composer,
                        changed);
        }
    }
}
