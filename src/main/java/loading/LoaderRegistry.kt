/*
 * Registers loader factories under a pair of model class and data class, and builds a ModelLoader
 * for a pair on request. Each factory is handed the registry itself when it is run. The fun
 * interfaces below are the shapes that produce fetchers from asset paths and from Uris.
 */
package loading

import android.content.res.AssetManager
import android.net.Uri
import com.bumptech.glide.load.data.DataFetcher

interface ModelLoader {
    fun handles(model: Any): Boolean
    fun buildFetcher(model: Any): DataFetcher?
}

fun interface LoaderFactory {
    fun createFetcher(registry: LoaderRegistry): ModelLoader
}

fun interface AssetFetcherFactory {
    fun loadFonts(manager: AssetManager, path: String): DataFetcher
}

fun interface UriFetcherFactory {
    fun loadFromFile(uri: Uri): DataFetcher
}

class LoaderRegistry {
    private val entries = ArrayList<Triple<Class<*>, Class<*>, LoaderFactory>>()

    fun register(modelClass: Class<*>, dataClass: Class<*>, factory: LoaderFactory) {
        entries += Triple(modelClass, dataClass, factory)
    }

    // One loader over every factory registered for model -> data; the first that handles a model serves it.
    fun build(modelClass: Class<*>, dataClass: Class<*>): ModelLoader {
        // Factories run anew on each call, in registration order, so each call yields new loaders;
        // registering a factory twice yields two loaders.
        val loaders = entries.filter { it.first == modelClass && it.second == dataClass }.map { it.third.createFetcher(this) }
        require(loaders.isNotEmpty()) { "No loader for $modelClass -> $dataClass" }
        // A single match is returned as is, without the combining wrapper.
        return loaders.singleOrNull() ?: object : ModelLoader {
            override fun handles(model: Any) = loaders.any { it.handles(model) }
            override fun buildFetcher(model: Any) = loaders.firstOrNull { it.handles(model) }?.buildFetcher(model)
        }
    }
}
