/*
 * Base class for a session's caches; clear does nothing unless a subclass overrides it.
 */
package app.model

/**
 * A cache of model objects read from the database of a [ModelSession].
 */
abstract class ModelCache(val session: ModelSession) {

    open fun clear() {
    }
}
