package zendario.audio

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TabIndicatorScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.dubbing.widget.PagerTabIndicator

@Composable
fun TabIndicatorScope.TabIndicatorContent(variant: Int, pagerState: PagerState) {
    // Every variant draws the same indicator, 28dp narrower than its tab, that follows pagerState.
    when (variant) {
        0 -> PagerTabIndicator(pagerState = pagerState, marginWidth = 28.dp)
        else -> PagerTabIndicator(pagerState = pagerState, marginWidth = 28.dp)
    }
}
