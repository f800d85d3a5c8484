/*
 * Wraps the Throwable behind a denied access as this exception's cause.
 */
package d.a.a.b.a.e

class AccessDeniedException(cause: Throwable) : Exception(cause)
