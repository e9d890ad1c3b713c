/*
 * Declares an empty class whose companion holds only a private TAG constant.
 */
package app.zendario

class RecordStyleUseCase {

    companion object {
        private const val TAG = "RecordStyleUseCase"
    }
}
