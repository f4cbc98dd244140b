package cl.renribex.data.catalog

import cl.renribex.data.tmdb.TmdbPerson

/** Elige los actores "favoritos" / destacados de un cast.
 *  Ordena por veces que cada actor aparece (desc), y, a igualdad, el que aparece PRIMERO
 *  en el cast (proxy del rol principal). Cada actor aparece como máximo una vez.
 *
 *  Lógica:
 *   - Cuenta por persona.id cuántas veces aparece (cualquier rol — incluye secundarios).
 *   - Filtra: conteo ≥ [minAppearances] Y al menos [minActors] actores resultantes (si no,
 *     devolvemos vacío).
 *   - Orden final: conteo desc; a igualdad, primera posición en el cast (rol principal
 *     primero). Los people.id null quedan afuera.
 *   - Toma los primeros [limit] preservando ambos criterios.
 */
object FavoriteActors {

    /**
     * Returns empty when fewer than minActors survive the filter, and a limit below minActors can
     * still return fewer than minActors entries.
     */
    fun pick(
        cast: List<TmdbPerson>,
        minAppearances: Int,
        minActors: Int,
        limit: Int,
    ): List<TmdbPerson> {
        // Entries without an id are dropped first, so every later id!! is non-null.
        val castWithId = cast.filter { it.id != null }
        // Conteo: cuántas veces aparece el id en el cast completo.
        val actorCount = castWithId.groupingBy { it.id!! }.eachCount()
        // Primera posición del actor en el cast (proxy del rol principal).
        val firstIndex = castWithId
            .withIndex()
            .reversed()
            .associate { it.value.id!! to it.index }
        // distinctBy keeps each actor's first occurrence, so the returned copy is the one from the
        // earliest cast position.
        val distinctActors = castWithId.distinctBy { it.id!! }
        val frequentActors = distinctActors.filter { (actorCount[it.id!!] ?: 0) >= minAppearances }
        // For example, A seen twice at index 5 ranks before B seen once at index 0; two actors
        // seen twice each are ordered by first index.
        val ordered = frequentActors.sortedWith(
            compareByDescending<TmdbPerson> { actorCount[it.id!!] ?: 0 }
                .thenBy { firstIndex[it.id!!] ?: 0 },
        )
        // El personaje depende de cada aparición; se descarta.
        val withoutCharacters = ordered.map { actor ->
            actor.copy(
                character = null,
            )
        }
        return if (withoutCharacters.size >= minActors) withoutCharacters.take(limit) else emptyList()
    }
}
