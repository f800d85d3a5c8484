/*
 * Wraps the Throwable behind a server failure as its cause.
 */
package d.a.a.b.a.e

class ServerException(cause: Throwable) : Exception(cause)
