/*
 * An immutable pair with value equality.
 */
package app.util

data class Couple<A, B>(val first: A, val second: B)
