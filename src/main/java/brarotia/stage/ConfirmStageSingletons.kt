package brarotia.stage

import androidx.compose.runtime.Composable

/**
 * Holds one lambda instance, created once and shared by every caller.
 */
object ConfirmStageSingletons {
  // Decoration box that only draws the inner text field.
  val lambda: @Composable (@Composable () -> Unit) -> Unit =
      { innerTextField ->
    innerTextField()
  }
}
