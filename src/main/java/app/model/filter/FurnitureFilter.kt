/*
 * A one-value enum: ALL is the only filter a caller can pass.
 */
package app.model.filter

/**
 * Which furnitures of a list are completed from the database.
 */
enum class FurnitureFilter {
    ALL
}
