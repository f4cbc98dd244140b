/*
 * Builds one HomeContent for the home screen from Xtream catalog lists, a catalog summary and
 * watch-history entries. assemble is the entry point: it filters and sorts the new-release movies
 * once and reuses that list for the hero carousel and the latest-movies row. It then interleaves
 * movie and series slides, fills popular channels from history before the catalog, and maps
 * history entries to continue-watching cards. heroMovies applies the same filter and limit but
 * with a null fallback category, so for items without a category id its result can differ from
 * assemble's.
 */
package cl.renribex.data.source

import cl.renribex.data.local.HistoryEntry
import cl.renribex.data.model.Channel
import cl.renribex.data.model.HeroKind
import cl.renribex.data.model.HeroSlide
import cl.renribex.data.model.HomeContent
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.model.QuickAccessEntry
import cl.renribex.data.model.QuickAccessKind
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.data.xtream.CatalogSummary
import cl.renribex.data.xtream.XtCategory
import cl.renribex.data.xtream.XtLive
import cl.renribex.data.xtream.XtSeries
import cl.renribex.data.xtream.XtVod
import cl.renribex.data.xtream.XtVodInfo

// Builds the home screen from the Xtream catalog and the watch history.
// The Int placeholder seeds are derived from the ids (id % 997).
object HomeAssembler {
    /**
     * Hero caps: interleaveHero loops HERO_MOVIE_LIMIT times and adds a series only at indices
     * below HERO_SERIES_LIMIT, so the carousel holds at most five slides.
     */
    private const val HERO_MOVIE_LIMIT = 3
    private const val HERO_SERIES_LIMIT = 2
    const val CONTINUE_WATCHING_LIMIT = 10
    /**
     * mergePopularChannels caps both the history part and the final list to this value.
     */
    const val POPULAR_CHANNELS_LIMIT = 10
    private const val LATEST_MOVIES_LIMIT = 12


    /** 3 PELÍCULAS DESTACADAS — mismo filtro y orden que la fila ESTRENOS. */
    fun heroMovies(
        estrenos: List<XtVod>,
        vodCategoriesById: Map<String, XtCategory>,
    ): List<XtVod> = filteredEstrenos(estrenos, null, vodCategoriesById).take(HERO_MOVIE_LIMIT)

    /**
     * heroInfos is keyed by streamId; a movie without an entry still gets a slide, using its icon
     * as the image and an empty description. channelsFromHistory is true whenever any top-channel
     * entry is passed.
     */
    fun assemble(
        estrenosCategory: XtCategory?,
        estrenos: List<XtVod>,
        heroInfos: Map<Long, XtVodInfo>,
        channelCategory: XtCategory?,
        channels: List<XtLive>,
        summary: CatalogSummary?,
        vodCategoriesById: Map<String, XtCategory>,
        continueWatching: List<HistoryEntry> = emptyList(),
        topChannelEntries: List<HistoryEntry> = emptyList(),
    ): HomeContent {
        // Computed once and shared, so the first three items of the latest row are the same movies
        // as the hero slides, in the same order.
        val estrenosFiltered = filteredEstrenos(estrenos, estrenosCategory, vodCategoriesById)
        val heroMovies = estrenosFiltered.take(HERO_MOVIE_LIMIT).map { movieSlide(it, heroInfos[it.streamId], vodCategoriesById) }
        // Series without a backdrop are dropped before the limit, so a later series with art can
        // still take one of the two slots.
        val heroSeries = (summary?.topSeries ?: emptyList())
            .filter { it.backdrop != null }
            .take(HERO_SERIES_LIMIT)
            .map(::seriesSlide)
        return HomeContent(
            heroSlides = interleaveHero(heroMovies, heroSeries),
            sideFeatures = HomeStaticContent.sideFeatures,
            quickAccess = buildQuickAccess(summary),
            popularChannels = mergePopularChannels(topChannelEntries, channels, channelCategory),
            latestMovies = estrenosFiltered.take(LATEST_MOVIES_LIMIT).map(::toMovie),
            continueWatching = continueWatching.map(::toContinueWatchingMovie),
            channelsFromHistory = topChannelEntries.isNotEmpty(),
        )
    }

