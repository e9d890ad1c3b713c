/*
 * Captures every argument of ZendaRioInputBarKt.inputScreen so the call can be replayed later as a
 * Function2 that supplies only a Composer and an Integer. The constructor copies 73 values plus id
 * into final fields in parameter order. invoke passes all 73 back in that same order, followed by
 * the Composer and the Integer. id 0 selects inputScreen and any other id selects
 * inputScreenPreview. Both branches receive identical arguments, so one instance can stand for
 * either call.
 */
package zendario.input;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.TextRange;

import com.callelor.moment.common.bean.character.CharacterItem;
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.zendario.keys.AsrButtonUiState;
import app.zendario.keys.InputMethod;

public final class ScreenContent implements Function2 {
    /**
     * Fixed at construction and read only by the switch in invoke.
     */
    public final int id;
    /**
     * All fields are final and read only by invoke, so each keeps the value given at construction
     * for the life of the instance.
     */
    public final Modifier modifier;
    public final String inputText;
    public final TextRange textSelection;
    /**
     * The Function0, Function1 and Function2 fields are callbacks passed through untouched; invoke
     * never calls any of them itself.
     */
    public final Function1 onTextChange;
    public final Function1 onTextSelectionChange;
    public final InputMethod inputMethod;
    /**
     * maxLength, lineCount and maxLines are stored as given, with no check or clamping here.
     */
    public final int maxLength;
    public final String placeholder;
    public final boolean isSending;
    public final AsrButtonUiState asrButtonState;
    public final Function1 onInputMethodChange;
    public final Function0 onSendClick;
    public final Function0 onAsrPress;
    public final Function0 onAsrRelease;
    public final Function0 onAsrCancel;
    public final Function1 onImageRemove;
    public final Function2 onImageMove;
    public final Function0 onAddImageClick;
    public final Function0 onCharacterClick;
    public final Function0 onQuateVikClick;
    public final Function0 onMusicClick;
    public final SelectionState selectionState;
    public final boolean showSelection;
    public final Function0 onSelectionDismiss;
    public final Function0 onClearClick;
    public final Function1 onReferenceClick;
    /**
     * The List fields are held by reference, not copied, so a later change to a caller's list is
     * seen when invoke passes it on.
     */
    public final List images;
    public final List characters;
    public final List references;
    public final boolean expanded;
    public final int lineCount;
    public final Function1 onExpandChange;
    public final Function1 onLineCountChange;
    public final Color backgroundColor;
    /**
     * trailingContent, headerContent and footerContent are Function2 values, the same shape as
     * this class, and are forwarded without being invoked here.
     */
    public final Function2 trailingContent;
    public final Function1 onFocusChange;
    public final int maxLines;
    public final float cornerRadius;
    public final boolean enabled;
    public final String hintText;
    public final boolean showQuateVik;
    public final boolean showMusic;
    public final boolean showCharacter;
    public final boolean showReference;
    public final boolean showAsr;
    /**
     * headerState and selectionState are types from this package, held by reference like the
     * lists.
     */
    public final HeaderState headerState;
    public final List artStyles;
    public final CharacterInitialData characterInitialData;
    public final CharacterItem character;
    public final List selectedImages;
    /**
     * InputBarCallback is the same type whose static helpers ResultMapper cases 0 to 2 call.
     */
    public final InputBarCallback callback;
    /**
     * isGenerating, isSending, enabled, readOnly and autoFocus are separate flags, each passed to
     * its own position, so no combination of them is rejected here.
     */
    public final boolean isGenerating;
    public final List suggestions;
    public final String selectedStyleName;
    public final boolean isPremium;
    public final String musicName;
    public final Function2 headerContent;
    public final Function2 footerContent;
    public final Function0 onHeaderClose;
    public final boolean autoFocus;
    public final boolean readOnly;
    public final Function0 onStopClick;
    public final Function1 onSuggestionClick;
    /**
     * changed through changedSeventh are seven int words and defaults through defaultsThird three
     * more; they are stored and forwarded strictly in order, so swapping two would hand the wrong
     * word to each position of the target.
     */
    public final int changed;
    public final int changedSecond;
    public final int changedThird;
    public final int changedFourth;
    public final int changedFifth;
    public final int changedSixth;
    public final int changedSeventh;
    public final int defaults;
    public final int defaultsSecond;
    public final int defaultsThird;

