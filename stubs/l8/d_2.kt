// Stand-in for the coroutine Flow and FlowCollector interfaces.
package l8

interface d_2<T> { suspend fun r(requestsHandler: e_2<T>) }
interface e_2<T> { suspend fun emit(value: T) }
