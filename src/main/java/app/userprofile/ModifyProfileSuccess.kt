/*
 * This is the success case of ModifyProfileResult that execute returns.
 */
package app.userprofile

data object ModifyProfileSuccess : ModifyUserProfileUseCase.ModifyProfileResult()
