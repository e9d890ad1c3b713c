/*
 * Holds one shared composable lambda that draws a MemeLoadingCard for any staggered-grid item
 * index.
 */
package app.meme.viewmodel

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import app.meme.widget.MemeLoadingCard

private val loadingCardItem: @Composable LazyStaggeredGridItemScope.(Int) -> Unit = { MemeLoadingCard() }
