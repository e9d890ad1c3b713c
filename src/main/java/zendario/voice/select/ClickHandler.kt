/*
 * Runs one action chosen by an integer mode, after casting the target to the type that mode
 * expects. The actions are: logging the back click and resetting the character selection, counting
 * the list items below the last visible row, reloading comments, forwarding a card click, moving
 * the login flow to the conditions step, or refreshing recharge products. Only mode 1 returns a
 * number; every other mode returns Unit. A target of the wrong type throws ClassCastException.
 */
package zendario.voice.select

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.update
import zendario.audio.PanelAnalytics
import zendario.audio.AudioSettingsViewModel
import feed.card.FeedCardSameTemplateButtonModule
import account.delete.LoginViewModel
import account.delete.VerifyStep
import app.functions.PointsViewModel
import moment.comment.CommentViewModel

class  ClickHandler(val mode: Int, val  target:Any ): ()->Any{
    override fun invoke(): Any{

        when(mode){
            0->{
                val audioSettingsViewModel = target as AudioSettingsViewModel
                PanelAnalytics.trackValneTroCharacterPanelClick("back", audioSettingsViewModel.getCreatorBaseMap())
                audioSettingsViewModel.resetSelectCharacterState()


            }
            1 -> {
                  val lazyListState = target as LazyListState
                  // Number of items remaining after the last visible one.
                  val layoutInfo = lazyListState.layoutInfo
                  val last = layoutInfo.visibleItemsInfo.lastOrNull()
                  // Example: with 20 items and the last visible index at 14, this gives 20 - 14 -
                  // 1 = 5. If no row is visible, the index counts as 0, so an empty list gives -1.
                  return    layoutInfo.totalItemsCount - (last?.index ?: 0) - 1

            }
            2 -> {
                    val commentViewModel = target as CommentViewModel
                    // Runs only when an item id exists. It marks refreshing and clears the old
                    // error before loading the first page of root comments again.
                    if (commentViewModel.itemId != null) {
                        commentViewModel.uiStateFlow.update {
                            it.copy(isRefreshing = true, errorMessage = null)
                        }
                        commentViewModel.refresh()
                    }


            }
            3->{
                (target as FeedCardSameTemplateButtonModule).onClick()
            }
            4->{  (target as LoginViewModel)
            .setStep(VerifyStep.CONDITIONS)  }
            else->{  (target as PointsViewModel).refreshRechargeProducts()  }





        }
        return Unit
    }




}
