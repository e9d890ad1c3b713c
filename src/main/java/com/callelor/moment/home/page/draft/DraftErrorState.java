package com.callelor.moment.home.page.draft;

/**
 * Tested with instanceof by DraftAutoSaveCollector to allow an auto-save.
 */
public final class DraftErrorState implements DraftState {
   public static final int $stable = 0;
   public static final DraftErrorState INSTANCE = new DraftErrorState();
}
