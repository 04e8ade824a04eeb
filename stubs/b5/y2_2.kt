// Stand-in for library helpers: ASCII upper-casing and the calling thread's looper.
package b5

import android.os.Looper

object S4_2 { fun b(): Any? = Looper.myLooper() }

object y2_2 { fun c(text: String?): String? = text?.map { if (it in 'a'..'z') it - 32 else it }?.joinToString("") }