    /** "CANALES POPULARES" = top vistos (historial) + relleno determinista desde el catálogo. */
    private fun mergePopularChannels(
        topChannelEntries: List<HistoryEntry>,
        channels: List<XtLive>,
        channelCategory: XtCategory?,
    ): List<Channel> {
        val fromHistory = topChannelEntries.take(POPULAR_CHANNELS_LIMIT).map(::toPopularChannel)
        // Ids come from every history entry, not only the first ten, so a channel watched but cut
        // by the cap is still kept out of the backfill.
        val seen = topChannelEntries.map { it.id }.toSet()
        // Example: 4 history entries leave 6 slots for catalog channels, taken in ascending num
        // order.
        val backfill = (POPULAR_CHANNELS_LIMIT - fromHistory.size).coerceAtLeast(0)
        val catalog = channels
            .filter { it.streamId !in seen }
            .sortedBy { it.num }
            .take(backfill)
            .map { toChannel(it, channelCategory) }
        return (fromHistory + catalog).take(POPULAR_CHANNELS_LIMIT)
    }

    /**
     * The category name is the item's own category when its id resolves, otherwise the fallback
     * category. Items flagged adult, in adult categories, or matched as cam releases are dropped,
     * and the rest are sorted newest first by added.
     */
    private fun filteredEstrenos(
        estrenos: List<XtVod>,
        estrenosCategory: XtCategory?,
        vodCategoriesById: Map<String, XtCategory>,
    ): List<XtVod> =
        estrenos
            .filter { vod ->
                val category = vod.categoryId?.let(vodCategoriesById::get)?.name ?: estrenosCategory?.name
                !vod.isAdult && !(category != null && CatalogRules.isAdultCategory(category)) && !CatalogRules.isCam(vod.name, category)
            }
            .sortedByDescending { it.added }

    /**
     * Example: three movies and two series give M0, S0, M1, S1, M2. Missing entries are skipped,
     * so one movie and two series give M0, S0, S1.
     */
    private fun interleaveHero(movies: List<HeroSlide>, series: List<HeroSlide>): List<HeroSlide> =
        buildList {
            repeat(HERO_MOVIE_LIMIT) { i ->
                movies.getOrNull(i)?.let(::add)
                if (i < HERO_SERIES_LIMIT) series.getOrNull(i)?.let(::add)
            }
        }

    private fun movieSlide(vod: XtVod, info: XtVodInfo?, vodCategoriesById: Map<String, XtCategory>): HeroSlide {
        val categoryName = vod.categoryId?.let(vodCategoriesById::get)?.name
        // The category name is matched case-insensitively; a missing category yields HD.
        val tag = if (categoryName?.contains("4K", ignoreCase = true) == true) "4K" else "HD"
        // listOfNotNull drops a missing year, genre or rating, so only the quality tag is always
        // shown.
        val meta = listOfNotNull(
            yearOf(info?.releaseDate, vod.name),
            firstGenre(info?.genre),
            tag,
            CatalogRules.ratingLabel(info?.rating),
        )
        val title = CatalogRules.titleWithoutYear(vod.name)
        return HeroSlide(
            id = "vod-${vod.streamId}",
            kind = HeroKind.MOVIE,
            eyebrow = "PELÍCULA DESTACADA",
            title = title,
            chips = meta,
            description = info?.plot ?: "",
            imageUrl = info?.backdrop ?: vod.icon,
            artPlaceholderSeed = (vod.streamId % 997).toInt(),
            target = PlayTarget(PlayKind.MOVIE, vod.streamId, vod.extension, title),
        )
    }

    private fun seriesSlide(series: XtSeries): HeroSlide {
        val meta = listOfNotNull(
            yearOf(series.releaseDate, series.name),
            firstGenre(series.genre),
            "HD",
            CatalogRules.ratingLabel(series.rating),
        )
        val title = CatalogRules.titleWithoutYear(series.name)
        return HeroSlide(
            id = "series-${series.seriesId}",
            kind = HeroKind.SERIES,
            eyebrow = "SERIE DESTACADA",
            title = title,
            chips = meta,
            description = series.plot ?: "",
            imageUrl = series.backdrop,
            artPlaceholderSeed = (series.seriesId % 997).toInt(),
            target = PlayTarget(PlayKind.SERIES, series.seriesId, null, title),
        )
    }