    /**
     * Takes id last, after all 73 captured values; swapping two neighbours of the same type, such
     * as showMusic and showCharacter or two Function0 callbacks, still compiles, so callers must
     * match this order exactly.
     */
    public ScreenContent(Modifier modifier, String inputText, TextRange textSelection, Function1 onTextChange,
            Function1 onTextSelectionChange, InputMethod inputMethod, int maxLength, String placeholder,
            boolean isSending, AsrButtonUiState asrButtonState, Function1 onInputMethodChange, Function0 onSendClick,
            Function0 onAsrPress, Function0 onAsrRelease, Function0 onAsrCancel, Function1 onImageRemove,
            Function2 onImageMove, Function0 onAddImageClick, Function0 onCharacterClick, Function0 onQuateVikClick,
            Function0 onMusicClick, SelectionState selectionState, boolean showSelection,
            Function0 onSelectionDismiss, Function0 onClearClick, Function1 onReferenceClick, List images,
            List characters, List references, boolean expanded, int lineCount, Function1 onExpandChange,
            Function1 onLineCountChange, Color backgroundColor, Function2 trailingContent, Function1 onFocusChange,
            int maxLines, float cornerRadius, boolean enabled, String hintText, boolean showQuateVik,
            boolean showMusic, boolean showCharacter, boolean showReference, boolean showAsr,
            HeaderState headerState, List artStyles, CharacterInitialData characterInitialData,
            CharacterItem character, List selectedImages, InputBarCallback callback, boolean isGenerating,
            List suggestions, String selectedStyleName, boolean isPremium, String musicName,
            Function2 headerContent, Function2 footerContent, Function0 onHeaderClose, boolean autoFocus,
            boolean readOnly, Function0 onStopClick, Function1 onSuggestionClick, int changed, int changedSecond,
            int changedThird, int changedFourth, int changedFifth, int changedSixth, int changedSeventh,
            int defaults, int defaultsSecond, int defaultsThird, int id) {
        this.id = id;
        this.modifier = modifier;
        this.inputText = inputText;
        this.textSelection = textSelection;
        this.onTextChange = onTextChange;
        this.onTextSelectionChange = onTextSelectionChange;
        this.inputMethod = inputMethod;
        this.maxLength = maxLength;
        this.placeholder = placeholder;
        this.isSending = isSending;
        this.asrButtonState = asrButtonState;
        this.onInputMethodChange = onInputMethodChange;
        this.onSendClick = onSendClick;
        this.onAsrPress = onAsrPress;
        this.onAsrRelease = onAsrRelease;
        this.onAsrCancel = onAsrCancel;
        this.onImageRemove = onImageRemove;
        this.onImageMove = onImageMove;
        this.onAddImageClick = onAddImageClick;
        this.onCharacterClick = onCharacterClick;
        this.onQuateVikClick = onQuateVikClick;
        this.onMusicClick = onMusicClick;
        this.selectionState = selectionState;
        this.showSelection = showSelection;
        this.onSelectionDismiss = onSelectionDismiss;
        this.onClearClick = onClearClick;
        this.onReferenceClick = onReferenceClick;
        this.images = images;
        this.characters = characters;
        this.references = references;
        this.expanded = expanded;
        this.lineCount = lineCount;
        this.onExpandChange = onExpandChange;
        this.onLineCountChange = onLineCountChange;
        this.backgroundColor = backgroundColor;
        this.trailingContent = trailingContent;
        this.onFocusChange = onFocusChange;
        this.maxLines = maxLines;
        this.cornerRadius = cornerRadius;
        this.enabled = enabled;
        this.hintText = hintText;
        this.showQuateVik = showQuateVik;
        this.showMusic = showMusic;
        this.showCharacter = showCharacter;
        this.showReference = showReference;
        this.showAsr = showAsr;
        this.headerState = headerState;
        this.artStyles = artStyles;
        this.characterInitialData = characterInitialData;
        this.character = character;
        this.selectedImages = selectedImages;
        this.callback = callback;
        this.isGenerating = isGenerating;
        this.suggestions = suggestions;
        this.selectedStyleName = selectedStyleName;
        this.isPremium = isPremium;
        this.musicName = musicName;
        this.headerContent = headerContent;
        this.footerContent = footerContent;
        this.onHeaderClose = onHeaderClose;
        this.autoFocus = autoFocus;
        this.readOnly = readOnly;
        this.onStopClick = onStopClick;
        this.onSuggestionClick = onSuggestionClick;
        this.changed = changed;
        this.changedSecond = changedSecond;
        this.changedThird = changedThird;
        this.changedFourth = changedFourth;
        this.changedFifth = changedFifth;
        this.changedSixth = changedSixth;
        this.changedSeventh = changedSeventh;
        this.defaults = defaults;
        this.defaultsSecond = defaultsSecond;
        this.defaultsThird = defaultsThird;
    }

