package app.ui.chooser.filter

/** What a chooser's compatibility locations filter. */
enum class PartFilterType { SHADE, ACCESSORY }
