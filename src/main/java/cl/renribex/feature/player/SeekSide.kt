package cl.renribex.feature.player

/** Qué lado del avance/retroceso con D-pad quedó seleccionado. */
enum class SeekSide { BACK, FORWARD }
