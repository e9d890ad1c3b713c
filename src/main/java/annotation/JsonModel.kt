package annotation

/**
 * Marks a request or response body that Gson builds or reads by reflection, so its field names
 * must stay as declared.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class JsonModel
