/*
 * One ModelLoader with two behaviours: the untyped source and delegate fields are cast back to the
 * types that kind selects.
 */
package loading

import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri

// Kind 0 loads file:///android_asset/ Uris from assets; kind 1 turns a resource id into its android.resource Uri.
class ResourceLoader private constructor(@JvmField val source: Any, @JvmField val delegate: Any, @JvmField val kind: Int) :
    ModelLoader {
    constructor(assets: AssetManager, factory: AssetFetcherFactory, kind: Int) : this(assets as Any, factory, kind)
    /**
     * The resource form is always kind 1.
     */
    constructor(resources: Resources, uriLoader: ModelLoader) : this(resources, uriLoader, 1)

    override fun handles(model: Any) = if (kind == 1) model is Int
        else model is Uri && model.scheme == "file" && model.pathSegments.firstOrNull() == "android_asset"

    override fun buildFetcher(model: Any) = if (kind == 1) {
        val r = source as Resources
        val id = model as Int
        try {
            (delegate as ModelLoader).buildFetcher(Uri.parse("android.resource://${r.getResourcePackageName(id)}/" +
                "${r.getResourceTypeName(id)}/${r.getResourceEntryName(id)}"))
        } catch (e: Resources.NotFoundException) {
            // An id with no matching resource yields a null fetcher instead of an exception.
            null
        }
    } else (delegate as AssetFetcherFactory).loadFonts(source as AssetManager, model.toString().substring(22))
}
