/*
 * Holds two cached composable lambdas for icons. One draws a 20 dp delete image, and the other
 * draws a themed close-preview icon. Each lambda is created once in a static initializer through
 * composableLambdaInstance, using the same key that the matching content method records in its
 * FunctionKeyMeta, and callers reach it through a getter. The public deleteIcon and
 * closePreviewIcon wrappers expose the private content methods. Both methods skip when the changed
 * flags allow it, and otherwise emit their UI between optional trace markers.
 */
package oilo;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.callelor.moment.home.HomeDrawableIds;
import com.callelor.moment.home.HomeStrings;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import feed.card.BinaryDispatcher;
import kert.AppTheme;

public final class FeedbackComposables {
    /**
     * The singleton is created eagerly, and every member is static.
     */
    public static final FeedbackComposables INSTANCE = new FeedbackComposables();
    /**
     * Built once at class load with tracking off (false) and a BinaryDispatcher selector of 17;
     * the key 124388610 ties it to deleteIconContent.
     */
    private static Function2<Composer, Integer, Unit> deleteIconLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(124388610, false, new BinaryDispatcher(17));
    private static Function2<Composer, Integer, Unit> closePreviewIconLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(1070737473, false, new BinaryDispatcher(18));

    public static Unit closePreviewIcon(Composer composer, int i) {
        return closePreviewIconContent(composer, i);
    }

    public static Unit deleteIcon(Composer composer, int i) {
        return deleteIconContent(composer, i);
    }

    public static Function2<Composer, Integer, Unit> getDeleteIconLambda() {
        return deleteIconLambda;
    }

    public static Function2<Composer, Integer, Unit> getClosePreviewIconLambda() {
        return closePreviewIconLambda;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(endOffset = 10268, key = 124388610, startOffset = 9837)
    private static final Unit deleteIconContent(Composer composer, int i) {
        // When the low two bits of the changed mask equal 2, for example i = 2, the first argument
        // is false and the composer may skip the body; with i = 0 or 1 the first argument is true
        // and the body runs.
        if (!composer.shouldExecute((i & 3) != 2, i & 1)) {
            composer.skipToGroupEnd();
        } else {
            // The same isTraceInProgress check guards traceEventEnd below, so trace start and end
            // stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(124388610, i, -1, "com.callelor.moment.home.page.settings.feedback.ComposableSingletons$FeedbackScreenKt.lambda$124388610.<anonymous> (FeedbackScreen.kt:210)");
            }
            // Loads the delete drawable and its content description from resources and draws the
            // image at a fixed 20 by 20 dp.
            ImageKt.Image(PainterResources_androidKt.painterResource(HomeDrawableIds.icon_feedback_delete, composer, 0), StringResources_androidKt.stringResource(HomeStrings.home_feedback_delete_image, composer, 0), SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl((float) 20)), null, null, 0.0f, null, composer, Painter.$stable | 384, 120);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(endOffset = 18733, key = 1070737473, startOffset = 18417)
    private static final Unit closePreviewIconContent(Composer composer, int i) {
        if (!composer.shouldExecute((i & 3) != 2, i & 1)) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1070737473, i, -1, "com.callelor.moment.home.page.settings.feedback.ComposableSingletons$FeedbackScreenKt.lambda$1070737473.<anonymous> (FeedbackScreen.kt:396)");
            }
            // Uses the platform's built-in delete drawable rather than an app resource, tinted
            // with the theme's renderOwnerContent colour.
            Painter painterResource = PainterResources_androidKt.painterResource(android.R.drawable.ic_delete, composer, 6);
            String stringResource = StringResources_androidKt.stringResource(HomeStrings.home_feedback_close_preview, composer, 0);
            IconKt.Icon_ww6aTOc_3(painterResource, stringResource, (Modifier) null, AppTheme.getColors(composer, AppTheme.$stable).renderOwnerContent, composer, Painter.$stable, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
