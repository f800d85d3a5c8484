/*
 * Pairs two values of independent types; equality, hashing and destructuring come from both
 * fields.
 */
package app.model

data class ValuePair<A, B>(val first: A, val second: B)
