/*
 * A PreferenceStorage with no state or behaviour of its own.
 */
package d.a.a.b.e

import d.a.a.b.a.f.PreferenceStorage

class DefaultPreferenceStorage : PreferenceStorage
