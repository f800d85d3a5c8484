package d.a.a.b.a.i.a

import android.content.res.AssetManager

/** Where the 3D assets are read from. */
class AssetRepository(val assets: AssetManager)
