/*
 * Memberless interface exposed as the environment's synchronizer property.
 */
package d.a.a.b.b.b

interface Synchronizer
