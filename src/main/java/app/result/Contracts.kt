/*
 * Both functions have empty bodies and do not act on their arguments.
 */
package app.result

fun consume(callback: ResultCallback, err: Any?) {
}

fun requireNonNullMessage(callback: ResultCallback, errMsg: String) {
}
