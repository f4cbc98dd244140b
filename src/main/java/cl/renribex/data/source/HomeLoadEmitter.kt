package cl.renribex.data.source

import cl.renribex.data.xtream.XtreamError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Body of [XtreamContentSource]'s stale-while-revalidate home flow: emit the
 * cached Home immediately (if any), revalidate the catalog when needed and
 * emit the fresh `Ready`, then enrich the Home with a fresh summary when the
 * cached summary or index is stale.
 */
internal class HomeLoadEmitter(
    private val force: Boolean,
    private val source: XtreamContentSource,
) : suspend (FlowCollector<HomeLoad>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<HomeLoad>) {
        val snapshot = withContext(Dispatchers.IO, HomeSnapshotReader(source))
        // The cached-only Home is the fallback when the network revalidation
        // fails; the components are what the later enrich step reassembles.
        var components = snapshot.components
        var cachedOnly = snapshot.cachedOnly

        snapshot.cachedOnly?.let { if (!force) collector.emit(HomeLoad.Ready(it, stale = false)) }

        if (snapshot.needsRefresh || force) {
            val refresh = try {
                Result.success(source.refreshComponents(snapshot, force))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
            val error = refresh.exceptionOrNull()
            if (error == null) {
                val fresh = refresh.getOrThrow()
                val assembled = try {
                    Result.success(source.assemble(fresh, snapshot.summary))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Result.failure(e)
                }
                assembled
                    .onSuccess {
                        components = fresh
                        cachedOnly = it
                        collector.emit(HomeLoad.Ready(it, stale = false))
                    }
                    // Degrade gracefully: keep the cache OR fail honestly.
                    .onFailure {
                        val onScreen = cachedOnly
                        if (onScreen != null) collector.emit(HomeLoad.Ready(onScreen, stale = true))
                        else {
                            collector.emit(HomeLoad.Failed(XtreamError.Data()))
                            return
                        }
                    }
            } else if (error is XtreamError.Auth) {
                collector.emit(HomeLoad.Failed(XtreamError.Auth))
                return
            } else {
                val onScreen = cachedOnly
                if (onScreen != null) collector.emit(HomeLoad.Ready(onScreen, stale = true))
                else {
                    collector.emit(HomeLoad.Failed(error.toXtreamError()))
                    return
                }
            }
        }

        // Enrich: when the cached summary or index is stale, fetch a fresh
        // summary, apply it on the IO dispatcher and reassemble the Home with it.
        val live = components ?: return
        if (snapshot.summaryFresh && snapshot.indexFresh) return
        val summary = try {
            Result.success(source.remote.summary())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }.getOrElse { return }
        val enriched = try {
            withContext(Dispatchers.IO, HomeSummaryWriter(source, summary))
            Result.success(source.assemble(live, summary))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        enriched.onSuccess {
            collector.emit(HomeLoad.Ready(it, stale = false))
        }
        // Otherwise the flow simply ends and the Home already shown stays usable.
    }
}

/** Igual que `toMovieError`: los [XtreamError] pasan tal cual; el resto se envuelve como [XtreamError.Data]. */
internal fun Throwable.toXtreamError(): XtreamError = this as? XtreamError ?: XtreamError.Data(this)
