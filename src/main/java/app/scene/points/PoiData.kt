package app.scene.points

/** A point of interest of a configuration, and the point of information it opens. */
class PoiData(val configurationId: Long, val infoPoiID: String)
