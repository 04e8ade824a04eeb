/*
 * Accepts content, file and android.resource Uris and passes each one to the factory's file
 * fetcher.
 */
package loading

import android.net.Uri

class UriLoader(@JvmField val factory: UriFetcherFactory) : ModelLoader {
    override fun handles(model: Any) = model is Uri && model.scheme in listOf("content", "file", "android.resource")
    override fun buildFetcher(model: Any) = factory.loadFromFile(model as Uri)
}
