/*
 * Open, message-less exception that storage failures can extend.
 */
package d.a.a.b.a.e

open class StorageException : Exception()
