/*
 * Carries the HTTP status code alongside the Throwable that caused it.
 */
package d.a.a.b.a.e

class HttpStatusException(val statusCode: Int, cause: Throwable) : Exception(cause)
