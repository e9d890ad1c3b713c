package brarotia.ui;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.FunctionKeyMeta;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.callelor.moment.home.page.onboarding.interest.InterestComposeDispatcher;

import feature.config.IconResources;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Composable mascot: a centered box of the given size holding the mascot image at two thirds of
 * that size.
 */
public abstract class BoardingMascotKt {
   @Composable
   @ComposableTarget(
      applier = "androidx.compose.ui.UiComposable"
   )
   @FunctionKeyMeta(
      key = 1685751028,
      startOffset = 543,
      endOffset = 1016
   )
   public static final void BoardingMascot_rAjV9yQ(Modifier modifier, float size, Composer $composer, int $changed, int $default) {
      // The restart group uses the same key as the trace call and function-key metadata, so the
      // runtime can re-run only this call when its inputs change.
      $composer = $composer.startRestartGroup(1685751028);
      int $dirty = $changed;
      // Bit 1 of $default means modifier was omitted, so its bits are forced to 6 and it never
      // counts as changed. Otherwise 4 marks it changed and 2 unchanged.
      if (($default & 1) != 0) {
         $dirty = $changed | 6;
      } else if ((6 & $changed) == 0) {
         $dirty |= $composer.changed(modifier) ? 4 : 2;
      }

      // Same scheme for size in the next bit pair: 48 when defaulted, 32 when changed, 16 when
      // unchanged.
      if ((2 & $default) != 0) {
         $dirty |= 48;
      } else if ((48 & $changed) == 0) {
         $dirty |= $composer.changed(size) ? 32 : 16;
      }

      // The body is skipped only when both inputs are known unchanged (dirty & 19 == 18) and bit 1
      // does not force a run.
      if ($composer.shouldExecute(($dirty & 19) != 18, $dirty & 1)) {
         if (($default & 1) != 0) {
            modifier = Modifier.Companion_2;
         }

         if ((2 & $default) != 0) {
            // The default size is 120 dp, which makes the image 80 dp.
            size = Dp.constructor_impl(120);
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1685751028, $dirty, -1, "com.callelor.moment.home.page.brarotia.ui.BoardingMascot (BoardingMascot.kt:18)");
         }

         // The image takes two thirds of the box
         float imageSize = Dp.constructor_impl(size * 2 / 3.0F);
         // Box of the full size, centering its content
         Modifier boxModifier = SizeKt.size_3ABfNKs(modifier, size);
         MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion_2.getCenter(), false);
         long compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0);
         // Folds the 64-bit key hash into an int by XOR-ing its two halves.
         int compositeKeyHashInt = (int) (compositeKeyHash >>> 32 ^ compositeKeyHash);
         CompositionLocalMap localMap = $composer.getCurrentCompositionLocalMap();
         Modifier materializedModifier = ComposedModifierKt.materializeModifier($composer, boxModifier);
         ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion_2;
         Function0<ComposeUiNode> constructor = nodeCompanion.getConstructor();
         // A node can only be emitted under a UI applier; otherwise invalidApplier fails.
         if ($composer.getApplier() == null) {
            ComposablesKt.invalidApplier();
         }

         $composer.startReusableNode();
         // Creates the layout node on first composition and reuses the existing one on
         // recomposition.
         if ($composer.getInserting()) {
            $composer.createNode(constructor);
         } else {
            $composer.useNode();
         }

         Composer updater = Updater.constructor_impl($composer);
         androidx.compose.animation.aalz_2.ao(nodeCompanion, updater, measurePolicy, updater, localMap);
         Updater.set_impl_2(updater, materializedModifier,
                 androidx.compose.animation.aalz_2.am(nodeCompanion, updater, compositeKeyHashInt, updater));
         BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
         IconResources.INSTANCE.getClass();
         // The image gets no content description and is sized to fit inside imageSize.
         Painter painter = PainterResources_androidKt.painterResource(IconResources.getMakeSameCardIconRes(), $composer, 0);
         ContentScale fit = ContentScale.Companion_2.getFit();
         ImageKt.Image(painter, null, SizeKt.size_3ABfNKs(Modifier.Companion_2, imageSize), null, fit, 0.0F, null, $composer, Painter.$stable | 24624, 104);
         $composer.endNode();
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         $composer.skipToGroupEnd();
      }

      // A non-null scope registers a re-run with the original $changed and $default.
      ScopeUpdateScope scope = $composer.endRestartGroup();
      if (scope != null) {
         scope.updateScope(new InterestComposeDispatcher(modifier, size, $changed, $default, 3));
      }

   }

   private static final Unit BoardingMascot_rAjV9yQ$lambda$1(Modifier modifier, float size, int $changed, int $default, Composer $composer, int $force) {
      // OR-ing 1 into $changed forces the body to run on the restarted call.
      BoardingMascot_rAjV9yQ(modifier, size, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
      return Unit.INSTANCE;
   }

   /**
    * Takes size before modifier, the reverse of the lambda's parameter order.
    */
   public static Unit recomposeBoardingMascot(float size, Modifier modifier, int $changed, int $default, Composer $composer, int $force) {
      return BoardingMascot_rAjV9yQ$lambda$1(modifier, size, $changed, $default, $composer, $force);
   }
}
