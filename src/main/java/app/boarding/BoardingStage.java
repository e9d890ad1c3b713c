package app.boarding;

/**
 * Stages of the login boarding flow.
 */
public enum BoardingStage {
    /**
     * Both switch tables index by ordinal at load time, so reordering is tolerated.
     */
    PREPARE,
    WELCOME,
    CONFIRM_IDENTITY,
    INTRO_QUESTIONS,
    STICKER_SELECT,
    STICKER_RESULT,
    STYLE_SELECT,
    STYLE_RESULT,
    BASE_IMAGE_UPLOAD,
    BASE_IMAGE_UPLOAD_RESULT,
    TEXT_INPUT,
    FINISH
}
