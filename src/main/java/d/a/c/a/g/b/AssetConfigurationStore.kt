/*
 * Each load call returns a new Lazy that wraps the context's assets on first access.
 */
package d.a.c.a.g.b

import android.content.Context
import d.a.a.b.a.i.a.AssetRepository

class AssetConfigurationStore {
    fun load(context: Context): Lazy<AssetRepository> = lazy { AssetRepository(context.assets) }

    companion object {
        val instance = AssetConfigurationStore()
    }
}
