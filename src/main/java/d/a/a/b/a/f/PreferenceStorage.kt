/*
 * Memberless interface; the environment's getStorage returns an implementation.
 */
package d.a.a.b.a.f

interface PreferenceStorage
