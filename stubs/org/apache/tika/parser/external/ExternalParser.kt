// Stand-in for Tika's external-tool parser, reading metadata out of the tool's output.
package org.apache.tika.parser.external

import java.io.IOException
import java.io.InputStream
import org.apache.tika.metadata.Metadata

class ExternalParser(val patterns: Map<Regex, String>) {
    companion object {
        @JvmStatic
        fun c(parser: ExternalParser?, stream: InputStream?, metadata: Metadata?) {
            try {
                stream!!.bufferedReader().useLines { lines ->
                    for (line in lines) for ((re, key) in parser!!.patterns) {
                        // Unlike Tika, an empty key stays the name instead of group 1.
                        re.find(line)?.let { metadata!!.add(key, it.groupValues[1]) }
                    }
                }
            } catch (_: IOException) {
            }
        }
    }
}
