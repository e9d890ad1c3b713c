package app.draft;

import androidx.lifecycle.ViewModel;

import com.callelor.moment.common.bean.push.PushMessage;
import com.callelor.moment.common.bean.push.PushMessageData;
import com.callelor.moment.common.bean.user.DraftCompletionPopUp;

import draft.read.MarkDraftCompletionPopUpAsReadUseCase;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class DraftCompletionViewModel extends ViewModel {
   public static final int $stable = 8;

   /**
    * The use case is created on first access and reused for this view model's lifetime.
    */
   public final Lazy markDraftCompletionPopUpAsReadUseCase$delegate = LazyKt.lazy(DraftCompletionViewModel::markDraftCompletionPopUpAsReadUseCase_delegate$lambda$0);

   public final MutableStateFlow draftPopUpSource = StateFlowKt.MutableStateFlow(null);

   public Function0 onConfirm;

   public Function0 onDismiss;

   /**
    * The backing mutable flow is not kept, so this class has no handle to update popupState.
    */
   public final StateFlow popupState = FlowKt.asStateFlow(StateFlowKt.MutableStateFlow(new DraftCompletionUiState(false, 1, null)));

   public final StateFlow draftPopUpFlow = FlowKt.asStateFlow(draftPopUpSource);

   private static final MarkDraftCompletionPopUpAsReadUseCase markDraftCompletionPopUpAsReadUseCase_delegate$lambda$0() {
      return new MarkDraftCompletionPopUpAsReadUseCase();
   }

   public static final MarkDraftCompletionPopUpAsReadUseCase _access$getMarkDraftCompletionPopUpAsReadUseCase(DraftCompletionViewModel viewModel) {
      return (MarkDraftCompletionPopUpAsReadUseCase) viewModel.markDraftCompletionPopUpAsReadUseCase$delegate.getValue();
   }

   /**
    * Without a pop-up or original data, the label is "group_creation_success". A push message
    * yields its data's label, or "" when the data or label is null. Any other type also falls back
    * to "group_creation_success".
    */
   public final String getPopUpLabel() {
      DraftCompletionPopUp popUp = (DraftCompletionPopUp)((MutableStateFlow)this.draftPopUpSource).getValue();
      Object originalData;
      if (popUp != null) {
         originalData = popUp.getOriginalData();
      } else {
         originalData = null;
      }

      String label;
      resolve: {
         Object it = originalData;
         if (it == null) {
            label = "group_creation_success";
         } else {
            boolean isPushMessage = it instanceof PushMessage;
            if (isPushMessage) {
               PushMessageData pushMessageData = ((PushMessage)it).getPushMessageData();
               String pushLabel;
               if (pushMessageData != null) {
                  pushLabel = pushMessageData.getLabel();
               } else {
                  pushLabel = null;
               }

               label = pushLabel;
               if (pushLabel == null) {
                  label = "";
               }
               break resolve;
            }

            label = "group_creation_success";
         }
      }

      return label;
   }

   /**
    * Each call builds a fresh use case, separate from the lazily held instance.
    */
   public static MarkDraftCompletionPopUpAsReadUseCase createMarkDraftCompletionPopUpAsReadUseCase() {
      return markDraftCompletionPopUpAsReadUseCase_delegate$lambda$0();
   }
}
