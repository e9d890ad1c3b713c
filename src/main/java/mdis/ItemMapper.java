/*
 * Turns a picked value into a view-model update. An id of 0 casts the argument to a String and
 * calls onTextPicked, and any other id casts it to ImageData and calls onImagePicked.
 */
package mdis;

import com.callelor.moment.home.page.data.ImageData;

import kotlin.jvm.functions.Function1;

public final class ItemMapper implements Function1 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final RoleEditorViewModel viewModel;

   public ItemMapper(RoleEditorViewModel viewModel, int i) {
      this.id = i;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke(Object var1) {
      switch (this.id) {
         case 0:
            return RoleEditorScreenKt.onTextPicked(this.viewModel, (String) var1);
         default:
            return RoleEditorScreenKt.onImagePicked(this.viewModel, (ImageData) var1);
      }
   }
}
