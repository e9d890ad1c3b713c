/*
 * Drives a paid image-unlock flow by keeping all screen state in a single StateFlow that the UI
 * observes through readOnlyUiState. requestUnlock must run first: it stores the message and
 * character and then opens either the unlock overlay or the recharge overlay, depending on the
 * pinecone balance. startUnlockCharacter later reads those stored ids, calls the unlock use case
 * in viewModelScope, and turns the result into flag changes and an onUnlocked callback. Every
 * write is a compare-and-set retry loop on uiState, so a change made by one method never
 * overwrites fields that another writer changed in the meantime.
 */
package app.gartafen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.draft2.MainViewModelProvider
import app.toast.ToastUtils2
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo
import com.callelor.moment.home.page.userprofile.points.usecase.UnlockCharacterImageUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GartaFenViewModel : ViewModel() {
   /**
    * Only this flow is written. Each retry loop reads the value, builds a copy, and retries when
    * compareAndSet fails because another write came first.
    */
   protected val uiState: MutableStateFlow<GartaFenUiState> = MutableStateFlow(GartaFenUiState())
   val readOnlyUiState: StateFlow<GartaFenUiState> = this.uiState.asStateFlow()
   private val unlockCharacterImageUseCase: UnlockCharacterImageUseCase by lazy { UnlockCharacterImageUseCase() }
   /**
    * Called with the unlocked character after a successful unlock. The setter is internal, so only
    * code in this module can install it.
    */
   var onUnlocked: ((CharacterFullInfo) -> Unit)? = null
      internal set

   /**
    * A null characterInfo leaves the state unchanged and opens no overlay.
    */
   fun requestUnlock(messageId: String, characterInfo: CharacterFullInfo?) {
      if (characterInfo != null) {
         while (true) {
            val old = this.uiState.value;
            if (this.uiState.compareAndSet(old, old.copy(messageId = messageId, characterFullInfo = characterInfo))) {
               break;
            }
         }

         // Show the unlock overlay when the user has enough pinecones, otherwise offer a recharge.
         val pineconesData = MainViewModelProvider.getPointsViewModel().pointsState.value.pineconesData;
         // A missing balance counts as 0. A missing or negative cost counts as 0, so a free image
         // always opens the unlock overlay when the balance is zero or more.
         val total: Int = pineconesData?.total ?: 0;
         val cost: Int = characterInfo.image?.cost?.coerceAtLeast(0) ?: 0;
         // Example: a total of 5 and a cost of 8 takes the else branch and opens the recharge
         // overlay. A total of 8 and a cost of 8 opens the unlock overlay.
         if (total >= cost) {
            while (true) {
               val old = this.uiState.value;
               if (this.uiState.compareAndSet(old, old.copy(showGartaFenOverlay = true))) {
                  break;
               }
            }
         } else {
            while (true) {
               val old = this.uiState.value;
               if (this.uiState.compareAndSet(old, old.copy(showPointRechargeOverlay = true))) {
                  break;
               }
            }
         }
      }
   }

   /**
    * Clears only the recharge flag. The unlock, points-detail and loading flags keep their values.
    */
   fun hideOverlays() {
      while (true) {
         val old = this.uiState.value;
         if (this.uiState.compareAndSet(old, old.copy(showPointRechargeOverlay = false))) {
            break;
         }
      }
   }

   fun setShowPointsDetailOverlay(visible: Boolean) {
      while (true) {
         val old = this.uiState.value;
         if (this.uiState.compareAndSet(old, old.copy(showPointsDetailOverlay = visible))) {
            break;
         }
      }
   }

   fun startUnlockCharacter() {
      // While a loading dialog is showing, further calls do nothing, so at most one unlock request
      // runs from here at a time.
      if (!this.uiState.value.showLoadingDialog) {
         while (true) {
            val old = this.uiState.value;
            if (this.uiState.compareAndSet(old, old.copy(showLoadingDialog = true))) {
               break;
            }
         }

         viewModelScope.launch {
            // The ids are read from state when the coroutine runs. If requestUnlock was never
            // called, blank strings are sent.
            val result = unlockCharacterImageUseCase.execute(
               uiState.value.messageId ?: "",
               uiState.value.characterFullInfo?.characterId ?: ""
            );
            when (result) {
               is UnlockCharacterImageUseCase.Result.Failed -> {
                  // On failure the unlock overlay stays open, so the user can retry once loading
                  // is cleared.
                  ToastUtils2.shortToast(result.message);
                  while (true) {
                     val old = uiState.value;
                     if (uiState.compareAndSet(old, old.copy(showLoadingDialog = false))) {
                        break;
                     }
                  }
               }
               is UnlockCharacterImageUseCase.Result.Success -> {
                  val unlockData = result.data;
                  // Any status other than 1 is treated as not unlocked. That case closes the
                  // unlock overlay and opens the recharge overlay instead.
                  if (unlockData.unlockStatus == 1) {
                     val character = unlockData.character;
                     if (character != null) {
                        // The callback runs before the overlay and loading flags are cleared, and
                        // only when the response carries a character.
                        onUnlocked?.invoke(character);
                     }
                     while (true) {
                        val old = uiState.value;
                        if (uiState.compareAndSet(old, old.copy(showGartaFenOverlay = false, showLoadingDialog = false))) {
                           break;
                        }
                     }
                  } else {
                     while (true) {
                        val old = uiState.value;
                        if (uiState.compareAndSet(old, old.copy(showGartaFenOverlay = false, showLoadingDialog = false, showPointRechargeOverlay = true))) {
                           break;
                        }
                     }
                  }
               }
            }
         }
      }
   }
}
