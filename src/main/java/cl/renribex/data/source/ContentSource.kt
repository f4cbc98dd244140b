package cl.renribex.data.source

import kotlinx.coroutines.flow.Flow

/** Fuente de datos del home. */
interface ContentSource {
    /**
     * force is a caller hint to refresh; implementations may ignore it, as the demo source does.
     */
    fun home(force: Boolean = false): Flow<HomeLoad>
}
