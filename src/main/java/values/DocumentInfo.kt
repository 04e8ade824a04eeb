/*
 * Plain value records for fields read from scanned content; as data classes they compare field by
 * field, and the tests use that to check decoded results in one assertion.
 */
package values

data class DocumentInfo(val type: Int, val address: String?, val subject: String?, val body: String?)
data class Dimensions(val number: String?, val type: Int)
data class ImageInfo(val message: String?, val number: String?)
data class LinkInfo(val rawValue: String?, val kind: Int)
data class Range(val width: Double, val height: Double)
data class TagInfo(val type: Int, val lines: Array<String?>?)
/**
 * Every field is a nullable string, so a partly filled record keeps each absent part as null.
 */
data class SourceInfo(
    val documentType: String?, val firstName: String?, val middleName: String?, val lastName: String?,
    val gender: String?, val addressStreet: String?, val addressCity: String?, val addressState: String?,
    val addressZip: String?, val licenseNumber: String?, val issueDate: String?, val expiryDate: String?,
    val birthDate: String?, val issuingCountry: String?
)