    @Override
    public final Object invoke(Object t, Object num) {
        // The Composer is cast once before the switch and shared by both branches; a first
        // argument that is not a Composer throws ClassCastException before any target runs.
        Composer composer = (Composer) t;
        // Example: the same 73 values built with id 0 render through inputScreen, while id 1 or -1
        // render through inputScreenPreview.
        switch (id) {
            case 0:
                // Arguments follow field declaration order exactly: 63 content values, then the
                // seven changed words, the three defaults words, the Composer and the Integer cast
                // from num.
                return ZendaRioInputBarKt.inputScreen(modifier, inputText, textSelection, onTextChange,
                        onTextSelectionChange, inputMethod, maxLength, placeholder, isSending, asrButtonState,
                        onInputMethodChange, onSendClick, onAsrPress, onAsrRelease, onAsrCancel, onImageRemove,
                        onImageMove, onAddImageClick, onCharacterClick, onQuateVikClick, onMusicClick,
                        selectionState, showSelection, onSelectionDismiss, onClearClick, onReferenceClick, images,
                        characters, references, expanded, lineCount, onExpandChange, onLineCountChange,
                        backgroundColor, trailingContent, onFocusChange, maxLines, cornerRadius, enabled, hintText,
                        showQuateVik, showMusic, showCharacter, showReference, showAsr, headerState, artStyles,
                        characterInitialData, character, selectedImages, callback, isGenerating, suggestions,
                        selectedStyleName, isPremium, musicName, headerContent, footerContent, onHeaderClose,
                        autoFocus, readOnly, onStopClick, onSuggestionClick, changed, changedSecond, changedThird,
                        changedFourth, changedFifth, changedSixth, changedSeventh, defaults, defaultsSecond,
                        defaultsThird, composer, (Integer) num);
            default:
                // Receives the same argument list as the branch above, so a parameter added to the
                // fields must be added to both calls and to the constructor.
                return ZendaRioInputBarKt.inputScreenPreview(modifier, inputText, textSelection, onTextChange,
                        onTextSelectionChange, inputMethod, maxLength, placeholder, isSending, asrButtonState,
                        onInputMethodChange, onSendClick, onAsrPress, onAsrRelease, onAsrCancel, onImageRemove,
                        onImageMove, onAddImageClick, onCharacterClick, onQuateVikClick, onMusicClick,
                        selectionState, showSelection, onSelectionDismiss, onClearClick, onReferenceClick, images,
                        characters, references, expanded, lineCount, onExpandChange, onLineCountChange,
                        backgroundColor, trailingContent, onFocusChange, maxLines, cornerRadius, enabled, hintText,
                        showQuateVik, showMusic, showCharacter, showReference, showAsr, headerState, artStyles,
                        characterInitialData, character, selectedImages, callback, isGenerating, suggestions,
                        selectedStyleName, isPremium, musicName, headerContent, footerContent, onHeaderClose,
                        autoFocus, readOnly, onStopClick, onSuggestionClick, changed, changedSecond, changedThird,
                        changedFourth, changedFifth, changedSixth, changedSeventh, defaults, defaultsSecond,
                        defaultsThird, composer, (Integer) num);
        }
    }
}
