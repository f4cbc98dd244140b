/*
 * Builds Media3's default extractor list and replaces each stock Matroska extractor with a
 * MatroskaExtractor built here. Order and every other entry stay unchanged.
 */
package cl.renribex.feature.player.extractor

import android.net.Uri

import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.mkv.MatroskaExtractor
import androidx.media3.extractor.text.SubtitleParser

/**
 * Extractors de Media3 con el parser Matroska propio en lugar del oficial.
 * El resto de formatos queda como Default.
 */
class RenriBexExtractorsFactory : ExtractorsFactory {
    private val delegate = DefaultExtractorsFactory()

    override fun createExtractors(): Array<Extractor> = delegate.createExtractors().replaceMatroska()

    /**
     * In this variant the delegate may reorder candidates by URI extension and response headers
     * before the swap happens.
     */
    override fun createExtractors(uri: Uri, responseHeaders: Map<String, List<String>>): Array<Extractor> =
        delegate.createExtractors(uri, responseHeaders).replaceMatroska()

    /**
     * Builds a new array of the same size, so each replacement keeps the stock extractor's
     * position in the order candidates are tried.
     */
    private fun Array<Extractor>.replaceMatroska(): Array<Extractor> = Array(size) { index ->
        this[index].let {
            if (it is MatroskaExtractor) {
                // Given Media3's UNSUPPORTED subtitle parser factory, which supports no subtitle
                // formats.
                MatroskaExtractor(SubtitleParser.Factory.UNSUPPORTED)
            } else {
                it
            }
        }
    }
}
