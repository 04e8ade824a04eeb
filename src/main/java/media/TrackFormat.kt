/*
 * Value types for track groups and their formats with optional DRM scheme data, the UUIDs of known
 * DRM systems, error codes, event flags and a parse exception. TrackGroupInfo pairs a group with
 * one selection flag per format.
 */
package media

import android.util.SparseBooleanArray
import java.io.IOException
import java.util.UUID

data class TrackFormat(@JvmField val frameHeight: Int, @JvmField val drmInitData: DrmInitData? = null)

class TrackGroup(@JvmField val formats: Array<TrackFormat>)

class TrackGroupInfo(@JvmField val group: TrackGroup, @JvmField val selected: BooleanArray, @JvmField val trackType: Int) {
    /**
     * The format count, taken once at construction.
     */
    @JvmField val length = group.formats.size
}

class SchemeData(@JvmField val uuid: UUID?)

class DrmInitData(@JvmField val schemeDatas: Array<SchemeData>) {
    @JvmField val schemeCount = schemeDatas.size
}

object DrmConstants {
    @JvmField val WIDEVINE_UUID: UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
    @JvmField val PLAYREADY_UUID: UUID = UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95")
    @JvmField val CLEARKEY_UUID: UUID = UUID.fromString("e2719d58-a985-b3c9-781a-b030af78d30e")
}

/**
 * extra is accepted but not kept.
 */
class ErrorInfo(@JvmField val errorCode: Int, @JvmField val subErrorCode: Int, extra: Int)

class EventFlags(@JvmField val flags: SparseBooleanArray) {
    /**
     * index is a position in the sparse array, from 0 to size - 1, and the result is the event key
     * stored at that position.
     */
    fun eventAt(index: Int) = flags.keyAt(index)
}

class ContentParseException(message: String?) : IOException(message)
