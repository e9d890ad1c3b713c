/*
 * Singleton key function for skeleton items: invoke converts any Number to int and formats it with
 * the topic_story_skeleton_ prefix through StringFormatter.
 */
package topic.widget;

import app.dispatch.StringFormatter;

import kotlin.jvm.functions.Function1;

public final class SkeletonKeyProvider implements Function1 {
  public static final SkeletonKeyProvider INSTANCE = new SkeletonKeyProvider();

  @Override
  public Object invoke(Object value) {
    return StringFormatter.format(((Number) value).intValue(), "topic_story_skeleton_");
  }
}
