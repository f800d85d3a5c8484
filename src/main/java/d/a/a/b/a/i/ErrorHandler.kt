/*
 * Holds the four actions an error can resolve to.
 */
package d.a.a.b.a.i

interface ErrorHandler {
    enum class ErrorAction { ERROR, RETRY, LOG_AND_CONTINUE, DEBUG_LOG_AND_CONTINUE }
}
