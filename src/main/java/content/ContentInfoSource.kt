package content

import android.content.ClipData
import android.view.ContentInfo

interface ContentInfoSource {
    fun getClip2(): ClipData
    fun getFlags(): Int
    fun getSource2(): Int
    fun getContentInfo(): ContentInfo
}
