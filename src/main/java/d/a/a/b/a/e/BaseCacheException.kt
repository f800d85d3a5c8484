/*
 * Open, message-less exception that cache failures can extend and share.
 */
package d.a.a.b.a.e

open class BaseCacheException : Exception()
