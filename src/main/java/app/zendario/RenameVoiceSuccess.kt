/*
 * Carries no data: one shared instance signals that a cloned-voice rename succeeded.
 */
package app.zendario

data object RenameVoiceSuccess : RenameCloneVoiceUseCase.RenameResult()
