/*
 * A marker Output type and a single-method listener that receives one.
 */
package observers

interface Output

fun interface OutputListener {
    fun onOutput(output: Output)
}
