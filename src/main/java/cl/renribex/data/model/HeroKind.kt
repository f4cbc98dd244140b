package cl.renribex.data.model

/** Tipo de contenido destacado en el hero de Home. */
enum class HeroKind { MOVIE, SERIES }
