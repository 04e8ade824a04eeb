/*
 * Mutable holders for decoded payload content. PayloadData has one nullable slot for each kind of
 * content, plus raw bytes, points, a count and an index. The smaller classes each hold one kind of
 * content. Every field is a public JvmField that defaults to null or zero, so a caller fills in
 * only what a payload has.
 */
package payload

import android.graphics.Point

class PayloadData {
    @JvmField var bundle: Bundle? = null
    @JvmField var rawBytes: ByteArray? = null
    /**
     * Null when no points were set; otherwise in the order the caller stored them.
     */
    @JvmField var points: Array<Point>? = null
    /**
     * count and index both start at 0, which cannot be told apart from a real zero.
     */
    @JvmField var count = 0
    @JvmField var index = 0
    @JvmField var author: Author? = null
    @JvmField var urlData: UrlData? = null
    @JvmField var tag: Tag? = null
    @JvmField var name: String? = null
    @JvmField var mimeTypeName: String? = null
    @JvmField var details: Details? = null
    @JvmField var size: Size? = null
    @JvmField var entry: Entry? = null
    @JvmField var extent: Extent? = null
    @JvmField var meta: Meta? = null
}

/**
 * Groups a name header with arrays of entries, authors, urls and tag groups; both the arrays and
 * their elements may be null.
 */
class Bundle {
    @JvmField var header: Header? = null
    @JvmField var entries: Array<Entry?>? = null
    @JvmField var authors: Array<Author?>? = null
    @JvmField var urls: Array<String?>? = null
    @JvmField var tagGroups: Array<TagGroup?>? = null
    @JvmField var organization: String? = null
    @JvmField var title: String? = null
}

/**
 * Seven name parts, all optional; the constructor defaults let a caller set any subset by name.
 */
class Header(
    @JvmField var formattedName: String? = null, @JvmField var pronunciation: String? = null,
    @JvmField var prefix: String? = null, @JvmField var firstName: String? = null,
    @JvmField var middleName: String? = null, @JvmField var lastName: String? = null,
    @JvmField var suffix: String? = null
)

/**
 * Fourteen text fields, all null by default; the dates are kept as unparsed strings.
 */
class Details(
    @JvmField var documentType: String? = null, @JvmField var firstName: String? = null,
    @JvmField var middleName: String? = null, @JvmField var lastName: String? = null,
    @JvmField var gender: String? = null, @JvmField var addressStreet: String? = null,
    @JvmField var addressCity: String? = null, @JvmField var addressState: String? = null,
    @JvmField var addressZip: String? = null, @JvmField var licenseNumber: String? = null,
    @JvmField var issueDate: String? = null, @JvmField var expiryDate: String? = null,
    @JvmField var birthDate: String? = null, @JvmField var issuingCountry: String? = null
)

/**
 * start and end are Links that keep only a raw text value.
 */
class Meta(
    @JvmField var summary: String? = null, @JvmField var description: String? = null,
    @JvmField var location: String? = null, @JvmField var organizer: String? = null,
    @JvmField var status: String? = null, @JvmField var start: Link? = null, @JvmField var end: Link? = null
)

/**
 * type defaults to 0, and the three text fields to null.
 */
class Author(
    @JvmField var type: Int = 0, @JvmField var address: String? = null,
    @JvmField var subject: String? = null, @JvmField var body: String? = null
)

class Entry(@JvmField var number: String? = null, @JvmField var type: Int = 0)
class Extent(@JvmField var message: String? = null, @JvmField var number: String? = null)
class Link(@JvmField var rawValue: String? = null)
/**
 * Width and height as Double, 0.0 when unset.
 */
class Size(@JvmField var width: Double = 0.0, @JvmField var height: Double = 0.0)
class Tag(@JvmField var name: String? = null, @JvmField var password: String? = null, @JvmField var type: Int = 0)
class TagGroup(@JvmField var type: Int = 0, @JvmField var lines: Array<String?>? = null)
class UrlData(@JvmField var title: String? = null, @JvmField var url: String? = null)
/**
 * Wraps a SpecHolder fixed at construction.
 */
class Wrapper(@JvmField val holder: holders.SpecHolder)
class Spec

interface Listener

/**
 * Two line types; TYPE_THICK has ordinal 0 and TYPE_THIN ordinal 1.
 */
enum class LineType { TYPE_THICK, TYPE_THIN }
