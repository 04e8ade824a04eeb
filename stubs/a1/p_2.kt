// Stand-in for the owner handed to the kind-13 adapter.
package a1

class p_2
