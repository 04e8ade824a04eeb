// Stand-in for a marker interface.
package y5

interface p_2
