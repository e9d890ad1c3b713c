/*
 * Fits a string, a change callback, a dismiss action and a flags int to a Function2 that receives
 * a Composer and a change mask. An id of 0 renders the role editor's text input dialog, and any
 * other id renders the report dialog content with the same arguments.
 */
package mdis;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.report.ReportDialogKt;

public final class StringLambdaThunk implements Function2 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final String text;
   public final Function1 onChange;
   public final Function0 onDismiss;
   public final int flags;

   /**
    * Of the two trailing ints, the first is flags and the last is the id.
    */
   public StringLambdaThunk(String s, Function1 function, Function0 function1, int i, int i1) {
      this.id = i1;
      this.text = s;
      this.onChange = function;
      this.onDismiss = function1;
      this.flags = i;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      switch (this.id) {
         case 0: {
            Composer composer = (Composer) var1;
            int changed = (Integer) var2;
            return RoleEditorDialogsKt.textInputDialog(this.text, this.onChange, this.onDismiss, this.flags, composer, changed);
         }
         default: {
            Composer composer = (Composer) var1;
            int changed = (Integer) var2;
            return ReportDialogKt.reportDialogContent(this.text, this.onChange, this.onDismiss, this.flags, composer, changed);
         }
      }
   }
}
