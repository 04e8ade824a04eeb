// Stand-in for a source holder and a marker interface.
package H2

class b_2
interface h_2
