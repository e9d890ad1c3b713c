/*
 * A CharacterState for loading that carries a manual flag.
 */
package app.character2

public data class LoadingState2(public val manual: Boolean) : CharacterState {
   public override fun toString(): String {
      return "Loading(manual=$manual)"
   }
}
