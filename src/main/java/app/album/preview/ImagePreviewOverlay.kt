/*
 * Shows one ImageData as a full-screen preview in an overlay, with the image fitted to the screen
 * and a close title bar over its top. The overlay's dismiss action, the slideClose modifier and
 * the close icon all call onDismissCallback, so closing the preview is left to the caller.
 */
package app.album.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import app.wellevex.getDownloadModel
import app.swipe.anim.slideClose
import compose.widget.LiquidGlassStyle
import compose.widget.TitleBar
import drawable.CommonIcons
import kert.AppTheme
import navigation.overlay.BaseOverlayEx
import com.callelor.moment.home.page.data.ImageData

@Composable
fun ImagePreviewOverlay(
    imageData: ImageData,
    onDismissCallback: () -> Unit
) {
    BaseOverlayEx(
        visible = false,
        scrimAlpha = 0f,
        onDismissAction = onDismissCallback
    ) {
        // The background comes before the bar paddings, so it fills behind the system bars while
        // the image and title bar stay inside them.
        Box(
            modifier = Modifier
                .slideClose { onDismissCallback() }
                .fillMaxSize()
                .background(AppTheme.colors.submitRoleName)
                .statusBarsPadding()
                .navigationBarsPadding(),
            contentAlignment = Alignment.TopStart
        ) {
            // Fit keeps the whole image visible at its own aspect ratio, so the background shows
            // where the ratios differ.
            AsyncImage(
                model = imageData.getDownloadModel(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
            // Declared after the image so it draws on top of it, and aligned to TopCenter instead
            // of the Box's TopStart default.
            TitleBar(
                modifier = Modifier.align(Alignment.TopCenter),
                icon = CommonIcons.commonClose,
                iconColor = AppTheme.colors.renderOwnerContent,
                iconStyle = LiquidGlassStyle.LiquidGlass,
                onIconClick = { onDismissCallback() }
            )
        }
    }
}