    /**
     * Rating comes from the list item, not from the detail info, and the year only from the name.
     */
    private fun toMovie(vod: XtVod): Movie = Movie(
        id = "vod-${vod.streamId}",
        title = CatalogRules.titleWithoutYear(vod.name),
        year = CatalogRules.yearFromName(vod.name).orEmpty(),
        // rating → etiqueta, el mismo criterio que el hero.
        rating = CatalogRules.ratingLabel(vod.rating).orEmpty(),
        genre = "",
        quality = "",
        posterUrl = vod.icon,
        posterPlaceholderSeed = (vod.streamId % 997).toInt(),
        target = PlayTarget(PlayKind.MOVIE, vod.streamId, vod.extension, CatalogRules.titleWithoutYear(vod.name)),
    )

    /** Entrada del historial con su progreso (0..1) y la posición para reanudar. */
    private fun toContinueWatchingMovie(entry: HistoryEntry): Movie = Movie(
        id = "continue-${entry.kind.name.lowercase()}-${entry.id}",
        title = entry.title,
        year = "",
        genre = "",
        rating = "",
        quality = "",
        posterUrl = entry.imageUrl,
        posterPlaceholderSeed = (entry.id % 997).toInt(),
        target = PlayTarget(entry.kind, entry.id, entry.ext, entry.title, entry.seriesId),
        progress = if (entry.durationMs > 0) {
            (entry.positionMs.toFloat() / entry.durationMs.toFloat()).coerceIn(0f, 1f)
        } else {
            // A zero or negative duration yields no progress and avoids dividing by zero;
            // otherwise, for example, 30000 of 120000 ms gives 0.25, and positions past the end
            // clamp to 1.
            0f
        },
        resumePositionMs = entry.positionMs,
    )

    /**
     * History entries carry no category, so popular channels from history show an empty category.
     */
    private fun toPopularChannel(entry: HistoryEntry): Channel = Channel(
        id = "live-${entry.id}",
        name = entry.title,
        category = "",
        logoUrl = entry.imageUrl,
        logoPlaceholderSeed = (entry.id % 997).toInt(),
        target = PlayTarget(PlayKind.LIVE, entry.id, null, entry.title),
    )

    /**
     * Every catalog channel gets the same category label, with emoji stripped, or an empty string
     * when no category is given.
     */
    private fun toChannel(live: XtLive, channelCategory: XtCategory?): Channel = Channel(
        id = "live-${live.streamId}",
        name = live.name,
        category = channelCategory?.name?.let(CatalogRules::stripEmoji).orEmpty(),
        logoUrl = live.icon,
        logoPlaceholderSeed = (live.streamId % 997).toInt(),
        target = PlayTarget(PlayKind.LIVE, live.streamId, null, live.name),
    )

    /**
     * One entry per static item, in static order. The three count labels need a summary and are
     * null without one; sports and kids always get fixed text. The when has no else, so a new
     * QuickAccessKind needs a branch here.
     */
    private fun buildQuickAccess(summary: CatalogSummary?): List<QuickAccessEntry> =
        HomeStaticContent.quickAccessStatics.map { quickAccess ->
            val subtitle = when (quickAccess.kind) {
                QuickAccessKind.LIVE_TV -> summary?.let { "${CatalogRules.roundedCount(it.liveCount)} Canales" }
                QuickAccessKind.MOVIES -> summary?.let { "${CatalogRules.roundedCount(it.vodCount)} Películas" }
                QuickAccessKind.SERIES -> summary?.let { "${CatalogRules.roundedCount(it.seriesCount)} Series" }
                QuickAccessKind.SPORTS -> "Todos los eventos"
                QuickAccessKind.KIDS -> "Contenido seguro"
            }
            QuickAccessEntry(
                id = quickAccess.id,
                title = quickAccess.title,
                metricLabel = subtitle,
                accent = quickAccess.accent,
                kind = quickAccess.kind,
            )
        }

    private fun yearOf(releaseDate: String?, name: String): String? {
        // Example: "2019-05-01" gives "2019"; a date like "TBA" fails the digit check, so the year
        // parsed from the name is used.
        val fromDate = releaseDate?.take(4)?.takeIf { it.length == 4 && it.all(Char::isDigit) }
        return fromDate ?: CatalogRules.yearFromName(name)
    }

    /**
     * Example: "Drama, Action" gives "Drama"; a blank genre gives null, so the chip is dropped.
     */
    private fun firstGenre(genre: String?): String? =
        genre?.substringBefore(",")?.trim()?.takeIf { it.isNotEmpty() }
}
