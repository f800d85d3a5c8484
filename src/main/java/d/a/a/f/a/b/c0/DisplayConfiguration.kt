package d.a.a.f.a.b.c0

/** How the dimensions are shown. */
enum class DisplayConfiguration { HIDDEN, SHOWN }
