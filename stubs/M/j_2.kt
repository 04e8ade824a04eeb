// Stand-in for the owner handed to the kind-28 adapter.
package M

class j_2
