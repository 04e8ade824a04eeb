// Stand-in for a future callback.
package N

interface c_2<V> {
  fun onSuccess(result: V)
  fun onFailure(error: Throwable)
}
