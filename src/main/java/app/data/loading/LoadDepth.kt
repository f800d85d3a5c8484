package app.data.loading

/** How much of a part is read: the part alone, or with its categories. */
enum class LoadDepth { NOTHING, ALL }
