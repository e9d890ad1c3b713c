/*
 * Launch login flags; a default instance does not force login.
 */
package app.launch

data class ForceLoginConfig(
  val needForceLogin: Boolean = false,
  val useForceLoginLogic: Boolean = true
)
