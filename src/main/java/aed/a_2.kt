package aed

/**
 * Marks a model class whose class and member names must stay as written, because Gson reads and
 * writes them by name. Callers import it as NoObfuscate.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class a_2
