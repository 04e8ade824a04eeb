/*
 * Value holder for one load's track type, its untyped track format and its selection reason.
 */
package loading

class MediaLoadData(@JvmField val trackType: Int, @JvmField val trackFormat: Any?, @JvmField val selectionReason: Int)
