/*
 * Wraps three overlay composables from app.swipe.anim so each is hosted inside Overlay, turning
 * simpler caller options into the flags those composables take. A nullable transition always falls
 * back to TransitionType.NONE. Booleans become a scrim alpha or status-bar padding. The extension
 * at the end lets overlay content add keyboard padding based on LocalIsTopmostOverlay.
 */
package navigation.overlay

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import app.swipe.anim.BaseOverlay
import app.swipe.anim.CommonHorizontalOverlay
import app.swipe.anim.StandardVerticalOverLay
import app.swipe.anim.TransitionType
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import compose.widget.StandardDialogButton
import kert.AppTheme

/**
 * Enter and exit each choose between the resolved transition and NONE on their own. With the
 * defaults, the overlay fades in and disappears instantly, because exitAnimated is false.
 * fullScreen is inverted into statusBarPadding, so the default false keeps the padding.
 */
@Composable
fun BaseOverlayEx(
    visible: Boolean = true,
    enterAnimated: Boolean = true,
    exitAnimated: Boolean = false,
    dismissible: Boolean = false,
    scrimAlpha: Float = 0.45f,
    transition: TransitionType? = TransitionType.FADE,
    alignment: Alignment = Alignment.Center,
    onDismissAction: () -> Unit,
    onOutsideClick: () -> Unit = {},
    fullScreen: Boolean = false,
    content: @Composable BoxScope.() -> Unit
) {
    // visible lets the back key close the overlay and dismissible a scrim tap; a null transition
    // shows and hides it without animation, as do enterAnimated/exitAnimated set to false. A
    // full-screen overlay reaches under the status bar.
    val type = transition ?: TransitionType.NONE
    // BaseOverlay is placed inside Overlay rather than at the caller's position.
    Overlay {
        BaseOverlay(
            isVisible = visible,
            clickable = dismissible,
            scrimAlpha = scrimAlpha,
            transitionType = if (enterAnimated) type else TransitionType.NONE,
            exitTransitionType = if (exitAnimated) type else TransitionType.NONE,
            contentAlignment = alignment,
            onDismissAction = onDismissAction,
            onOutsideClick = onOutsideClick,
            statusBarPadding = !fullScreen,
            content = content
        )
    }
}

/**
 * Default button labels are read from StringResources each time the defaults are evaluated.
 * Callers passing cancelText or confirmText skip that lookup.
 */
@Composable
fun CommonHorizontalOverlayEx(
    title: String,
    message: AnnotatedString? = null,
    cancelText: String = StringResources.getString(StringResIds.common_cancel),
    cancelButton: StandardDialogButton = StandardDialogButton.cancel(),
    confirmText: String = StringResources.getString(StringResIds.common_confirm),
    confirmButton: StandardDialogButton = StandardDialogButton.confirm(),
    dismissOnTouchOutside: Boolean = false,
    showScrim: Boolean = false,
    transition: TransitionType? = TransitionType.FADE,
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onDismissAction: () -> Unit
) {
    Overlay() {
        // When showScrim is true, scrimAlpha is 0.45, the same value BaseOverlayEx uses by
        // default. When it is false, the scrim is passed with alpha 0f rather than being omitted.
        // The single transition drives only transitionType, with no separate exit setting.
        CommonHorizontalOverlay(
            title = title,
            message = message,
            cancelText = cancelText,
            cancelButton = cancelButton,
            confirmText = confirmText,
            confirmButton = confirmButton,
            isDismissible = dismissOnTouchOutside,
            scrimAlpha = if (showScrim) 0.45f else 0f,
            transitionType = transition ?: TransitionType.NONE,
            onCancel = onCancel,
            onConfirm = onConfirm,
            onDismissAction = onDismissAction
        )
    }
}

/**
 * Every argument passes to StandardVerticalOverLay unchanged. The colour defaults come from
 * AppTheme.colors at composition. content and secondaryButton may stay null.
 */
@Composable
fun StandardVerticalOverLayEx(
    modifier: Modifier = Modifier,
    containerColor: Color = AppTheme.colors.surface,
    title: String,
    titleColor: Color = AppTheme.colors.onSurface,
    content: (@Composable () -> Unit)? = null,
    primaryButton: StandardDialogButton,
    secondaryButton: StandardDialogButton? = null,
    onDismiss: () -> Unit = {},
    dismissible: Boolean = false
) {
    Overlay {
        StandardVerticalOverLay(
            modifier = modifier,
            containerColor = containerColor,
            title = title,
            titleColor = titleColor,
            content = content,
            primaryButton = primaryButton,
            secondaryButton = secondaryButton,
            onDismiss = onDismiss,
            dismissible = dismissible,
        )
    }
}


// Applies IME padding only when this overlay is the topmost one.
@Composable
fun Modifier.imePaddingForTopOverlay(): Modifier =
    if (LocalIsTopmostOverlay.current) imePadding() else this
