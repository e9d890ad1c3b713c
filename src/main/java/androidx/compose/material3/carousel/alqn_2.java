/*
 * Three one-argument lambdas, each capturing two ints and one object. Kind 0 builds keylines from
 * a KeylineList in a KeylineListScope. Kind 1 passes a Path and the two ints with each
 * ParagraphInfo to MultiParagraph.a. The default, reached by kind 2, passes the two ints, a user
 * and the FollowTabData to ToggleFollowLambda.onToggleFollow.
 */
package androidx.compose.material3.carousel;

import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.text.MultiParagraph;
import androidx.compose.ui.text.ParagraphInfo;

import com.callelor.moment.common.bean.user.BaseUserInfo;

import kotlin.jvm.functions.Function1;

import follow.FollowTabData;
import follow.ToggleFollowLambda;

public final class alqn_2 implements Function1 {
   // Selects which of the merged lambda bodies invoke runs.
   public final int a;
   public final Object aay;
   public final int aalz;
   public final int aaod;

   public alqn_2(int first, int second, int kind, Object target) {
      this.a = kind;
      this.aay = target;
      this.aalz = first;
      this.aaod = second;
   }

   @Override
   public final Object invoke(Object var1) {
      switch(this.a) {
      case 0: {
         KeylineList keylines = (KeylineList)this.aay;
         int second = this.aaod;
         KeylineListScope scope = (KeylineListScope)var1;
         return StrategyKt.a(keylines, this.aalz, second, scope);
      }
      case 1: {
         Path path = (Path)this.aay;
         int second = this.aaod;
         ParagraphInfo info = (ParagraphInfo)var1;
         return MultiParagraph.a(path, this.aalz, second, info);
      }
      default: {
         BaseUserInfo user = (BaseUserInfo)this.aay;
         FollowTabData data = (FollowTabData)var1;
         // The user comes after the two ints here, while kinds 0 and 1 pass the captured object
         // first.
         return ToggleFollowLambda.onToggleFollow(this.aalz, this.aaod, user, data);
      }
      }
   }

   public alqn_2(int first, int second, BaseUserInfo user) {
      this.a = 2;
      this.aalz = first;
      this.aaod = second;
      this.aay = user;
   }
}
