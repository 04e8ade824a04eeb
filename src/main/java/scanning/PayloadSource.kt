/*
 * Read access to one decoded payload: raw bytes, points, count, index and bounds, plus one typed
 * accessor for each kind of content, most of which may return null.
 */
package scanning

import android.graphics.Point
import android.graphics.Rect

interface PayloadSource {
    fun getMimeType(): records.InfoRecord?
    fun getRawBytes(): ByteArray?
    fun getPoints(): Array<Point>?
    fun getCount(): Int
    fun getDocumentInfo(): values.DocumentInfo?
    fun getUrl(): urls.UrlInfo?
    fun getMetadata(): network.Metadata?
    fun getName(): String?
    fun getSourceInfo(): values.SourceInfo?
    fun getMimeTypeName(): String?
    fun getRange(): values.Range?
    fun getIndex(): Int
    fun getBounds(): Rect?
    fun getDimensions(): values.Dimensions?
    fun getImageInfo(): values.ImageInfo?
    fun getLayerInfo(): records.InfoRecord?
}
