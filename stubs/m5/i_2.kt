// Stand-in for the object the kind-23 provider builds from a context and a storage.
package m5

class i_2(@JvmField val a: Any?, @JvmField val b: r5.h_2)
