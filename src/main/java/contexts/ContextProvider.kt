package contexts

import android.content.Context

class ContextProvider(override val b: Context, @JvmField val kind: Int) : P4.b_2
