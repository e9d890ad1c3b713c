/*
 * Declares no members; RequestRunner takes it and casts it to ProjectSnackbarFeedbackRepository.
 */
package app.feedback;

public interface SessionContext {
}
