/*
 * Exposes one fixed, empty list of InterestTagData that every caller shares. Kotlin's emptyList is
 * read-only, so adding to it through getTags throws UnsupportedOperationException.
 */
package com.callelor.moment.home.page.onboarding.interest;

import com.callelor.moment.common.bean.brarotia.InterestTagData;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class InterestTagRegistry {
   public static final InterestTagRegistry INSTANCE = new InterestTagRegistry();
   private static final List<InterestTagData> tags;
   public static final int $stable;

   static {
      tags = CollectionsKt.emptyList();
      $stable = 8;
   }

   public static List getTags() {
      return tags;
   }
}
