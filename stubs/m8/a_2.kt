// Stand-in for the flow abort signal; a is the collector that raised it.
package m8

class a_2(val a: Any?) : java.util.concurrent.CancellationException("Flow was aborted")
