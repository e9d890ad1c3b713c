/*
 * Keeps one composable lambda, created when the class loads, that draws the shared load-failed
 * message. The instance wraps ActionRouterLambda branch 0, which calls back into loadFailedContent
 * and so into loadFailedText; callers obtain it through getLoadFailedLambda.
 */
package loxs;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.TextUnitKt;

import com.callelor.moment.common.StringResIds;

import kert.AppTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CustomStyleDetailSingletons {
   public static final CustomStyleDetailSingletons INSTANCE = new CustomStyleDetailSingletons();
   /**
    * Uses the same key as loadFailedText's annotation and trace events.
    */
   private static Function2<Composer, Integer, Unit> loadFailedLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(1374663995, false, new ActionRouterLambda(0));

   public static Unit loadFailedContent(Composer composer, int changed) {
      return loadFailedText(composer, changed);
   }

   public static Function2 getLoadFailedLambda() {
      return loadFailedLambda;
   }

   @FunctionKeyMeta(
      key = 1374663995,
      startOffset = 10768,
      endOffset = 10993
   )
   @Composable
   @ComposableTarget(
      applier = "androidx.compose.ui.UiComposable"
   )
   private static final Unit loadFailedText(Composer composer, int changed) {
      // Runs the body unless the low two bits of changed equal 2: for changed 2 the first check is
      // false and, with bit 0 clear, the composer may skip, while changed 0 or 3 runs. When
      // skipped, skipToGroupEnd keeps the previous output.
      if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1374663995, changed, -1, "com.callelor.moment.home.page.zendario.customstyle.widget.ComposableSingletons$CustomStyleDetailScreenKt.lambda$1374663995.<anonymous> (CustomStyleDetailScreen.kt:241)");
         }

         // Shows the common_load_failed string in the theme's secondaryText color at 15 sp; the
         // other null and zero arguments leave Text's remaining options unset.
         TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(StringResIds.common_load_failed, composer, 0), null, AppTheme.colors(composer, AppTheme.$stable).secondaryText, null, TextUnitKt.getSp(15), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 24576, 0, 262122);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }
}
