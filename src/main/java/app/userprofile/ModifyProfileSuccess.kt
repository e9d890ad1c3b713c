package app.userprofile

/**
 * Sealed subclass declared outside its parent, within the same package.
 */
data object Success : ModifyUserProfileUseCase.ModifyProfileResult()
