package icons

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import drawable.CommonIcons

/** Painter of the shared close icon. */
@Composable
fun CommonIcons.closePainter(): Painter = painterResource(commonClose)
