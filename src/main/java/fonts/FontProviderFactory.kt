package fonts

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import emoji.FontLoaderState

class FontProvider(val loader: FontLoaderState)

object FontProviderFactory {
    // The first system app's content provider that answers the emoji-font intent.
    fun create(source: Context?): FontProvider? {
        source ?: return null
        val info = source.packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .firstOrNull { it.providerInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 } ?: return null
        return FontProvider(FontLoaderState(source, Uri.parse("content://" + info.providerInfo.authority)))
    }
}
