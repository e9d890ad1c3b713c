/*
 * Singleton composable lambda giving the topic card header its secondary color: invoke reads the
 * AppTheme colors inside a replace group and returns the secondary color boxed as a Color.
 */
package topic.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kotlin.jvm.functions.Function2;

import kert.AppTheme;

public final class TopicHeaderSecondaryColor implements Function2 {
  public static final TopicHeaderSecondaryColor INSTANCE = new TopicHeaderSecondaryColor();

  @Override
  public Object invoke(Object composer, Object changed) {
    Composer composer1 = (Composer) composer;
    int changed1 = ((Number) changed).intValue();
    // The same key opens this group and tags the trace event. endReplaceGroup below must run on
    // every path, or the composer's group nesting breaks.
    composer1.startReplaceGroup(1048718307);
    // Trace start and end each run only while tracing is active, guarded by the same check.
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(1048718307, changed1, -1,
          "com.callelor.moment.home.page.topic.widget.TopicCardHeader.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TopicCardHeader.kt:117)");
    }
    long color = AppTheme.getColors(composer1, AppTheme.$stable).secondary;
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }
    composer1.endReplaceGroup();
    // The packed long color is boxed because the lambda must return an Object.
    return Color.box_impl(color);
  }
}
