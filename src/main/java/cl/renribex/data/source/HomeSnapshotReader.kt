/*
 * Wraps source.readSnapshot as a scope-taking block, so HomeLoadEmitter can run it on
 * Dispatchers.IO through withContext.
 */
package cl.renribex.data.source

import kotlinx.coroutines.CoroutineScope

/** Lee el snapshot guardado. */
internal class HomeSnapshotReader(
    private val source: XtreamContentSource,
) : suspend (CoroutineScope) -> XtreamContentSource.Snapshot {
    override suspend fun invoke(scope: CoroutineScope): XtreamContentSource.Snapshot = source.readSnapshot()
}
