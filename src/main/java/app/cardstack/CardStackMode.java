/*
 * Three modes in declaration order; getEntries returns one EnumEntries list built from values()
 * when the class loads.
 */
package app.cardstack;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Card stack display mode.
 */
public enum CardStackMode {
  HIDDEN,
  STACKED,
  DISPERSED;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries<CardStackMode> getEntries() {
    return $ENTRIES;
  }

  CardStackMode() {}
}
