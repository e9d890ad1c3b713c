package app.wellevex

/**
 * Generation state of one AI picture; a picture starts out waiting.
 */
enum class PicGenStatus {
    WAITING,
    FINISH,
    ERROR,
}
