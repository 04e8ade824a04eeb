/*
 * Equality and hashing use parts alone, so records built from equal arguments are equal, and
 * lineType and wrapper, set later, never affect either.
 */
package records

import values.Dimensions
import values.DocumentInfo
import values.LinkInfo
import values.TagInfo

// One record type for scanner options (no parts), a person's name, a contact and a calendar event;
// parts holds the constructor arguments in order.
class InfoRecord private constructor(@JvmField val parts: List<Any?>) {
    @JvmField var lineType: payload.LineType? = null
    @JvmField var wrapper: payload.Wrapper? = null

    /**
     * An empty parts list, so every record made this way equals every other.
     */
    constructor() : this(emptyList())
    constructor(
        formattedName: String?, pronunciation: String?, prefix: String?, firstName: String?,
        middleName: String?, lastName: String?, suffix: String?
    ) : this(listOf(formattedName, pronunciation, prefix, firstName, middleName, lastName, suffix))
    /**
     * The lists stay inside parts by reference, so changing one after construction changes this
     * record's equality and hash.
     */
    constructor(
        name: InfoRecord?, organization: String?, title: String?, phones: List<Dimensions>,
        emails: List<DocumentInfo>, urls: List<String?>, addresses: List<TagInfo>
    ) : this(listOf(name, organization, title, phones, emails, urls, addresses))
    constructor(
        summary: String?, description: String?, location: String?, organizer: String?, status: String?,
        start: LinkInfo?, end: LinkInfo?
    ) : this(listOf(summary, description, location, organizer, status, start, end))

    /**
     * Forms with equal values in the same positions compare equal across constructors: a name with
     * all seven parts null equals an event with all seven fields null.
     */
    override fun equals(other: Any?) = other is InfoRecord && other.parts == parts
    override fun hashCode() = parts.hashCode()
    /**
     * The no-argument form prints InfoRecord[].
     */
    override fun toString() = "InfoRecord$parts"
}
