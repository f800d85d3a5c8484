package app.model.cache

import app.model.ModelCache
import app.model.ModelSession

/**
 * Declares no members of its own beyond what ModelCache provides.
 */
internal class CatalogCache(instance: ModelSession) : ModelCache(instance)
