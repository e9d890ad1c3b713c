package app.feedback;

import coil3.aoy_2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Has a single static entry point that normalizes a report call's optional arguments and hands
 * them, with the session, to a block run through withContext.
 */
public abstract class RequestRunner {
   // Fills in the defaults selected by mask, then runs the report on the IO dispatcher.
   public static Object invokeWithDefaults(SessionContext session, String message, PromptOutcome outcome, List items, String note, Continuation continuation, int mask, Object superCall) {
      if (superCall != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: report");
      }

      // Bit 4 replaces items with an empty list and bit 8 sets note to null. For example, mask 12
      // applies both and mask 0 keeps the caller's values. Other bits change nothing here, so
      // message and outcome are always used as passed.
      if ((mask & 4) != 0) {
         items = CollectionsKt.emptyList();
      }

      if ((mask & 8) != 0) {
         note = null;
      }

      // This cast throws ClassCastException unless session is a ProjectSnackbarFeedbackRepository.
      ProjectSnackbarFeedbackRepository repository = (ProjectSnackbarFeedbackRepository)session;
      return BuildersKt.withContext(Dispatchers.getIO(), new aoy_2(message, repository, outcome, items, note, null, 15), continuation);
   }
}
